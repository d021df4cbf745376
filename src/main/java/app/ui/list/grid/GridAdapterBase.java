/*
 * Abstract grid adapter that adds nothing to BaseListAdapter.
 */
package app.ui.list.grid;

import app.client.core.ui.widget.list.adapter.BaseListAdapter;

public abstract class GridAdapterBase<T> extends BaseListAdapter<T> {
}
