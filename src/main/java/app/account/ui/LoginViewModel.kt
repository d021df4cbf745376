/*
 * Holds the LiveData streams that the account callbacks post to, plus a purely local form check.
 * The check's (valid, code) callback has the same shape as SignInCallback, SignUpCallback and
 * RegisterBindCallback.
 */
package app.account.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Results of the account form, one stream per flow, each a Pair(success, code) unless noted.
 */
class LoginViewModel : ViewModel() {

    companion object {
        val EMAIL_REGEX = Regex("^[A-Za-z0-9!#$%&'+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'+/=?^_`{|}~-]+)*@([A-Za-z0-9]+(?:-[A-Za-z0-9]+)?\\.)+[A-Za-z0-9]+(-[A-Za-z0-9]+)?$")
    }

    /**
     * These streams also receive the local check code when the form fails, so codes 1 to 4 and
     * server error codes share one stream.
     */
    val signInResult = MutableLiveData<Pair<Boolean, Int>>()
    val registerResult = MutableLiveData<Pair<Boolean, Int>>()
    val changePwdResult = MutableLiveData<Pair<Boolean, Int>>()
    val registerBindResult = MutableLiveData<Pair<Boolean, Int>>()
    /** The user status query that follows a sign-in. */
    val userStatusResult = MutableLiveData<Pair<Boolean, Int>>()
    /** true once the account is refreshed and the screen may close. */
    val stateResult = MutableLiveData<Boolean>()
    val loadingResult = MutableLiveData<Boolean>()
    val resetResult = MutableLiveData<Pair<Boolean, Int>>()

    /**
     * Checks the form locally and hands (valid, code) to the callback: 1 empty name, 2 malformed
     * email, 3 empty password, 4 password shorter than 6. Codes 2 and 4 apply to registering only.
     */
    fun authenticate(name: String, pwd: String, isRegister: Boolean, callback: (Boolean, Int) -> Unit) {
        // The first failing check wins. An empty name with an empty password gives 1. On sign-in,
        // a name without @ goes straight on to the password check.
        val code = when {
            name.isEmpty() -> 1
            isRegister && !EMAIL_REGEX.matches(name) -> 2
            pwd.isEmpty() -> 3
            isRegister && pwd.length < 6 -> 4
            else -> 0
        }
        callback(code == 0, code)
    }
}
