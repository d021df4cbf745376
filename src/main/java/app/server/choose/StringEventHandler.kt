/*
 * Connects the speed test's background coroutine to the UI: every report posts a full list redraw
 * to the activity's main thread.
 */
package app.server.choose

/**
 * Told "key-ms" each time a city or country of the running speed test has its speed. The speed is
 * already in the list's data, so the rows are drawn again on the UI thread.
 */
internal class StringEventHandler(
    private val id: Int,
    private val owner: SpeedTestRunner
) : Function1<String, Unit> {

    override fun invoke(result: String) {
        owner.activity.runOnUiThread { owner.activity.adapter.notifyDataSetChanged() }
    }
}
