/*
 * Failure callback for an SDK load that settles the race with its timeout job. It cancels the job
 * through the scheduler that caseIndex selects, then reports null only if that cancel took effect,
 * so the callback runs once.
 */
package ad.loader

import app.ad.nativead.BaseAd
import kotlinx.coroutines.Job

/**
 * An SDK load failure. Cases 0..2 come from AdMobLoadScheduler and 3..4 from
 * FacebookLoadScheduler. The callback gets null only when this call cancelled the timeout job;
 * once the timeout has fired it has already reported.
 */
class ConditionalForwarder(
    private val caseIndex: Int,
    private val scheduler: Any,
    private val job: Job,
    private val callback: (BaseAd?) -> Unit,
) : (String) -> Unit {
    override fun invoke(error: String) {
        // A caseIndex below 3 casts scheduler to AdMobLoadScheduler and any other to
        // FacebookLoadScheduler; a scheduler of the other type throws ClassCastException.
        val cancelled = if (caseIndex < 3) {
            (scheduler as AdMobLoadScheduler).cancelJobIfActive(job)
        } else {
            (scheduler as FacebookLoadScheduler).cancelJobIfActive(job)
        }
        if (cancelled) {
            callback(null)
        }
    }
}
