/*
 * Packs one of several zero-argument actions into a single callable: the integer action picks a
 * branch in invoke, and param supplies the object that branch acts on. Most codes forward to an
 * AdLoadListener's shown, clicked or closed callback. Others dismiss a login screen, call a
 * two-argument function, post purchase UI work, schedule a login check or restart a trial. The
 * type param must have depends on action, and a mismatch shows up only as a ClassCastException
 * when invoke runs.
 */
package unnamed

import app.account.ui.LoginCloseAction
import ad.listener.AdLoadListener
import app.account.purchase.PurchaseGuideRetryHandler
import app.account.purchase.PurchaseRetryHandler
import app.slide.handlers.LogoutHandler
import com.ixdevo.vpn.newpurchase.ui.PurchaseActivity
import com.ixdevo.vpn.newpurchase.ui.PurchaseGuideActivity

/**
 * Both fields are fixed at construction, so one instance runs the same branch every time it is
 * invoked.
 */
class NoArgAction(val action: Int, val param: Any?) : () -> Unit {
	override fun invoke() {
		when (action) {
			0 -> {
				(param as LoginCloseAction).dismissAndFinish()
			}

			// Branches that cast to a nullable listener use a safe call, so a null param does
			// nothing; a non-null param of another type still throws.
			1 -> {
				val listener = param as AdLoadListener?
				listener?.onAdShown()
			}

			2 -> {
				val listener = param as AdLoadListener?
				listener?.onAdClicked()
			}

			3 -> {
				val listener = param as AdLoadListener?
				listener?.onAdClosed()
			}

			4 ->{

			}

			// Codes 5 to 7 cast to a non-null listener, so a null param throws here instead of
			// being skipped.
			5 -> {
				(param as AdLoadListener).onAdShown()
			}

			6 -> {
				(param as AdLoadListener).onAdClicked()
			}

			7 -> {
				(param as AdLoadListener).onAdClosed()
			}

			// The cast throws if param is null or is not an AdLoadListener.
			8 ->{
				// Only checks that the listener is present
				(param as AdLoadListener)
			}

			9 -> {
				val listener = param as AdLoadListener?
				listener?.onAdShown()
			}

			10 -> {
				val listener = param as AdLoadListener?
				listener?.onAdClicked()
			}

			11 -> {
				val listener = param as AdLoadListener?
				listener?.onAdClosed()
			}

			12 -> {
				val listener = param as AdLoadListener?
				listener?.onAdShown()
			}

			13 -> {
				val listener = param as AdLoadListener?
				listener?.onAdClicked()
			}

			14 -> {
				val listener = param as AdLoadListener?
				listener?.onAdClosed()
			}

			15 -> {
				val listener = param as AdLoadListener?
				listener?.onAdClosed()
			}

			16 -> {
				val listener = param as AdLoadListener?
				listener?.onAdClicked()
			}

			17 ->{

			}

			18 -> {
				val listener = param as AdLoadListener?
				listener?.onAdShown()
			}

			19 -> {
				val listener = param as AdLoadListener?
				listener?.onAdClosed()
			}

			20 -> {
				val listener = param as AdLoadListener?
				listener?.onAdClicked()
			}

			21 -> {
				val listener = param as AdLoadListener?
				listener?.onAdShown()
			}

			22 -> {
				val listener = param as AdLoadListener?
				listener?.onAdClosed()
			}

			23 -> {
				val listener = param as AdLoadListener?
				listener?.onAdClicked()
			}
			// param must be a function of two arguments, and it receives null and the fixed value
			// 4.
			24 -> {
				(param as (Any?, Int) -> Unit).invoke(null, 4)
			}

			// Codes 25 to 27 follow the handler's owner chain when invoke runs, not when the
			// action is built.
			25 -> { PurchaseActivity.postPurchaseUiUpdate((param as PurchaseRetryHandler).owner.activity) }
			26 -> { PurchaseGuideActivity.scheduleLoginCheck((param as PurchaseGuideRetryHandler).owner.owner.activity) }
			27 -> { (param as LogoutHandler).trialStarter.resetAndStartTrial() }
			else -> {
				// Any code outside 0 to 27 ends here with a NullPointerException.
				throw NullPointerException()
			}
		}
	}

}
