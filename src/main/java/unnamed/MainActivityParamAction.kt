/*
 * Each instance carries one action code and its param, and acts later on the callback it is
 * invoked with, which is usually cast to MainActivity. The actions cover stopping the service,
 * saving a chosen server, a server-busy dialog, upgrade prompts, a one-time marquee message, the
 * connection state and a native ad. Action 4 shows nothing by itself: it builds an action 3 and
 * hands it to the presenter, so both upgrade paths end in showUpgrade.
 */
package unnamed

import android.app.Dialog
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.ad.nativead.BaseNativeAd
import app.analytics.AnalyticsManager
import app.dialog.BaseDialog
import app.util.CoroutineUtils
import app.config.ProfileConfig
import app.config.ProfileData
import app.config2.MainConfig
import app.home.ui.ActivityCallback
import app.home.ui.ConnectPresenter
import app.home.ui.DismissDialogClickListener
import app.home.ui.PurchaseDialogClickListener
import app.profile.changeServiceState
import com.google.gson.Gson
import com.proxy.core.bg.BaseService
import com.ixdevo.vpn.ad.AdFrameLayout
import com.ixdevo.vpn.connect.api.entity.ConnectInfo
import com.ixdevo.vpn.connect.api.entity.UpgradeInfo
import com.ixdevo.vpn.home.ui.MainActivity
import com.ixdevo.vpn.home.view.MarqueeTextView
import com.free.vpn.unblock.proxy.supervpn.R
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Runs one of the MainActivity updates chosen by action, with param cast to the type that branch
 * expects. A wrong param type throws ClassCastException.
 */
