package app.state;

import app.ads.ConnectAdManager;

import org.jetbrains.annotations.NotNull;

/**
 * Carries the tip action for a failed connect and hands it to a following RetryStateHandler.
 */
public final class TipState implements VpnState {
   @NotNull
   public final v0.n.a.a<v0.g> tipAction;

   public TipState(@NotNull v0.n.a.a<v0.g> tip) {
      this.tipAction = tip;
   }

   @Override
   public boolean transition(@NotNull StateContext context, @NotNull VpnState nextState) {
      ConnectAdManager.Companion.log("ConnectFailedState " + nextState.getClass().getName());
      boolean handled = false;
      RetryStateHandler retryState;
      if (nextState instanceof MainScreenHandler) {
         this.tipAction.invoke();
         handled = true;
      } else if (nextState instanceof RetryStateHandler) {
         // Copying tipAction here lets RetryStateHandler replay the tip later.
         handled = true;
         retryState = (RetryStateHandler)nextState;
         retryState.tipAction = this.tipAction;
      }

      // Context moves to nextState even when the move is unhandled.
      context.setState(nextState);
      return handled;
   }
}
