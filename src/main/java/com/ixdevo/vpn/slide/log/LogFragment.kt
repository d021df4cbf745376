/*
 * Builds a diagnostics screen with label/value rows about the device and app configuration,
 * followed by four file lists. The view is inflated once and cached in mView, so the rows and
 * lists show the state at first creation. Every list is rendered by FileListRenderer with the same
 * OpenDetailsAction, so a tap on an entry in any list goes to one handler. bindRow reads from
 * mView and must run only after mView has been assigned.
 */
package com.ixdevo.vpn.slide.log

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import com.gallarel.framework.util.storage.StorageHelper
import com.gallarel.framework.ui.fragment.BaseFragment
import app.config.ProfileConfig
import app.net.ping.BatchRunner
import app.config2.MainConfig
import app.log.files.BackListener
import app.log.files.FileListRenderer
import app.log.files.OpenDetailsAction
import com.free.vpn.unblock.proxy.supervpn.R

class LogFragment : BaseFragment() {

    lateinit var mView: View

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        if (!this::mView.isInitialized) {
            mView = inflater.inflate(R.layout.fragment_log, container, false)
            mView.findViewById<View>(R.id.layout_back).setOnClickListener(BackListener(this))

            // Each id names an included row that holds tv_title and tv_value; the same id also
            // picks the label and value that bindRow writes.
            bindRow(R.id.os_version)
            bindRow(R.id.device_model)
            bindRow(R.id.device_abi)
            bindRow(R.id.device_id)
            bindRow(R.id.token)
            bindRow(R.id.api_server)

            val action = OpenDetailsAction(this@LogFragment)
            // The proxy and crash lists both read StorageHelper.getLogDir() and differ only in the
            // string argument and the target container.
            FileListRenderer.instance
                    .render(StorageHelper.getLogDir(), "proxy", mView.findViewById(R.id.layout_proxy), action)
            FileListRenderer.instance
                    .render(StorageHelper.getLogDir(), "crash", mView.findViewById(R.id.layout_crash), action)

            // The analytics list reads a "log" child of the files root, not getLogDir().
            FileListRenderer.instance.render(
                    StorageHelper.getChildDir(StorageHelper.getFilesRoot(), "log"),
                    "analytics",
                    mView.findViewById(R.id.layout_analytics),
                    action
            )
            FileListRenderer.instance.render(
                    StorageHelper.getLogDir(),
                    "secondTestLog",
                    mView.findViewById(R.id.layout_proxy_test),
                    action
            )
        }
        return mView
    }

    /**
     * Finds the row by id, then its two text views. An id not matched by the when leaves the row
     * untouched. Calling this before mView is set throws UninitializedPropertyAccessException.
     */
    fun bindRow(@IdRes id: Int) {
        val row: View = mView.findViewById(id)
        val title: TextView = row.findViewById(R.id.tv_title)
        val value: TextView = row.findViewById(R.id.tv_value)

        when (id) {
            R.id.os_version -> {
                title.text = "OS Version"
                value.text = "${Build.VERSION.SDK_INT}"
            }
            R.id.device_model -> {
                title.text = "Device Model"
                // The model is tagged with the ping mode, for example "Pixel [ICMP]" when
                // BatchRunner.testMode is true and "[TCPPING]" otherwise.
                value.text = "${Build.MODEL} [${(if (BatchRunner.testMode) "icmp" else "tcpping").uppercase()}]"
            }
            R.id.device_abi -> {
                title.text = "Device ABI"
                // contentToString lists every supported ABI in order, for example "[arm64-v8a,
                // armeabi-v7a]".
                value.text = "${Build.SUPPORTED_ABIS.contentToString()}"
            }
            R.id.device_id -> {
                title.text = "Device ID"
                value.text = MainConfig.getInstance().getDeviceId()
            }
            R.id.token -> {
                title.text = "token"
                // The ticket is shown exactly as stored in ProfileConfig.
                val ticket = ProfileConfig.getInstance().ticket
                value.text = ticket
            }
            R.id.api_server -> {
                title.text = "Admin domain"
                value.text = MainConfig.getInstance().getRecentlyDomain()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
