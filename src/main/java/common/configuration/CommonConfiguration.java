/*
 * Loads a properties file in euc-kr encoding when constructed, runs a subclass hook on the loaded
 * data, and, if the "refresh" key is true, attaches a file-change reloading strategy. The optional
 * prefix scopes both the logger-name key and the subset view. If loading fails the error is only
 * logged, and config keeps the PropertiesConfiguration created before the load.
 */
package common.configuration;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.FileConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;
import org.apache.log4j.Logger;

public class CommonConfiguration {
    protected Configuration config;
    private String configurationFileName;
    protected String prefix;

    private static final String refreshKey = "refresh";
    private static final String refreshDelayKey = "refresh.delay";
    private String loggerNameKey = "logger.name";
    protected final String mainKey = "main";


    private static Logger logger = Logger.getLogger(CommonConfiguration.class);

    public CommonConfiguration(String configurationFileName) {
        this(configurationFileName, null);
    }

    public CommonConfiguration(String configurationFileName, String prefix) {
        this.configurationFileName = configurationFileName;
        this.prefix = prefix;
        // With prefix "db" the key becomes "db.logger.name"; with a null prefix it stays
        // "logger.name".
        this.loggerNameKey = prefix == null ? loggerNameKey : prefix+"."+loggerNameKey;
        // Because init runs inside the constructor, an overriding initAdditionally executes before
        // the subclass's own field initializers and constructor body, so it must not rely on
        // subclass fields.
        init();
    }

    private void init() {
        try {
            /* read from configuration file */
            config = new PropertiesConfiguration();
            // The cast holds because PropertiesConfiguration implements FileConfiguration;
            // encoding and file name must be set before load.
            FileConfiguration fileConfig = (FileConfiguration) config;
            fileConfig.setEncoding("euc-kr");
            fileConfig.setFileName(configurationFileName);
            fileConfig.load();

            // The hook runs after the load, so subclasses see the file's properties, and before
            // any reloading strategy is attached.
            initAdditionally();

            /* check if dynamic refreshing is needed or not */
            if (config.getBoolean(refreshKey, false)) {
              FileChangedReloadingStrategy strategy=new MyFileChangedReloadingStrategy(this);
              // The delay is in milliseconds, 5000 when "refresh.delay" is absent.
              strategy.setRefreshDelay(config.getLong(refreshDelayKey, 5000));
              fileConfig.setReloadingStrategy(strategy);
            }

        } catch (ConfigurationException e) {
            logger.error(e.toString(),e);
        }
    }


    public Logger getLogger() {
        // The logger name is read from the configuration on each call.
        return Logger.getLogger(config.getString(loggerNameKey));
    }

    public Configuration getConfiguration() {
        return config;
    }

    /**
    * Returns the portion of whole configuration whose property key match the prefix
    */
    public Configuration getPrefixConfiguration() {
        // A key such as "p.timeout" under prefix "p" comes back as "timeout".
        return config.subset(prefix);
    }

    public Configuration getMainConfiguration() {
        // Same as the prefix view, fixed to keys starting with "main.".
        return config.subset(mainKey);
    }

    public String getPrefix() {
        return prefix;
    }

    /**
    * Sub-class can override this method to implement its own way to refresh the putted configurations.
    * The methods which disassembles configuration can be coded here.
    */
    protected void initAdditionally() {
    }


}
