/*
 * Orders PingEntity objects by ascending delay, and reports a pair as equal when either one is
 * null.
 */
package app.ping;

import java.util.Comparator;

public final class PingComparator implements Comparator {
  @Override
  public int compare(Object o1, Object o2) {
    PingEntity left = (PingEntity) o1;
    PingEntity right = (PingEntity) o2;
    if (left != null && right != null) {
      return Integer.compare(left.delay, right.delay);
    }
    return 0;
  }
}
