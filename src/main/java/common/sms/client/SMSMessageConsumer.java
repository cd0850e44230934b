/*
 * Base thread for SMS consumers: each instance registers with KeyedTerminator under its socket,
 * and subclasses call deliver, which throttles across all instances, stamps the configured tid and
 * orgaddr, then puts the message on the shared queue.
 */
package common.sms.client;

import common.daemon.KeyedTerminator;
import common.sms.client.context.DeliverContext;

import java.io.Closeable;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

public abstract class SMSMessageConsumer extends Thread implements Closeable {
	protected Logger logger = SMSClientConfiguration.getInstance().getLogger();
	protected Configuration config = SMSClientConfiguration.getInstance().getConfiguration();
	protected Configuration prefixConfig = SMSClientConfiguration.getInstance().getPrefixConfiguration();
	
	/**
	 * Falls back to the global tid when the prefixed one is absent; this needs config and
	 * prefixConfig to be declared, and so initialised, above it.
	 */
	private final int tid = prefixConfig.getInt("tid", config.getInt("tid"));
	private final String orgaddr = prefixConfig.getString("orgaddr");

	protected BlockingQueue queue;
	private static int count;
	private static long startTimeMillis;
	
	protected SMSMessageConsumer(Socket socket, BlockingQueue queue) {
		this.queue = queue;
		KeyedTerminator.register(socket, this);
	}
	
	protected void deliver(DeliverContext deliverContext) throws Exception {
		// The class lock makes count and startTimeMillis shared by every consumer, so a sleep here
		// holds up the others too. With max.send.count=5, calls 1 and 2 each set the start time,
		// calls 3 to 5 raise count to 5, and call 6 waits out the rest of 1000 ms from call 2,
		// then resets count to 1.
		synchronized (SMSMessageConsumer.class) {
			if (count == 0 || count == 1) {
				startTimeMillis = System.currentTimeMillis();
				count++;
			} else if (count == prefixConfig.getInt("max.send.count")) {
				long sleepTime = 1000 - (System.currentTimeMillis() - startTimeMillis);
				if (sleepTime > 0) {
					try {
						logger.info(new StringBuffer(getClass().getName()).append("is sleeping for ").append(sleepTime).append("millis...").toString());
						sleep(sleepTime);
					} catch (InterruptedException e) {
						logger.error(e.toString(), e);
					}
				}
				count = 1;
			} else {
				count++;
			}
		}
		
		deliverContext.setTid(tid);
		deliverContext.setOrgaddr(orgaddr);
		queue.put(deliverContext);
	}

}
