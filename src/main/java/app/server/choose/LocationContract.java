package app.server.choose;

import app.common.lib.mvp.view.BaseView;

/**
 * Adds nothing to BaseView. It is the view type LocationPresenter is parameterized on.
 */
public interface LocationContract extends BaseView {
}
