/*
 * The state while connecting, holding the screen callback it reports to; the callback must be a
 * MainActivity.
 */
package app.state;

import app.ads.ConnectAdManager;
import app.home.ui.ActivityCallback;

import com.ixdevo.vpn.home.ui.MainActivity;

import org.jetbrains.annotations.NotNull;

public final class ConnectingState implements VpnState {
   @NotNull
   public final ActivityCallback callback;

   public ConnectingState(@NotNull ActivityCallback callback) {
      this.callback = callback;
   }

   @Override
   public boolean transition(@NotNull StateContext context, @NotNull VpnState nextState) {
      ConnectAdManager.Companion.log(context.state.getClass().getName() + " " + nextState.getClass().getName());
      boolean handled = false;
      // Reaching the main screen calls showResult(true). Moving to retry hands over this callback,
      // so the retry state can show the result later. Both cases count as handled, and the context
      // moves to nextState every time.
      if (nextState instanceof MainScreenHandler) {
         ((MainActivity)this.callback).showResult(true);
         handled = true;
      } else if (nextState instanceof RetryStateHandler) {
         ((RetryStateHandler)nextState).callback = this.callback;
         handled = true;
      }

      context.setState(nextState);
      return handled;
   }
}