class MainActivityParamAction(val action: Int, val param: Any?) : (ActivityCallback) -> Unit {
	override fun invoke(holder: ActivityCallback) {
		when (action) {
			0 -> {
				// Action 0 ignores param, and it is the only action that works on any
				// ActivityCallback without needing a MainActivity.
				holder.changeServiceState(BaseService.State.Stopped)
			}

			1 -> {
				val countryCode = (param as ConnectInfo.OptionInfo).countryCode
				// The cast on the line above smart-casts param, so cityName is read without
				// another cast.
				val cityName = param.cityName
				val activity = holder as MainActivity
				val profile = ProfileData()
				// The new profile replaces the activity's current one before it is read back for
				// saving.
				activity.serverInfo = profile
				profile.autoConnect = true
				profile.enabled = false
				// The chosen country code is kept in host and the city name in account, and both
				// are read back below.
				profile.host = countryCode
				profile.account = cityName
				val current = activity.serverInfo
				val country = current.host ?: ""
				val city = current.account ?: ""
				// Saved as a comma-separated record: country, city twice, an empty field, "true",
				// "false", then two empty fields. Null fields become "". For example, "US" and
				// "Dallas" give "US,Dallas,Dallas,,true,false,,".
				ProfileConfig.getInstance().putString("c_prof_c", "$country,$city,$city,,true,false,,")
			}

			2 -> {
				// Only "1" and "2" are handled; any other string falls through and shows nothing.
				val busyType = param as String
				val activity = holder as MainActivity
				val cityName = activity.serverInfo.account
				when (busyType) {
					"2" -> {
						// The ref exists before the dialog so the close and purchase listeners can
						// be built first. It is filled after create(), so they act on this dialog.
						val dialogRef = Ref.ObjectRef<BaseDialog?>()
						dialogRef.element = null
						val builder = BaseDialog.Builder(activity)
						builder.contentView = LayoutInflater.from(builder.context)
							.inflate(R.layout.dialog_busy_premium, null)
						// The rights text is formatted with the app name as its argument.
						builder.setText(
							R.id.tv_right,
							activity.getString(R.string.premium_rights_dialog, activity.getString(R.string.app_name))
						)
						// 280 dp is converted to pixels for the current screen density.
						builder.width = CoroutineUtils.dpToPx(builder.context, 280f)
						builder.setOnClickListener(R.id.img_dialog_close, DismissDialogClickListener(dialogRef))
						builder.setOnClickListener(R.id.btn_premium_confirm, PurchaseDialogClickListener(activity, dialogRef))
						builder.setText(R.id.tv_title, activity.getString(R.string.server_full))
						builder.setText(R.id.tv_content, activity.getString(R.string.server_busy_to_get))
						val dialog = builder.build()
						// The ref is filled before show(), so a click that arrives once the dialog
						// is visible already finds it.
						dialogRef.element = dialog
						dialog.show()
					}

					// Type "1" shows nothing
					"1" -> {
					}
				}
			}

			3 -> {
				// Actions 3, 5 and 7 are identical: each passes an UpgradeInfo to showUpgrade.
				val info = param as UpgradeInfo
				(holder as MainActivity).showUpgrade(info)
			}

			// Here param is the ConnectPresenter rather than the info, and the holder is not used.
			4 -> {
				// Base64 JSON that is decoded to UTF-8 text and parsed into UpgradeInfo by Gson.
				val defaultUpgrade = "ew0KICAgICAgICAiY29udGVudHMiOiBbDQogICAgICAgICAgICB7DQogICAgICAgICAgICAgICAgInZlciI6ICIiLA0KICAgICAgICAgICAgICAgICJjb250ZW50IjogIlRoZSBjdXJyZW50IHZlcnNpb24gaXMgbm8gbG9uZ2VyIGF2YWlsYWJsZSwgcGxlYXNlIHVwZ3JhZGUgdG8gdGhlIGxhdGVzdCB2ZXJzaW9uLiIsDQogICAgICAgICAgICAgICAgInRpdGxlIjogIk5ldyBWZXJzaW9uIg0KICAgICAgICAgICAgfQ0KICAgICAgICBdLA0KICAgICAgICAidXBkYXRlIjogImZvcmNlIiwNCiAgICAgICAgIm5ld2VzdCI6IGZhbHNlLA0KICAgICAgICAibGF0ZXN0IjogIiINCiAgICB9"
				val upgradeJson = Base64.decode(defaultUpgrade, Base64.NO_WRAP)
					.toString(Charsets.UTF_8)

				// Gson fills UpgradeInfo from the JSON's keys and ignores keys that have no
				// matching field.
				val upgradeInfo = Gson().fromJson(upgradeJson, UpgradeInfo::class.java)
				// If Gson returns null, no dialog is shown.
				if (upgradeInfo != null) {
					(param as ConnectPresenter).runOnView(MainActivityParamAction(3, upgradeInfo))
				}

			}

			5 -> {
				val info = param as UpgradeInfo
				(holder as MainActivity).showUpgrade(info)
			}

			6 -> {
				// param must be JSON text. For example, {"apis":"m1","content":"Hi"} shows "Hi"
				// and saves "m1"; a later "m1" message is then skipped, while an "m2" one is
				// shown.
				val json = param as String
				val activity = holder as MainActivity
				var jsonObject: JSONObject? = null
				try {
					jsonObject = JSONObject(json)
				} catch (e: Exception) {
					// Content that is not JSON is ignored
				}
				// Text that is not JSON leaves jsonObject null, so nothing is shown.
				if (jsonObject != null) {
					val marqueeId = jsonObject.optString("apis")
					// A missing "content" gives "", so the marquee can be shown with empty text.
					val tip = jsonObject.optString("content")
					// optString gives "" when "apis" is missing, so a marquee without an id is
					// never shown.
					if (!TextUtils.isEmpty(marqueeId)) {
						// Show each marquee only once
						if (!TextUtils.equals(marqueeId, MainConfig.getInstance().getString("marquee_id", null))) {
							val group = activity.findCachedViewById(R.id.group_marquee) as Group
							group.visibility = View.VISIBLE
							// The view is cast to MarqueeTextView but is used only as a TextView
							// to set the text.
							val tipView: TextView = activity.findCachedViewById(R.id.tv_marquee_tip) as MarqueeTextView
							tipView.text = tip
							(activity.findCachedViewById(R.id.tv_marquee_tip) as MarqueeTextView).requestFocus()
							// The id is saved only after the marquee is shown, so a later message
							// with the same id is skipped.
							MainConfig.getInstance().putString("marquee_id", marqueeId)
						}
					}
				}
			}

			7 -> {
				val info = param as UpgradeInfo
				(holder as MainActivity).showUpgrade(info)
			}

			8 -> {
				val state = param as BaseService.State
				(holder as MainActivity).updateUiState(state, false, true)
			}

			9 -> {
				// param must be a BaseNativeAd, and its position supplies the analytics property.
				val nativeAd = param as BaseNativeAd
				val activity = holder as MainActivity
				// The show is logged before the ad view is filled in.
				AnalyticsManager.getInstance().setProperty(nativeAd.nativeAdPosition.property)
				val layout = activity.findCachedViewById(R.id.layout_ad) as AdFrameLayout
				layout.visibility = View.VISIBLE
				layout.setAd(nativeAd)
				layout.bindAdLayout(R.id.ad_choice)
				layout.bindHeadline(R.id.ad_title)
				layout.bindBody(R.id.ad_desc)
				layout.bindMedia(R.id.ad_img, R.id.ad_media)
				layout.bindIcon(R.id.ad_icon)
				layout.bindCallToAction(R.id.ad_action)
				// Render comes after the ad and every view id are set on the layout.
				layout.registerAdView()
			}


			else -> {
				// Any unknown action code throws.
				throw NullPointerException()
			}
		}
	}

}
