/*
 * Extends the commons-configuration file-change reloading strategy so that each completed reload
 * also reruns the owning configuration's extra initialisation.
 */
package common.configuration;

import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;

public class MyFileChangedReloadingStrategy extends FileChangedReloadingStrategy {
  private CommonConfiguration myConfig;
  MyFileChangedReloadingStrategy(CommonConfiguration myConfig) {
    this.myConfig=myConfig;
  }

  /**
   * The parent's bookkeeping runs first, then initAdditionally, so values derived from the
   * configuration are rebuilt from the freshly reloaded file.
   */
  public synchronized void reloadingPerformed() {
    super.reloadingPerformed();
    myConfig.initAdditionally();
  }
}
