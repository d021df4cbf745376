/*
 * Runs two recovery flows on one screen: a password-reset panel that takes an email, and an
 * account-recovery panel that takes an email plus an order number. Clicks switch which panel is
 * visible, check the input locally, and then call ApiParams. Local check failures and server
 * callbacks are both written into the ForgetViewModel's pwdResult or accountResult. Two
 * ForgetResultHandler observers turn each Pair of success flag and error code into navigation, an
 * inline error or a dialog. The progress group is shown when a send starts and hidden when any
 * result arrives.
 */
package com.ixdevo.vpn.account

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import app.dialog.ErrorTipDialog
import app.account.sync.ApiParams
import app.account.ui.EmailErrorDisplay
import app.account.core.ui.ForgetDialogListener
import app.account.core.ui.ForgetViewModel
import com.gallarel.framework.ui.fragment.BaseFragment
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.base.view.RtlTextView

class ForgetFragment : BaseFragment(), View.OnClickListener {

    /**
     * These record the last requested visibility of each panel, and are set even when the view
     * does not exist yet.
     */
    private var accountTipVisible = false
    private var pwdTipVisible = false
    /**
     * Kept across onCreateView calls, so the layout, ViewModel lookup, listeners and observers are
     * set up once per fragment instance.
     */
    private lateinit var mView: View
    private lateinit var viewModel: ForgetViewModel

    override fun clearFindViewByIdCache() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Later calls skip this block and return the same view, with its field contents and panel
        // states as they were left.
        if (!::mView.isInitialized) {
            mView = inflater.inflate(R.layout.fragment_forget, container, false)
            viewModel = ViewModelProviders.of(this).get(ForgetViewModel::class.java)

            // Both panels start hidden, so the user must pick one of the two buttons first. mView
            // is already assigned here, so the helpers do update the views.
            showAccountPanel(false)
            showPwdPanel(false)
            mView.findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
            mView.findViewById<View>(R.id.btn_pwd).setOnClickListener(this)
            mView.findViewById<View>(R.id.btn_account).setOnClickListener(this)
            mView.findViewById<Button>(R.id.btn_send_pwd).setOnClickListener(this)
            mView.findViewById<Button>(R.id.btn_send_acc).setOnClickListener(this)

            // Sender 0 handles password-reset results and sender 1 account-recovery results. The
            // number reaches EmailErrorDisplay as a flag that is true only for 1.
            observe(viewModel.pwdResult, ForgetResultHandler(0, this))
            observe(viewModel.accountResult, ForgetResultHandler(1, this))
        }

