/*
 * Drives ExceptionListener through its static exceptionThrown calls and reads the alarm delivery
 * list file that the environment configuration names. The expected lines show the format: the
 * source in brackets, then the exception message (or its class name when it has no message), then
 * optionally a backquote and a phone number. Repeated pairs within one check interval are expected
 * once. An exception raised while alarm.active is false is expected to leave no line, and the same
 * pair is expected again once a later interval has passed.
 */
package common.daemon;

import static org.junit.Assert.assertEquals;

import common.environment.EnvironmentConfiguration;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.configuration.Configuration;
import org.junit.Test;

public class ExceptionListenerTest {

    /**
     * Rereads the file up to 50 times, 100 ms apart, until it has count lines. It then sorts them,
     * so the comparison does not depend on the order of the writes.
     */
    static List<String> await(File file, int count) throws Exception {
        List<String> lines = Files.readAllLines(file.toPath());
        for (int i = 0; i < 50 && lines.size() < count; i++) {
            Thread.sleep(100);
            lines = Files.readAllLines(file.toPath());
        }
        Collections.sort(lines);
        return lines;
    }

    @Test
    public void eachPairIsRecordedOncePerIntervalWhileActive() throws Exception {
        Configuration env = EnvironmentConfiguration.getInstance().getConfiguration();
        env.setProperty("alarm.check.interval", "300");
        File alarmList = new File(env.getString("alarm.deliver.list.file"));
        // Truncates the list, so lines from an earlier run cannot satisfy the waits.
        new FileWriter(alarmList).close();
        // let the listener make its first check before the pairs below come in, all within one interval
        Class.forName("common.daemon.ExceptionListener");
        Thread.sleep(100);

        ExceptionListener.exceptionThrown("daemon", new Exception("disk full"));
        ExceptionListener.exceptionThrown("daemon", new Exception("disk full"));
        ExceptionListener.exceptionThrown("daemon", new Exception("disk full"), "01012345678");
        ExceptionListener.exceptionThrown("other", new IllegalStateException());
        List<String> expected = Arrays.asList("[daemon]disk full", "[daemon]disk full`01012345678",
                "[other]java.lang.IllegalStateException");
        assertEquals(expected, await(alarmList, 3));

        env.setProperty("alarm.active", "false");
        ExceptionListener.exceptionThrown("daemon", new Exception("while inactive"));
        // One second covers more than three 300 ms intervals, so the listener has checked while
        // alarms were off before they are turned back on.
        Thread.sleep(1000);
        env.setProperty("alarm.active", "true");
        ExceptionListener.exceptionThrown("daemon", new Exception("disk full"));
        // The fourth line is a second "[daemon]disk full": after the interval passed the pair
        // counts again. "while inactive" must not appear at all.
        List<String> lines = await(alarmList, 4);
        assertEquals(Arrays.asList("[daemon]disk full", "[daemon]disk full", "[daemon]disk full`01012345678",
                "[other]java.lang.IllegalStateException"), lines);
    }
}
