/*
 * Moves the user status reply into LiveData. postValue lets it be called off the main thread, and
 * the code comes from the reply even when success is false.
 */
package app.account.main.ui

import app.account.ui.LoginViewModel
import com.ixdevo.vpn.connect.api.entity.ResultData
import com.ixdevo.vpn.connect.api.entity.UserStatusInfo

/**
 * Hands the user status query's outcome to the form as Pair(success, code).
 */
class UserStatusCallback(val viewModel: LoginViewModel) : (ResultData<UserStatusInfo>, Boolean) -> Unit {

    override fun invoke(result: ResultData<UserStatusInfo>, success: Boolean) {
        viewModel.userStatusResult.postValue(Pair(success, result.code))
    }
}
