/*
 * Starts a Daemon on the watchdog port read from the wappush.example configuration, then starts a
 * WapPushClient with the same prefix. PushConsumer sends one DeliverContext per command-line
 * receiver, and AckCommand passes each acknowledgement to the heartbeat check and logs it.
 */
package common.wappush.example;

import common.context.Context;
import common.daemon.Daemon;
import common.wappush.client.WapPushClient;
import common.wappush.client.WapPushClientConfiguration;
import common.wappush.client.WapPushMessageConsumer;
import common.wappush.client.command.DeliverAckCommand;
import common.wappush.client.context.DeliverAckContext;
import common.wappush.client.context.DeliverContext;

import java.net.Socket;
import java.util.concurrent.BlockingQueue;

/**
 * WAP Push Clientのサンプル.
 * Daemonとして起動し(watchdogポートを開き、log4jを設定する)、WapPushClientを開始する.
 * 
 * java -cp ... common.wappush.example.WapPushExample [受信者]...
 */
public class WapPushExample extends Daemon {
	
	private static final String PREFIX = "wappush.example";
	
	/**
	 * This starts as an empty array rather than null, so the PushConsumer loop runs zero times if
	 * it is never set; main assigns the arguments before constructing the daemon.
	 */
	private static String[] receivers = new String[0];
	
	private WapPushExample() {
		super(WapPushClientConfiguration.getInstance(PREFIX).getPrefixConfiguration().getInt("watchdog.port"));
		new WapPushClient(PREFIX).start();
	}
	
	/**
	 * コマンドラインで指定した受信者ごとにWAP Pushを1件配信する.
	 */
	public static class PushConsumer extends WapPushMessageConsumer {
		
		public PushConsumer(Socket socket, BlockingQueue queue) {
			super(socket, queue);
		}
		
		@Override
		public void run() {
			try {
				for (int i = 0; i < receivers.length; i++) {
					DeliverContext context = new DeliverContext();
					context.setDstaddr(receivers[i]);
					// sn counts from 1, so the third receiver, at index 2, gets sn 3.
					context.setSn(i + 1);
					deliver(context);
				}
			} catch (Exception e) {
				// An exception from any deliver call ends the loop, so later receivers get
				// nothing.
				logger.error(e.toString(), e);
			}
		}
		
		public void close() {
			interrupt();
		}
	}
	
	/**
	 * 応答をハートビート判定に渡し、ログに出力する.
	 */
	public static class AckCommand extends DeliverAckCommand {
		
		public Context execute(Context context) {
			isHeartBeatContext((DeliverAckContext) context);
			WapPushClientConfiguration.getInstance().getLogger().info("Acked : " + context);
			return null;
		}
	}
	
	public static void main(String[] args) {
		receivers = args;
		new WapPushExample();
	}
	
}
