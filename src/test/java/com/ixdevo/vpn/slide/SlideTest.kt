/*
 * Exercises SlideActivity and the screens its menu opens, with native graphics so that bitmaps are
 * really encoded and decoded. start builds an activity through resume, and tap clicks a view and
 * pops the intent that click started, which a later start can use as its launch intent. pickPhoto
 * answers the photo picker with a generated PNG served through the shadow content resolver. The
 * feedback tests count stored feedbacks before and after submitting, and the protocol and language
 * tests listen on EventBus actions and unregister when done.
 */
package com.ixdevo.vpn.slide

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import app.account.sync.ApiParams
import app.config.ProfileConfig
import app.config2.MainConfig
import app.profile.AppContextHolder
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.BackendTest
import com.ixdevo.vpn.account.NewAccountActivity
import kotlinx.coroutines.Job
import lib.framework.base.event.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import app.dialog.ErrorTipDialog
import java.io.ByteArrayOutputStream

/** The slide menu and the screens it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SlideTest : BackendTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Starts from the given intent or from a plain intent for cls, then runs the activity through
     * resume.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()

    /**
     * Returns the intent the click started, or null if it started none; each started intent is
     * popped, so it can be read only once.
     */
    private fun Activity.tap(id: Int): Intent? {
        requireViewById<View>(id).performClick()
        return shadowOf(this).nextStartedActivity
    }

    /** Taps the photo slot and answers the picker with a PNG of that size. */
    private fun Activity.pickPhoto(n: Int, width: Int, height: Int) {
        // Uses a separate URI for each n, so each test's photo has its own stream.
        val uri = Uri.parse("content://media/external/images/$n")
        val png = ByteArrayOutputStream().also {
            // Encodes a blank ARGB bitmap of the requested size; PNG is lossless, so the quality
            // value has no effect.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // Each openInputStream call on this URI gets a fresh stream over the same bytes.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { png.inputStream() }
        // Tapping the photo slot starts the picker; the result then returns RESULT_OK with the URI
        // as if a photo had been picked.
        shadowOf(this).receiveResult(tap(R.id.img_photo)!!, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun menuItemsOpenTheirScreens() {
        val slide = start(SlideActivity::class.java)
        assertEquals(ProtocolActivity::class.java.name, slide.tap(R.id.item_protocol)!!.component!!.className)
        assertEquals(FeedbackActivity::class.java.name, slide.tap(R.id.item_feedback)!!.component!!.className)
        val account = slide.tap(R.id.layout_account)!!
        assertEquals(NewAccountActivity::class.java.name, account.component!!.className)
        assertEquals("sign_in", account.getStringExtra("type"))
        // terms and privacy come from the assets
        for ((id, page) in listOf(R.id.tv_terms to "terms.html", R.id.tv_policy to "privacy.html")) {
            // The intent the tap started becomes the WebViewActivity's launch intent, so the page
            // it names is loaded.
            val web = start(WebViewActivity::class.java, slide.tap(id))
            assertEquals("file:///android_asset/$page", shadowOf(web.requireViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        }
        slide.tap(R.id.ic_close)
        assertTrue(slide.isFinishing)
    }

    @Test
    fun webPageLocalApiLinkReturnsTheCity() {
        // sourceType is a static field, so it is set before the activity is built.
        WebViewActivity.sourceType = 2
        val web = start(WebViewActivity::class.java)
        val view = web.requireViewById<WebView>(R.id.web_view)
        // The localapi link is handled inside the app (the call returns true); "New-York" becomes
        // "New York" and is_special becomes key_city_special.
        assertTrue(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view,
            "localapi://page?action=connection&country_code=US&city=New-York&is_special=true"))
        assertTrue(web.isFinishing)
        assertEquals(1, shadowOf(web).resultCode)
        val result = shadowOf(web).resultIntent
        assertEquals("New York", result.getStringExtra("choose_city"))
        assertEquals("US", result.getStringExtra("key_country_code"))
        assertTrue(result.getBooleanExtra("key_city_special", false))
    }

    @Test
    fun feedbackIsStoredWithItsPhoto() {
        // Fetches a free token when no ticket is stored yet, so the feedback has a ticket to send
        // with.
        if (ProfileConfig.getInstance().getTicket().isNullOrEmpty()) ApiParams.instance.fetchFreeToken()
        val a = start(FeedbackActivity::class.java)
        val content = a.requireViewById<TextView>(R.id.edit_content)
        val email = a.requireViewById<TextView>(R.id.edit_email)
        // The checks run in this order: content length, then empty e-mail, then malformed e-mail,
        // each ending in its own toast.
        content.text = "x"
        a.tap(R.id.tv_submit)
        assertEquals(a.getString(R.string.feedback_tip_length2), ShadowToast.getTextOfLatestToast())
        content.text = "The app does not connect"
        email.text = ""
        a.tap(R.id.tv_submit)
        assertEquals(a.getString(R.string.feedback_tip_email), ShadowToast.getTextOfLatestToast())
        email.text = "bad-mail"
        a.tap(R.id.tv_submit)
        assertEquals(a.getString(R.string.feedback_tip_email_error), ShadowToast.getTextOfLatestToast())
        // a picked photo goes with the text
        a.pickPhoto(1, 40, 30)
        assertEquals(View.VISIBLE, a.requireViewById<View>(R.id.img_delete).visibility)
        // Counting beforehand keeps the check valid whatever earlier tests stored.
        val before = backend.feedbacks().size
        email.text = "user@example.org"
        a.tap(R.id.tv_submit)
        idle(3000)
        val stored = backend.feedbacks()
        assertEquals(before + 1, stored.size)
        assertEquals("The app does not connect", stored.last().fields["feedback_content"])
        assertEquals("user@example.org", stored.last().fields["feedback_email"])
        // A submission uploads the text as content.bat and the photo, when there is one, as
        // feedback.png.
        val names = stored.last().files.values.map { it.fileName }
        assertTrue(names.toString(), "feedback.png" in names)
        assertTrue(names.toString(), "content.bat" in names)
    }

    @Test
    fun largeSquarePhotoIsScaledDownAndADeletedOneIsNotSent() {
        if (ProfileConfig.getInstance().getTicket().isNullOrEmpty()) ApiParams.instance.fetchFreeToken()
        val a = start(FeedbackActivity::class.java)
        a.pickPhoto(2, 1200, 1200)
        // 1200 / 500 gives a sample size of 2
        assertEquals(600, (a.requireViewById<ImageView>(R.id.img_photo).drawable as BitmapDrawable).bitmap.width)
        // Deleting the photo before submitting leaves only content.bat in the upload.
        a.tap(R.id.img_delete)
        a.requireViewById<TextView>(R.id.edit_content).text = "The app does not connect"
        a.requireViewById<TextView>(R.id.edit_email).text = "user@example.org"
        val before = backend.feedbacks().size
        a.tap(R.id.tv_submit)
        idle(3000)
        assertEquals(before + 1, backend.feedbacks().size)
        val names = backend.feedbacks().last().files.values.map { it.fileName }
        assertTrue(names.toString(), "content.bat" in names)
        assertFalse(names.toString(), "feedback.png" in names)
    }

    @Test
    fun protocolChoiceIsSavedAndAnnounced() {
        val heard = ArrayList<String>()
        val receiver: (android.content.Context, Intent) -> Unit = { _, i -> heard.add(i.action!!) }
        // Records every action heard on the protocol-changed event, so the test can tell whether a
        // choice was announced.
        EventBus.register("com.darkmagic.android.framework.message.event.ACTION_protocol_changed", receiver)
        // not connected: the choice is saved at once, nothing is announced
        AppContextHolder.connectedJob = Job().apply { complete() }
        val idle = start(ProtocolActivity::class.java)
        idle.tap(R.id.protocol_ssl)
        // p_mod holds the saved protocol letter; choosing SSL stores "C".
        assertEquals("C", ProfileConfig.getInstance().getString("p_mod"))
        assertTrue(heard.isEmpty() && !idle.isFinishing)
        // connected: the choice waits for the confirm, then closes the menu too
        AppContextHolder.connectedJob = Job()
        val slide = start(SlideActivity::class.java)
        // Starting the protocol screen from the slide menu's own intent lets its result be handed
        // back to the menu.
        val request = slide.tap(R.id.item_protocol)!!
        val a = start(ProtocolActivity::class.java, request)
        a.tap(R.id.protocol_tcp)
        // Cancel drops the TCP choice, so p_mod keeps "C".
        a.tap(R.id.btn_i_cancel)
        assertEquals("C", ProfileConfig.getInstance().getString("p_mod"))
        a.tap(R.id.protocol_socks)
        // Confirm saves socks as "A", announces the change and finishes the screen.
        a.tap(R.id.btn_i_confirm)
        idle(500)
        assertEquals("A", ProfileConfig.getInstance().getString("p_mod"))
        assertTrue(heard.isNotEmpty())
        assertTrue(a.isFinishing)
        // Passing the protocol screen's result back to the menu makes the menu finish as well.
        shadowOf(slide).receiveResult(request, shadowOf(a).resultCode, null)
        assertTrue(slide.isFinishing)
        // Unregisters so the receiver does not collect events in later tests.
        EventBus.unregister("com.darkmagic.android.framework.message.event.ACTION_protocol_changed", receiver)
    }

    @Test
    fun helpCenterAndLanguageByIntent() {
        val help = start(HelpCenterActivity::class.java)
        val list = help.requireViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_content)
        val questions = app.resources.getStringArray(R.array.question).size
        // The list starts with one row per question in R.array.question.
        assertEquals(questions, list.adapter!!.itemCount)
        // a tap on a question opens its answer
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Opening a question inserts its answer as one more row.
        assertEquals(questions + 1, list.adapter!!.itemCount)
        assertEquals(FeedbackActivity::class.java.name, help.tap(R.id.tv_contact)!!.component!!.className)
        val heard = ArrayList<String>()
        val receiver: (android.content.Context, Intent) -> Unit = { _, i -> heard.add(i.action!!) }
        EventBus.register("com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED", receiver)
        val lang = start(LanguageActivity::class.java)
        val rows = lang.requireViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        val codes = app.resources.getStringArray(R.array.language_code)
        // Picks the first non-empty code that differs from the current language; indexOfFirst
        // gives -1 if there is none.
        val pick = codes.indexOfFirst { it != MainConfig.getInstance().currentLanguage && it.isNotEmpty() }
        rows.scrollToPosition(pick)
        // Scrolling and idling make the chosen row laid out, so it has a view holder to click.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        rows.findViewHolderForAdapterPosition(pick)!!.itemView.performClick()
        idle(300)
        // The chosen code becomes the current language, the change is announced and the screen
        // closes.
        assertEquals(codes[pick], MainConfig.getInstance().currentLanguage)
        assertTrue(heard.isNotEmpty())
        assertTrue(lang.isFinishing)
        EventBus.unregister("com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED", receiver)
    }

    @Test
    fun restoreRateAndUpdateEntries() {
        val slide = start(SlideActivity::class.java)
        // The rate item opens the store page for this package.
        assertEquals("market://details?id=${app.packageName}", slide.tap(R.id.item_rate)!!.dataString)
        slide.tap(R.id.item_restore)
        idle(2500)
        val restored = ShadowDialog.getLatestDialog() as ErrorTipDialog
        // Restore ends in an ErrorTipDialog whose detail is the refresh-success text.
        assertEquals(app.getString(R.string.refresh_success_tip), restored.detail)
        // a newer version shows the upgrade panel, whose button opens the store
        backend.setLatestVersion("99.0.0", false)
        slide.tap(R.id.item_update)
        idle(2500)
        assertEquals(View.VISIBLE, slide.requireViewById<View>(R.id.btn_upgrade).visibility)
        assertEquals("market://details?id=${app.packageName}", slide.tap(R.id.btn_upgrade)!!.dataString)
        slide.tap(R.id.upgrade_close)
        // 0.0.1 is older than the app, so the check reports that it is already up to date.
        backend.setLatestVersion("0.0.1", false)
        slide.tap(R.id.item_update)
        idle(2500)
        assertEquals(app.getString(R.string.already_new), (ShadowDialog.getLatestDialog() as ErrorTipDialog).detail)
        // offline: a tip, which "I know" closes
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        slide.tap(R.id.item_update)
        assertEquals(View.VISIBLE, slide.requireViewById<View>(R.id.layout_network_tip).visibility)
        slide.tap(R.id.btn_i_know)
        assertEquals(View.GONE, slide.requireViewById<View>(R.id.layout_network_tip).visibility)
    }
}
