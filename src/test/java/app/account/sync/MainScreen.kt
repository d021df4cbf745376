/*
 * Builds MainActivity for tests of its start-up jobs and returns it only after a wait long enough
 * for those jobs' requests to be answered.
 */
package app.account.sync

import android.content.ComponentName
import android.content.Intent
import com.ixdevo.vpn.BackendTest
import com.ixdevo.vpn.home.ui.MainActivity
import com.proxy.core.bg.VpnService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the main screen for the tests of its start jobs: the VPN stand-in hosted for the bind
 * MainActivity makes at once, and no token fetch left marked running by an earlier test's app.
 */
internal fun mainScreen(): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    val bind = Intent(app, VpnService::class.java).setAction("com.github.shadowsocks.SERVICE")
    val service = Robolectric.buildService(VpnService::class.java).create().get()
    // Registers the created service's binder for the bind intent, so the activity's bindService
    // call gets a binder.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, VpnService::class.java), service.onBind(bind))
    ApiParams.tokenRequesting.set(false)
    // Calling this twice builds two activities on the same application, which lets tests check
    // what persists between starts.
    return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { BackendTest.idle(3000) }
}
