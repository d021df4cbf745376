/*
 * Drives the whole app from the launcher through a scripted list of steps, doing what the system
 * would. The stack of ActivityController objects is the back stack, and requests ties each screen
 * started for a result to its starter. services holds one instance per service class, so the bound
 * VpnService and the started one are the same object. start sets up the bind and the launcher,
 * then settles after each step; settle calls host every round to start, finish and reconnect what
 * the app asked for. save renders the top screen and its dialogs to a numbered PNG.
 */
package com.ixdevo.vpn

import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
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
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import java.io.File
import java.io.FileOutputStream

/**
 * The start: hosts the app under Robolectric as a device would, with the backend stand-in on
 * 127.0.0.1 (TestSuperVpn points the app's `recently_domain` setting at it). It creates the
 * application from the manifest, starts the launcher, starts each activity the app asks for (and goes back to the one
 * below when the top one finishes, handing its result to the screen that asked for it), prints the
 * intents meant for other apps, runs the VPN service the app starts and binds, delivers the steps
 * named in -Dsteps and saves a PNG of the screen, with the dialogs over it, after each step (and as
 * each new screen first shows) under target/screens/. A step is a view id to tap (in the dialog on top first), `id=text` to type,
 * `text:Germany` to tap the row showing that text (scrolling lists and paging pagers to it), or `back`.
 *
 *     mvn -q test -Dtest=Start -Dsteps=btn_connect,btn_location
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start : BackendTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The back stack, oldest first; the last entry is the screen on top that steps act on.
     */
    private val stack = ArrayList<ActivityController<out Activity>>()
    /** Each screen started for a result, with the screen that asked for it and the request. */
    private val requests = HashMap<Activity, Pair<Activity, IntentForResult>>()
    private val services = HashMap<Class<*>, Service>()
    /**
     * Running count of saved screens, used as the two-digit prefix that keeps the PNGs in order.
     */
    private var shots = 0

    // The intent the app binds the VPN service with; Robolectric lists binds among started services.
    private val bindIntent get() = Intent(app, VpnService::class.java).setAction("com.github.shadowsocks.SERVICE")

    @Test
    fun start() {
        ShadowVpnService.setPrepareResult(null) // the user has granted the VPN permission
        // Registered before the launcher is built, so the app's first bind already reaches the
        // instance kept in services.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            bindIntent, ComponentName(app, VpnService::class.java), service(VpnService::class.java).onBind(bindIntent))
        stack.add(Robolectric.buildActivity(WelcomeActivity::class.java).setup())
        save("launch")
        settle("start")
        backend.requests().forEach { println("backend: $it") }
        // An empty or missing -Dsteps runs no steps, so only the launch and start screens are
        // saved.
        for (step in System.getProperty("steps", "").split(',').filter { it.isNotBlank() }) {
            // Split at the first '=' only, so typed text may itself contain '='; parts[0] also
            // labels the settle screenshots.
            val parts = step.split('=', limit = 2)
            val activity = stack.last().get()
            val dialog = dialogs().lastOrNull()
            // The dialog on top is looked in first, then the screen.
            val roots = listOfNotNull(dialog?.window?.decorView, activity.window.decorView)
            if (step == "back") {
                if (dialog != null) dialog.onBackPressed() else activity.onBackPressed()
            } else if (step.startsWith("text:")) {
                var view = find(roots, step.removePrefix("text:"))
                // Climbs to the nearest clickable ancestor, since the label showing the text is
                // often not the view that takes the tap.
                while (!view.isClickable) view = view.parent as View
                view.performClick()
            } else {
                val id = app.resources.getIdentifier(parts[0], "id", app.packageName)
                // Only a shown view counts, so a hidden view with the same id is passed over in
                // favour of one in a later root.
                val view = roots.firstNotNullOfOrNull { it.findViewById<View>(id)?.takeIf(View::isShown) }
                    ?: error("no view ${parts[0]} shown on ${activity.javaClass.simpleName}")
                if (parts.size == 2) (view as TextView).text = parts[1] else view.performClick()
            }
            settle(parts[0])
        }
    }

    /**
     * getOrPut keeps one created instance per class, so later onStartCommand calls reach the same
     * object whose binder was registered.
     */
    private fun service(cls: Class<out Service>): Service =
        services.getOrPut(cls) { Robolectric.buildService(cls).create().get() }

    /** Lets the app run for a few seconds, hosting what it starts, then saves the screen; a screen that comes up meanwhile is saved as it first shows too. */
    private fun settle(label: String) {
        var shown = stack.lastOrNull()
        // 24 rounds of idle(500) give every step at least 12 seconds of real time.
        repeat(24) {
            idle(500)
            // A screen that opens and is replaced within a single round is never compared here, so
            // it gets no picture of its own.
            if (stack.lastOrNull() != shown) {
                shown = stack.lastOrNull()
                save(label)
            }
            host()
        }
        save(label)
    }

    private fun host() {
        val shadowApp = shadowOf(app)
        while (true) {
            // Drains every service start recorded since the last round.
            val intent = shadowApp.nextStartedService ?: break
            // The bind intent is served through the registered binder, not as a start.
            if (intent.filterEquals(bindIntent)) continue
            // An intent with no explicit component is resolved through the package manager; one
            // that resolves to nothing is dropped.
            val name = intent.component?.className ?: app.packageManager.resolveService(intent, 0)?.serviceInfo?.name ?: continue
            service(Class.forName(name).asSubclass(Service::class.java)).onStartCommand(intent, 0, 0)
        }
        // Robolectric hands the started activities back newest first.
        val started = generateSequence { shadowApp.nextStartedActivityForResult }.toList().asReversed()
        // Cleared so the same starts are not hosted again next round.
        shadowApp.clearNextStartedActivities()
        for (request in started) {
            val intent = request.intent
            val name = intent.component?.className
                ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.takeIf { it.packageName == app.packageName }?.name
            if (name == null) {
                // Another app's screen (store, picker, share): it answers nothing, as when the user backs out.
                println("other app: ${intent.action} ${intent.data} ${intent.extras?.let { e -> e.keySet().associateWith { e.get(it) } }}")
                continue
            }
            val starter = stack.lastOrNull()
            // The starter is paused and stopped, as the screen below a newly opened one is on a
            // device.
            starter?.pause()?.stop()
            stack.add(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), intent).setup())
            // A plain startActivity records a request code of -1, so only starts for a result are
            // tracked.
            if (starter != null && request.requestCode >= 0) requests[stack.last().get()] = starter.get() to request
        }
        // Iterates a filtered copy, so removing from stack inside the loop is allowed and several
        // screens finishing in one round are each taken down.
        for (screen in stack.filter { it.get().isFinishing }) {
            val top = screen == stack.last()
            stack.remove(screen)
            // Screens below the top are already stopped, so only the top one needs pause and stop
            // before destroy.
            if (top) screen.pause().stop()
            screen.destroy()
            val below = if (top) stack.lastOrNull()?.restart() else null
            val result = shadowOf(screen.get())
            // The result is read from the finished screen's shadow and handed over only if its
            // starter is still on the stack.
            requests.remove(screen.get())?.let { (starter, request) ->
                if (stack.any { it.get() == starter }) shadowOf(starter).receiveResult(request.intent, result.resultCode, result.resultIntent)
            }
            // Resumed after the result is delivered, matching the device order of onActivityResult
            // before onResume.
            below?.resume()
        }
    }

    /** The dialogs showing over the top screen, the top one last. */
    private fun dialogs(): List<Dialog> {
        val top = stack.lastOrNull()?.get()
        // distinct drops repeated entries, and only dialogs whose context unwraps to the top
        // activity are kept.
        return ShadowDialog.getShownDialogs().distinct().filter { it.isShowing && activityOf(it.context) == top }
    }

    private tailrec fun activityOf(context: Context): Context =
        if (context is ContextWrapper && context !is Activity) activityOf(context.baseContext) else context

    /** The shown view with [text], scrolling the lists down and the pagers on until one shows it. */
    private fun find(roots: List<View>, text: String): View {
        repeat(30) {
            // The sequence is lazy, so each terminal call below walks the tree again and sees
            // children added by the last scroll or page change.
            val views = roots.asSequence().flatMap { views(it) }
            views.firstOrNull { it is TextView && it.isShown && it.text.toString() == text }?.let { return it }
            // Every round scrolls each scrollable view down by half its height and moves each
            // pager one page on; after 30 rounds without a match the step fails.
            views.filter { it.canScrollVertically(1) }.forEach { it.scrollBy(0, it.height / 2) }
            views.filterIsInstance<ViewPager>().filter { it.canScrollHorizontally(1) }.forEach { it.currentItem++ }
        }
        error("no text $text")
    }

    private fun views(view: View): Sequence<View> =
        sequenceOf(view) + ((view as? ViewGroup)?.children?.flatMap { views(it) } ?: emptySequence())

    private fun save(label: String) {
        val activity = stack.lastOrNull()?.get() ?: return
        val root = activity.window.decorView
        // A decor view not laid out yet has width 0, and createBitmap rejects a zero size.
        if (root.width == 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        // A dialog is a window of its own: dim the screen behind it, then draw it where its gravity puts it.
        for (dialog in dialogs()) {
            val attrs = dialog.window!!.attributes
            val decor = dialog.window!!.decorView
            // A dimAmount of 0.6, for example, draws black at alpha 0.6 × 255 = 153 over
            // everything drawn so far.
            if (attrs.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb((attrs.dimAmount * 255).toInt(), 0, 0, 0))
            val frame = Rect()
            // Places the dialog inside the screen's bounds by its gravity and x/y offsets; a
            // centred 600-wide dialog on a 1080-wide screen gets left 240.
            Gravity.apply(attrs.gravity, decor.width, decor.height, Rect(0, 0, root.width, root.height), attrs.x, attrs.y, frame)
            // save and restore keep one dialog's translation from shifting the next.
            canvas.save()
            canvas.translate(frame.left.toFloat(), frame.top.toFloat())
            decor.draw(canvas)
            canvas.restore()
        }
        val dir = File("target/screens").apply { mkdirs() }
        // The third shot, taken during step btn_connect on MainActivity, becomes
        // 03-btn_connect-MainActivity.png.
        val file = File(dir, "%02d-%s-%s.png".format(++shots, label, activity.javaClass.simpleName))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $file")
    }
}
