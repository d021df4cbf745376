package com.ixdevo.vpn.slide.log

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.Navigation
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.util.storage.StorageHelper
import com.ixdevo.vpn.BackendTest
import com.ixdevo.vpn.home.ui.MainActivity
import com.ixdevo.vpn.sticker.ui.StickerPacksListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.proxy.core.bg.VpnService
import java.io.File

/** The log viewer: files listed by kind, a file's details and its share. */
@RunWith(RobolectricTestRunner::class)
class LogActivityTest : BackendTest() {
    @Test
    fun mainScreenOpensLogOnThreeTapsAndStickers() {
        val bind = Intent(RuntimeEnvironment.getApplication(), VpnService::class.java).setAction("com.github.shadowsocks.SERVICE")
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
            ComponentName(RuntimeEnvironment.getApplication(), VpnService::class.java),
            Robolectric.buildService(VpnService::class.java).create().get().onBind(bind))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val log = main.requireViewById<View>(R.id.btn_log)
        log.performClick()
        log.performClick()
        assertTrue(shadowOf(main).nextStartedActivity?.component?.className != LogActivity::class.java.name)
        log.performClick()
        assertEquals(LogActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // the sticker button beside it opens the sticker packs
        main.requireViewById<View>(R.id.img_sticker).performClick()
        assertEquals(StickerPacksListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun listsOpensAndSharesLogFiles() {
        File(StorageHelper.getLogDir(), "proxy_2024_01_02.log").writeText("tunnel up\n")
        File(StorageHelper.getLogDir(), "crash_1.log").writeText("boom\n")
        val a = Robolectric.buildActivity(LogActivity::class.java).setup().get()
        // The proxy logs include the app's own API log of today, as the start-up requests write it.
        val proxies = a.requireViewById<ViewGroup>(R.id.layout_proxy)
        val row = (0 until proxies.childCount).map { proxies.getChildAt(it) }
            .single { it.requireViewById<TextView>(R.id.tv_name).text.toString() == "proxy_2024_01_02.log" }
        assertEquals(1, a.requireViewById<ViewGroup>(R.id.layout_crash).childCount)
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val nav = Navigation.findNavController(a, R.id.log_graph_host)
        assertEquals(R.id.detailsFragment, nav.currentDestination!!.id)
        assertEquals("tunnel up\n", a.requireViewById<TextView>(R.id.tv_content).text.toString())
        a.requireViewById<View>(R.id.img_share).performClick()
        val chooser = shadowOf(a).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("tunnel up\n", share.getStringExtra(Intent.EXTRA_TEXT))
        a.requireViewById<View>(R.id.img_back).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.logFragment, nav.currentDestination!!.id)
    }
}
