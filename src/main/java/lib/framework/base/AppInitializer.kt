/*
 * Creating it replaces the process-wide default uncaught-exception handler with
 * CrashLogger.INSTANCE, for threads that set no handler of their own.
 */
package lib.framework.base

import android.app.Application
import app.util.CrashLogger

/** Start-up set-up of the framework: installs the app's crash logger. */
class AppInitializer(application: Application) {
    init {
        Thread.setDefaultUncaughtExceptionHandler(CrashLogger.INSTANCE)
    }
}
