/*
 * Shows a premium-subscription guide screen and starts a subscription purchase from it. onCreate
 * builds one of two layouts. If guideIndex is still DEFAULT_ID it builds a four-page swipeable
 * guide with a row of indicator dots; otherwise it shows the single feature page stored under
 * guideIndex in guides. A start button checks for Play services and the Play Store, turns
 * selectedPeriod into a product id and connects billingHelper. Purchase events then return through
 * BillingListener, which shows the loading overlay and passes the purchase to ApiParams for upload
 * or verification. Enter controls record the click in MainConfig and close the screen, and
 * companion helpers post a delayed check or show error dialogs for a live activity.
 */
package com.ixdevo.vpn.newpurchase.ui

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.viewpager.widget.PagerAdapter

import com.android.billingclient.api.Purchase
import com.free.vpn.unblock.proxy.supervpn.R
import com.google.android.gms.common.GoogleApiAvailability
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import com.ixdevo.vpn.base.SuperVpn
import com.ixdevo.vpn.base.view.RTLViewPager

import app.account.chooser.BillingManager
import app.account.chooser.PurchaseListener
import app.account.purchase.GuideContactDialogListener
import app.account.purchase.GuideDismissDialogListener
import app.account.purchase.GuideTipRunnable
import app.account.purchase.GuideViewFactory
import app.account.purchase.GuidePageChangeListener
import app.account.purchase.PurchaseGuideErrorHandler
import app.account.purchase.PurchaseGuideResultHandler
import app.account.sync.ApiParams
import app.config2.MainConfig
import app.dialog.ErrorTipDialog
import app.ui.PagerAdapterWrapper
import com.gallarel.framework.util.storage.StorageHelper as Logger
import app.util.dip2px

import unnamed.ActionRunnable
import unnamed.PurchaseResultHandler

/**
 * The activity is its own click listener, so every button registered in onCreate is handled by
 * onClick.
 */
class PurchaseGuideActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    /**
     * Selects the layout branch in onCreate: DEFAULT_ID (-1) builds the pager, and any other value
     * is used as a key into guides.
     */
    var guideIndex = DEFAULT_ID
    /**
     * Filled by the init block with keys 0 to 6 while the activity is being constructed.
     */
    val guides = SparseArray<GuidePackage>()
    /**
     * Declared above billingHelper because property initializers run in order, so BillingManager
     * receives an already created listener.
     */
    val billingListener: PurchaseListener = BillingListener()

    /**
     * Callbacks from BillingManager. Here, isDestroyed, isFinishing and runOnUiThread resolve to
     * the enclosing activity.
     */
    inner class BillingListener : PurchaseListener {
        // Gives code that holds only the listener access to the enclosing activity.
        val activity = this@PurchaseGuideActivity

        // A completed purchase is uploaded with the loading overlay shown; the result goes to
        // PurchaseResultHandler, which receives this listener.
        override fun onPurchased(purchase: Purchase) {
            showLoading(true)
            ApiParams.instance
                .uploadPurchase(
                    purchase,
                    PurchaseResultHandler(2, this)
                )
        }

        // Only the tag is logged, and only when logging is enabled; the error code and message are
        // not used here.
        override fun onError(code: Int, error: String) {
            if (Logger.isEnabled()) {
                Logger.log("PremiumGuideActivity")
            }
            // runOnUiThread moves the follow-up action onto the main thread whichever thread
            // reports the error, and it is skipped once the activity is closing.
            if (!isDestroyed && !isFinishing) {
                runOnUiThread(ActionRunnable(11, this))
            }
        }

        // An acknowledged purchase is sent for verification instead of upload, with
        // PurchaseGuideResultHandler handling the reply.
        override fun onPurchaseAcknowledged(purchase: Purchase, error: String?) {
            showLoading(true)
            ApiParams.instance.verifyPurchase(
                purchase,
                PurchaseGuideResultHandler(this)
            )
        }
    }
    /**
     * Created during construction from SuperVpn.context rather than the activity, and paired with
     * billingListener; onClick calls connect on it.
     */
    @JvmField
    val billingHelper: BillingManager =
        BillingManager(SuperVpn.context, billingListener)
    /**
     * Assigned in the pager branch of onCreate; showLoading needs both views set before it is
     * called.
     */
    lateinit var loadingLayout: View
    lateinit var loadingBar: ContentLoadingProgressBar
    /**
     * Product id of the last start click, written just before billingHelper.connect.
     */
    @JvmField
    var sku: String? = null
    /**
     * Purchase period, either "week", "month" or "year"; onCreate overwrites this default with the
     * configured value.
     */
    var selectedPeriod: String = "month"

    /**
     * Resets guideIndex to DEFAULT_ID before returning the layout, so the pager branch is chosen
     * unless guideIndex is changed after this call.
     */
    override fun getLayoutId(): Int {
        guideIndex = DEFAULT_ID
        return R.layout.activity_premium_guide
    }

    /**
     * Toggles the overlay and the progress bar together; ContentLoadingProgressBar may delay or
     * briefly hold its own show and hide.
     */
    fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            loadingLayout.visibility = View.VISIBLE
            loadingBar.show()
        } else {
            loadingLayout.visibility = View.GONE
            loadingBar.hide()
        }
    }

    /**
     * Overridden without calling super, so the back key does not close this screen.
     */
    override fun onBackPressed() {
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // All three enter controls share one exit path, whichever layout branch registered them.
        if (id != null && id == R.id.tv_special_enter
            || id != null && id == R.id.tv_enter
            || id != null && id == R.id.layout_enter
        ) {
            // The flag is written before finish() so it is stored even though the screen closes
            // right away.
            MainConfig.getInstance().putBoolean("pg_clicked", true)
            finish()
        } else if (id != null && id == R.id.tv_differ_btn_start
            || (id != null && id == R.id.tv_btn_start)
        ) {
            // Buying needs Google Play services and the Play Store app
            var playAvailable = false
            // A result of 0 is ConnectionResult.SUCCESS; the Play Store package is then looked up,
            // and a lookup failure leaves playAvailable false.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == 0) {
                try {
                    SuperVpn.context.packageManager.getApplicationInfo("com.android.vending", 0)
                    playAvailable = true
                } catch (e: Exception) {
                }
            }
            // Without Play the click is ignored silently: no sku is set and billing is not
            // connected.
            if (!playAvailable) {
                return
            }

            // Each period maps to one product id, which is stored in sku and also given to the
            // error handler. For example, "year" gives supervpn_yearly_vip. Any other value does
            // nothing.
            when (selectedPeriod) {
                "week" -> {
                    sku = "supervpn_weekly_vip"
                    billingHelper.connect(PurchaseGuideErrorHandler(this, "supervpn_weekly_vip"))
                }

                "month" -> {
                    sku = "supervpn_monthly_vip"
                    billingHelper.connect(PurchaseGuideErrorHandler(this, "supervpn_monthly_vip"))
                }

                "year" -> {
                    sku = "supervpn_yearly_vip"
                    billingHelper.connect(PurchaseGuideErrorHandler(this, "supervpn_yearly_vip"))
                }
            }
        }
    }

    /**
     * One single-page guide entry; imgRsId is a drawable id, except that the value 1 selects the
     * specials layout in onCreate.
     */
    data class GuidePackage(val title: String, val content: String, val imgRsId: Int)

    companion object {
        private const val DEFAULT_ID = -1

        /**
         * Posts GuideTipRunnable to the main looper 100 ms later, so it can be called from any
         * thread.
         */
        @JvmStatic
        fun scheduleLoginCheck(activity: PurchaseGuideActivity) {
            Handler(Looper.getMainLooper()).postDelayed(GuideTipRunnable(activity), 100)
        }

        /**
         * Returns early for a finishing or destroyed activity, because a dialog needs a live
         * window to attach to.
         */
        fun showInvalidSubscriptionDialog(activity: PurchaseGuideActivity) {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            val title = activity.getString(R.string.invalid_subscription)
            val confirmText = activity.getString(R.string.ok)
            val detail = activity.getString(R.string.invalid_contact)
            // A single confirm button with no cancel or close button, so the listener's confirm
            // handling is the way out of the dialog.
            val dialog = ErrorTipDialog(activity, R.style.MyDialog)
            dialog.title = title
            dialog.titleColor = R.color.error_tip_title
            dialog.iconRes = 0
            dialog.detail = detail
            dialog.detailGravity = Gravity.CENTER_HORIZONTAL
            dialog.showConfirm = true
            dialog.showCancel = false
            dialog.confirmText = confirmText
            dialog.confirmColor = R.color.app_theme
            dialog.cancelText = null
            dialog.cancelColor = R.color.account_text
            dialog.showClose = false
            dialog.listener = GuideContactDialogListener(activity)
            dialog.show()
        }

        /**
         * Builds the same dialog as showInvalidSubscriptionDialog, differing only in its title,
         * its detail text and GuideDismissDialogListener as the listener.
         */
        fun showConnectionFailedDialog(activity: PurchaseGuideActivity) {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }

            val title = activity.getString(R.string.connection_failed)
            val confirmText = activity.getString(R.string.ok)
            val detail = activity.getString(R.string.remind_to_restore)
            val dialog = ErrorTipDialog(activity, R.style.MyDialog)
            dialog.title = title
            dialog.titleColor = R.color.error_tip_title
            dialog.iconRes = 0
            dialog.detail = detail
            dialog.detailGravity = Gravity.CENTER_HORIZONTAL
            dialog.showConfirm = true
            dialog.showCancel = false
            dialog.confirmText = confirmText
            dialog.confirmColor = R.color.app_theme
            dialog.cancelText = null
            dialog.cancelColor = R.color.account_text
            dialog.showClose = false
            dialog.listener = GuideDismissDialogListener(activity)
            dialog.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getStatusBarHelper().setStatusBarColor(Color.WHITE, true)
        // The stored value is normalised so that selectedPeriod always holds one of the three
        // periods handled by onClick; for example, "quarter" or a missing value becomes "month".
        var period = MainConfig.getInstance().getString("pg_default_sku")
        period = when (period) {
            "week" -> "week"
            "month" -> "month"
            "year" -> "year"
            else -> "month"
        }
        selectedPeriod = period

        if (guideIndex == DEFAULT_ID) {
            viewPager = findViewById(R.id.id_view_pager)
            // The button shows ApiParams.userId as it stands; if that is null or empty, it falls
            // back to the free-trial label.
            var startText = ApiParams.userId
            if (TextUtils.isEmpty(startText)) {
                startText = getString(R.string.subs_start_free_trial)
            }
            findViewById<TextView>(R.id.tv_btn_start).text = startText
            findViewById<TextView>(R.id.tv_btn_start).setOnClickListener(this)
            signInView = findViewById(R.id.tv_sign_in)
            signInView.setOnClickListener(this)
            loadingLayout = findViewById(R.id.layout_loading)
            loadingBar = findViewById(R.id.progress_bar)
            // MULTIPLY tints the spinner's indeterminate drawable with the progress_bar colour.
            loadingBar.indeterminateDrawable.setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.progress_bar
                ), PorterDuff.Mode.MULTIPLY
            )
            // The bar is started but its container is hidden; showLoading(true) later makes both
            // visible.
            loadingBar.show()
            loadingLayout.visibility = View.GONE

            // The four pages are built once and kept in pages; the adapter reuses these same view
            // instances.
            val factory = GuideViewFactory(this)
            pages = ArrayList()
            pages?.add(
                factory.createGuideView(
                    getString(R.string.guide_vip_title_1),
                    getString(R.string.guide_vip_content_1),
                    R.mipmap.premium_guide_1
                )
            )
            pages?.add(
                factory.createGuideView(
                    getString(R.string.guide_vip_title_2),
                    getString(R.string.guide_vip_content_2),
                    R.mipmap.premium_guide_2
                )
            )
            pages?.add(
                factory.createGuideView(
                    getString(R.string.guide_vip_title_3),
                    getString(R.string.guide_vip_content_3),
                    R.mipmap.premium_guide_3
                )
            )
            pages?.add(
                factory.createGuideView(
                    getString(R.string.guide_vip_title_4),
                    getString(R.string.guide_vip_content_4),
                    R.mipmap.premium_guide_4
                )
            )
            pointGroup = findViewById(R.id.id_viewGroup)
            val enterLayout = findViewById<RelativeLayout>(R.id.layout_enter)
            enterLayout.setOnClickListener(this)

            // One dot per page: 8dp square with 11dp margins on each side, so adjacent dots sit
            // 22dp apart. Four pages give four dots, and only the first starts selected.
            pointViews = ArrayList()
            for (i in pages!!.indices) {
                val imageView = ImageView(this)
                val width = dip2px(8f).toInt()
                val height = dip2px(8f).toInt()
                val params = LinearLayout.LayoutParams(width, height)
                params.leftMargin = dip2px(11f).toInt()
                params.rightMargin = dip2px(11f).toInt()
                imageView.layoutParams = params
                pointViews?.add(imageView)
                if (i == 0) {
                    pointViews!![i].setImageResource(R.drawable.point_selected)
                } else {
                    pointViews!![i].setImageResource(R.drawable.point_unselected)
                }
                pointGroup.addView(pointViews!![i], params)
            }

            // The adapter receives the same list that sized the dots, so the page count and the
            // dot count match.
            viewPager.adapter = PagerAdapterWrapper(GuidePagerAdapter(pages))
            viewPager.addOnPageChangeListener(GuidePageChangeListener(this))
            viewPager.currentItem = 0
        } else {
            // A key with no entry closes the screen immediately; return keeps the rest of onCreate
            // from running on a finishing activity.
            val guide = guides[guideIndex]
            if (guide == null) {
                finish()
                return
            }

            findViewById<TextView>(R.id.tv_differ_btn_start).setOnClickListener(this)
            findViewById<TextView>(R.id.tv_special_enter).setOnClickListener(this)
            findViewById<TextView>(R.id.tv_enter).setOnClickListener(this)

            // Entry 6 stores 1 in place of an image id, which switches to the scrolling specials
            // layout and leaves the title, content and image views unset.
            if (guide.imgRsId == 1) {
                findViewById<ScrollView>(R.id.srcoll_specials).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_common).visibility = View.GONE
            } else {
                findViewById<ScrollView>(R.id.srcoll_specials).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layout_common).visibility = View.VISIBLE
                findViewById<TextView>(R.id.text_title).text = guide.title
                findViewById<TextView>(R.id.tv_content).text = guide.content
                findViewById<ImageView>(R.id.img_content).setImageResource(guide.imgRsId)
                findViewById<TextView>(R.id.text_title2).text = getString(
                    R.string.ufo_vpn_vip,
                    getString(R.string.app_name)
                )
            }
        }
    }

    lateinit var viewPager: RTLViewPager

    lateinit var signInView: TextView
    lateinit var pointGroup: ViewGroup
    /**
     * Public and nullable; it holds the dot views in page order, built by onCreate in the pager
     * branch.
     */
    @JvmField
    var pointViews: ArrayList<ImageView>? = null
    var pages: ArrayList<View>? = null

    /**
     * Serves a fixed list of prebuilt views, and a null list yields zero pages.
     */
    inner class GuidePagerAdapter(private val views: ArrayList<View>?) : PagerAdapter() {
        override fun getCount(): Int {
            return if (views != null) views.size else 0
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        /**
         * The page view itself is returned as the key, which is why isViewFromObject compares the
         * view with that object.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            if (views != null) {
                val view = views[position]
                if (view != null) {
                    container.addView(view)
                    return view
                }
            }
            // Reached only when the list is null; the empty view is returned without being added
            // to the container.
            return View(this@PurchaseGuideActivity)
        }

        /**
         * Removal is required because each page is a single view instance; adding it again while
         * it still has a parent would throw IllegalStateException.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    /**
     * Runs during construction, after the property initializers above it, so guides already
     * exists; the strings come from SuperVpn.context because the activity is not yet attached.
     */
    init {
        guides.put(
            0, GuidePackage(
                SuperVpn.context.getString(R.string.best_gaming),
                SuperVpn.context.getString(R.string.best_gaming_content),
                R.mipmap.guide_game
            )
        )
        // The content string is formatted with the app name as its argument.
        guides.put(
            1, GuidePackage(
                SuperVpn.context.getString(R.string.protect_insecure),
                SuperVpn.context.getString(
                    R.string.protect_insecure_content,
                    SuperVpn.context.getString(R.string.app_name)
                ),
                R.mipmap.guide_safe_wifi
            )
        )
        guides.put(
            2, GuidePackage(
                SuperVpn.context.getString(R.string.no_log_privacy),
                SuperVpn.context.getString(R.string.no_log_content),
                R.mipmap.guide_nolog

            )
        )
        guides.put(
            3, GuidePackage(
                SuperVpn.context.getString(R.string.unblock_internet),
                SuperVpn.context.getString(R.string.unblock_internet_content),
                R.mipmap.guide_unblock
            )
        )
        guides.put(
            4,
            GuidePackage(
                SuperVpn.context.getString(R.string.server_worldwide),
                SuperVpn.context.getString(R.string.server_worldwide_content),
                R.mipmap.guide_worldwide
            )
        )
        guides.put(
            5,
            GuidePackage(
                SuperVpn.context.getString(R.string.faster_servers),
                SuperVpn.context.getString(R.string.faster_servers_content),
                R.mipmap.guide_fast
            )
        )
        // Empty texts with marker value 1: onCreate shows the specials layout for this entry
        // instead of a title, content and image.
        guides.put(
            6, GuidePackage("", "", 1)
        )
    }
}
