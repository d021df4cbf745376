/*
 * Holds one Boolean LiveData; until something sets it, its value is null.
 */
package app.account.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Activity-scoped state shared by the account fragments. loadingState is set true when the
 * mail-sent tip returns to the form after a password reset.
 */
class StateViewModel : ViewModel() {
    val loadingState = MutableLiveData<Boolean>()
}
