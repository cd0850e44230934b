/*
 * Singleton view of sms.properties for one client prefix. The first getInstance(prefix) call fixes
 * the prefix, and later calls ignore their argument.
 */
package common.sms.client;

import common.configuration.CommonConfiguration;
import common.sms.client.context.DeliverAckContext;
import common.sms.client.context.ReportContext;

import org.apache.commons.configuration.Configuration;

public final class SMSClientConfiguration extends CommonConfiguration {
	private static SMSClientConfiguration instance;
	
	private SMSClientConfiguration(String prefix) {
		super("sms.properties", prefix);
	}
	
	public static synchronized SMSClientConfiguration getInstance(String prefix) {
		return instance == null ? instance = new SMSClientConfiguration(prefix) : instance;
	}
	
	/**
	 * Throws until getInstance(prefix) has run once.
	 */
	public static SMSClientConfiguration getInstance() {
		if (instance == null) {
			throw new IllegalStateException();
		}
		
		return instance; 
	}

	/**
	 * Adds keys of the form main.<msgType>. Each one maps the deliver-ack and report message types
	 * to the command names configured under this prefix.
	 */
	protected void initAdditionally() {
		String keyPrefix = "main.";
		
		Configuration prefixConfig = getPrefixConfiguration();
		config.addProperty(new StringBuffer(keyPrefix).append(new DeliverAckContext().getMsgType()).toString(), prefixConfig.getString("command.deliver.ack"));
		config.addProperty(new StringBuffer(keyPrefix).append(new ReportContext().getMsgType()).toString(), prefixConfig.getString("command.report"));
	}
}
