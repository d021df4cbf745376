/*
 * One process-wide flag, held in an AtomicBoolean so that any thread can read and change it
 * without locking.
 */
package app.account.ui

import java.util.concurrent.atomic.AtomicBoolean

/** Set when the chosen server profile must be reset on the next return to the main screen. */
object PlanStore {
    @JvmField
    val profileReset = AtomicBoolean(false)
}
