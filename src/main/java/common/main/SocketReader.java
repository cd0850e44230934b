/*
 * Thread that reads framed messages from a socket, turns each one into a body Context chosen by
 * its message type in the configuration, and puts it on the shared queue. Both constructors
 * register the thread with KeyedTerminator under the socket, and close only interrupts it.
 */
package common.main;

import common.context.Context;
import common.context.IntHeaderContext;
import common.context.StringHeaderContext;
import common.daemon.KeyedTerminator;
import common.pool.PoolManager;

import java.io.Closeable;
import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

public class SocketReader extends Thread implements Closeable {
    private Logger logger;
    private Socket socket = null;
    private BlockingQueue queue = null;
    private Configuration config = null;

    public SocketReader(Socket socket, BlockingQueue queue, Configuration config) throws ClassNotFoundException {
        this.socket = socket;
        this.queue = queue;
        this.config = config;
        this.logger = Logger.getLogger(SocketReader.class);
        KeyedTerminator.register(socket, this);
    }

    public SocketReader(Socket socket, BlockingQueue queue, Configuration config, Logger logger) {
        this.socket = socket;
        this.queue = queue;
        this.config = config;
        this.logger = logger;
        KeyedTerminator.register(socket, this);
    }

    public void run() {
        try {
            InputStream in = socket.getInputStream();
            String headerContextName = config.getString("context.header");

            logger.info("***** " + socket + " READER START *****");
            
            // isInterrupted is checked only between messages, because a blocked socket read is not
            // woken by an interrupt.
            while(!isInterrupted()) {
                Context header = null;
                
                try {
                    // The header Context is borrowed from a pool named by context.header and
                    // returned in the finally block on every iteration, including an iteration
                    // that throws.
                    header = PoolManager.borrowContext(headerContextName);
                    header = SocketIOUtils.readMessage(in, header);

                    if(logger.isDebugEnabled()) {
                        logger.debug("[Read] : " + header);
                    }

                    String msgType = null;
                    String msgLength = null;
                    
                    // Int headers are converted to strings so that both header kinds go through
                    // the same text lookup and comparison below.
                    if(header instanceof IntHeaderContext) {
                        IntHeaderContext intHeader = (IntHeaderContext) header;
                        msgType = intHeader.getMsgType() + "";
                        msgLength = intHeader.getMsgLength() + "";
                    }
                    else if(header instanceof StringHeaderContext) {
                        StringHeaderContext stringHeader = (StringHeaderContext) header;
                        msgType = stringHeader.getMsgType();
                        msgLength = stringHeader.getMsgLength();
                    }
                    
                    if(!config.containsKey(msgType)) {
                        throw new Exception("Undefined message type : received=[" + msgType + "]");
                    }
                    
                    // The configuration value for a message type is a list whose first entry is
                    // the body Context class name, or the text null.
                    String[] values = config.getStringArray(msgType);
                    String bodyContextName = ((values[0].equals("null"))? null: values[0]);
                    
                    // When there is no body class, nothing is read past the header and nothing is
                    // queued.
                    if(bodyContextName != null) {
                        Context body = (Context)common.util.ClassLoader.newInstance(bodyContextName);
                        String fixedMsgLength = body.getBodyLength() + "";

                        // This is a string comparison, so a body length of 120 matches a header
                        // length of "120" but not "0120".
                        if(!fixedMsgLength.equals(msgLength)) {
                            throw new Exception("Message length error : fixed=[" + fixedMsgLength + "], received=[" + msgLength + "]");
                        }

                        body = SocketIOUtils.readMyMessageOnly(in, body);
                        logger.info("[Read] : " + body.bodyToString());
                        // put may block, and an interrupt while waiting throws
                        // InterruptedException, which ends the reader quietly.
                        queue.put(body);
                    }
                }
                finally {
                    try {
                        PoolManager.returnContext(headerContextName, header);
                    }catch(Exception e) {
                        logger.error(e.toString(), e);
                    }
                }
            }
        }catch(InterruptedException e) {
        }catch(Exception e) {
            // Any other failure, such as an unknown type or a length mismatch, ends this reader
            // and calls KeyedTerminator.terminate with the socket.
            logger.error(e.toString(), e);
            KeyedTerminator.terminate(socket);
        }finally {
            logger.info("***** " + socket + " READER SHUTDOWN *****");
        }
    }

    public void close() {
        interrupt();
    } 
}
