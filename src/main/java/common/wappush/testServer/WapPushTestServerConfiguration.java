/*
 * Holds one shared configuration loaded from wappushTestServer.properties for a prefix. The first
 * call with a prefix creates it and later prefixes are ignored; the no-argument accessor throws
 * IllegalStateException until then.
 */
package common.wappush.testServer;

import common.configuration.CommonConfiguration;

public final class WapPushTestServerConfiguration extends CommonConfiguration {
	private static WapPushTestServerConfiguration instance;
	
	private WapPushTestServerConfiguration(String prefix) {
		super("wappushTestServer.properties", prefix);
	}
	
	public synchronized static WapPushTestServerConfiguration getInstance(String prefix) {
		if (instance == null) {
			instance = new WapPushTestServerConfiguration(prefix);
		}
		return instance;
	}
	
	public static WapPushTestServerConfiguration getInstance() {
		if (instance == null) {
			throw new IllegalStateException();
		}
		return instance;
	}
}
