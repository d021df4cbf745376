/*
 * Declares an empty interface with no members and no supertypes.
 */
package vpn.ui.listener;

public interface ActionMarker {
}
