package app.account.sync

import app.account.store.MainConfig
import app.server.config.ServerConfig
import app.core.StorageHelper
import app.config.ProfileConfig
import java.io.File

object ConfigCacheWriter : (String) -> Unit {

    fun saveJson(jsonString: String) {

        val newPath = File(ServerConfig.configNewPath)

        if (newPath.exists()) {
            StorageHelper.deleteFile(newPath)
        }

        ApiParams.jsonCache = jsonString

        StorageHelper.writeText(File(ServerConfig.configPath), jsonString, false)

        MainConfig.getInstance().run {
            setString("cs_lc", ProfileConfig.getInstance().currentLanguage ?: return)
        }
    }

    override fun invoke(jsonString: String) {
        saveJson(jsonString)
    }
}
