/*
 * Drives one account screen that switches between sign-in, sign-up, change-password and
 * reset-password forms. The form is chosen from the hosting NewAccountActivity's pageType, or by
 * the user's taps on the sign-up and sign-in links. The `mode` string is the shared state: the
 * submit button, the back handler and the form layout all branch on it. A submit reads the fields,
 * checks connectivity and validates locally, then hands off to LoginViewModel or ApiParams with a
 * callback object. Results come back through the LiveData observers registered in onCreateView.
 */
package com.ixdevo.vpn.account

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment
import app.account.sync.ApiParams
import app.account.ui.AdSdk
import app.account.ui.DialogClickHandler
import app.account.ui.HideErrorTask
import app.account.ui.LoginLoadingHandler
import app.account.ui.LoginViewModel
import app.account.ui.PasswordChangeAction
import app.account.ui.RegisterBindCallback
import app.account.ui.ResetPasswordAction
import app.account.ui.SignInCallback
import app.account.ui.SignUpCallback
import app.account.ui.LoginUserStatusHandler
import app.account.ui.LoginResultHandler
import app.account.ui.LoginStateHandler
import app.dialog.ErrorTipDialog
import com.gallarel.framework.ui.fragment.BaseFragment
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication
import com.ixdevo.vpn.base.view.RtlEditView
import com.ixdevo.vpn.base.view.RtlTextView
import com.ixdevo.vpn.slide.WebViewActivity
import unnamed.LoginResultHandler as LoginObserver

/**
 * Builds its view once and keeps it in mView, so returning from another destination reuses the
 * same widgets, listeners and observers instead of inflating again.
 */
class LoginFragment : BaseFragment(), View.OnClickListener {
	
	companion object {
		
		const val NO_STATE = 0
	}
	
	lateinit var mView: View
	lateinit var viewModel: LoginViewModel
	/**
	 * Holds one of "sign_in", "sign_up", "change_pwd" or "reset_pwd"; onClick and the back handler
	 * both branch on this value.
	 */
	var mode: String = "sign_in"
	/**
	 * Read from the "register_bind" intent extra, and only on the sign_up page; when set, a
	 * sign-up submit uses RegisterBindCallback instead of SignUpCallback.
	 */
	var isRegisterBind = false
	/**
	 * When true, back always finishes the activity, even in sign_up mode, where it would otherwise
	 * return to the sign-in form.
	 */
	var isSpecialMode = false
	/**
	 * Comes from AdSdk in onCreateView; it pre-fills the name field and is passed to
	 * PasswordChangeAction on a password change.
	 */
	var savedEmail: String? = null
	var tipView: View? = null
	/**
	 * Assigned in onCreateView; showError posts it, so calling showError before the view is
	 * created throws for an uninitialized lateinit.
	 */
	lateinit var runnable: Runnable
	override fun onInitialize() {
	}
	
