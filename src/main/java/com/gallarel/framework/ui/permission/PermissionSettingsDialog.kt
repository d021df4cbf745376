/*
 * Holds only a Builder with the context and a request code that defaults to 0; @JvmField exposes
 * both to Java as plain fields.
 */
package com.gallarel.framework.ui.permission

import android.content.Context

/**
 * The dialog that sends the user to the app's settings for permissions denied for good.
 */
class PermissionSettingsDialog {

    class Builder(@JvmField val mContext: Context) {
        @JvmField
        var requestCode: Int = 0
    }
}
