/*
 * Process-wide holder of the test server's configuration, loaded from smsTestServer.properties.
 * getInstance(prefix) creates it once, and later calls return that first instance whatever prefix
 * they pass.
 */
package common.sms.testServer;

import common.configuration.CommonConfiguration;

public final class SMSTestServerConfiguration extends CommonConfiguration
{
	//Members
	private static SMSTestServerConfiguration instance;
	
	//Constructor
	private SMSTestServerConfiguration(String prefix)
	{
		super("smsTestServer.properties", prefix);
	}
	
	//Methods
	public static synchronized SMSTestServerConfiguration getInstance(String prefix)
	{
		if(instance == null)
			instance = new SMSTestServerConfiguration(prefix);
		
		return instance;
	}
	
	public static SMSTestServerConfiguration getInstance()
	{
		// Throws until getInstance(prefix) has run at least once.
		if(instance == null)
			throw new IllegalStateException();

		return instance;
	}
}
