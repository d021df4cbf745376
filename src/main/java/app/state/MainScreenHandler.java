/*
 * The main-screen state. Moving to connecting or disconnecting shows that state's result, and
 * moving to a tip runs its action. Only these three count as handled, yet the context always
 * moves.
 */
package app.state;

import com.ixdevo.vpn.home.ui.MainActivity;

import org.jetbrains.annotations.NotNull;

public final class MainScreenHandler implements VpnState {
   @Override
   public boolean transition(@NotNull StateContext context, @NotNull VpnState nextState) {
      String description = context.state + " " + nextState;
      boolean handled = true;
      if (nextState instanceof ConnectingState) {
         ((MainActivity)((ConnectingState)nextState).callback).showResult(true);
      } else if (nextState instanceof TipState) {
         ((TipState)nextState).tipAction.invoke();
      } else if (nextState instanceof DisconnectingState) {
         ((MainActivity)((DisconnectingState)nextState).callback).showResult(false);
      } else {
         handled = false;
      }

      context.setState(nextState);
      return handled;
   }
}
