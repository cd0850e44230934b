/*
 * Base for commands that handle a delivery acknowledgement. Its config and prefix are read from
 * the configuration singleton when each instance is built, so the singleton must already exist.
 */
package common.wappush.client.command;

import common.command.Command;
import common.daemon.client.HeartBeat;
import common.wappush.client.WapPushClientConfiguration;
import common.wappush.client.context.DeliverAckContext;

import org.apache.commons.configuration.Configuration;

/**
 * WAP Push Clientのメッセージ送信応答受信処理を実行.
 * 
 */
public abstract class DeliverAckCommand implements Command {
	
	protected Configuration config = WapPushClientConfiguration.getInstance().getConfiguration();
	
	protected String prefix = WapPushClientConfiguration.getInstance().getPrefix();

	/**
	 * ハートビート応答か否かを判定するメソッド.
	 * 
	 * @return true：ハートビート応答、false：それ以外
	 */
	protected boolean isHeartBeatContext(DeliverAckContext context) {
		boolean result = false;
		// A serial number equal to heartbeat.sn marks a heartbeat reply, and HeartBeat is notified
		// as a side effect of this check.
		if (context.getSn() == config.getInt("heartbeat.sn")) {
			HeartBeat.receiveHeartBeat(prefix);
			result = true;
		}
		return result;
	}

}
