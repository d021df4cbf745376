/*
 * Holds one ping target: an address, an optional attached object, whether the target was
 * reachable, and its delay. The constructor mask lets a caller fall back to default values for
 * some arguments. Equality and hashing cover all four fields, so changing the mutable accessible
 * or delay fields changes both results.
 */
package app.ping;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PingEntity {
  @Nullable public final Object additional;
  @NotNull public final String address;
  public boolean accessible;
  public int delay;

  /**
   * Bits of {@code defaultsMask} select default values: 1 for additional, 4 for accessible, 8 for delay.
   */
  public PingEntity(Object additional, @NotNull String address, boolean accessible, int delay, int defaultsMask) {
    // No bit selects a default for address, so the address is always taken as passed.
    if ((defaultsMask & 1) != 0) {
      additional = null;
    }

    if ((defaultsMask & 4) != 0) {
      accessible = false;
    }

    if ((defaultsMask & 8) != 0) {
      // For example, mask 12 sets both bit 4 and bit 8, which gives accessible false and delay
      // 99999 whatever values were passed.
      delay = 99999;
    }

    this.additional = additional;
    this.address = address;
    this.accessible = accessible;
    this.delay = delay;
  }

  // 99999 marks a delay that has not been measured
  public final boolean getHasDelay() {
    return this.delay != 99999;
  }

  public boolean equals(@Nullable Object other) {
    if (this != other) {
      if (other instanceof PingEntity) {
        PingEntity entity = (PingEntity) other;
        if (Objects.equals(this.additional, entity.additional) && Objects.equals(this.address, entity.address) && this.accessible == entity.accessible && this.delay == entity.delay) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  public int hashCode() {
    Object additional = this.additional;
    int additionalHash = additional != null ? additional.hashCode() : 0;
    String address = this.address;
    int addressHash = address != null ? address.hashCode() : 0;
    int accessibleHash = this.accessible ? 1 : 0;
    // Combines the fields in order with the multiplier 31, so equal entities produce equal hashes.
    return ((additionalHash * 31 + addressHash) * 31 + accessibleHash) * 31 + this.delay;
  }

  @NotNull
  public String toString() {
    return new StringBuilder("PingEntity(additional=").append(this.additional).append(", address=").append(this.address)
        .append(", isAccessible=").append(this.accessible).append(", delay=").append(this.delay).append(")").toString();
  }
}
