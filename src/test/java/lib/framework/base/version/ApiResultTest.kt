package lib.framework.base.version

import app.common.lib.prefs.PrefsEditor
import app.config.MainConfig
import com.gallarel.framework.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ApiResultTest.TestApp::class)
class ApiResultTest {
    class TestApp : BaseApplication() {
        override fun isDebugMode() = false
        override fun getVersionCode() = 3
    }

    @Test
    fun upgradeSeesTheStoredVersionAndStoresTheNewOne() {
        // The start-up check in BaseApplication.onCreate stores the running version (3) through
        // one name of the "main_config" file; it is read back through another.
        val config = MainConfig()
        val deadline = System.currentTimeMillis() + 5000
        while (config.getInt("old_version") != 3 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        val seen = ArrayList<Int>()
        ApiResult(5, object : ResultForwarder {
            override fun onUpgrade(oldVersion: Int) {
                seen.add(oldVersion)
            }
        }).run()
        assertEquals(listOf(3), seen)
        assertEquals(5, PrefsEditor("main_config").getInt("old_version"))
    }
}
