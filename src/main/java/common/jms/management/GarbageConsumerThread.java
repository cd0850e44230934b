/*
 * Thread that opens a ConsumerTool for one destination and passes itself, a MessageListener, to
 * its init, so that each delivered message only triggers a log line naming the destination.
 */
package common.jms.management;

import common.jms.ConsumerTool;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.log4j.Logger;

class GarbageConsumerThread extends Thread implements MessageListener
{
	private Logger logger;
	private String providerUrl;
	private boolean isTopic;
	private String messageSelector;
	private String subject;
	
	public GarbageConsumerThread(String providerUrl,
								boolean isTopic,
								String messageSelector,
								String subject)
	{
		logger = Logger.getLogger(GarbageConsumerThread.class);
		this.providerUrl = providerUrl;
		this.isTopic = isTopic;
		this.messageSelector = messageSelector;
		this.subject = subject;
	}

	/**
	 * The message content is never read; only the destination name is logged.
	 */
	public void onMessage(Message message) 
	{
		logger.info(subject);
	}

	public void run()
	{
 		ConsumerTool consumer = null;
 		try
 		{
			consumer = new ConsumerTool(providerUrl);
			consumer.init(subject, this, messageSelector, isTopic, false);
 		}
 		catch (JMSException e)
 		{
 			logger.error(e.toString(), e);
 			// The tool is closed only on this failure path; after a successful init, run simply
 			// returns.
 			if (consumer != null) consumer.close();
 		}
	}
	
}
