/*
 * Holds one LiveData per forgot panel and a synchronous email check that returns the same
 * Pair(success, code) shape.
 */
package app.account.core.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.ui.LoginViewModel

/**
 * Results of the two forgot panels as Pair(success, code).
 */
class ForgetViewModel : ViewModel() {
    val pwdResult = MutableLiveData<Pair<Boolean, Int>>()
    val accountResult = MutableLiveData<Pair<Boolean, Int>>()

    /**
     * 1: empty address, 2: malformed address.
     */
    fun checkEmail(email: String): Pair<Boolean, Int> = when {
        // Emptiness is tested first, so an empty string gives code 1, never 2.
        email.isEmpty() -> Pair(false, 1)
        // Uses LoginViewModel's EMAIL_REGEX, so this screen and the login form accept the same
        // addresses.
        !LoginViewModel.EMAIL_REGEX.matches(email) -> Pair(false, 2)
        else -> Pair(true, 0)
    }
}
