/*
 * Builds the support details shared by feedback and e-mail. buildErrorInfo assembles one line from
 * BaseApplication and Build. contactUs passes that line to FeedbackActivity, and showErrorDetail
 * puts it ahead of the error text in a mailto intent.
 */
package app.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import app.profile.AppContextHolder
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication
import com.ixdevo.vpn.slide.FeedbackActivity

/**
 * App helpers for the store page, feedback and the error info that goes with it.
 */
object AppUtils {

    /**
     * Opens the store listing of [pkg]; it may carry a referrer, e.g. "com.x&referrer=y".
     */
    @JvmStatic
    fun openStorePage(pkg: String) = AppContextHolder.gotoStore(pkg)

    /**
     * App version, system, device and locale, then [info]; sent with feedback as "errorInfo".
     */
    @JvmStatic
    fun buildErrorInfo(context: Context, info: String?): String {
        val app = BaseApplication.getInstance()
        // Result has the shape "app:<package> <versionName>(<versionCode>); android:<release>;
        // model:<model>; locale:<locale>". "; error:<info>" is appended only for non-empty info.
        return "app:${context.packageName} ${app.getVersionName()}(${app.getVersionCode()}); " +
                "android:${Build.VERSION.RELEASE}; model:${Build.MODEL}; locale:${app.getLocaleName()}" +
                if (info.isNullOrEmpty()) "" else "; error:$info"
    }

    /**
     * Opens the feedback screen with the error info filled in.
     */
    @JvmStatic
    fun contactUs(context: Context) {
        val intent = Intent(context, FeedbackActivity::class.java).putExtra("errorInfo", buildErrorInfo(context, null))
        // startActivity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the flag is
        // added only in that case.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Starts an e-mail to the support address holding the error code and detail and the path of
     * the attached image, if any.
     */
    @JvmStatic
    fun showErrorDetail(activity: Activity, errorCode: String?, attachedPath: String?, errorDetail: String?) {
        // A null code or detail becomes empty, and the image line appears only for a non-null
        // path, e.g. "code: 5\nsome detail\nimage: /x.png".
        val text = "code: ${errorCode ?: ""}\n${errorDetail ?: ""}" + if (attachedPath == null) "" else "\nimage: $attachedPath"
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.home_email)))
            .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
            .putExtra(Intent.EXTRA_TEXT, buildErrorInfo(activity, null) + "\n" + text)
        // When no app handles mailto, the exception is swallowed and nothing is shown to the user.
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
