/*
 * Holds one test session: ProfileLoader fills profiles, and loadConfig cancels the job and empties
 * it. The companion holds the log file shared by all sessions.
 */
package app.service

import com.gallarel.framework.util.storage.StorageHelper
import java.io.File
import kotlinx.coroutines.Job

/**
 * One connect-time test session: the profiles it tries and the job that prepares them.
 */
class ConfigStore {
    var job: Job? = null
    var profiles: List<ProfileHolder> = emptyList()

    /** Ends the session: stops its job and drops its profiles; a waiting callback is told false. */
    fun loadConfig(callback: ((Boolean) -> Unit)?) {
        job?.cancel()
        profiles = emptyList()
        callback?.invoke(false)
    }

    companion object {
        /** The connect test's log, the same file the connect ad log uses. */
        @JvmField
        val testLogFile = File(StorageHelper.getLogDir(), "secondTestLogAd.log")
    }
}
