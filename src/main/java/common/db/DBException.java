/*
 * Checked exception for database failures, optionally carrying a message.
 */
package common.db;

/**
 * DBException
 * 
 * 
 */
public class DBException extends Exception
{
		public DBException() { }
	    
		public DBException(String msg) {
			super(msg);
		}
}
