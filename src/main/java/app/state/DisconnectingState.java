/*
 * The state while disconnecting. On reaching the main screen it calls showResult(false) on its
 * callback, which must be a MainActivity.
 */
package app.state;

import app.ads.ConnectAdManager;
import app.home.ui.ActivityCallback;

import com.ixdevo.vpn.home.ui.MainActivity;

import org.jetbrains.annotations.NotNull;

public final class DisconnectingState implements VpnState {
   @NotNull
   public final ActivityCallback callback;

   public DisconnectingState(@NotNull ActivityCallback callback) {
      this.callback = callback;
   }

   @Override
   public boolean transition(@NotNull StateContext context, @NotNull VpnState nextState) {
      ConnectAdManager.Companion.log(context.state.getClass().getName() + " " + nextState.getClass().getName());
      boolean handled = false;
      if (nextState instanceof MainScreenHandler) {
         ((MainActivity)this.callback).showResult(false);
         handled = true;
      }

      // The context moves to nextState whether or not the move was handled.
      context.setState(nextState);
      return handled;
   }
}
