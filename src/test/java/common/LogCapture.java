package common;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/** Keeps every message logged in this JVM, for the tests to wait on. */
public class LogCapture extends AppenderSkeleton {
    private final List<String[]> events = new ArrayList<String[]>();

    /**
     * Attaches itself to the root logger, so every event that reaches the root lands in this list.
     * Each instance keeps its own copy.
     */
    public LogCapture() {
        Logger.getRootLogger().addAppender(this);
    }

    /**
     * Loggers call this from their own threads while tests read the list, so both sides lock this
     * object.
     */
    protected synchronized void append(LoggingEvent event) {
        events.add(new String[] {event.getLoggerName(), String.valueOf(event.getMessage())});
    }

    /** Messages of the named logger that start with prefix, the prefix cut off. */
    public synchronized List<String> messages(String logger, String prefix) {
        List<String> found = new ArrayList<String>();
        for (String[] event : events) {
            if (event[0].equals(logger) && event[1].startsWith(prefix)) {
                found.add(event[1].substring(prefix.length()));
            }
        }
        return found;
    }

    /** Waits up to ten seconds until the logger has written count such messages. */
    public List<String> await(String logger, String prefix, int count) throws InterruptedException {
        // 100 polls of 100 ms make about ten seconds. It may return fewer than count, so callers
        // assert on the size.
        for (int i = 0; i < 100 && messages(logger, prefix).size() < count; i++) {
            Thread.sleep(100);
        }
        return messages(logger, prefix);
    }

    public void close() {
    }

    public boolean requiresLayout() {
        return false;
    }
}
