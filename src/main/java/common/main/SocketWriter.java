/*
 * Thread that takes Context objects from a shared queue and writes each one to the socket's output
 * stream until it is interrupted or a write fails. Like the reader, both constructors register it
 * with KeyedTerminator under the socket.
 */
package common.main;

import common.context.Context;
import common.daemon.KeyedTerminator;

import java.io.Closeable;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

public class SocketWriter extends Thread implements Closeable {
    private Logger logger;
    private Socket socket = null;
    private BlockingQueue queue = null;

    public SocketWriter(Socket socket, BlockingQueue queue) throws ClassNotFoundException {
        this.socket = socket;
        this.queue = queue;
        this.logger = Logger.getLogger(SocketWriter.class);
        KeyedTerminator.register(socket, this);
    }

    public SocketWriter(Socket socket, BlockingQueue queue, Logger logger) {
        this.socket = socket;
        this.queue = queue;
        this.logger = logger;
        KeyedTerminator.register(socket, this);
    }

    public void run() {
        try {
            OutputStream out = socket.getOutputStream();
            logger.info("***** " + socket + " WRITER START *****");
            
            while(!isInterrupted()) {
                // take blocks until a context is available; an interrupt while waiting throws
                // InterruptedException, which ends the thread without terminating the socket.
                Context context = (Context) queue.take();
                SocketIOUtils.writeMessage(out, context);
                logger.info("[Wrote] : " + context);
            }
        }catch(InterruptedException e) {
        }catch(Exception e) {
            // A write failure ends the writer and calls KeyedTerminator.terminate with the socket
            // that the constructors registered it under.
            logger.error(e.toString(), e);
            KeyedTerminator.terminate(socket);
        }finally {
            logger.info("***** " + socket + " WRITER SHUTDOWN *****");
        }
    }

    public void close() {
        interrupt();
    }
}
