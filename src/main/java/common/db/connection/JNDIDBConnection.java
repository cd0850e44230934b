package common.db.connection;

import java.sql.Connection;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * JNDIDBConnection
 *
 * 
 */
public class JNDIDBConnection implements DBConnection
{
  private DataSource dataSource;
  private String jndiName;
  private Hashtable env;
  
  /**
   * Constructor
   */
  public JNDIDBConnection(String jndiName) {
    this(jndiName, new Hashtable());
  }  
  
  /**
   * Constructor
   * @param jndiName JNDI name of the data source
   * @param env コネクション生成コンテキストに使用される環境設定
   * 
   */
  public JNDIDBConnection(String jndiName, Hashtable env) {
    this.jndiName = jndiName;
    this.env = env;
  }

  /**
   * create datasource object
   */
  private synchronized DataSource getDataSource() throws NamingException {
  	InitialContext ictx = new InitialContext(env);
  	return (DataSource)ictx.lookup(jndiName);
  }

  /**
   * Get a connection
   * 
   * @return Connection
   * @exception Exception
   * 
   */
  public Connection getConnection() throws Exception {
  	if (dataSource == null) {
  		dataSource = getDataSource();
  	}
  	return dataSource.getConnection();
  }
}
