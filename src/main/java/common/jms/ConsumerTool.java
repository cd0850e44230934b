/*
 * Sets up a JMS consumer on a queue or topic and attaches a listener that receives messages
 * asynchronously. The public init overloads store the subject, listener, selector and the topic
 * and durable flags in fields shared with ToolSupport. The private init then opens the connection
 * through createConnection and creates the matching receiver or subscriber. Any failure during
 * setup closes whatever was opened and rethrows as a JMSException with no message. close shuts the
 * consumer before delegating to ToolSupport.close.
 */
package common.jms;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;

import org.apache.log4j.Logger;

/**
 * ConsumerTool
 * 
 * 
 */
public class ConsumerTool extends ToolSupport {
	private Logger logger;
	private MessageConsumer consumer;
	private MessageListener ml;
	private String messageSelector;
	private String providerUrl;

	/**
	 * Constructor
	 */
	public ConsumerTool() {
		this(null);
	}

	/**
	 * Constructor
	 * 
	 * @param providerUrl
	 */
	public ConsumerTool(String providerUrl) {
		logger = Logger.getLogger(ConsumerTool.class);
		this.providerUrl = providerUrl;
	}

	/**
	 * @param subject
	 * @param ml
	 * @throws JMSException
	 */
	public void init(String subject,
									 MessageListener ml) throws JMSException {
		init(subject, ml, null);
	}
	
	/**
	 * @param subject
	 * @param ml
	 * @param messageSelector
	 * @throws JMSException
	 */
	public void init(String subject, 
									 MessageListener ml, 
									 String messageSelector) throws JMSException {
		// Defaults to a queue with durable true; durable only changes behaviour for topics.
		init(subject, ml, messageSelector, false, true);
	}

	/**
	 * 
	 * @param subject
	 * @param topic
	 * @throws JMSException 
	 */
	public void init(String subject, 
									 MessageListener ml, 
									 String messageSelector, 
									 boolean topic,
									 boolean durable) throws JMSException {
		this.subject = subject;
		this.ml = ml;
		this.messageSelector = messageSelector;
		isTopic = topic;
		this.durable = durable;
		init();
	}

	/**
	 * @throws JMSException 
	 * 
	 */
	private void init() throws JMSException {
		try {
			createConnection(providerUrl);

			if (isTopic) {
				// Durable subscriptions are keyed by subscriptionName, and noLocal false still
				// delivers messages published on this same connection.
				if (durable && messageSelector != null) {
					consumer = topicSession.createDurableSubscriber(topic,
																										subscriptionName,
																										messageSelector,
																										false);
				} else if (durable) {
					consumer = topicSession.createDurableSubscriber(topic, subscriptionName);
				} else {
					consumer = topicSession.createSubscriber(topic);
				}
			} else {
				if (messageSelector != null) {
					consumer = queueSession.createReceiver(queue, messageSelector);
				} else {
					consumer = queueSession.createReceiver(queue);
				}
			}

			consumer.setMessageListener(ml);
		} catch (Exception e) {
			// Releases any connection or session opened before the failure; the original exception
			// is not attached to the one thrown.
			close();
			throw new JMSException(null);
		}
	}

	/* (非 Javadoc)
	 * @see common.jms.ToolSupport#close()
	 */
	public void close() {
		try {
			if (consumer != null) {
				consumer.close();
			}
		} catch (JMSException e) {
			logger.error(e.toString(), e);
		}
		
		try {
			super.close();
		} catch (JMSException e) {
			logger.error(e.toString(), e);
		}
	}
}
