/*
 * One state of the state machine; transition moves the context toward nextState and returns
 * whether it acted.
 */
package app.state;

import org.jetbrains.annotations.NotNull;

public interface VpnState {
   boolean transition(@NotNull StateContext context, @NotNull VpnState nextState);
}
