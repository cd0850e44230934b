/*
 * Delivers outgoing messages by handing them to a shared queue. Before each hand-off, deliver()
 * paces sends under a class-wide lock: one static counter and start time are shared by every
 * consumer instance, so the rate limit of max.send.count per second applies to all of them
 * together. Each accepted message is then stamped with this instance's tid, origin address and
 * send time and put on the queue. The constructor registers the consumer with KeyedTerminator
 * under its socket, so subclasses, which supply the thread body, are tied to that connection.
 */
package common.wappush.client;

import common.daemon.KeyedTerminator;
import common.wappush.client.context.DeliverContext;

import java.io.Closeable;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

/**
 * WAP Push Clientでメッセージを配信するクラス.
 * 
 */
public abstract class WapPushMessageConsumer extends Thread implements Closeable {
	
	protected Logger logger = WapPushClientConfiguration.getInstance().getLogger();
	
	protected Configuration config = WapPushClientConfiguration.getInstance().getConfiguration();
	
	protected Configuration prefixConfig = WapPushClientConfiguration.getInstance().getPrefixConfiguration();
	
	/**
	 * Read once per instance from the general configuration, while orgaddr comes from the prefixed
	 * configuration.
	 */
	private final int tid = config.getInt("tid");
	
	private final String orgaddr = prefixConfig.getString("orgaddr");
	
	protected BlockingQueue queue;
	
	/**
	 * Kept per instance and gives a 12-digit send time from two-digit year down to seconds.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
	
	/**
	 * Static and only touched inside the lock on the class, so every consumer counts against one
	 * shared budget.
	 */
	private static int count = 0;
	
	private static long startTimeMillis;
	
    /**
     * コンストラクタ.
     * 
     * @param socket ソケット
     * @param queue キュー
     */
	protected WapPushMessageConsumer(Socket socket, BlockingQueue queue) {
		this.queue = queue;
		KeyedTerminator.register(socket, this);
	}
	
	/**
	 * 引数を指定してメッセージを配信.
	 * 
	 * @param deliverContext DeliverContext
	 * @throws Exception キューへの格納に失敗した場合
	 */
	protected void deliver(DeliverContext deliverContext) throws Exception {
		// max.send.count件ごとに、1秒未満であれば残り時間だけ待機する
		synchronized (WapPushMessageConsumer.class) {
	    	// The timer restarts when count is 1, so after each pause the next send opens a fresh
	    	// one-second window.
	    	if (count == 0 || count == 1) {
	    		startTimeMillis = System.currentTimeMillis();
	    		count++;
	    	} else if (count == prefixConfig.getInt("max.send.count")) {
				// With a limit of 10 and 400 ms gone since the window opened, this waits the
				// remaining 600 ms.
				final long sleepTime = 1000L - (System.currentTimeMillis() - startTimeMillis);
				if (sleepTime > 0) {
					try {
						logger.info(new StringBuffer(getClass().getName()).append("is sleeping for ").append(sleepTime).append("millis...").toString());
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
						// An interrupted pause is only logged, and the message is still delivered.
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
		deliverContext.setSendtime(formatter.format(new Date()));
		// Blocks if the queue is bounded and full.
		queue.put(deliverContext);
	}

}
