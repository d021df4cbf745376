/*
 * Gives each subclass one comparator of its own that orders ping entries by delay.
 */
package app.ping;

public abstract class PingBase {
  public final PingComparator comparator = new PingComparator();
}
