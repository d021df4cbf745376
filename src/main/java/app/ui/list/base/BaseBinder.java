/*
 * Base for objects that push data into a list adapter: subclasses fill it in setData, and
 * notifyChanged tells the adapter's observable to refresh.
 */
package app.ui.list.base;

import java.util.List;

import app.client.core.ui.widget.list.adapter.BaseListAdapter;

public abstract class BaseBinder<T> {

    public BaseListAdapter<T> adapter;

    public BaseBinder(BaseListAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public abstract void setData(List<T> items);

    public void notifyChanged() {
        adapter.observable.notifyChanged();
    }

}
