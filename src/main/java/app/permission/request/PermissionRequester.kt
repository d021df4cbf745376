/*
 * Tracks the outcome of a runtime permission request for a host that is cast to Activity.
 * Permissions still to be settled sit in _denied, confirmed grants collect in _granted, and
 * results go to callback. After a system result, handleResult re-checks _denied. If some remain
 * and settings prompts are enabled, it may open a settings dialog and store requestCode, and
 * retryPending later re-checks everything under that code.
 */
package app.permission.request

import android.app.Activity
import android.content.Intent
import a1.a.a.a
import a1.a.a.g.e
import app.util.CoroutineUtils
import com.gallarel.framework.ui.permission.PermissionSettingsDialog
import com.gallarel.framework.ui.permission.PermissionSettingsDialogHolderActivity

abstract class PermissionRequester<T>(val host: T, val callback: PermissionCallbacks) : a {

    /**
     * Holds the code of the request that opened the settings dialog; retryPending ignores calls
     * with any other code.
     */
    var requestCode: Int = 0
    /**
     * When false, handleResult reports denials directly and never opens the settings dialog.
     */
    var settingsEnabled = true

    // Mutable lists
    val _granted = ArrayList<String>()
    val _denied = ArrayList<String>()

    open fun hasPermissions(vararg permissions: String): Boolean {
        // Requires host to be an Activity; any other host type throws ClassCastException here.
        return CoroutineUtils.checkPermissions(host as Activity, *permissions)
    }

    /**
     * Retry pending permissions
     */
    open fun retryPending(requestCode: Int) {
        if (this.requestCode != requestCode) return
        
        // Merges earlier grants back into _denied so they are re-checked and reported together
        // with the rest.
        if (_granted.isNotEmpty()) {
            _denied.addAll(_granted)
            _granted.clear()
        }

        // For example, [CAMERA, RECORD_AUDIO] with only CAMERA now held gives granted [CAMERA] and
        // denied [RECORD_AUDIO].
        val (granted, denied) = _denied.partition { hasPermissions(it) }

        _denied.clear()
        if (granted.isNotEmpty()) notifyGranted(requestCode, ArrayList(granted))
        if (denied.isNotEmpty()) callback.onDenied(requestCode, ArrayList(denied))
    }

    open fun handleResult(requestCode: Int, perms: List<String>) {
        // Separate denied permissions into granted/denied now registered in system
        val (granted, denied) = _denied.partition { hasPermissions(it) }
        
        // Add newly granted to our granted list
        _granted.addAll(granted)

        // Keep only still-denied
        _denied.clear()
        _denied.addAll(denied)

        // When everything is granted, the accumulated grants are reported in a single call and
        // then cleared.
        if (_denied.isEmpty()) {
            notifyGranted(requestCode, ArrayList(_granted))
            _granted.clear()
        } else {
            if (settingsEnabled) {
                val activity = host as Activity
                val client = e.c(activity)
                for (perm in _denied) {
                    // The dialog opens for the first denied permission where client.d returns
                    // false, and the method then returns. Both lists are kept so retryPending can
                    // finish the request later.
                    if (!client.d(perm)) {
                        // Stored so that the later retryPending call with this code is accepted.
                        this.requestCode = requestCode
                        val builder = PermissionSettingsDialog.Builder(activity)
                            .also{ callback.onShowRationale(_denied.toList(), it) }
                            .also { it.requestCode = requestCode }
                            .build()
                        builder.start(Intent(builder.mContext, PermissionSettingsDialogHolderActivity::class.java)
                                .putExtra("extra_app_settings", builder))
                        return
                    }
                }
            }

            // Partial grants are reported before the denials, and both lists end up empty.
            if (_granted.isNotEmpty()) {
                notifyGranted(requestCode, ArrayList(_granted))
                _granted.clear()
            }
            
            callback.onDenied(requestCode, ArrayList(_denied))
            _denied.clear()
        }
    }

    open fun notifyGranted(requestCode: Int, perms: List<String>) {
        callback.onGranted(requestCode, perms)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        CoroutineUtils.handlePermissionResult(requestCode, permissions, grantResults, this)
    }
}