        return mView
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> findNavController().navigateUp()
            R.id.btn_pwd -> {
                showPwdPanel(true)
                showAccountPanel(false)
            }
            R.id.btn_account -> {
                showPwdPanel(false)
                showAccountPanel(true)
            }
            R.id.btn_send_pwd -> {
                // The progress group stays visible until ForgetResultHandler hides it. That
                // happens for every result, including the local check failure below.
                val progressGroup = mView.findViewById<Group>(R.id.group_progress)
                progressGroup.visibility = View.VISIBLE
                mView.findViewById<RtlTextView>(R.id.tv_email_error).visibility = View.GONE

                val emailEdit = mView.findViewById<EditText>(R.id.et_email)
                val email = emailEdit.text.toString()
                // checkEmail gives a Pair of a pass flag and an error code. On failure the code
                // goes into the same result stream as a server error, so the handler shows both
                // the same way.
                val checkResult = viewModel.checkEmail(email)
                if (!checkResult.first) {
                    // postValue delivers to the observer on the main thread after this click
                    // handler returns.
                    viewModel.pwdResult.postValue(Pair(false, checkResult.second))
                    return
                }
                // The callback's flag and code go through postValue, which hands them to the
                // observer on the main thread whatever thread the callback runs on.
                ApiParams.instance.sendPwdEmail(email) { isSucc, errCode ->
                    viewModel.pwdResult.postValue(Pair(isSucc, errCode))
                }
            }
            R.id.btn_send_acc -> {
                val progressGroup = mView.findViewById<Group>(R.id.group_progress)
                progressGroup.visibility = View.VISIBLE
                mView.findViewById<RtlTextView>(R.id.acc_email_error).visibility = View.GONE
                mView.findViewById<RtlTextView>(R.id.tv_order_error).visibility = View.GONE

                val emailEdit = mView.findViewById<EditText>(R.id.et_email_acc)
                val email = emailEdit.text.toString()
                val orderEdit = mView.findViewById<EditText>(R.id.et_order)
                val order = orderEdit.text.toString()

                // Both checks run before returning, so an empty order number and a bad email are
                // reported together: set here on the main thread, each value reaches the observer.
                // Code 3 means the order number is missing.
                var isNextStep = true
                if (order.isEmpty()) {
                    viewModel.accountResult.value = Pair(false, 3)
                    isNextStep = false
                }
                val checkResult = viewModel.checkEmail(email)
                if (!checkResult.first) {
                    viewModel.accountResult.value = Pair(false, checkResult.second)
                    isNextStep = false
                }
                // The request is sent only when both the order and the email checks pass. On any
                // failure the fields keep what the user typed.
                if (!isNextStep) {
                    return
                }

                // Sends the email and order number together. The server's code, for example 404 or
                // 10017 for an unknown email, is shown by the sender-1 handler.
                ApiParams.instance.forgetAccount(email, order) { isSucc, errCode ->
                    viewModel.accountResult.postValue(Pair(isSucc, errCode))
                }
            }
        }
    }

    /**
     * Switches the account-recovery inputs and button. Error labels are only hidden here, never
     * shown, so leaving a panel clears its stale errors while showing it changes nothing.
     */
    private fun showAccountPanel(visible: Boolean) {
        accountTipVisible = visible
        if (::mView.isInitialized) {
            val state = if (visible) View.VISIBLE else View.GONE
            mView.findViewById<Group>(R.id.group_account_tip).visibility = state
            mView.findViewById<EditText>(R.id.et_order).visibility = state
            mView.findViewById<EditText>(R.id.et_email_acc).visibility = state
            mView.findViewById<Button>(R.id.btn_send_acc).visibility = state
            if(state != View.VISIBLE){
                mView.findViewById<RtlTextView>(R.id.tv_order_error).visibility = state
                mView.findViewById<RtlTextView>(R.id.acc_email_error).visibility = state
            }
        }
    }

    /**
     * Same pattern as showAccountPanel for the password-reset inputs, with one error label to
     * clear.
     */
    private fun showPwdPanel(visible: Boolean) {
        pwdTipVisible = visible
        if (::mView.isInitialized) {
            val state = if (visible) View.VISIBLE else View.GONE
            mView.findViewById<RtlTextView>(R.id.pwd_tip).visibility = state
            mView.findViewById<EditText>(R.id.et_email).visibility = state
            mView.findViewById<Button>(R.id.btn_send_pwd).visibility = state
            if(state != View.VISIBLE){
                mView.findViewById<RtlTextView>(R.id.tv_email_error).visibility = state
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reads fragment.mView directly, which works because onCreateView registers this observer only
     * after mView is inflated.
     */
    class ForgetResultHandler(val sender: Int, val fragment: ForgetFragment) : Observer<Pair<Boolean, Int>> {

        override fun onChanged(pair: Pair<Boolean, Int>) {
            val errorHelper = EmailErrorDisplay(fragment, sender == 1)
            // Hidden first, so every outcome, success or error, ends the loading state.
            fragment.mView.findViewById<Group>(R.id.group_progress).visibility = View.GONE
            val isSucc = pair.first
            val errCode = pair.second
            if (isSucc) {
                // Email sent, show the tip page
                fragment.findNavController().navigate(R.id.action_forgetFragment_to_sendTipFragment)
            } else {
                when (errCode) {
                    // Codes 1 and 400 show the same null-user message.
                    1 ->
                        errorHelper.showEmailError(R.string.null_user_tip)
                    10017, 404 ->  // no such email
                        errorHelper.showEmailError(R.string.email_not_exist)
                    2 -> // wrong email format
                        errorHelper.showEmailError(R.string.email_format_error)
                    400 ->
                        errorHelper.showEmailError(R.string.null_user_tip)
                    // Only the account-recovery path sets code 3, so this label belongs to that
                    // panel.
                    3 ->
                        fragment.mView.findViewById<RtlTextView>(R.id.tv_order_error).visibility = View.VISIBLE
                    else -> {   // any other error
                        // Any other code, for example 500, lands here and shows a modal dialog
                        // instead of an inline error. The message fills the home_email string into
                        // ufo_server_fail.
                        val displayMsg = fragment.getString(R.string.ufo_server_fail, fragment.getString(R.string.home_email))
                        val okStr = fragment.getString(R.string.ok)
                        val title = fragment.getString(R.string.alert)
                        // tip is always null, so showCancel becomes false and the dialog offers
                        // only the confirm button.
                        val tip: String? = null

                        // The inner run returns the built dialog through this, so the chained
                        // ?.run sets its listener and shows it. If the fragment has no activity,
                        // activity is null and no dialog appears.
                        fragment.activity?.run {
                            ErrorTipDialog(this, R.style.MyDialog).run {
                                setTitle(title)
                                setTitleColor(R.color.account_text)
                                setIconRes(0)
                                setDetail(displayMsg)
                                setDetailGravity(Gravity.CENTER_HORIZONTAL)
                                showConfirm = true
                                showCancel = !TextUtils.isEmpty(tip)
                                confirmText = okStr
                                setConfirmColor(R.color.app_theme)
                                cancelText = ""
                                setCancelColor(R.color.account_text)
                                setShowClose(false)
                                this
                            }
                        }?.run {
                            // The listener receives the same null tip that decided the cancel
                            // button.
                            setListener(ForgetDialogListener(fragment, tip, null))
                            setCanceledOnTouchOutside(true)
                            show()
                        }
                    }
                }
            }
        }

    }
}
