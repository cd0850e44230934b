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
  private static HashMap keyedTerminiationList = new HashMap();

  public static synchronized void terminate(Socket socket) {
    if (keyedTerminiationList.containsKey(socket)) {
      ArrayList terminationList = (ArrayList)keyedTerminiationList.get(socket);
      /*Closeing each object*/
      for(Iterator i=terminationList.iterator(); i.hasNext();) {
        Closeable o = (Closeable)i.next();
        try {o.close();} catch (IOException e) {/*ignore*/}
      }
      keyedTerminiationList.remove(socket);
      SocketIOUtils.closeSocket(socket);
    } else {
      /*do nothing*/
    }
  }
  
  public static synchronized void register(Socket socket) {
    if (!keyedTerminiationList.containsKey(socket)) keyedTerminiationList.put(socket,new ArrayList());
  }

  public static synchronized void register(Socket socket, Closeable o) {
    if (keyedTerminiationList.containsKey(socket) && o != null) {
      ArrayList terminiationList = (ArrayList) keyedTerminiationList.get(socket);
      terminiationList.add(o);
    }
  }

  public static synchronized void remove(Socket socket, Closeable o) {
    if (keyedTerminiationList.containsKey(socket)) {
      ArrayList terminiationList = (ArrayList) keyedTerminiationList.get(socket);
      terminiationList.remove(o);
    }
  }


  private static void view(Socket socket) {
    logger.info("***Termination object list of "+socket);
    ArrayList terminationList = (ArrayList)keyedTerminiationList.get(socket);
    for(Iterator i=terminationList.iterator(); i.hasNext();) {
      Object o = i.next();
      logger.info(o);
    }
  }

}
