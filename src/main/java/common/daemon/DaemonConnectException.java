/*
 * Checked exception for a failed connection to a daemon, with an optional message.
 */
package common.daemon;

public class DaemonConnectException extends Exception {
  public DaemonConnectException() {
    super();
  }
  
  public DaemonConnectException(String msg) {
    super(msg);
  }
  
}
