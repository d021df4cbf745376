/*
 * A BaseView with no members of its own; the state classes cast it to MainActivity.
 */
package app.home.ui;

import app.common.lib.mvp.view.BaseView;

public interface ActivityCallback extends BaseView {
}
