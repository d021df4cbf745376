/*
 * A state that carries a tip action. Moving to the main screen runs the action, and moving to
 * retry passes it on for RetryStateHandler to run later. Both count as handled, and the context
 * always moves.
 */
package app.state;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import app.ads.ConnectAdManager;

import org.jetbrains.annotations.NotNull;

public final class TipState implements VpnState {
   @NotNull
   public final Function0<Unit> tipAction;

   public TipState(@NotNull Function0<Unit> tip) {
      this.tipAction = tip;
   }

   @Override
   public boolean transition(@NotNull StateContext context, @NotNull VpnState nextState) {
      // The log uses a fixed label for the current state instead of its class name.
      ConnectAdManager.Companion.log("ConnectFailedState " + nextState.getClass().getName());
      boolean handled = false;
      RetryStateHandler retryState;
      if (nextState instanceof MainScreenHandler) {
         this.tipAction.invoke();
         handled = true;
      } else if (nextState instanceof RetryStateHandler) {
         handled = true;
         retryState = (RetryStateHandler)nextState;
         retryState.tipAction = this.tipAction;
      }

      context.setState(nextState);
      return handled;
   }
}
