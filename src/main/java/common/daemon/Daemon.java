/*
 * Base for daemon processes. Construction first starts a watchdog server on the given port. It
 * then sets up Log4J from the environment configuration and keeps watching the log settings file
 * for changes at the configured interval.
 */
package common.daemon;

import common.daemon.watchdog.WatchDogServer;
import common.environment.EnvironmentConfiguration;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;

public class Daemon {

  protected Daemon(int watchDogPort) {
    /*
      launch WatchDogServer
    */
    new WatchDogServer(watchDogPort).start();

    /*
      init Log4J
    */
    Configuration env=EnvironmentConfiguration.getInstance().getConfiguration();
    String type = env.getString("log4j.type", "properties");
    String file = env.getString("log4j.properties.file");
    long interval = env.getLong("log4j.properties.file.monitor.interval");
    // Type xml uses DOMConfigurator and properties, the default, uses PropertyConfigurator. Any
    // other value leaves Log4J unconfigured here.
    if (type.equals("xml")) {
      DOMConfigurator.configureAndWatch(file, interval);
    } else if (type.equals("properties")) {
      PropertyConfigurator.configureAndWatch(file, interval);
    }
  }
}
