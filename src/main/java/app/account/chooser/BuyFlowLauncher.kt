/*
 * Starts the Play Billing purchase screen for a queried SKU and reports failures to the
 * BillingManager listener, either when the SKU is null or when launchBillingFlow returns a non-OK
 * code; the listener gets the caller's code, not the launch result's code.
 */
package app.account.chooser

import android.app.Activity
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails

internal class BuyFlowLauncher(
    private val billing: BillingManager,
    private val activity: Activity
) : Function3<SkuDetails?, Int, String, Unit> {

  override fun invoke(skuDetail: SkuDetails?, code: Int, msg: String) {
    if (skuDetail != null) {
      val params: BillingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetail).build()

      val result = billing.billingClient.launchBillingFlow(activity, params)

      val responseCode = result.getResponseCode()
        if (responseCode != 0){
            val err = "querySkuDetails error " + msg
            billing.listener?.onError(code, err)
        }
    } else {
      billing.listener?.onError(code, "querySkuDetails skuDetail==null $msg")
    }
  }
}
