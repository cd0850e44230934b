/*
 * Runs a worker thread that takes message contexts from the read queue, maps each one's message
 * type to a command name through the configuration, borrows that command from PoolManager,
 * executes it, and puts any non-null result on the write queue. Each constructor registers the
 * instance with KeyedTerminator under its socket. The loop runs until the thread is interrupted,
 * and close() is what interrupts it.
 */
package common.main;

import common.command.Command;
import common.context.Context;
import common.context.IntHeaderContext;
import common.context.StringHeaderContext;
import common.daemon.KeyedTerminator;
import common.pool.PoolManager;

import java.io.Closeable;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

public class Commander extends Thread implements Closeable{
    private Logger logger;
    private Socket socket = null;
    private BlockingQueue readQueue = null;
    private BlockingQueue writeQueue = null;
    private Configuration config = null;

    public Commander(Socket socket, BlockingQueue readQueue, BlockingQueue writeQueue, Configuration config) throws ClassNotFoundException {
        this.socket = socket;
        this.readQueue = readQueue;
        this.writeQueue = writeQueue;
        this.config = config;
        this.logger = Logger.getLogger(Commander.class);
        // The instance is registered under its socket, so whatever the terminator does for that
        // key can reach close().
        KeyedTerminator.register(socket, this);
    }

    public Commander(Socket socket, BlockingQueue readQueue, BlockingQueue writeQueue, Configuration config, Logger logger) {

        this.socket = socket;
        this.readQueue = readQueue;
        this.writeQueue = writeQueue;
        this.config = config;
        this.logger = logger;
        KeyedTerminator.register(socket, this);
    }

    public void run(){
        try{
            logger.info("***** " + socket + " COMMANDER[" + Thread.currentThread().getName() + "] START *****");
            
            while(!isInterrupted()) {
                // take() blocks until a context arrives; an interrupt while waiting throws
                // InterruptedException, which leaves the loop through the outer catch.
                Context readContext = (Context) readQueue.take();
                
                String msgType = null;
                if(readContext instanceof IntHeaderContext) {
                    IntHeaderContext intHeader = (IntHeaderContext) readContext;
                    // An int message type is turned into a string key, so type 100 looks up
                    // configuration key "100".
                    msgType = intHeader.getMsgType() + "";
                }
                else if(readContext instanceof StringHeaderContext) {
                    StringHeaderContext stringHeader = (StringHeaderContext) readContext;
                    msgType = stringHeader.getMsgType();
                }
                
                String[] values = config.getStringArray(msgType);
                // Index 1 of the configured values holds the command name; the literal text "null"
                // means no command applies.
                String commandName = ((values[1].equals("null"))? null: values[1]);
                
                // Contexts with no command are dropped without writing anything back.
                if(commandName == null) continue;
                
                Command command = null;
                try {
                    command = PoolManager.borrowCommand(commandName); 
                    Context writeContext = command.execute(readContext);
                    if(writeContext != null) {
                        writeQueue.put(writeContext);
                    }
                }
                catch(InterruptedException e) {
                    // Interruption is rethrown so it ends the thread, instead of being logged and
                    // skipped like other failures.
                    throw e;
                }
                catch(Exception e) {
                    // Any other failure from a single command is logged, and the loop moves on to
                    // the next context.
                    logger.error(e.toString(), e);
                }
                finally {
                    // This runs on success and on failure, so the borrowed command goes back to
                    // its pool.
                    PoolManager.returnCommand(commandName, command);
                }
            }
        }catch(InterruptedException e) {
        }catch(Exception e){
            logger.error(e.toString(), e);
        }finally{
            logger.info("***** " + socket + " COMMANDER[" + Thread.currentThread().getName() + "] SHUTDOWN *****");
        }
    }
    
    public void close() {
        // The loop checks isInterrupted(), and a blocking take() or put() also wakes up on
        // interrupt, so the thread stops soon after this call.
        interrupt();
    }
}
