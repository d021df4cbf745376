/*
 * Shows an announcement as a one-time dialog, unless the VPN service is connecting or stopping.
 * Each announcement is keyed by its udpateTime string. The last key shown is stored in MainConfig
 * under "main_warning_id", so the same key is not shown again until a different key is stored. The
 * confirm button is wired to AnnouncementDialogCallback with the presenter and the info.
 */
package app.home.ui

import android.text.TextUtils
import android.view.Gravity
import app.dialog.ErrorTipDialog
import app.config2.MainConfig
import com.free.vpn.unblock.proxy.supervpn.R
import com.proxy.core.bg.BaseService
import com.ixdevo.vpn.connect.api.entity.AnnouncementInfo
import app.profile.AppContextHolder

class AnnouncementHandler(val presenter: ConnectPresenter) : (AnnouncementInfo?) -> Unit {
    override fun invoke(info: AnnouncementInfo?) {
        if (info != null) {
            val state = AppContextHolder.state
            // Nothing is stored in these two states, so the same udpateTime can still show on a
            // later call.
            if (state == BaseService.State.Connecting || state == BaseService.State.Stopping) {
                return
            }
            if (!TextUtils.isEmpty(info.udpateTime)) {
                val id = info.udpateTime
                val stored = MainConfig.getInstance().getString("main_warning_id", null)
                // TextUtils.equals accepts nulls, so on first run a null stored value never
                // matches. For example, stored "A" with incoming "B" shows the dialog, while
                // incoming "A" returns silently.
                if (!TextUtils.equals(id, stored)) {
                    val title = info.title
                    val button = info.btnInfo
                    val buttonText =
                        button?.text ?: presenter.activity!!.getString(R.string.ok)
                    val content = info.content
                    val dialog = if (presenter.activity != null) {
                        ErrorTipDialog(
                            presenter.activity!!, R.style.MyDialog
                        ).apply {
                            this.setTitle(title)
                            this.setTitleColor(R.color.account_text)
                            this.setIconRes(0)
                            this.setDetail(content)
                            this.setDetailGravity(Gravity.CENTER_HORIZONTAL)
                            this.setShowConfirm(true)
                            this.setShowCancel(false)
                            this.setConfirmText(buttonText)
                            this.setConfirmColor(R.color.app_theme)
                            this.setCancelText(null)
                            this.setCancelColor(R.color.account_text)
                            this.setShowClose(false)
                        }
                    } else {
                        null
                    }

                    if (dialog != null) {
                        dialog.setListener(AnnouncementDialogCallback(presenter, info))
                        dialog.show()
                        // The key is saved only after show(), so when no activity is attached
                        // nothing is recorded.
                        MainConfig.getInstance().putString("main_warning_id", info.udpateTime)
                    }
                }
            }
        }
    }
}
