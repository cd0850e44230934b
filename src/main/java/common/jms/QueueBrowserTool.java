/*
 * Opens a browser on a JMS queue to inspect its messages without consuming them, here to count
 * pending messages. init leaves isTopic at its default of false, so createConnection takes the
 * queue path, and then creates the browser. On failure, init closes and rethrows a JMSException
 * with no message.
 */
package common.jms;

import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.QueueBrowser;

import org.apache.log4j.Logger;

/**
 * QueueBrowserTool
 *
 * 
 */
public class QueueBrowserTool extends ToolSupport {
	private Logger logger;
	private QueueBrowser browser;
	private String providerUrl;

	/**
	 * コンストラクター
	 */
	public QueueBrowserTool() {
		this(null);
	}

	/**
	 * コンストラクター
	 * @param providerUrl
	 */
	public QueueBrowserTool(String providerUrl) {
		logger = Logger.getLogger(QueueBrowserTool.class);
		this.providerUrl = providerUrl;
	}

	/**
	 * @param subject
	 * @throws JMSException
	 */
	public void init(String subject) throws JMSException {
		this.subject = subject;
		this.init();
	}
	
	/**
	 * @throws JMSException
	 */
	private void init() throws JMSException {
		try {
			createConnection(providerUrl);
			browser = queueSession.createBrowser(queue);
		} catch (Exception e) {
			close();
			throw new JMSException(null);
		} 
	}
	
	/**
	 * @return number of messages currently in the queue
	 * @throws JMSException 
	 */
	public int getMessageCount() throws JMSException {
		// Walks the whole enumeration to count the messages, so the result is only a snapshot at
		// that moment; an empty queue gives 0.
		int count = 0;
		Enumeration en = browser.getEnumeration();
		while (en.hasMoreElements()) {
			en.nextElement();
			count++;
		}
		return count;
	}

	public void close() {
		try {
			if (browser != null) {
				browser.close();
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
