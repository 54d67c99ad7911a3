/*
 * Keeps one process-wide BackgroundConfig in memory. It is loaded from ConfigDataProvider on first
 * read, or built from defaults when nothing is stored. Updates are merged into the cached value
 * and then written back. Every method is synchronized on the object.
 */
package app.geolocation.api

import android.content.Context
import app.geolocation.model.BackgroundConfig
import yc.storage.ConfigDataProvider

object LocatorConfigHolder {
  private var manager: ConfigDataProvider? = null
  private var config: BackgroundConfig? = null

  @Synchronized
  private fun initConfig(context: Context) {
    if (manager == null) {
      manager = ConfigDataProvider(context)
    }
    config = manager?.loadConfig() ?: BackgroundConfig.createDefault()
  }

  @Synchronized
  private fun applyConfig(context: Context) {
    if (manager == null) {
      manager = ConfigDataProvider(context)
    }
    config?.let { manager?.saveConfig(it) }
  }

  @Synchronized
  fun getConfig(context: Context): BackgroundConfig {
    if (config == null) {
      initConfig(context)
    }
    return config!!
  }

  @Synchronized
  fun updateConfig(context: Context, config: BackgroundConfig) {
    // Reading through getConfig first means the merge has a base to work on even when nothing has
    // been loaded yet.
    this.config = getConfig(context).merge(config)
    applyConfig(context)
  }
}
