/*
 * Offers a run method that performs no work when called.
 */
package app.account.sync

object NoOpCoroutine {

    fun run() {
        // Does nothing when run.
    }
}
