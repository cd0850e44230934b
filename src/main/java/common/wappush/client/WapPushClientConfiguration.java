/*
 * Holds the WAP Push client settings from wappush.properties for one prefix as a process-wide
 * singleton. The first getInstance(prefix) call creates it, and later calls with or without a
 * prefix return that instance. The no-argument form throws IllegalStateException if none exists
 * yet.
 */
package common.wappush.client;

import common.configuration.CommonConfiguration;
import common.wappush.client.context.DeliverAckContext;
import common.wappush.client.context.ReportContext;

import org.apache.commons.configuration.Configuration;

/**
 * WAP Push Clientのコンフィグを保持するクラス.
 * CommonConfigurationをWAP Push Client向けに拡張
 *
 */
public final class WapPushClientConfiguration extends CommonConfiguration {
	
	private static WapPushClientConfiguration instance;
	
	private WapPushClientConfiguration(String prefix) {
		super("wappush.properties", prefix);
	}
	
	/**
	 * シングルトンのインスタンスを取得.
	 * 
	 * @return インスタンス
	 */
	public static synchronized WapPushClientConfiguration getInstance(String prefix) {
		if (instance == null) {
			instance = new WapPushClientConfiguration(prefix);
		}
		return instance;
	}
	
	/**
	 * シングルトンのインスタンスを取得.
	 * 
	 * @return インスタンス
	 */
	public static WapPushClientConfiguration getInstance() {
		if (instance == null) {
			throw new IllegalStateException();
		}
		return instance;
	}
	
	@Override
	/**
	 * WAP Pushクライアント固有の初期化メソッド.
	 */
	protected void initAdditionally() {
		String keyPrefix = "main.";
		Configuration prefixConfig = getPrefixConfiguration();
		// Adds keys made of "main." plus the message type of DeliverAckContext and of
		// ReportContext, each holding the command name configured for that prefix.
		config.addProperty(keyPrefix + new DeliverAckContext().getMsgType(), prefixConfig.getString("command.deliver.ack"));
		config.addProperty(keyPrefix + new ReportContext().getMsgType(), prefixConfig.getString("command.report"));
	}

}
