package com.ixdevo.vpn.account

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import app.account.sync.ApiParams
import app.account.ui.AdSdk
import app.config.ProfileConfig
import app.dialog.ErrorTipDialog
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.BackendTest
import com.ixdevo.vpn.slide.SlideActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** The account screens against the backend stand-in: forms, their messages and the fragments' navigation. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : BackendTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The type extra picks which form the screen starts on; each call builds a fresh activity
     * through its full setup.
     */
    private fun open(type: String): Activity = Robolectric.buildActivity(NewAccountActivity::class.java,
        Intent(app, NewAccountActivity::class.java).putExtra("type", type)).setup().get()

    /**
     * Sets every listed field, then taps submit and waits 2.5 s so the backend reply is in before
     * the caller checks anything.
     */
    private fun Activity.fill(vararg fields: Pair<Int, String>, submit: Int = R.id.btn_sign) {
        fields.forEach { (id, text) -> requireViewById<TextView>(id).text = text }
        requireViewById<View>(submit).performClick()
        idle(2500)
    }

    private fun Activity.tap(id: Int) {
        requireViewById<View>(id).performClick()
        // Only drains the main looper without waiting for real time, which is enough for taps that
        // just change the fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun Activity.error() = requireViewById<TextView>(R.id.tv_error).text.toString()
    /**
     * Casts the latest shown dialog, so it fails if the newest dialog is not an ErrorTipDialog.
     */
    private fun dialog() = (ShadowDialog.getLatestDialog() as ErrorTipDialog).detail

    private fun signIn(email: String, pwd: String) = open("sign_in").apply { fill(R.id.et_name to email, R.id.et_pwd to pwd) }

    @Test
    fun registerLogOutAndLogInAgain() {
        val a = open("sign_up")
        a.requireViewById<TextView>(R.id.et_name).text = "new@example.com"
        a.requireViewById<TextView>(R.id.et_pwd).text = "secret1"
        a.requireViewById<View>(R.id.btn_sign).performClick()
        // Checked before any idling, while the register request is still under way.
        assertEquals(View.VISIBLE, a.requireViewById<View>(R.id.layout_loading).visibility)
        idle(2500)
        assertEquals("secret1", backend.account("new@example.com").password)
        // the success tip lies over the whole form: a tap where the button was reaches the tip, not the button
        val at = IntArray(2).also { a.requireViewById<View>(R.id.btn_sign).getLocationInWindow(it) }
        // Counted before the taps, so the check below shows the taps sent no further register
        // request.
        val registers = backend.requests("user/register").size
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // An ACTION_DOWN and ACTION_UP pair 5 px inside the button's window position taps
            // whatever lies on top there, which performClick would skip.
            a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5f, at[1] + 5f, 0))
        idle(1000)
        assertEquals(registers, backend.requests("user/register").size)
        // the slide menu logs out through the backend
        val slide = Robolectric.buildActivity(SlideActivity::class.java).setup().get()
        slide.requireViewById<View>(R.id.item_logout).performClick()
        idle(2500)
        assertTrue(backend.requests("user/logout").isNotEmpty())
        assertTrue(!AdSdk.getInstance().isLoggedIn())
        assertTrue(slide.isFinishing)
        // and logs in again: the screen closes once the account status is refreshed
        val refreshes = backend.requests("user/refresh").size
        assertTrue(signIn("new@example.com", "secret1").isFinishing)
        assertTrue(AdSdk.getInstance().isLoggedIn())
        assertEquals("new@example.com", AdSdk.getInstance().getEmail())
        assertTrue(backend.requests("user/refresh").size > refreshes)
        val menu = Robolectric.buildActivity(SlideActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, menu.requireViewById<View>(R.id.item_logout).visibility)
        // on a free plan the log out asks first; the session is ended already, so only OK leads on, to the free token
        menu.requireViewById<View>(R.id.item_logout).performClick()
        idle(2500)
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        // Back must not close this dialog and it shows no negative button, so the positive button
        // is the only way on.
        ask.onBackPressed()
        assertTrue(ask.isShowing && ask.getButton(AlertDialog.BUTTON_NEGATIVE).visibility != View.VISIBLE)
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(2500)
        assertTrue(menu.isFinishing && !ProfileConfig.getInstance().getTicket().isNullOrEmpty())
    }

    @Test
    fun formErrorsAndServerFailures() {
        backend.addAccount("old@example.com", "right11")
        // Each form check opens a new screen, so no error text lingers from the one before; a
        // missing name and a missing password give different messages.
        assertEquals(app.getString(R.string.null_user_tip), open("sign_in").apply { fill(R.id.et_pwd to "x") }.error())
        assertEquals(app.getString(R.string.null_pwd_tip), open("sign_in").apply { fill(R.id.et_name to "a@b.cc") }.error())
        assertEquals(app.getString(R.string.email_format_error),
            open("sign_up").apply { fill(R.id.et_name to "bad", R.id.et_pwd to "secret1") }.error())
        signIn("old@example.com", "wrong11")
        assertEquals(app.getString(R.string.login_error), dialog())
        open("sign_up").fill(R.id.et_name to "old@example.com", R.id.et_pwd to "secret1")
        assertEquals(app.getString(R.string.email_already_exit), dialog())
        // Every login answers HTTP 500 until clearForced; the finally keeps that from reaching
        // later tests that share the backend.
        backend.forceHttpStatus("user/login", 500)
        try {
            val a = signIn("old@example.com", "right11")
            val mail = app.getString(R.string.home_email)
            // Either message is accepted for the failed reply; both take the contact address as
            // their argument.
            assertTrue(dialog() in listOf(app.getString(R.string.ufo_server_fail, mail), app.getString(R.string.connect_fail_by_admin, mail)))
            // The loading overlay must come down after the failure.
            assertEquals(View.GONE, a.requireViewById<View>(R.id.layout_loading).visibility)
        } finally {
            backend.clearForced()
        }
    }

    @Test
    fun changePassword() {
        backend.addAccount("pwd@example.com", "first11")
        signIn("pwd@example.com", "first11")
        val a = open("change_pwd")
        // The three failing tries check, in order, a new password that is too short, a new one
        // equal to the old and a wrong old one.
        a.fill(R.id.et_old to "first11", R.id.et_pwd to "abc")
        assertEquals(app.getString(R.string.register_pwd_length_error), a.error())
        a.fill(R.id.et_old to "first11", R.id.et_pwd to "first11")
        assertEquals(app.getString(R.string.old_equal_new_psw), a.error())
        a.fill(R.id.et_old to "wrong11", R.id.et_pwd to "second2")
        assertEquals(app.getString(R.string.old_pwd_error), a.error())
        // None of the failed tries changed the stored password.
        assertEquals("first11", backend.account("pwd@example.com").password)
        a.fill(R.id.et_old to "first11", R.id.et_pwd to "second2")
        assertEquals("second2", backend.account("pwd@example.com").password)
        // The new password works for a fresh sign-in, which closes the screen.
        assertTrue(signIn("pwd@example.com", "second2").isFinishing)
    }

    @Test
    fun resetMailAndForgotAccount() {
        backend.addAccount("lost@example.com", "lost111")
        val reset = open("reset_pwd")
        reset.fill(R.id.et_name to "not-an-email")
        assertEquals(app.getString(R.string.email_format_error), reset.error())
        reset.fill(R.id.et_name to "lost@example.com")
        // The backend has logged a reset mail addressed to the account's email.
        assertTrue(backend.mails().any { it.to == "lost@example.com" })
        // the mail-sent tip; back from it turns the form to sign-in and takes the overlay down
        val resetNav = Navigation.findNavController(reset, R.id.account_gragh)
        assertEquals(R.id.sendTipFragment, resetNav.currentDestination!!.id)
        reset.tap(R.id.btn_back)
        assertEquals(R.id.loginFragment, resetNav.currentDestination!!.id)
        assertEquals(View.GONE, reset.requireViewById<View>(R.id.layout_loading).visibility)
        assertEquals(View.VISIBLE, reset.requireViewById<View>(R.id.et_pwd).visibility)
        // sign-in -> forgot -> mail sent tip -> back to sign-in
        val a = open("sign_in")
        val nav = Navigation.findNavController(a, R.id.account_gragh)
        a.tap(R.id.tv_forgot)
        assertEquals(R.id.forgetFragment, nav.currentDestination!!.id)
        // Counted before the sends, so exactly one more mail must follow the valid address while
        // the empty and unknown addresses send none.
        val mails = backend.mails().size
        a.tap(R.id.btn_pwd)
        a.fill(R.id.et_email to "", submit = R.id.btn_send_pwd)
        assertEquals(app.getString(R.string.null_user_tip), a.requireViewById<TextView>(R.id.tv_email_error).text.toString())
        a.fill(R.id.et_email to "nobody@example.com", submit = R.id.btn_send_pwd)
        assertEquals(app.getString(R.string.email_not_exist), a.requireViewById<TextView>(R.id.tv_email_error).text.toString())
        a.fill(R.id.et_email to "lost@example.com", submit = R.id.btn_send_pwd)
        assertEquals(mails + 1, backend.mails().size)
        assertEquals(R.id.sendTipFragment, nav.currentDestination!!.id)
        a.tap(R.id.btn_back)
        assertEquals(R.id.loginFragment, nav.currentDestination!!.id)
        a.tap(R.id.tv_forgot)
        a.tap(R.id.btn_account)
        // With both fields empty, both errors show at once.
        a.fill(R.id.et_email_acc to "", R.id.et_order to "", submit = R.id.btn_send_acc)
        assertEquals(View.VISIBLE, a.requireViewById<View>(R.id.tv_order_error).visibility)
        assertEquals(app.getString(R.string.null_user_tip), a.requireViewById<TextView>(R.id.acc_email_error).text.toString())
        assertEquals(View.VISIBLE, a.requireViewById<View>(R.id.acc_email_error).visibility)
        assertEquals(app.getString(R.string.null_order_tip), a.requireViewById<TextView>(R.id.tv_order_error).text.toString())
        // The account lookup goes to user/forgot_account and ends on the same sent tip as the
        // password mail.
        a.fill(R.id.et_email_acc to "lost@example.com", R.id.et_order to "GPA.1234", submit = R.id.btn_send_acc)
        assertTrue(backend.requests("user/forgot_account").isNotEmpty())
        assertEquals(R.id.sendTipFragment, nav.currentDestination!!.id)
    }

    @Test
    fun expiredTokenAsksToSignInAgain() {
        backend.addAccount("exp@example.com", "expire1")
        signIn("exp@example.com", "expire1")
        val slide = Robolectric.buildActivity(SlideActivity::class.java).setup().get()
        // Tokens issued so far become invalid, so the refresh below fails as an expired session
        // would.
        backend.expireTokens()
        ApiParams.instance.refreshAccount { _, _, _ -> }
        idle(2500)
        val dialog = ShadowDialog.getLatestDialog() as ErrorTipDialog
        assertEquals(app.getString(R.string.login_again_tip), dialog.detail)
        // Confirming makes the still-open slide menu start the sign-in form, which Robolectric
        // records instead of launching.
        dialog.requireViewById<View>(R.id.btn_i_confirm).performClick()
        val next = shadowOf(slide).nextStartedActivity
        assertEquals(NewAccountActivity::class.java.name, next.component!!.className)
        assertEquals("sign_in", next.getStringExtra("type"))
    }

    @Test
    fun accountTipByIntent() {
        val tip = Robolectric.buildActivity(AccountTipActivity::class.java,
            Intent(app, AccountTipActivity::class.java).putExtra("type", "register")).setup().get()
        assertEquals(app.getString(R.string.register_successful), tip.requireViewById<TextView>(R.id.tv_title).text.toString())
        tip.tap(R.id.btn_back)
        assertTrue(tip.isFinishing)
        // With no type extra, the tip screen shows the mail-sent title.
        val mail = Robolectric.buildActivity(AccountTipActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.mail_sent_successful), mail.requireViewById<TextView>(R.id.tv_title).text.toString())
    }
}
