/*
 * Checked exception with an optional message; both constructors delegate to Exception.
 */
package common.daemon.client;

public class HeartBeatException extends Exception {
    
    public HeartBeatException() {
        super();
    }
    
    public HeartBeatException(String msg) {
        super(msg);
    }

}
