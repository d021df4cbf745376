package com.ixdevo.vpn

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.ixdevo.vpn.home.ui.WelcomeActivity
import com.proxy.core.bg.VpnService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowVpnService
import java.io.File
import java.io.FileOutputStream

/**
 * The start: hosts the app under Robolectric as a device would, with the backend stand-in on
 * 127.0.0.1 (TestSuperVpn points the app's `recently_domain` setting at it). It creates the
 * application from the manifest, starts the launcher, starts each activity the app asks for (and goes back to the one
 * below when the top one finishes), runs the VPN service the app starts and binds, delivers the taps
 * and typed text named in -Dsteps (view ids in order; `id=text` types text), and saves a PNG of the
 * screen after each step under target/screens/.
 *
 *     mvn -q test -Dtest=Start -Dsteps=btn_connect,btn_location
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start : BackendTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val services = HashMap<Class<*>, Service>()
    private var shots = 0

    // The intent the app binds the VPN service with; Robolectric lists binds among started services.
    private val bindIntent get() = Intent(app, VpnService::class.java).setAction("com.github.shadowsocks.SERVICE")

    @Test
    fun start() {
        ShadowVpnService.setPrepareResult(null) // the user has granted the VPN permission
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            bindIntent, ComponentName(app, VpnService::class.java), service(VpnService::class.java).onBind(bindIntent))
        stack.add(Robolectric.buildActivity(WelcomeActivity::class.java).setup())
        save("launch")
        settle("start")
        backend.requests().forEach { println("backend: $it") }
        for (step in System.getProperty("steps", "").split(',').filter { it.isNotBlank() }) {
            val parts = step.split('=', limit = 2)
            val activity = stack.last().get()
            val view = activity.findViewById<View>(app.resources.getIdentifier(parts[0], "id", app.packageName))
                ?: error("no view ${parts[0]} on ${activity.javaClass.simpleName}")
            if (parts.size == 2) (view as TextView).text = parts[1] else view.performClick()
            settle(parts[0])
        }
    }

    private fun service(cls: Class<out Service>): Service =
        services.getOrPut(cls) { Robolectric.buildService(cls).create().get() }

    /** Lets the app run for a few seconds, hosting what it starts, then saves the screen. */
    private fun settle(label: String) {
        repeat(24) {
            idle(500)
            host()
        }
        save(label)
    }

    private fun host() {
        val shadowApp = shadowOf(app)
        while (true) {
            val intent = shadowApp.nextStartedService ?: break
            if (intent.filterEquals(bindIntent)) continue
            val name = intent.component?.className ?: app.packageManager.resolveService(intent, 0)?.serviceInfo?.name ?: continue
            service(Class.forName(name).asSubclass(Service::class.java)).onStartCommand(intent, 0, 0)
        }
        while (true) {
            val intent = shadowApp.nextStartedActivity ?: break
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            stack.lastOrNull()?.pause()?.stop()
            stack.add(Robolectric.buildActivity(cls, intent).setup())
        }
        while (stack.isNotEmpty() && stack.last().get().isFinishing) {
            val top = stack.removeAt(stack.size - 1)
            val result = shadowOf(top.get())
            top.pause().stop().destroy()
            val below = stack.lastOrNull() ?: break
            val request = shadowOf(below.get()).nextStartedActivityForResult
            if (request != null && request.requestCode >= 0) {
                shadowOf(below.get()).receiveResult(request.intent, result.resultCode, result.resultIntent)
            }
            below.restart().start().resume()
        }
    }

    private fun save(label: String) {
        val activity = stack.lastOrNull()?.get() ?: return
        val root = activity.window.decorView
        if (root.width == 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dir = File("target/screens").apply { mkdirs() }
        val file = File(dir, "%02d-%s-%s.png".format(++shots, label, activity.javaClass.simpleName))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $file")
    }
}
