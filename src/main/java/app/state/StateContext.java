/*
 * Holds the current VpnState; each state replaces it by calling setState from its transition.
 */
package app.state;

import org.jetbrains.annotations.NotNull;

public final class StateContext {
   @NotNull
   public VpnState state;

   public StateContext(@NotNull VpnState state) {
      this.state = state;
   }

   public final void setState(@NotNull VpnState state) {
      this.state = state;
   }
}
