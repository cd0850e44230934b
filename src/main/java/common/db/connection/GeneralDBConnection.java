/*
 * Obtains JDBC connections from a named DBCP pool, after the constructor loads the JDBC driver
 * class and DBCP's PoolingDriver so both register with DriverManager.
 */
package common.db.connection;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * GeneralDBConnection
 * 
 * 
 */
public class GeneralDBConnection implements DBConnection
{
	private String poolName;
	
	/**
	 * コンストラクタ
	 * @exception Exception
	 */
  public GeneralDBConnection(String poolName, String jdbcDriverName) throws Exception {
  	this.poolName = poolName;
  	Class.forName(jdbcDriverName);
  	Class.forName("org.apache.commons.dbcp.PoolingDriver");
  }
  
	/**
	 * Get a connection
	 * 
	 * @return Connection
	 * @exception Exception
	 * 
	 */
  public Connection getConnection() throws Exception {
  	// For pool name "app", the URL is jdbc:apache:commons:dbcp:/app.
  	return DriverManager.getConnection(new StringBuffer("jdbc:apache:commons:dbcp:/").append(poolName).toString());
  }
}
