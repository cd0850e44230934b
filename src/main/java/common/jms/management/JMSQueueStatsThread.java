/*
 * Thread that browses one queue through QueueBrowserTool and logs its message count every ten
 * seconds for as long as it runs.
 */
package common.jms.management;

import common.jms.QueueBrowserTool;

import javax.jms.JMSException;

import org.apache.log4j.Logger;

class JMSQueueStatsThread extends Thread
{
	private Logger logger;
	private String providerUrl;
	private String subject;
	
	public JMSQueueStatsThread(String providerUrl, String subject)
	{
		logger = Logger.getLogger(JMSQueueStatsThread.class);
		this.providerUrl = providerUrl;
		this.subject = subject;
	}
		
	public void run()
	{
 		QueueBrowserTool checker = null;
 		try
 		{
			checker = new QueueBrowserTool(providerUrl);
			checker.init(subject);
			while (true) {
				logger.info(subject + " : "+checker.getMessageCount());
				try
				{
					// An interrupt during the sleep is swallowed, so only a JMSException leaves
					// the loop, after which the finally block closes the browser.
					Thread.sleep(10000);
				}catch(InterruptedException ignore){}
			}
 		}
 		catch (JMSException e)
 		{
 			logger.error(e.toString(), e);
 		}
 		finally {
 			if (checker != null) checker.close();
 		}
	}
}
