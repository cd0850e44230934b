/*
 * Tracks, per client socket, the Closeable objects to shut down with it. A socket must first be
 * registered with register(socket); later register calls add objects to its list and remove takes
 * them out. terminate closes every listed object, drops the entry and closes the socket. All
 * public methods synchronize on the class, sharing the static map.
 */
package common.daemon;

import common.main.SocketIOUtils;

import java.io.Closeable;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class KeyedTerminator {

  private static Logger logger = Logger.getLogger(KeyedTerminator.class);

  /**
   * K: client socket
   * V: ArrayList of Closeable
   */
  private static HashMap keyedTerminationList = new HashMap();

  public static synchronized void terminate(Socket socket) {
    if (keyedTerminationList.containsKey(socket)) {
      ArrayList terminationList = (ArrayList)keyedTerminationList.get(socket);
      /*Closeing each object*/
      for(Iterator i=terminationList.iterator(); i.hasNext();) {
        Closeable o = (Closeable)i.next();
        // IOExceptions are ignored so the remaining objects still get closed.
        try {o.close();} catch (IOException e) {/*ignore*/}
      }
      // An unregistered socket reaches the else branch, so it is neither closed nor changed.
      keyedTerminationList.remove(socket);
      SocketIOUtils.closeSocket(socket);
    } else {
      /*do nothing*/
    }
  }
  
  public static synchronized void register(Socket socket) {
    // A repeated registration keeps the existing list and its objects.
    if (!keyedTerminationList.containsKey(socket)) keyedTerminationList.put(socket,new ArrayList());
  }

  public static synchronized void register(Socket socket, Closeable o) {
    // Null objects and sockets not yet registered are ignored.
    if (keyedTerminationList.containsKey(socket) && o != null) {
      ArrayList terminationList = (ArrayList) keyedTerminationList.get(socket);
      terminationList.add(o);
    }
  }

  public static synchronized void remove(Socket socket, Closeable o) {
    if (keyedTerminationList.containsKey(socket)) {
      ArrayList terminationList = (ArrayList) keyedTerminationList.get(socket);
      // ArrayList.remove drops only the first equal element, so an object added twice needs two
      // removes.
      terminationList.remove(o);
    }
  }


  /**
   * Logs the socket and each object registered for it at info level.
   */
  private static void view(Socket socket) {
    logger.info("***Termination object list of "+socket);
    ArrayList terminationList = (ArrayList)keyedTerminationList.get(socket);
    for(Iterator i=terminationList.iterator(); i.hasNext();) {
      Object o = i.next();
      logger.info(o);
    }
  }

}
