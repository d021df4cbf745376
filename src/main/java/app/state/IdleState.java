/*
 * Logs each move, always switches the context to the requested state and always reports it as not
 * handled.
 */
package app.state;

import app.ads.ConnectAdManager;

import org.jetbrains.annotations.NotNull;

public final class IdleState implements VpnState {
   @Override
   public boolean transition(@NotNull StateContext context, @NotNull VpnState nextState) {
      ConnectAdManager.Companion.log(context.state.getClass().getName() + " " + nextState.getClass().getName());
      context.setState(nextState);
      return false;
   }
}