	/**
	 * Shows nothing when the fragment has no activity. Example: with cancelText null, the cancel
	 * button is hidden and its label becomes ""; with title null, the connection_failed string is
	 * used.
	 */
	fun showDialog(
		detail: String,
		confirmText: String,
		cancelText: String? = null,
		extra: String? = null,
		title: String? = null,
		callback: (() -> Unit)? = null
	) {
		val title = title ?: getString(R.string.connection_failed)
		val showCancel = !TextUtils.isEmpty(cancelText)
		val cancelText = cancelText ?: ""
		val activity = activity
		val dialog: ErrorTipDialog? = if (activity == null) null else {
			ErrorTipDialog(activity, R.style.MyDialog).apply {
				this.title = title
				this.titleColor = R.color.error_tip_title
				this.iconRes = 0
				this.detail = detail
				this.detailGravity = Gravity.CENTER_HORIZONTAL
				this.showConfirm = true
				this.showCancel = showCancel
				this.confirmText = confirmText
				this.confirmColor = R.color.app_theme
				this.cancelText = cancelText
				this.cancelColor = R.color.account_text
				this.showClose = false
			}
		}
		dialog?.let {
			// The callback and extra go to DialogClickHandler together with this fragment, so
			// button handling lives there, not in this method.
			it.listener = DialogClickHandler(this, callback, extra)
			it.setCanceledOnTouchOutside(true)
			it.show()
		}
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// The guard makes inflation, back-callback registration and observer registration happen
		// once per fragment instance; without it, each view recreation would add duplicate
		// observers.
		if (!::mView.isInitialized) {
			mView = inflater.inflate(R.layout.fragment_login, container, false)
			viewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
			// Registered with this fragment as the lifecycle owner, so the callback is active only
			// while the fragment is started.
			requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
				override fun handleOnBackPressed() {
					// Sign-up falls back to the sign-in form; every other state closes the screen
					val isEnd = isSpecialMode || when (mode) {
						"sign_in", "change_pwd", "reset_pwd" -> true
						"sign_up" -> {
							switchToSignIn()
							mView.findViewById<Group>(R.id.group_create).visibility = View.GONE
							false
						}
						else -> false
					}
					if (isEnd) {
						activity?.finish()
					}
				}
			})
			mView.findViewById<View>(R.id.img_back).setOnClickListener(this)
			// A saved email takes precedence; the activity's "email" extra is used only when AdSdk
			// returns null or empty.
			savedEmail = AdSdk.getInstance().getEmail()
			val extraEmail = activity?.intent?.getStringExtra("email")
			if (!savedEmail.isNullOrEmpty()) {
				mView.findViewById<EditText>(R.id.et_name).setText(savedEmail)
			} else if (!TextUtils.isEmpty(extraEmail)) {
				mView.findViewById<EditText>(R.id.et_name).setText(extraEmail)
			}
			mView.findViewById<Button>(R.id.btn_sign).text = getString(R.string.sign_in)
			mView.findViewById<Button>(R.id.btn_sign).setOnClickListener(this)
			val tvForgot = mView.findViewById<View>(R.id.tv_forgot)
			val tvCreate = mView.findViewById<View>(R.id.tv_create)
			tvForgot.setOnClickListener(this)
			tvCreate.setOnClickListener(this)
			(mView.findViewById<View>(R.id.tv_already) as TextView).run {
				text = Html.fromHtml(getString(R.string.already_tip))
				setOnClickListener(this@LoginFragment)
			}
			mView.findViewById<View>(R.id.tv_terms).setOnClickListener(this)
			mView.findViewById<View>(R.id.tv_policy).setOnClickListener(this)
			(mView.findViewById<View>(R.id.progress_bar) as ContentLoadingProgressBar).run {
				// Tints the spinner by multiplying with the progress_bar colour; the spinner is
				// started here, while layout_loading stays hidden until showLoading(true).
				indeterminateDrawable.setColorFilter(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.progress_bar), PorterDuff.Mode.MULTIPLY)
				show()
			}
			mView.findViewById<RelativeLayout>(R.id.layout_loading).visibility = View.GONE
			// Created once and reused, so showError's removeCallbacks can cancel an earlier post
			// of the same object.
			runnable = HideErrorTask(this)
			val activityThis = activity
			if (activityThis != null && activityThis is NewAccountActivity) {
				when (activityThis.pageType) {
					"change_pwd" -> {
						// Marks this page as special so back finishes directly. The old password
						// is typed into et_old, while et_name, which normally holds the email, is
						// hidden.
						isSpecialMode = true
						mode = "change_pwd"
						mView.findViewById<TextView>(R.id.tv_title).text = getString(R.string.change_pwd)
						mView.findViewById<Button>(R.id.btn_sign).text = getString(R.string.submit)
						mView.findViewById<EditText>(R.id.et_name).setHint(R.string.old_password)
						mView.findViewById<RtlEditView>(R.id.et_pwd).setHint(R.string.new_password)
						mView.findViewById<RtlEditView>(R.id.et_old).visibility = View.VISIBLE
						mView.findViewById<EditText>(R.id.et_name).visibility = View.GONE
						mView.findViewById<Group>(R.id.group_create).visibility = View.GONE
						mView.findViewById<Group>(R.id.group_forgot_create).visibility = View.GONE
					}
					"reset_pwd" -> {
						// Only the name field stays visible, because a reset needs just the email
						// address; isSpecialMode stays false, but back still finishes because
						// reset_pwd ends the screen.
						mode = "reset_pwd"
						mView.findViewById<TextView>(R.id.tv_title).text = getString(R.string.reset_pwd)
						mView.findViewById<Button>(R.id.btn_sign).text = getString(R.string.submit)
						mView.findViewById<RtlEditView>(R.id.et_pwd).visibility = View.GONE
						mView.findViewById<Group>(R.id.group_create).visibility = View.GONE
						mView.findViewById<Group>(R.id.group_forgot_create).visibility = View.GONE
					}
					"forgot" -> NavHostFragment.findNavController(this).navigate(R.id.action_loginFragment_to_forgetFragment, null)
					"sign_in" -> switchToSignIn()
					"sign_up" -> {
						switchToSignUp()
						// Read after switchToSignUp so the create group can be hidden again on a
						// bind page.
						isRegisterBind = activityThis.intent.getBooleanExtra("register_bind", false)
						if (isRegisterBind) {
							isSpecialMode = true
							mView.findViewById<Group>(R.id.group_create).visibility = View.GONE
						}
					}
				}
			}
			// The numbers 0 to 3 are what tell the four LoginObserver instances apart: register,
			// change password, register-bind and reset.
			observe(viewModel.signInResult, LoginResultHandler(this))
			observe(viewModel.registerResult, LoginObserver(0, this))
			observe(viewModel.changePwdResult, LoginObserver(1, this))
			observe(viewModel.registerBindResult, LoginObserver(2, this))
			observe(viewModel.userStatusResult, LoginUserStatusHandler(this))
			observe(viewModel.stateResult, LoginStateHandler(this))
			observe(viewModel.loadingResult, LoginLoadingHandler(this))
			observe(viewModel.resetResult, LoginObserver(3, this))
		}
		return mView
	}
	
	/**
	 * Besides restoring the sign-in texts, this re-shows et_pwd and hides et_old, undoing the
	 * layout set for the change and reset pages.
	 */
	fun switchToSignIn() {
		mode = "sign_in"
		mView.findViewById<TextView>(R.id.tv_title).text = getString(R.string.sign_welcome, getString(R.string.app_name))
		mView.findViewById<Button>(R.id.btn_sign).text = getString(R.string.sign_in)
		mView.findViewById<Group>(R.id.group_create).visibility = View.GONE
		mView.findViewById<Group>(R.id.group_forgot_create).visibility = View.VISIBLE
		mView.findViewById<RtlEditView>(R.id.et_pwd).visibility = View.VISIBLE
		mView.findViewById<RtlEditView>(R.id.et_old).visibility = View.GONE
	}
	
	/**
	 * Unlike switchToSignIn, this leaves et_pwd and et_old visibility unchanged.
	 */
	fun switchToSignUp() {
		mode = "sign_up"
		mView.findViewById<TextView>(R.id.tv_title).text = getString(R.string.create_account)
		mView.findViewById<Button>(R.id.btn_sign).text = getString(R.string.sign_up)
		mView.findViewById<Group>(R.id.group_create).visibility = View.VISIBLE
		mView.findViewById<Group>(R.id.group_forgot_create).visibility = View.GONE
	}
	
	/**
	 * Only delegates; mView is kept, so the guard in onCreateView reuses it.
	 */
	override fun onDestroyView() = super.onDestroyView()
	
	override fun onClick(view: View?) {
		when (view?.id) {
			R.id.img_back -> {
				(activity as? ComponentActivity)?.onBackPressed()
			}
			R.id.btn_sign -> {
				// Hide the soft keyboard before submitting
				activity?.let { currentActivity ->
					val inputManager = BaseApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
					// Skips the call when the window already requests a hidden keyboard or nothing
					// has focus, since there is no window token to hide from.
					if (currentActivity.window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && currentActivity.currentFocus != null) {
						inputManager.hideSoftInputFromWindow(currentActivity.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
					}
				}
				// Clears any earlier error before the new attempt.
				showError(false, null)
				val connectivityManager = BaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
				val networkInfo = connectivityManager.activeNetworkInfo
				// With no active network, or one that is not connecting, a plain alert is shown
				// with no click listener, and nothing is submitted.
				if (networkInfo == null || !networkInfo.isConnectedOrConnecting) {
					val alertTitle = getString(R.string.alert)
					val noNetworkText = getString(R.string.no_network)
					val okText = getString(R.string.ok)
					val activity = activity
					val dialog: ErrorTipDialog? = if (activity == null) null else {
						ErrorTipDialog(activity, R.style.MyDialog).apply {
							this.title = alertTitle
							this.titleColor = R.color.account_text
							this.iconRes = 0
							this.detail = noNetworkText
							this.detailGravity = Gravity.CENTER_HORIZONTAL
							this.showConfirm = true
							this.showCancel = false
							this.confirmText = okText
							this.confirmColor = R.color.app_theme
							this.cancelText = null
							this.cancelColor = R.color.account_text
							this.showClose = false
						}
					}
					dialog?.let {
						it.setCanceledOnTouchOutside(true)
						it.show()
					}
					return
				}
				when (mode) {
					"sign_up" -> {
						// The loading overlay is shown before the request; the third argument to
						// authenticate is true for sign-up and false for sign-in.
						showLoading(true)
						if (isRegisterBind) {
							// The name is trimmed but the password is passed exactly as typed.
							val nameText = mView.findViewById<EditText>(R.id.et_name).text.toString().trim()
							val pwdText = mView.findViewById<RtlEditView>(R.id.et_pwd).text.toString()
							viewModel.authenticate(nameText, pwdText, true, RegisterBindCallback(viewModel, nameText, pwdText))
						} else {
							val nameText = mView.findViewById<EditText>(R.id.et_name).text.toString().trim()
							val pwdText = mView.findViewById<RtlEditView>(R.id.et_pwd).text.toString()
							viewModel.authenticate(nameText, pwdText, true, SignUpCallback(viewModel, nameText, pwdText))
						}
					}
					"sign_in" -> {
						showLoading(true)
						val nameText = mView.findViewById<EditText>(R.id.et_name).text.toString().trim()
						val pwdText = mView.findViewById<RtlEditView>(R.id.et_pwd).text.toString()
						viewModel.authenticate(nameText, pwdText, false, SignInCallback(viewModel, nameText, pwdText))
					}
					"change_pwd" -> {
						val oldPsw = mView.findViewById<RtlEditView>(R.id.et_old).text.toString()
						val newPsw = mView.findViewById<RtlEditView>(R.id.et_pwd).text.toString()
						// Checks run in order and stop at the first failure. Example: old "abc123"
						// with new "abc12" passes both empty checks, then fails the length check
						// because 5 < 6.
						if (TextUtils.isEmpty(oldPsw)) {
							showError(true, getString(R.string.register_no_pwd))
							return
						}
						if (TextUtils.isEmpty(newPsw)) {
							showError(true, getString(R.string.register_no_pwd))
							return
						}
						if (newPsw.length < 6) {
							showError(true, getString(R.string.register_pwd_length_error))
							return
						}
						if (TextUtils.equals(oldPsw, newPsw)) {
							showError(true, getString(R.string.old_equal_new_psw))
							return
						}
						// The loading overlay appears only after every local check passes, so a
						// rejected form never shows it.
						showLoading(true)
						ApiParams.instance.changePassword(oldPsw, newPsw, PasswordChangeAction(viewModel, savedEmail, newPsw))
					}
					"reset_pwd" -> {
						val email = mView.findViewById<EditText>(R.id.et_name).text.toString().trim()
						// 1: empty address, 2: malformed address
						val (isValid, code) = when {
							email.isEmpty() -> Pair(false, 1)
							!LoginViewModel.EMAIL_REGEX.matches(email) -> Pair(false, 2)
							else -> Pair(true, 0)
						}
						if (!isValid) {
							// Local failures are posted to resetResult, the same LiveData the
							// reset observer watches, so they go down the same result path as a
							// server reply.
							viewModel.resetResult.postValue(Pair(false, code))
						} else {
							showLoading(true)
							ApiParams.instance.sendPwdEmail(email, ResetPasswordAction(viewModel))
						}
					}
				}
			}
			R.id.tv_forgot -> {
				val controller = NavHostFragment.findNavController(this@LoginFragment)
				controller.navigate(R.id.action_loginFragment_to_forgetFragment, null)
			}
			R.id.tv_create -> {
				switchToSignUp()
			}
			R.id.tv_already -> {
				switchToSignIn()
				// Also hides group_create, which switchToSignIn already hides; this mirrors the
				// back handler's sign_up branch.
				mView.findViewById<Group>(R.id.group_create).visibility = View.GONE
			}
			R.id.tv_ok -> {
				// Hides the tip and retries sign-in with the current field values; unlike
				// btn_sign, it does not show the loading overlay or check the network.
				tipView?.visibility = View.GONE
				val nameText = mView.findViewById<EditText>(R.id.et_name).text.toString().trim()
				val pwdText = mView.findViewById<RtlEditView>(R.id.et_pwd).text.toString()
				viewModel.authenticate(nameText, pwdText, false, SignInCallback(viewModel, nameText, pwdText))
			}
			R.id.tv_terms -> {
				val context = getActivity() ?: return
				// The static sourceType is set before the launch: 2 for the terms link here and 3
				// for the policy link below.
				WebViewActivity.sourceType = 2
				context.startActivity(Intent(context, WebViewActivity::class.java))
			}
			R.id.tv_policy -> {
				val context = (getActivity() ?: return)
				WebViewActivity.sourceType = 3
				context.startActivity(Intent(context, WebViewActivity::class.java))
			}
			R.id.tv_back -> {
				// Closes the whole activity, not just this fragment.
				activity?.finish()
			}
			else -> {
			}
		}
	}
	
	fun showError(show: Boolean, text: String?) {
		mView.findViewById<RtlTextView>(R.id.tv_error).run {
			// A null text acts as a hide even when show is true.
			if (show && text != null) {
				// Removing the pending post first means only one is queued, so it runs 2000 ms
				// after the latest message rather than after an earlier one.
				removeCallbacks(runnable)
				visibility = View.VISIBLE
				this.text = text
				postDelayed(runnable, 2000)
			} else {
				visibility = View.GONE
			}
		}
	}
	
	fun showLoading(show: Boolean) {
		// Only toggles the overlay; callers hide it again elsewhere, since nothing in this file
		// calls showLoading(false).
		mView.findViewById<RelativeLayout>(R.id.layout_loading).visibility = if (show) View.VISIBLE else View.GONE
	}
	
}
