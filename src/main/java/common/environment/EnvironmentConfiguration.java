/*
 * Singleton configuration loaded from environment.properties, plus a lazily built JNDI environment
 * table holding the initial context factory and provider URL read from it. Both accessors are
 * synchronized and build their value on the first call only, then return the same object.
 */
package common.environment;

import common.configuration.CommonConfiguration;

import java.util.Hashtable;

import javax.naming.Context;

import org.apache.commons.configuration.Configuration;

/**
 * EnvironmentConfiguration
 * 
 * 
 */
public final class EnvironmentConfiguration  extends CommonConfiguration {
	private static EnvironmentConfiguration instance = null;
	private static Hashtable environment = null;

	/**
	 * Constructor
	 */
	private EnvironmentConfiguration() {
		super("environment.properties");
	}

	/**
	 * singleton
	 * @return
	 */
	public synchronized static EnvironmentConfiguration getInstance() {
		if (instance == null) {
			instance = new EnvironmentConfiguration();
		}
		return instance;
	}

	/**
	 * JNDI context environment
	 * @return
	 */
	public synchronized static Hashtable getContextEnvironment() {
		// Filled once; every caller receives this same shared Hashtable, not a copy.
		if (environment == null) {
			Configuration config = getInstance().getConfiguration();
			environment = new Hashtable();
			environment.put(Context.INITIAL_CONTEXT_FACTORY
										, config.getString("initialContextFactory"));
  		environment.put(Context.PROVIDER_URL
  									, config.getString("providerUrl"));
		} 
		return environment;
	}
}
