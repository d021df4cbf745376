/*
 * A retry state that takes a tip action from TipState and a callback from ConnectingState when
 * they move into it. It uses both when the main screen is requested.
 */
package app.state;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import app.ads.ConnectAdManager;
import app.home.ui.ActivityCallback;

import com.ixdevo.vpn.home.ui.MainActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RetryStateHandler implements VpnState {
   /**
    * Filled in by TipState.transition, and null when the retry state was entered another way.
    */
   @Nullable
   public Function0<Unit> tipAction;
   @Nullable
   public ActivityCallback callback;

   public RetryStateHandler(Function0 tipAction, ActivityCallback callback, int mask) {
      // the arguments are ignored; both fields always start out null
      this.tipAction = null;
      this.callback = null;
   }

   @Override
   public boolean transition(@NotNull StateContext context, @NotNull VpnState nextState) {
      ConnectAdManager.Companion.log(context.state.getClass().getName() + " " + nextState.getClass().getName());
      boolean handled = false;
      // Only moves to a tip or connecting state change the context and count as handled.
      if (nextState instanceof TipState) {
         handled = true;
         context.setState(nextState);
      } else if (nextState instanceof ConnectingState) {
         handled = true;
         context.setState(nextState);
      } else if (nextState instanceof MainScreenHandler) {
         Function0<Unit> tipAction = this.tipAction;
         if (tipAction != null) {
            tipAction.invoke();
         }

         ActivityCallback callback = this.callback;
         if (callback != null) {
            ((MainActivity)callback).showResult(true);
         }
      }

      return handled;
   }
}
