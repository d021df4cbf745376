/*
 * Grant and denial calls carry the original request code, so one listener can tell several
 * requests apart. Each list holds only the permissions with that outcome.
 */
package app.permission.request

import com.gallarel.framework.ui.permission.PermissionSettingsDialog

/**
 * Results of a permission request.
 */
interface PermissionCallbacks {
    /**
     * Called when denied permissions need the app-settings screen; [build] describes that dialog.
     */
    fun onSettingsDialog(permissions: MutableList<String>, build: PermissionSettingsDialog.Builder)

    fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>)

    fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>)
}
