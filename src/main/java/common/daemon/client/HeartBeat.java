/*
 * Sends a periodic heartbeat for one daemon connection and fails the connection when a reply does
 * not come back in time. run builds the message once from the context class and values. Each
 * interval it marks the daemon name as pending in a list shared by all instances and puts the
 * message on the queue. receiveHeartBeat clears the mark when the reply arrives. Finding the name
 * still pending at the next tick means no reply came within one interval, so the error is logged
 * and reported and the socket is terminated.
 */
package common.daemon.client;

import common.context.Context;
import common.daemon.ExceptionListener;
import common.daemon.KeyedTerminator;
import common.main.SocketIOUtils;

import java.io.Closeable;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

public class HeartBeat extends Thread implements Closeable {
    
    private Logger logger;
    
    private Socket socket;
    private BlockingQueue queue;
    private String daemonName;
    private String heartBeatContextName;
    private String[] heartBeatContextValue;
    private long interval;

    // DaemonName
    private static ArrayList heartBeatResult = new ArrayList();

    public HeartBeat(Socket socket, BlockingQueue queue, String daemonName,
            String heartBeatContextName, String[] heartBeatContextValue,
            long interval) throws ClassNotFoundException {
        this(socket, queue, daemonName, heartBeatContextName,
                heartBeatContextValue, interval, Logger.getLogger(HeartBeat.class));
    }

    public HeartBeat(Socket socket, BlockingQueue queue,
            String daemonName,
            String heartBeatContextName, String[] heartBeatContextValue,
            long interval, Logger logger) {
        this.socket = socket;
        this.queue = queue;
        this.daemonName = daemonName;
        this.heartBeatContextName = heartBeatContextName;
        this.heartBeatContextValue = heartBeatContextValue;
        this.interval = interval;
        this.logger = logger;
        // The socket is registered as the key that run later passes to KeyedTerminator.terminate
        // when a heartbeat goes unanswered.
        KeyedTerminator.register(socket, this);
    }

    public void run() {
        try {
            // The message is built once before the loop, so every tick puts the same context
            // object on the queue.
            Context context = (Context) common.util.ClassLoader.newInstance(heartBeatContextName);
            context = SocketIOUtils.createMessage(context,
                   context.getBodyOrder(),
                   heartBeatContextValue);
            logger.info(new StringBuffer().append("***** ").append(socket)
                    .append(" HEARTBEAT START *****").toString());
            // Example with interval 5000: the name is added and the message queued at 0 ms. If
            // receiveHeartBeat removes it before the next check about 5000 ms later, the message
            // is sent again; otherwise HeartBeatException is thrown.
            while (!Thread.interrupted()) {
                synchronized (HeartBeat.class) {
                    if (heartBeatResult.contains(daemonName)) {
                        throw new HeartBeatException();
                    } else {
                        heartBeatResult.add(daemonName);
                        queue.put(context);
                    }
                }
                // An interrupt during this sleep, as from close, ends the loop through the silent
                // InterruptedException handler, and the shutdown line is still logged.
                Thread.sleep(interval);
            }
        } catch (InterruptedException e) {
        } catch (Exception e) {
            logger.error(e.toString(), e);
            ExceptionListener.exceptionThrown(daemonName, e);
            KeyedTerminator.terminate(socket);
        } finally {
            logger.info(new StringBuffer().append("***** ").append(socket)
                    .append(" HEARTBEAT SHUTDOWN *****").toString());
        }
    }
    
    /**
     * Being static synchronized, this locks the same class monitor as the pending check in run, so
     * a removal never interleaves with a check and add.
     */
    public static synchronized void receiveHeartBeat(String daemonName) {
        heartBeatResult.remove(daemonName);
    }
    
    public void close() {
        this.interrupt();
        // Clearing drops the pending marks of every daemon, not only this instance's.
        heartBeatResult.clear();
    }
    
}
