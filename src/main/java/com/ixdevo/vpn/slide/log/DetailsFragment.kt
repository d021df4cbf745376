/*
 * Shows one file's name and full text, taking the path from the fragment arguments under
 * "key_path", with buttons for back, share and jumping to the bottom. The view is inflated and
 * filled once, then reused on later onCreateView calls, so the file is read only when the view is
 * first built. An empty path or a missing file shows the error title and message and leaves share
 * and scroll unbound.
 */
package com.ixdevo.vpn.slide.log

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.gallarel.framework.ui.fragment.BaseFragment
import app.log.files.ShareListener
import com.free.vpn.unblock.proxy.supervpn.R
import java.io.File

class DetailsFragment : BaseFragment() {

    /**
     * Cached root view, kept after onDestroyView so the file is not read again.
     */
    lateinit var mView: View

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // On a repeat call the earlier view is returned with its old text, even if the file has
        // changed since.
        if (!this::mView.isInitialized) {
            mView = inflater.inflate(R.layout.fragment_details, container, false)
            val txtTitle: TextView = mView.findViewById(R.id.tv_title)
            val txtContent: TextView = mView.findViewById(R.id.tv_content)
            val imgBack: ImageView = mView.findViewById(R.id.img_back)
            val imgShare: ImageView = mView.findViewById(R.id.img_share)
            val imgDown: ImageView = mView.findViewById(R.id.img_down)
            val scrollView: ScrollView = mView.findViewById(R.id.scroll_view)

            imgBack.setOnClickListener { activity?.onBackPressed() }

            val path = arguments?.getString("key_path")
            if (path.isNullOrEmpty()) {
                txtTitle.text = "错误"
                txtContent.text = "找不到目标文件"
            } else {
                val file = File(path)
                if (!file.exists()) {
                    txtTitle.text = "错误"
                    txtContent.text = "找不到目标文件"
                } else {
                    txtTitle.text = file.name
                    // readText loads the whole file into memory as UTF-8 and hands it to the
                    // TextView in one piece.
                    txtContent.text = file.readText()

                    // Share is wired only once the file exists, and receives the raw path string.
                    imgShare.setOnClickListener(ShareListener(this, path))
                    // Jump to the end of the file content
                    imgDown.setOnClickListener { scrollView.fullScroll(View.FOCUS_DOWN) }
                }
            }
        }
        return mView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
