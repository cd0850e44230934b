/*
 * Opens a client connection from a thread to a fixed host and port, then hands each new connection
 * to a subclass hook and to a worker class loaded by name. run calls connect once or, with
 * reconnect on, forever with a pause between tries. connect opens a socket only when none is open,
 * fills the shared socket, in and out fields, registers the socket with KeyedTerminator, then
 * calls bind and startWorker in that order. Subclasses supply bind and may override init, which
 * the constructor calls last.
 */
package common.daemon.client;

import common.daemon.DaemonConnectException;
import common.daemon.ExceptionListener;
import common.daemon.KeyedTerminator;
import common.main.CommonMain;
import common.main.SocketIOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.log4j.Logger;

public abstract class CommonClient extends Thread {
    
    protected Logger logger;
    
    private String daemonName;
    private String serverIp;
    private int serverPort;
    private long interval;
    private String workerName;
    
    /**
     * When true, run never returns; when false, run makes one connection attempt.
     */
    private boolean tryReconnect;
    
    protected Socket socket;
    protected InputStream in;
    protected OutputStream out;
        
    protected CommonClient(String daemonName, String serverIp, int serverPort,
            long interval, String workerName) throws ClassNotFoundException {
        // Defaults to this class's logger and, through the next constructor, to reconnecting.
        this(daemonName, serverIp, serverPort, interval, workerName,
                Logger.getLogger(CommonClient.class));
    }

    protected CommonClient(String daemonName, String serverIp, int serverPort,
            long interval, String workerName, Logger logger) {
        this(daemonName, serverIp, serverPort, interval, workerName, true,
                logger);
    }

    protected CommonClient(String daemonName, String serverIp, int serverPort,
            long interval, String workerName, boolean tryReconnect,
            Logger logger) {
        this.daemonName = daemonName;
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.interval = interval;
        this.workerName = workerName;

        this.tryReconnect = tryReconnect;

        this.logger = logger;

        this.init();
    }

    public void run() {
        logger.info("******** CLIENT START ********");
        if (tryReconnect) {
            // A live socket makes connect do nothing, so this loop only reconnects after the
            // socket is closed; interval is in milliseconds, and an interrupt only cuts the pause
            // short.
            while (true) {
                connect();
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                }
            }
        } else {
            connect();
        }
    }

    private void connect() {
        try {
            if (socket == null || socket.isClosed() == true) {
                logger.info("Try to connect...");
                socket = new Socket(serverIp, serverPort);
                in = socket.getInputStream();
                out = socket.getOutputStream();
                logger.info(socket);
                logger.info("Connected successfully...");
                KeyedTerminator.register(socket);
                bind();
                startWorker();
            }
        } catch (IOException ioe) {
            logger.error(ioe.toString(), ioe);
            SocketIOUtils.closeSocket(socket);
        } catch (Exception e) {
            logger.error(e.toString(), e);
            ExceptionListener.exceptionThrown(daemonName,
                    new DaemonConnectException());
            KeyedTerminator.terminate(socket);
        }
    }

    protected void init() {
    }
    
    protected void startWorker() throws Exception {
        ((CommonMain) common.util.ClassLoader.newInstance(workerName,
                new Class[] { Socket.class },
                new Object[] { socket })).run();
    }
    
    protected abstract void bind() throws Exception;
    
}
