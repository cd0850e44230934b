/*
 * Collects exception reports from daemons and periodically appends them as alarm lines to a file.
 * The single instance is created, and its thread started, when the class is initialized. Callers
 * add (daemon, message) pairs to a static map; the thread drains that map under the same class
 * monitor, writes one "[daemon]message" line per pair while holding an exclusive file lock, then
 * clears the map.
 */
package common.daemon;

import common.environment.EnvironmentConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.apache.commons.collections.MapIterator;
import org.apache.commons.collections.keyvalue.MultiKey;
import org.apache.commons.collections.map.MultiKeyMap;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExceptionListener extends Thread {
  private Log logger = LogFactory.getLog(getClass());
  private final static ExceptionListener exceptionListener = new ExceptionListener();
  private static MultiKeyMap map = new MultiKeyMap();
  private Configuration config = EnvironmentConfiguration.getInstance().getConfiguration();

  private ExceptionListener() {
    this.start();
  }

  public static void exceptionThrown(String daemonName, Exception e) {
    exceptionThrown(daemonName, e, null);
  }
  
  /**
   * Static synchronized, so it locks ExceptionListener.class, the same monitor the run loop takes
   * while draining.
   */
  public synchronized static void exceptionThrown(String daemonName, Exception e, String receiver) {
    /*get exception message*/
    String exception = e.getMessage();
    // A null or empty message falls back to toString, e.g. new Exception() yields
    // "java.lang.Exception".
    exception = exception == null || exception.length() == 0 ? e.toString() : exception;

    /*append receiver if there is*/
    if (receiver != null) {
      // Message "timeout" with receiver "r1" becomes "timeout`r1".
      exception += "`" + receiver;
    }

    /*put into map*/
    if (!map.containsKey(daemonName, exception)) {
      map.put(daemonName, exception, null);
    }
  }

  public void run() {
    /*determine alarm delivery list*/
    FileOutputStream out = null;
    FileChannel outChannel = null;
    try {
      /*alarm buffer for reuse*/
      ByteBuffer alarm = ByteBuffer.allocate(1024);

      File alarmList = new File(config.getString("alarm.deliver.list.file"));
      if (!alarmList.exists()) alarmList.createNewFile();
      // Opened in append mode, so alarms are added after existing content.
      out = new FileOutputStream(alarmList, true);
      outChannel = out.getChannel();

      while (true) {
        synchronized (ExceptionListener.class) {
          if (!map.isEmpty()) {
            if (config.getBoolean("alarm.active", true)) {
              FileLock lock = null;
              try {
                // Exclusive lock over the whole file keeps other lock-honouring processes from
                // interleaving writes.
                lock = outChannel.lock(0, Long.MAX_VALUE, false);

                /*iterate through map*/
                MapIterator it = map.mapIterator();
                while (it.hasNext()) {
                  MultiKey key = (MultiKey) it.next();
                  Object[] keys = key.getKeys();
                  String daemonName = (String) keys[0];
                  String exception = (String) keys[1];

                  StringBuffer buffer = new StringBuffer();
                  // exceptionThrown("daemon", new Exception("aaa...")) yields "[daemon]aaa...\n".
                  buffer.append("[").append(daemonName).append("]").append(exception).append("\n");

                  /*put into buffer*/
                  alarm.put(buffer.toString().getBytes());
                  // flip sets the limit to the bytes just put; the write loop repeats because a
                  // channel write may be partial.
                  alarm.flip();

                  /*write to file*/
                  while (alarm.hasRemaining()) {
                    outChannel.write(alarm);
                  }

                  /*clear buffer*/
                  alarm.clear();
                }

              } catch (Exception e) {
                logger.error(e, e);
              } finally {
                try {
                  lock.release();
                } catch (IOException e1) {
                  ;
                }
              }
            }

            /*clear map*/
            map.clear();
          }
        }


        /*sleep*/
        try {
          // Interval in milliseconds; an interrupt just starts the next pass early.
          sleep(config.getLong("alarm.check.interval"));
        } catch (InterruptedException e) {
          /*interrupted*/
        }
      }


    } catch (IOException e) {
      // Reached only if opening the alarm file fails, which ends the thread.
      logger.error(e, e);
    } finally {
      if (outChannel != null) {
        try {
          outChannel.close();
        } catch (IOException e) {
          /*do nothing*/
        }
      }
    }
  }


  /**
   * Touching the class starts the listener thread before the sample report is recorded.
   */
  public static void main(String[] args) {
    exceptionThrown("daemon", new Exception("aaa..."));
  }
}
