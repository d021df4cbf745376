/*
 * Builds one guide page for PurchaseGuideActivity from a title, a subtitle and an image resource.
 * Calling the object as a function gives the same result as calling createGuideView. Each call
 * inflates a new layout_guide with no parent, so the root's layout params are not applied and the
 * caller must attach the view itself.
 */
package app.account.purchase

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.newpurchase.ui.PurchaseGuideActivity

class GuideViewFactory(
        private val activity: PurchaseGuideActivity
) : (String, String, Int) -> View {
    override fun invoke(title: String, viceTitle: String, imageRes: Int): View {
        return createGuideView(title, viceTitle, imageRes)
    }

    fun createGuideView(title: String, viceTitle: String, imageRes: Int): View {
        val root = activity.getLayoutInflater().inflate(R.layout.layout_guide, null)
        root.findViewById<TextView>(R.id.tv_title).text = title
        root.findViewById<TextView>(R.id.tv_vice_title).text = viceTitle
        root.findViewById<ImageView>(R.id.img_content).setImageResource(imageRes)
        return root
    }
}
