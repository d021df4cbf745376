/*
 * Operations the service offers its helpers. stop defaults to no restart and a null message, and
 * getStateManager hands out the shared ServiceStateMachine.
 */
package app.service

import kotlinx.coroutines.CoroutineScope

/**
 * What the VPN service does for its start runner, stop cleanup and close receiver.
 */
interface ServiceControl {
    fun loadProfiles()
    fun reconnect()
    fun disconnect()
    fun reportStatus(success: Boolean, message: String)
    fun attachScope(scope: CoroutineScope)
    fun getStateManager(): ServiceStateMachine
    fun reload()
    fun stop(restart: Boolean = false, message: String? = null)
    fun release()
    fun shutdown()
}
