/*
 * Loads a list of tree nodes into a TreeAdapter, replacing its rows, and then notifies observers.
 */
package app.ui.list.base;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import app.util.CoroutineUtils;
import app.client.core.ui.widget.list.adapter.BaseListAdapter;
import app.client.core.ui.widget.list.model.TreeNode;
import app.client.core.ui.widget.list.tree.TreeAdapter;

public abstract class ListBinder<T> extends BaseBinder<T> {

    public ListBinder(BaseListAdapter<T> adapter) {
        super(adapter);
    }

    @Override
    public void setData(List<T> items) {
        if (items == null) {
            return;
        }
        // The adapter must be a TreeAdapter, or this cast throws ClassCastException.
        TreeAdapter treeAdapter = (TreeAdapter) this.adapter;//TODO 解耦
        Objects.requireNonNull(treeAdapter);
        // An empty list clears the current rows and notifies below, while a null list returns
        // before any notification.
        treeAdapter.getDataList().clear();
        if (items.isEmpty() == false) {
            // With a filter set, the rows come from CoroutineUtils.flatten applied to items and
            // that filter rather than from items directly.
            if (treeAdapter.filter != null) {
                treeAdapter.getDataList().addAll(CoroutineUtils.flatten((List<TreeNode>) items, treeAdapter.filter));
            } else if (items.isEmpty() == false) {
                treeAdapter.getDataList().clear();
                treeAdapter.getDataList().addAll((Collection<? extends TreeNode>) items);
            }
        }
        notifyChanged();
    }

    public List<T> getItems() {
        return adapter.getDataList();
    }

}
