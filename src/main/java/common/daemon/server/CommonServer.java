/*
 * Listens on one port and serves clients one at a time on this thread. Each accepted socket is
 * stored with its streams in shared fields. The subclass's isAllowedClient then decides between
 * two paths: register the socket with KeyedTerminator and call bind and startWorker, or close it.
 * A failure in one connection is logged and handled without leaving the loop. Only a failure
 * outside the loop, such as the port being unavailable, ends run and closes the server socket.
 */
package common.daemon.server;

import common.daemon.DaemonConnectException;
import common.daemon.ExceptionListener;
import common.daemon.KeyedTerminator;
import common.main.CommonMain;
import common.main.SocketIOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * サーバ側の個別処理を共通化するクラス．
 */

public abstract class CommonServer extends Thread {
    
    protected Logger logger;
    
    private String daemonName;
    
    private int port;
    private String workerName;
    
    protected Socket socket;
    protected InputStream in;
    protected OutputStream out;
    
    protected CommonServer(String daemonName, int port, String workerName)
            throws ClassNotFoundException {
        this(daemonName, port, workerName, Logger.getLogger(CommonServer.class));
    }
    
    protected CommonServer(String daemonName, int port, String workerName,
            Logger logger) {
        this.daemonName = daemonName;
        this.port = port;
        this.workerName = workerName;
        this.logger = logger;
        
        // init runs before any subclass constructor body, so overrides see subclass fields still
        // at their defaults.
        this.init();
    }
    
    public void run() {
        ServerSocket serverSocket = null;
        try {
            serverSocket = new ServerSocket(port);
            logger.info("******** SERVER START ********");
            while (true) {
                try {
                    logger.info("Waiting connect...");
                    // The next accept waits until startWorker returns, because the worker's run is
                    // called on this thread; the shared fields then move to the new connection.
                    socket = serverSocket.accept();
                    in = socket.getInputStream();
                    out = socket.getOutputStream();
                    logger.info(new StringBuffer().append(
                            "Client connected...").append(socket).toString());
                    if (isAllowedClient() == true) {
                        KeyedTerminator.register(socket);
                        bind();
                        startWorker();
                    } else {
                        logger.info("Invalid client access...");
                        SocketIOUtils.closeSocket(socket);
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
        } catch (Exception e) {
            logger.error(e.toString(), e);
        } finally {
            try {
                if (serverSocket != null) {
                    serverSocket.close();
                }
            } catch (IOException ioe) {
                logger.error(ioe.toString(), ioe);
            }
        }
    }
    
    protected void init() {
    }
    
    /**
     * Loads workerName with Socket as the single parameter type and the current socket as
     * argument, then calls its run directly.
     */
    protected void startWorker() throws Exception {
        ((CommonMain) common.util.ClassLoader.newInstance(workerName,
                new Class[] { Socket.class },
                new Object[] { socket })).run();
    }
    
    protected abstract boolean isAllowedClient() throws Exception;
    
    protected abstract void bind() throws Exception;
    
}
