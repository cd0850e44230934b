package common.daemon.watchdog;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Accepts WatchDogClient's connections and holds them open while this process lives,
 * so that the client reads EOF when the process stops.
 */
public class WatchDogServer extends Thread {

    private Log logger = LogFactory.getLog(this.getClass());
    private int port;
    private ArrayList sockets = new ArrayList();

    public WatchDogServer(int port) {
        this.port = port;
        setDaemon(true);
    }

    public void run() {
        try {
            ServerSocket serverSocket = new ServerSocket(port);
            logger.info(new StringBuffer().append("watchdog port ").append(port)
                    .append(" is open.").toString());
            while (true) {
                sockets.add(serverSocket.accept());
            }
        } catch (IOException ioe) {
            logger.error(ioe, ioe);
        }
    }

}
