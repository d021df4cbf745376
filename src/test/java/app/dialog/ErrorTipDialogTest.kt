/*
 * Tests ErrorTipDialog as shown over a PolicyActivity. The first test posts the re-login action on
 * the EventBus and checks the dialog's texts and its hidden cancel and close views. It checks that
 * confirming dismisses the dialog and starts NewAccountActivity for sign-in, and that after pause
 * the same post shows nothing new. The second test builds three dialogs with one listener and
 * records the callback order for cancel, confirm and close, clicking the contact link before the
 * close. The third shows a dialog twice and checks that the link span still sets its colour.
 */
package app.dialog

import android.app.Dialog
import android.os.Looper
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.BackendTest
import com.ixdevo.vpn.account.NewAccountActivity
import com.ixdevo.vpn.home.ui.PolicyActivity
import lib.framework.base.event.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ErrorTipDialogTest : BackendTest() {
    private val reLogin = "com.darkmagic.android.framework.message.event.ACTION_re_login"

    @Test
    fun reLoginPromptShowsTextsAndConfirmOpensSignIn() {
        val controller = Robolectric.buildActivity(PolicyActivity::class.java).setup()
        val activity = controller.get()
        EventBus.post(reLogin)
        // Idling the main looper lets the posted work run before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as ErrorTipDialog
        assertEquals(activity.getString(R.string.alert), dialog.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        assertEquals(activity.getString(R.string.login_again_tip), dialog.findViewById<TextView>(R.id.tv_detail)!!.text.toString())
        val confirm = dialog.findViewById<TextView>(R.id.btn_i_confirm)!!
        assertEquals(activity.getString(R.string.i_know), confirm.text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btn_i_cancel)!!.visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.img_dialog_close)!!.visibility)

        confirm.performClick()
        assertFalse(dialog.isShowing)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NewAccountActivity::class.java.name, started.component!!.className)
        assertEquals("sign_in", started.getStringExtra("type"))

        // A paused screen has left the bus: it shows no prompt.
        controller.pause()
        EventBus.post(reLogin)
        shadowOf(Looper.getMainLooper()).idle()
        // assertSame proves that no newer dialog was created after the pause.
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun reportsWhichButtonOrLinkWasPressedThenDismiss() {
        val activity = Robolectric.buildActivity(PolicyActivity::class.java).setup().get()
        val contact = activity.getString(R.string.contact_us_small)
        val seen = ArrayList<String>()
        val listener = object : ErrorTipDialog.ErrorTipListener {
            override fun onResult(dialog: Dialog, positiveButton: Boolean) { seen.add("result:$positiveButton") }
            override fun onLinkClick(text: String) { seen.add("link:$text") }
            override fun onDismiss() { seen.add("dismiss") }
        }
        // One new dialog per button, because each press dismisses its dialog.
        for (id in listOf(R.id.btn_i_cancel, R.id.btn_i_confirm, R.id.img_dialog_close)) {
            val dialog = ErrorTipDialog(activity, R.style.MyDialog).setContent("Title", R.color.account_text, 0,
                "Detail, $contact", 1, true, true, "OK", R.color.app_theme, "No", R.color.account_text, true).setListener(listener)
            dialog.show()
            if (id == R.id.img_dialog_close) {
                val detail = dialog.detailView
                (detail.text as Spanned).getSpans(0, detail.text.length, ClickableSpan::class.java).single().onClick(detail)
            }
            dialog.findViewById<View>(id)!!.performClick()
        }
        // Each press yields its own entry followed by dismiss: cancel reports false, confirm
        // reports true, and the close after the link click reports only the link.
        assertEquals(listOf("result:false", "dismiss", "result:true", "dismiss", "link:$contact", "dismiss"), seen)
    }

    @Test
    fun linkStillDrawsWhenTheDialogIsShownAgain() {
        val activity = Robolectric.buildActivity(PolicyActivity::class.java).setup().get()
        val dialog = ErrorTipDialog(activity, R.style.MyDialog).setContent("Title", R.color.account_text, 0,
            "Detail, ${activity.getString(R.string.contact_us_small)}", 1, true, false, "OK", R.color.app_theme, null, R.color.account_text, false)
        dialog.show()
        dialog.dismiss()
        dialog.show()
        val detail = dialog.detailView
        val paint = TextPaint()
        (detail.text as Spanned).getSpans(0, detail.text.length, ClickableSpan::class.java).single().updateDrawState(paint)
        assertEquals(activity.getColor(R.color.home_blue_text), paint.color)
    }
}
