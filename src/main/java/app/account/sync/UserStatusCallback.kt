/*
 * Thread hop for the user status result. It posts to a main-looper Handler, so the wrapped
 * callback runs on the main thread whatever thread called it; a null callback turns the post into
 * a no-op.
 */
package app.account.sync

import android.os.Handler
import android.os.Looper
import com.ixdevo.vpn.connect.api.entity.ResultData
import com.ixdevo.vpn.connect.api.entity.UserStatusInfo

/**
 * Hands the user-status result to the caller's callback on the main thread.
 */
class UserStatusCallback(
    private val callback: ((ResultData<UserStatusInfo>, Boolean) -> Unit)?
) : (ResultData<UserStatusInfo>, Boolean) -> Unit {

    override fun invoke(data: ResultData<UserStatusInfo>, success: Boolean) {
        Handler(Looper.getMainLooper()).post { callback?.invoke(data, success) }
    }
}
