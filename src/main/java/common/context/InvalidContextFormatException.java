/*
 * Checked exception signalling that a context's format is invalid, with an optional message.
 */
package common.context;

public class InvalidContextFormatException extends Exception {
    public InvalidContextFormatException() {
        super();
    }

    public InvalidContextFormatException(String msg) {
        super(msg);
    }
}
