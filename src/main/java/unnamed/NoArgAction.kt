package unnamed

import app.account.ui.LoginCloseAction
import ad.listener.AdListener2
import app.account.purchase.PurchaseGuideRetryHandler
import app.account.purchase.PurchaseRetryHandler
import app.slide.handlers.LogoutHandler
import com.ixdevo.vpn.newpurchase.ui.PurchaseActivity
import com.ixdevo.vpn.newpurchase.ui.PurchaseGuideActivity

/**
 * Calls one listener method chosen by action. The nullable casts skip a null listener. Actions 5
 * to 8 throw if param is null.
 */
class NoArgAction(val action: Int, val param: Any?) : () -> Unit {
	override fun invoke() {
		when (action) {
			0 -> {
				(param as LoginCloseAction).dismissAndFinish()
			}

			1 -> {
				val listener = param as AdListener2?
				listener?.onAdShown()
			}

			2 -> {
				val listener = param as AdListener2?
				listener?.onAdClicked()
			}

			3 -> {
				val listener = param as AdListener2?
				listener?.onAdClosed()
			}

			// Does nothing.
			4 ->{

			}

			5 -> {
				(param as AdListener2).onAdShown()
			}

			6 -> {
				(param as AdListener2).onAdClicked()
			}

			7 -> {
				(param as AdListener2).onAdClosed()
			}

			// The cast throws if param is null or is not an AdListener2.
			8 ->{
				// Only checks that the listener is present
				(param as AdListener2)
			}

			9 -> {
				val listener = param as AdListener2?
				listener?.onAdShown()
			}

			10 -> {
				val listener = param as AdListener2?
				listener?.onAdClicked()
			}

			11 -> {
				val listener = param as AdListener2?
				listener?.onAdClosed()
			}

			12 -> {
				val listener = param as AdListener2?
				listener?.onAdShown()
			}

			13 -> {
				val listener = param as AdListener2?
				listener?.onAdClicked()
			}

			14 -> {
				val listener = param as AdListener2?
				listener?.onAdClosed()
			}

			15 -> {
				val listener = param as AdListener2?
				listener?.onAdClosed()
			}

			16 -> {
				val listener = param as AdListener2?
				listener?.onAdClicked()
			}

			// Does nothing.
			17 ->{

			}

			18 -> {
				val listener = param as AdListener2?
				listener?.onAdShown()
			}

			19 -> {
				val listener = param as AdListener2?
				listener?.onAdClosed()
			}

			20 -> {
				val listener = param as AdListener2?
				listener?.onAdClicked()
			}

			21 -> {
				val listener = param as AdListener2?
				listener?.onAdShown()
			}

			22 -> {
				val listener = param as AdListener2?
				listener?.onAdClosed()
			}

			23 -> {
				val listener = param as AdListener2?
				listener?.onAdClicked()
			}
			// The callback is called with null and 4.
			24 -> {
				(param as (Any?, Int) -> Unit).invoke(null, 4)
			}

			25 -> { PurchaseActivity.postPurchaseUiUpdate((param as PurchaseRetryHandler).owner.activity) }
			26 -> { PurchaseGuideActivity.scheduleLoginCheck((param as PurchaseGuideRetryHandler).owner.owner.activity) }
			27 -> { (param as LogoutHandler).trialStarter.resetAndStartTrial() }
			else -> {
				// Any unknown action code throws.
				throw NullPointerException()
			}
		}
	}

}
