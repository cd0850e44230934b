/*
 * Checked exception with an optional message; both constructors delegate to Exception.
 */
package common.daemon.server;

public class InvalidClientException extends Exception {
    
    public InvalidClientException() {
        super();
    }

    public InvalidClientException(String msg) {
        super(msg);
    }

}
