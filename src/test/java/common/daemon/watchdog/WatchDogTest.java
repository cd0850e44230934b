/*
 * Runs the WAP push example as a child JVM, waits until its port accepts connections, then runs
 * WatchDogClient in this JVM and follows it through the captured log. While the child lives, the
 * client should report it watched and the startup command must not have run. After the child is
 * destroyed, the client should report it stopped and not running and run the startup command,
 * whose flag file then exists. The command first writes 200000 bytes to stderr, so the flag
 * appears only if that output does not stall it.
 */
package common.daemon.watchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.LogCapture;

import java.io.File;
import java.io.FileWriter;
import java.net.Socket;

import org.apache.commons.configuration.Configuration;
import org.junit.Test;

/** WatchDogClient watching the WAP push example, a Daemon subclass, run as its own process. */
public class WatchDogTest {
    static final LogCapture log = new LogCapture();
    static final String WATCHDOG = WatchDogClient.class.getName();

    @Test
    public void daemonIsWatchedThenStoppedThenStartedAgain() throws Exception {
        File started = File.createTempFile("started", ".flag");
        // Only the unique name is kept; deleting the file lets the existence checks tell whether
        // the startup command ran.
        started.delete();
        Configuration config = WatchDogConfiguration.getInstance().getConfiguration();
        // a startup command with more output than a pipe holds
        File startup = File.createTempFile("startup", ".sh");
        startup.deleteOnExit();
        FileWriter writer = new FileWriter(startup);
        writer.write("head -c 200000 /dev/zero >&2\ntouch " + started.getAbsolutePath() + "\n");
        writer.close();
        config.setProperty("wappush.startup.command", "sh " + startup.getAbsolutePath());
        // A short restart interval keeps the restart within the ten-second waits at the end.
        config.setProperty("target.restart.interval", "200");

        Process daemon = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
                "common.wappush.example.WapPushExample")
                .directory(new File("").getAbsoluteFile().getParentFile())
                .redirectErrorStream(true).redirectOutput(new File("wappush-example.log")).start();
        try {
            // Polls up to 100 times, 100 ms apart, until the child's port takes a connection, so
            // the client starts against a running target. If it never does, the loop just ends and
            // the assertions fail.
            for (int i = 0; i < 100; i++) {
                try {
                    new Socket("localhost", config.getInt("wappush.port")).close();
                    break;
                } catch (java.net.ConnectException notYet) {
                    Thread.sleep(100);
                }
            }
            WatchDogClient.main(new String[0]);
            assertEquals(1, log.await(WATCHDOG, "wappush is being watched.", 1).size());
            assertEquals(0, log.messages(WATCHDOG, "wappush is stopped.").size());
            assertTrue(!started.exists());
        } finally {
            // waitFor after destroy makes sure the child has exited before the test waits for the
            // stop messages.
            daemon.destroy();
            daemon.waitFor();
        }
        assertEquals(1, log.await(WATCHDOG, "wappush is stopped.", 1).size());
        assertEquals(1, log.await(WATCHDOG, "wappush is not running.", 1).size());
        assertTrue(started.exists());
        started.delete();
    }
}
