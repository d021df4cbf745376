/*
 * Stores a received server-list JSON in memory and on disk after removing any file at the
 * alternate config path. As a (String) -> Unit it can be passed wherever such a function is
 * expected.
 */
package app.account.sync

import app.config2.MainConfig
import app.server.config.ServerConfig
import com.gallarel.framework.util.storage.StorageHelper
import java.io.File

object ConfigCacheWriter : (String) -> Unit {

    fun saveJson(jsonString: String) {

        val newPath = File(ServerConfig.configNewPath)

        if (newPath.exists()) {
            StorageHelper.deleteFile(newPath.path)
        }

        ApiParams.cachedServerList = jsonString

        StorageHelper.writeText(File(ServerConfig.configPath), jsonString, false)

        MainConfig.getInstance().run {
            // A null current language makes return leave saveJson, so nothing is written under
            // this key.
            putString("cs_lc", MainConfig.getInstance().currentLanguage ?: return)
        }
    }

    override fun invoke(jsonString: String) {
        saveJson(jsonString)
    }
}
