/*
 * Lazily builds and caches two DBConnection providers, one configured under the db.* keys and one
 * under db.oci.*, and hands out JDBC connections from them. The synchronized getters create each
 * provider once, through createInstance. createInstance reads the connection type and pool name
 * from the environment configuration and picks a JNDI or a driver-based implementation.
 */
package common.db.connection;

import common.environment.EnvironmentConfiguration;

import java.sql.Connection;

import org.apache.commons.configuration.Configuration;

/**
 * DBManager
 * 
 * 
 */
public class DBManager
{
	private static DBConnection instance_thin = null;
	private static DBConnection instance_oci = null;

	/**
	 * getInstance
	 */
	public synchronized static DBConnection getInstance() throws Exception {
		if (instance_thin == null) {
			instance_thin = createInstance("thin", instance_thin);
		}
		return instance_thin;
	}
	
	/**
	 * getOciInstance
	 */
	public synchronized static DBConnection getOciInstance() throws Exception {
		if (instance_oci == null) {
			instance_oci = createInstance("oci", instance_oci);
		}
		return instance_oci;
	}
	
	/**
	 * getConnection
	 */
	public static Connection getConnection() throws Exception {
		// Creates the thin provider on the first call, then asks it for a new connection every
		// time.
		return getInstance().getConnection();
	}
  
	/**
	 * getOciConnection
	 */
	public static Connection getOciConnection() throws Exception {
		return getOciInstance().getConnection();
	}
	
	private static DBConnection createInstance(String cmd,DBConnection instance) throws Exception {
		String connectionType = null;
		String poolName       = null;
		Configuration config  = EnvironmentConfiguration.getInstance().getConfiguration();
		
		if(cmd.equals("thin")){
			connectionType = config.getString("db.connectionType");
			poolName       = config.getString("db.poolName");
		}else if(cmd.equals("oci")){
			connectionType = config.getString("db.oci.connectionType");
			poolName       = config.getString("db.oci.poolName");
		}
		// Only "jndi" and "general" are recognised; any other value returns the instance passed in
		// unchanged, which is null from both getters, so nothing is cached and the next call tries
		// again.
		if(connectionType.equals("jndi")){
			instance = new JNDIDBConnection(poolName
																		,EnvironmentConfiguration.getContextEnvironment());
		}else if(connectionType.equals("general")){
			instance = new GeneralDBConnection(poolName
																,config.getString("db.jdbcDriverName"));
		}
		
		return instance;
	}
}
