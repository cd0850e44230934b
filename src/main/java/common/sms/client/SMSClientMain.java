/*
 * Starts the client side of an SMS connection: the constructor hands the socket, main
 * configuration and logger to CommonMain, and init launches consumer threads that share that
 * socket and writeQueue, plus an optional heartbeat thread on the same queue.
 */
package common.sms.client;

import common.daemon.client.HeartBeat;
import common.main.CommonMain;

import java.net.Socket;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.configuration.Configuration;

public class SMSClientMain extends CommonMain {
	/**
	 * Used when consumer.size is absent, so exactly one consumer is started.
	 */
	private static final int DEFAULT_CONSUMER_SIZE = 1;

	
	public SMSClientMain(Socket socket) {
		super(socket, SMSClientConfiguration.getInstance().getMainConfiguration(), SMSClientConfiguration.getInstance().getLogger());
	}

	protected void init() {
		try {
			SMSClientConfiguration configurationInstance = SMSClientConfiguration.getInstance();
			Configuration config = configurationInstance.getConfiguration();
			Configuration prefixConfig = configurationInstance.getPrefixConfiguration();

			/*
			 * Start consumers : consumer.size(optional)
			 * Start Message Consumer
			 */
			int size = prefixConfig.getInt("consumer.size", DEFAULT_CONSUMER_SIZE);

			// Each pass builds another instance of the one class named by jms.consumer through its
			// (Socket, BlockingQueue) constructor, so consumer.size=3 gives three threads of that
			// class feeding writeQueue.
			for (int i = 0; i < size; i++) {
				String consumerClassName = prefixConfig.getString("jms.consumer");
				Class[] paramTypes = {Socket.class, BlockingQueue.class};
				SMSMessageConsumer messageConsumer = (SMSMessageConsumer) common.util.ClassLoader.newInstance(consumerClassName, paramTypes, new Object[]{socket, writeQueue});
				messageConsumer.start();
			}
			
			
			/*
			 * Start heartbeat : heartbeat(if heartbeat=true)
			 * Start HeartBeat thread
			 */
			if (prefixConfig.getBoolean("heartbeat", false)) {
				HeartBeat heartBeat = new HeartBeat(socket, writeQueue, configurationInstance.getPrefix(), config.getString("heartbeat.context"), config.getStringArray("heartbeat.context.value"), config.getLong("heart.beat.interval"), logger);
				heartBeat.start();
			}

		} catch (Exception e) {
			// A failure is only logged: consumers started before it keep running, and the
			// heartbeat is then not started.
			logger.error(e.toString(), e);
		}
	}

}
