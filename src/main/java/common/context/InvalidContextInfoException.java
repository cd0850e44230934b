/*
 * Checked exception signalling invalid context information, with an optional message.
 */
package common.context;

public class InvalidContextInfoException extends Exception {
    public InvalidContextInfoException() {
        super();
    }

    public InvalidContextInfoException(String msg) {
        super(msg);
    }
}
