package lib.framework.base.event

import android.content.Context
import android.content.Intent
import android.os.Looper
import com.gallarel.framework.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = EventBusTest.TestApp::class)
class EventBusTest {
    class TestApp : BaseApplication() {
        override fun isDebugMode() = false
    }

    private val got = ArrayList<String>()
    private val gone = ArrayList<String>()

    private fun onReceive(context: Context, intent: Intent) {
        got.add(intent.action + ":" + intent.getIntExtra("keyTip", -1))
    }

    private fun onGone(context: Context, intent: Intent) {
        gone.add(intent.action!!)
    }

    @Test
    fun postedActionReachesRegisteredReceiverOnly() {
        val exit = "com.darkmagic.android.framework.message.event.ACTION_EXIT"
        EventBus.register(exit, ::onReceive)
        EventBus.register(exit, ::onGone)
        EventBus.unregister(exit, ::onGone)
        EventBus.post(exit, "keyTip", 7)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("$exit:7"), got)
        assertEquals(emptyList<String>(), gone)
    }
}
