/*
 * Watches a configured list of local services and can restart those that stop. main builds one
 * client, which reads the target names and starts one thread per target. Each thread connects to
 * its target's localhost port and blocks reading until the connection ends, so a live target holds
 * its thread there. After a disconnect or failed connect, a target whose control flag is true is
 * looked up in the ps -ef listing by process name and, if absent, started with its startup
 * command. The thread then sleeps and starts the next round, forever.
 */
package common.daemon.watchdog;

import common.daemon.ExceptionListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.Socket;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WatchDogClient {

    private Log logger;
    private Configuration config;

    /**
     * Name under which this client's own restart errors are reported to ExceptionListener.
     */
    private final String myName = "watchdog";

    private WatchDogClient() {
        this.logger = LogFactory.getLog(this.getClass());
        this.config = WatchDogConfiguration.getInstance()
                .getConfiguration();

        // Each name from target.name gets its own thread; with no names no thread is started.
        String[] targets = config.getStringArray("target.name");
        for (int i = 0; i < targets.length; i ++) {
            new WatchDogThread(this, targets[i]).start();
        }
    }
    
    static class WatchDogThread extends Thread {
        
        String name;
        Configuration prefixConfig;
        final WatchDogClient client;
        
        WatchDogThread(WatchDogClient client, String name) {
            this.client = client;
            this.name = name;
            // subset yields the keys under the target's prefix, so a target named web reads
            // web.port, web.control, web.process.name and web.startup.command.
            prefixConfig = client.config.subset(name);
        }
        
        public void run() {
            while (true) {
                Socket socket = null;
                try {
                    socket = new Socket("localhost", prefixConfig.getInt("port"));
                    InputStream in = socket.getInputStream();
                    client.logger.info(new StringBuffer().append(name)
                            .append(" is being watched.").toString());
                    try {
                        // Bytes are read and discarded only to detect the end of the stream; read
                        // blocks for as long as the target keeps the connection open.
                        while (in.read() >= 0) {
                        }
                        // End of stream is turned into an IOException so it shares the stopped
                        // message with a read error.
                        throw new IOException();
                    } catch (IOException ioe) {
                        client.logger.info(new StringBuffer().append(name)
                                .append(" is stopped.").toString());
                    }

                } catch (ConnectException connectException) {
                    // Nothing listening on the port is logged as not running, and the restart
                    // check below still runs.
                    client.logger.info(new StringBuffer().append(name)
                            .append(" is not running.").toString());
                } catch (IOException ioe) {
                    client.logger.error(ioe, ioe);
                } finally {
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException ioe) {
                        }
                    }
                }

                // Without control set to true the target is only watched and logged, never
                // restarted.
                if (prefixConfig.getBoolean("control", false)) {
                    try {
                        String processName = prefixConfig.getString("process.name");
                        // TODO Windowsに対応
                        String checkCommand = "ps -ef";
                        Process checkProcess = Runtime.getRuntime().exec(
                                checkCommand);
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(checkProcess
                                        .getInputStream()));
                        String str = null;
                        StringBuffer sb = new StringBuffer();
                        while ((str = reader.readLine()) != null) {
                            sb.append(str);
                        }
                        // The check is a plain substring search over the whole joined listing, so
                        // the process name may match any part of any entry.
                        str = sb.toString();
                        if (str.indexOf(processName) == -1) {
                            // The command is split on runs of whitespace with no quoting, so "sh
                            // start.sh -d" runs sh with the arguments start.sh and -d.
                            String startupCommand = prefixConfig
                                    .getString("startup.command");
                            client.logger.info(new StringBuffer().append(name).append(
                                    " startup command=").append(startupCommand)
                                    .toString());
                            // its output is not read: discarded, so that it never blocks on a full pipe
                            Process process = new ProcessBuilder(
                                    startupCommand.split("\\s+")).redirectErrorStream(true)
                                    .redirectOutput(new File("/dev/null")).start();
                            // Waits for the startup command to exit before logging the restart; a
                            // command that stays in the foreground holds this thread here.
                            process.waitFor();
                            client.logger.info(new StringBuffer().append(name).append(
                                    " restart.").toString());
                        }
                    } catch (Exception e) {
                        client.logger.error(e, e);
                        ExceptionListener.exceptionThrown(client.myName, e);
                    }
                } else {
                    client.logger.info(new StringBuffer().append(name).append("'s control property is false.").toString());
                }
                
                // Pause between rounds, read from target.restart.interval with 10000 ms when
                // unset; an interrupt only cuts this one pause short.
                try { Thread.sleep(client.config.getLong("target.restart.interval", 10000)); } catch (InterruptedException ie){}
            }
            
        }

    }

    public static void main(String[] args) {
        new WatchDogClient();
    }

}
