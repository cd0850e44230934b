/*
 * Base for the JMS tools: holds the configuration, connection, session and destination state that
 * subclasses fill and use. createConnection builds a JNDI context from the configured factory and
 * provider URL and looks up the connection factory. Depending on isTopic, it then creates a topic
 * or a queue connection, session and destination and aliases them into connection and session.
 * Subclasses must set subject, isTopic and durable before calling it. close unsubscribes, then
 * closes the session and the connection.
 */
package common.jms;

import common.environment.EnvironmentConfiguration;

import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.configuration.Configuration;

/**
 * ToolSupport
 * 
 * 
 */
public class ToolSupport {
	protected Configuration config = EnvironmentConfiguration.getInstance().getConfiguration();
	protected Connection connection;
	protected Session session;
	protected TopicConnection topicConnection;
	protected TopicSession topicSession;
	protected Topic topic;
	protected QueueConnection queueConnection;
	protected QueueSession queueSession;
	protected Queue queue;
	protected String subject;
	protected boolean isTopic;
	protected boolean durable;
	protected String clientID;
	protected String subscriptionName;

	/**
	 * Creates the JMS connection and session.
	 * @param providerUrl
	 * @throws NamingException
	 * @throws JMSException
	 */
	protected void createConnection(String providerUrl) throws NamingException, JMSException {
		// A null URL falls back to the providerUrl property, the same key that
		// EnvironmentConfiguration reads.
		if (providerUrl == null) {
			providerUrl = config.getString("providerUrl");
		}
		
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, config.getString("initialContextFactory"));
		env.put(Context.PROVIDER_URL, providerUrl);

		InitialContext ictx = new InitialContext(env);
		Object obj = ictx.lookup(config.getString("jms.connection.factory.jndi.name"));

		if (isTopic) {
			TopicConnectionFactory topicConnectionFactory = (TopicConnectionFactory) obj;
			topicConnection = topicConnectionFactory.createTopicConnection();

			// The client ID is set right after creation and before any session, as JMS requires,
			// and only for durable topic use with a clientID given.
			if (durable && clientID != null) {
				topicConnection.setClientID(clientID);
			}

			// Non-transacted, auto-acknowledge session: each message counts as received once the
			// listener or receive call returns.
			topicSession = topicConnection.createTopicSession(false,
																												Session.AUTO_ACKNOWLEDGE);
			topic = (Topic) ictx.lookup(subject);
			
			connection = topicConnection;
			session = topicSession;
		} else {
			QueueConnectionFactory queueConnectionFactory = 
				(QueueConnectionFactory) obj;
			queueConnection = queueConnectionFactory.createQueueConnection();
			queueSession = queueConnection.createQueueSession(false, 
																												Session.AUTO_ACKNOWLEDGE);
			queue = (Queue) ictx.lookup(subject);
			
			connection = queueConnection;
			session = queueSession;
		}
		
		// Starting the connection begins delivery to consumers; sending works without it.
		connection.start();
	}

	/**
	 * 
	 * @throws JMSException 
	 * 
	 */
	protected void close() throws JMSException {
		// Unsubscribing on close removes the durable subscription, so messages sent while no
		// subscriber is open are no longer kept for it.
		if (isTopic && subscriptionName != null) {
			((TopicSession) session).unsubscribe(subscriptionName);
		}
		
		if (session != null) {
			session.close();
		}

		if (connection != null) {
			connection.close();
		}
	}
}
