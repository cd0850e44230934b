/*
 * Sends text or serialized-object messages to a JMS queue or topic. An init overload records the
 * subject and flags. The private init then opens the connection via ToolSupport.createConnection
 * and creates a queue sender or topic publisher, also kept in producer for delivery-mode setup and
 * closing. The send overloads wrap the payload in a TextMessage or ObjectMessage, optionally
 * attach one string property, and route through the private send according to isTopic. init must
 * succeed before any send, since the session and the sender or publisher are created there.
 */
package common.jms;

import java.io.Serializable;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.QueueSender;
import javax.jms.TextMessage;
import javax.jms.TopicPublisher;

import org.apache.log4j.Logger;

/**
 * ProducerTool
 *
 * 
 */
public class ProducerTool extends ToolSupport {
	private Logger logger;
	private MessageProducer producer;
	private TopicPublisher publisher;
	private QueueSender sender;
	private String providerUrl;
	
	/**
	 * Constructor
	 */
	public ProducerTool() {
		this(null);
	}

	/**
	 * Constructor
	 * @param providerUrl
	 */
	public ProducerTool(String providerUrl) {
		logger = Logger.getLogger(ProducerTool.class);
		this.providerUrl = providerUrl;
	}

	/**
	 * @param subject
	 * @throws JMSException
	 */
	public void init(String subject) throws JMSException {
		// Defaults to a queue; the next overload then makes delivery persistent.
		init(subject, false);
	}

	/**
	 * @param subject
	 * @param topic
	 * @throws JMSException
	 */
	public void init(String subject, boolean topic) throws JMSException {
		init(subject, topic, true);
	}

	/**
	 * @param subject
	 * @param topic
	 * @param durable
	 * @throws JMSException
	 */
	public void init(String subject, boolean topic, boolean durable) throws JMSException {
		this.subject = subject;
		isTopic = topic;
		this.durable = durable;
		init();
	}
	
	/**
	 * @throws JMSException 
	 */
	private void init() throws JMSException {
		try {
			createConnection(providerUrl);
			
			if (isTopic) {
				publisher = topicSession.createPublisher(topic);
				// producer refers to whichever of publisher or sender was created, so delivery
				// mode and close need no branch on isTopic.
				producer = publisher;
			} else {
				sender = queueSession.createSender(queue);
				producer = sender;
			}
			
			// durable true gives PERSISTENT delivery, so the provider keeps messages across a
			// restart; false gives NON_PERSISTENT.
			if (durable) {
				producer.setDeliveryMode(DeliveryMode.PERSISTENT);
			} else {
				producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
			}
		} catch (Exception e) {
			close();
			throw new JMSException(null);
		}
	}
	
	/**
	 * @param serializable
	 * @param property
	 * @param value
	 * @throws JMSException
	 */
	public void send(Serializable serializable, String property, String value) throws JMSException {
		ObjectMessage message = session.createObjectMessage();
		message.setObject(serializable);
		this.send(message, property, value);
	}
	
	/**
	 * @param serializable
	 * @throws JMSException
	 */
	public void send(Serializable serializable) throws JMSException {
		this.send(serializable, null, null);
	}

	/**
	 * @param text
	 * @param property
	 * @param value
	 * @throws JMSException
	 */
	public void send(String text, String property, String value) throws JMSException {
		TextMessage message = session.createTextMessage();
		message.setText(text);
		this.send(message, property, value);
	}	
	
	/**
	 * @param text
	 * @throws JMSException
	 */
	public void send(String text) throws JMSException {
		this.send(text, null, null);
	}	

	/**
	 * @param message
	 * @param property
	 * @param value
	 * @throws JMSException
	 */
	private void send(Message message, String property, String value) throws JMSException {
		// The property is set only when both name and value are non-null; otherwise the message
		// goes without it, as with the single-argument overloads.
		if (property != null && value != null) {
			message.setStringProperty(property, value);
		}

		if (isTopic) {
			publisher.publish(message);
		} else {
			sender.send(message);
		}
	}
	
	public void close() {
		try {
			if (producer != null) {
				producer.close();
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
