/*
 * action is nullable, as an intent's action can be, so implementations must handle null.
 */
package app.service.main.control

/** Handles one broadcast action of the VPN service. */
interface ActionHandler {
    fun handleAction(action: String?)
}
