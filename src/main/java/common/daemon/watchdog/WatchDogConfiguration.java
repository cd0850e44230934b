/*
 * Single shared instance, created when the class loads, that passes the name watchdog.properties
 * to CommonConfiguration.
 */
package common.daemon.watchdog;

import common.configuration.CommonConfiguration;

public class WatchDogConfiguration extends CommonConfiguration {
    
    private static WatchDogConfiguration instance =
            new WatchDogConfiguration();
    
    private WatchDogConfiguration() {
        super("watchdog.properties");
    }
    
    public static WatchDogConfiguration getInstance() {
        return instance;
    }

}
