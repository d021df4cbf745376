package app.server.choose;

import app.ui.statusbar.PingBatcher;

/**
 * Adds nothing to PingBatcher. It is the view type LocationPresenter is parameterized on.
 */
public interface LocationContract extends PingBatcher {
}
