/*
 * Turns the result of an account request, a Pair of a success flag and a numeric code, into UI
 * changes on a LoginFragment. The constructor's mode picks one of four branches, each tagging its
 * dialogs with its own label: 0 "Register", 1 "ChangePwd", 2 "Bind Register" and 3 "Reset pwd". On
 * failure a branch maps the code either to an inline error through showError or to a dialog
 * through showDialog. Labeled do-while(false) blocks run once, and their breaks jump past shared
 * fallback code. On success a branch reveals a tip view inflated from a ViewStub, queries the user
 * status, or navigates to another destination.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment
import app.account.sync.ApiParams
import app.account.ui.AdSdk
import app.account.ui.HideCreateGroupAction
import app.account.ui.LoginViewModel
import app.account.ui.ReloadOnTrueAction
import app.account.ui.StateViewModel
import app.account.main.ui.UserStatusCallback
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication
import com.ixdevo.vpn.account.LoginFragment
import com.ixdevo.vpn.base.view.RtlEditView

/**
 * mode is fixed at construction and must be 0 to 3, since any other value makes invoke throw
 * NullPointerException; target must be a LoginFragment, because every branch casts it to one.
 */
class LoginResultHandler(val mode: Int, val target: Any) : (Any?) -> Unit {
    /**
     * result must be a Pair whose first is a Boolean and whose second is a Number, truncated to
     * Int by toInt; anything else fails the casts with ClassCastException. On failure the code -1
     * never gets a message of its own: in every branch it skips all code checks and lands on the
     * connect_fail_by_admin dialog.
     */
    override fun invoke(result: Any?) {
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) throw NullPointerException()
                    val pair = result as Pair<*, *>
                    val fragment = target as LoginFragment
                    val success = pair.first as Boolean
                    val code = (pair.second as Number).toInt()
                    // Each break@l1 jumps to the end of this once-only loop, so exactly one
                    // message is shown per failure.
                    l1@ do {
                        if (success) {
                            val activity = fragment.activity
                            if (activity != null) {
                                // ViewModelProviders.of(activity) gives the StateViewModel scoped
                                // to the activity rather than to this fragment; with no attached
                                // activity the observer is skipped, but navigation below still
                                // happens.
                                val viewModel = ViewModelProviders.of(activity).get(StateViewModel::class.java)
                                fragment.observe(viewModel.loadingState, ReloadOnTrueAction(fragment))
                            }
                            // The Bundle carries fromReset = true as the argument of the
                            // navigation action.
                            Bundle().run {
                                putBoolean("fromReset", true)
                                val controller = NavHostFragment.findNavController(fragment)
                                controller.navigate(R.id.action_loginFragment_to_sendTipFragment, this)
                            }
                        } else {
                            // Failure codes, traced: 400 and 1 show null_user_tip, 10017 shows
                            // email_not_exist, 2 shows email_format_error, -1 and 404 reach the
                            // connect_fail_by_admin dialog at the bottom, and any other code gets
                            // the ufo_server_fail dialog.
                            if (code != -1) {
                                if (code == 400) {
                                    fragment.showError(true, fragment.getString(R.string.null_user_tip))
                                    break@l1
                                }
                                // 404 skips this whole block instead of breaking, so it reaches
                                // the same fallback dialog as -1.
                                if (code != 404) {
                                    if (code != 10017) {
                                        if (code != 1) {
                                            if (code != 2) {
                                                val message = fragment.getString(R.string.ufo_server_fail, fragment.getString(R.string.home_email))
                                                val okText = fragment.getString(R.string.ok)
                                                fragment.showDialog(message, okText, cancelText = "reset password")
                                                break@l1
                                            }
                                            fragment.showError(true, fragment.getString(R.string.email_format_error))
                                            break@l1
                                        }
                                        fragment.showError(true, fragment.getString(R.string.null_user_tip))
                                        break@l1
                                    }
                                    fragment.showError(true, fragment.getString(R.string.email_not_exist))
                                    break@l1
                                }
                            }
                            val message = fragment.getString(R.string.connect_fail_by_admin, fragment.getString(R.string.home_email))
                            val okText = fragment.getString(R.string.ok)
                            // The tag embeds the raw code, so a 404 failure is tagged "Reset
                            // pwd(404)".
                            fragment.showDialog(message, okText, extra = "Reset pwd("+code+")")
                        }
                    } while (false)
                    Unit
                } else {
                    val pair = result as Pair<*, *>
                    val fragment = target as LoginFragment
                    val success = pair.first as Boolean
                    val code = (pair.second as Number).toInt()
                    // Failure codes, traced: 400 and 10001 give the login_error dialog, 10011
                    // email_already_exit, 10087 the already_binding dialog, 1 null_user_tip, 2
                    // email_format_error, 3 null_pwd_tip, 4 register_pwd_length_error, -1 and 404
                    // the connect_fail_by_admin fallback, and any other code binding_error.
                    if (!success) {
                        l2@ do {
                            // Two nested once-only loops give two exits: break@l3 lands on the
                            // fallback dialog, while break@l2 skips it and goes straight to hiding
                            // the loading indicator.
                            l3@ do {
                                if (code != -1) {
                                    if (code != 400) {
                                        if (code == 404) {
                                            break@l3
                                        }
                                        // 10001 skips this block and also leaves the 400 check, so
                                        // it shows the same login_error dialog as 400, still
                                        // tagged "Bind Register(400)".
                                        if (code != 10001) {
                                            if (code != 10011) {
                                                if (code == 10087) {
                                                    // The email comes from the AdSdk singleton; a null
                                                    // email is formatted as an empty string rather than
                                                    // as the text "null".
                                                    val userEmail = AdSdk.getInstance().getEmail()
                                                    val message = fragment.getString(R.string.already_binding, userEmail ?: "")
                                                    val okText = fragment.getString(R.string.ok)
                                                    fragment.showDialog(message, okText, title = fragment.getString(R.string.binding_failed))
                                                    break@l2
                                                }
                                                if (code != 1) {
                                                    if (code != 2) {
                                                        if (code != 3) {
                                                            if (code != 4) {
                                                                fragment.showError(true, fragment.getString(R.string.binding_error))
                                                                break@l2
                                                            }
                                                            fragment.showError(true, fragment.getString(R.string.register_pwd_length_error))
                                                            break@l2
                                                        }
                                                        fragment.showError(true, fragment.getString(R.string.null_pwd_tip))
                                                        break@l2
                                                    }
                                                    fragment.showError(true, fragment.getString(R.string.email_format_error))
                                                    break@l2
                                                }
                                                fragment.showError(true, fragment.getString(R.string.null_user_tip))
                                                break@l2
                                            }
                                            fragment.showError(true, fragment.getString(R.string.email_already_exit))
                                            break@l2
                                        }
                                    }
                                    val message = fragment.getString(R.string.login_error)
                                    val okText = fragment.getString(R.string.ok)
                                    fragment.showDialog(message, okText, extra = "Bind Register(400)")
                                    break@l2
                                }
                            } while (false)
                            val message = fragment.getString(R.string.connect_fail_by_admin, fragment.getString(R.string.home_email))
                            val okText = fragment.getString(R.string.ok)
                            fragment.showDialog(message, okText, extra = "Bind Register("+code+")")
                        } while (false)
                        // Reached after every failure message, since each break@l2 and the
                        // fallback dialog both leave l2 here.
                        fragment.showLoading(false)
                    } else {
                        // On success showLoading(false) is not called in this branch; the status
                        // query is started with a UserStatusCallback wrapping the fragment's
                        // LoginViewModel.
                        val viewModel: LoginViewModel = fragment.viewModel
                        ApiParams.instance.queryUserStatus(UserStatusCallback(viewModel))
                    }
                    Unit
                }
            } else {
                val pair = result as Pair<*, *>
                val fragment = target as LoginFragment
                val success = pair.first as Boolean
                val code = (pair.second as Number).toInt()
                // The loading indicator is hidden before the outcome is checked, for success and
                // failure alike.
                fragment.showLoading(false)
                if (success) {
                    fragment.showError(false, null)
                    // tv_back exists only once stub_change_tip has been inflated, so its lookup
                    // must follow inflate; its clicks go to the fragment as the OnClickListener.
                    val view = fragment.mView.findViewById<View>(R.id.stub_change_tip) as ViewStub
                    view.inflate()
                    val backView = fragment.mView.findViewById<View>(R.id.tv_back) as TextView
                    backView.setOnClickListener(fragment)
                } else {
                    // On failure the sign button's text is set to white, through the application
                    // context, before any message is chosen.
                    val btnSign = fragment.mView.findViewById<Button>(R.id.btn_sign)!!
                    btnSign.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.white))
                    // Failure codes, traced: 10018 and 403 give old_pwd_error and clear both
                    // password fields, 400 null_pwd_tip, 401, 10013 and 10014 the login_again_tip
                    // dialog, -1 and 404 the connect_fail_by_admin fallback, and any other code
                    // the ufo_server_fail dialog. All but the fallback return from invoke at once
                    // instead of breaking.
                    l4@ do {
                        if (code != -1) {
                            l5@ do {
                                if (code != 10018) {
                                    if (code != 400) {
                                        if (code != 401) {
                                            if (code == 403) {
                                                break@l5
                                            }
                                            if (code == 404) {
                                                break@l4
                                            }
                                            // 10013 and 10014 skip this block and reach the 401
                                            // dialog, so they are also tagged "ChangePwd(401)".
                                            if (code != 10013 && code != 10014) {
                                                val message = fragment.getString(R.string.ufo_server_fail, fragment.getString(R.string.home_email))
                                                val okText = fragment.getString(R.string.ok)
                                                fragment.showDialog(message, okText, extra = "ChangePwd("+code+")")
                                                return
                                            }
                                        }
                                        val message = fragment.getString(R.string.login_again_tip)
                                        val okText = fragment.getString(R.string.ok)
                                        fragment.showDialog(message, okText, extra = "ChangePwd(401)")
                                        return
                                    }
                                    fragment.showError(true, fragment.getString(R.string.null_pwd_tip))
                                    return
                                }
                            } while (false)
                            fragment.showError(true, fragment.getString(R.string.old_pwd_error))
                            (fragment.mView.findViewById<View>(R.id.et_pwd) as RtlEditView).setText("")
                            (fragment.mView.findViewById<View>(R.id.et_old) as RtlEditView).setText("")
                            return
                        }
                    } while (false)
                    val message = fragment.getString(R.string.connect_fail_by_admin, fragment.getString(R.string.home_email))
                    val okText = fragment.getString(R.string.ok)
                    fragment.showDialog(message, okText, extra = "ChangePwd("+code+")")
                }
                Unit
            }
        } else {
            val pair = result as Pair<*, *>
            val fragment = target as LoginFragment
            val success = pair.first as Boolean
            val code = (pair.second as Number).toInt()
            // The loading indicator is hidden and the sign button's text set to white before the
            // outcome is checked.
            fragment.showLoading(false)
            val btnSign = fragment.mView.findViewById<Button>(R.id.btn_sign)!!
            btnSign.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.white))
            l6@ do {
                if (success) {
                    fragment.showError(false, null)
                    // The success tip is inflated only the first time and cached in
                    // fragment.tipView; later successes just make it visible again, since a
                    // ViewStub removes itself from the layout once inflated and could not be found
                    // a second time.
                    val tipView = fragment.tipView
                    if (tipView != null) {
                        tipView.visibility = View.VISIBLE
                    } else {
                        val stub = fragment.mView.findViewById<View>(R.id.stub_register_success) as ViewStub
                        val view = stub.inflate()
                        fragment.tipView = view
                        if (view != null) {
                            view.visibility = View.VISIBLE
                            val okView = view.findViewById<View>(R.id.tv_ok) as TextView
                            okView.setOnClickListener(fragment)
                            val emailView = view.findViewById<View>(R.id.tv_email) as TextView
                            // The tip shows the text of the et_name field as it stands at the
                            // moment of success.
                            emailView.setText((fragment.mView.findViewById<View>(R.id.et_name) as EditText).getText().toString())
                        }
                    }
                } else {
                    val signButton = fragment.mView.findViewById<Button>(R.id.btn_sign)!!
                    signButton.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.white))
                    // Failure codes, traced: 400 and 10001 give the login_error dialog tagged
                    // "Register(400)", 409 and 10011 the email_already_exit dialog tagged
                    // "Register(409)", 1 null_user_tip, 2 email_format_error, 3 null_pwd_tip, 4
                    // register_pwd_length_error, -1 and 404 the connect_fail_by_admin fallback,
                    // and any other code ufo_server_fail.
                    l7@ do {
                        if (code != -1) {
                            l8@ do {
                                if (code != 400) {
                                    if (code == 404) {
                                        break@l7
                                    }
                                    if (code != 409) {
                                        if (code == 10001) {
                                            break@l8
                                        }
                                        if (code != 10011) {
                                            if (code != 1) {
                                                if (code != 2) {
                                                    if (code != 3) {
                                                        if (code != 4) {
                                                            val message = fragment.getString(R.string.ufo_server_fail, fragment.getString(R.string.home_email))
                                                            val okText = fragment.getString(R.string.ok)
                                                            fragment.showDialog(message, okText, extra = "Register("+code+")")
                                                            // Each break@l6 leaves the outer loop, so the
                                                            // fallback dialog at the bottom is skipped.
                                                            break@l6
                                                        }
                                                        fragment.showError(true, fragment.getString(R.string.register_pwd_length_error))
                                                        break@l6
                                                    }
                                                    fragment.showError(true, fragment.getString(R.string.null_pwd_tip))
                                                    break@l6
                                                }
                                                fragment.showError(true, fragment.getString(R.string.email_format_error))
                                                break@l6
                                            }
                                            fragment.showError(true, fragment.getString(R.string.null_user_tip))
                                            break@l6
                                        }
                                    }
                                    val message = fragment.getString(R.string.email_already_exit)
                                    val okText = fragment.getString(R.string.ok)
                                    // This is the only dialog here that passes a callback, a
                                    // HideCreateGroupAction built around the fragment, along with
                                    // a cancel button.
                                    fragment.showDialog(message, okText, cancelText = fragment.getString(R.string.cancel), extra = "Register(409)", callback = HideCreateGroupAction(fragment))
                                    break@l6
                                }
                            } while (false)
                            val message = fragment.getString(R.string.login_error)
                            val okText = fragment.getString(R.string.ok)
                            fragment.showDialog(message, okText, extra = "Register(400)")
                            break@l6
                        }
                    } while (false)
                    val message = fragment.getString(R.string.connect_fail_by_admin, fragment.getString(R.string.home_email))
                    val okText = fragment.getString(R.string.ok)
                    // For example, a failure with code 404 is tagged "Register(404)".
                    fragment.showDialog(message, okText, extra = "Register("+code+")")
                }
            } while (false)
            Unit
        }
    }
}
