/*
 * Starts the client's workers for one socket: init launches message consumers and, optionally, a
 * heartbeat, all given the same socket and writeQueue.
 */
package common.wappush.client;

import common.daemon.client.HeartBeat;
import common.main.CommonMain;

import java.net.Socket;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.configuration.Configuration;

/**
 * WAP Push Clientのメインクラス.
 * 
 */
public class WapPushClientMain extends CommonMain {
	
	private static final int DEFAULT_CONSUMER_SIZE = 1;

    /**
     * コンストラクタ.
     * 
     * @param socket ソケット
     */
	public WapPushClientMain(Socket socket) {
		super(socket,
				WapPushClientConfiguration.getInstance().getMainConfiguration(),
				WapPushClientConfiguration.getInstance().getLogger()
		);
	}
	
	@Override
	/**
	 * WAP Pushクライアント固有の初期化メソッド.
	 */
	protected void init() {
		try {
			WapPushClientConfiguration configurationInstance = WapPushClientConfiguration.getInstance();
			Configuration config = configurationInstance.getConfiguration();
			Configuration prefixConfig = configurationInstance.getPrefixConfiguration();
			// Falls back to one consumer when consumer.size is absent, and zero or a negative
			// value starts none. For example, consumer.size=3 starts three instances of the same
			// class on the same socket and queue.
			int size = prefixConfig.getInt("consumer.size", DEFAULT_CONSUMER_SIZE);
			for (int i = 0; i < size; i++) {
				String consumerClassName = prefixConfig.getString("jms.consumer");
				// The named class must offer a constructor taking (Socket, BlockingQueue) and be a
				// WapPushMessageConsumer. Otherwise creation or the cast fails into the catch
				// below.
				WapPushMessageConsumer wapPushMessageConsumer = (WapPushMessageConsumer) common.util.ClassLoader.newInstance(
						consumerClassName,
						new Class[] { Socket.class, BlockingQueue.class },
						new Object[] { socket, writeQueue });
				wapPushMessageConsumer.start();
			}
			if (prefixConfig.getBoolean("heartbeat", false)) {
				new HeartBeat(
						socket,
						writeQueue,
						configurationInstance.getPrefix(),
						config.getString("heartbeat.context"),
					    config.getStringArray("heartbeat.context.value"),
					    config.getLong("heart.beat.interval"),
					    logger
				).start();
			}
		} catch (Exception e) {
			// Errors are logged and not rethrown, so consumers started before the failure keep
			// running and the heartbeat may never start.
			logger.error(e.toString(), e);
		}
	}

}
