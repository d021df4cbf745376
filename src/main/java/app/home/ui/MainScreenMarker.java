/*
 * An empty interface that declares no methods or constants.
 */
package app.home.ui;

public interface MainScreenMarker {
}
