/*
 * Abstraction for obtaining a JDBC connection, leaving to each implementation where the connection
 * comes from.
 */
package common.db.connection;

import java.sql.Connection;

/**
 * DBConnection
 * 
 * 
 */
public interface DBConnection
{
	public Connection getConnection() throws Exception;
}
