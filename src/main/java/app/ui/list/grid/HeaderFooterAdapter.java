/*
 * Wraps another RecyclerView adapter and shows header views before its items and footer views
 * after them. Positions fall into three ranges: headers, then inner items shifted by the header
 * count, then footers. Header and footer view types are the keys of their sparse arrays; all other
 * calls go to the inner adapter.
 */
package app.ui.list.grid;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public RecyclerView.Adapter innerAdapter;

    // key 为 viewType
    public SparseArray<View> headerViews;
    public SparseArray<View> footerViews;

    public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        headerViews = new SparseArray<>();
        footerViews = new SparseArray<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer keys must differ from each other and from every inner view type, since
        // a match here wins before the inner adapter is asked.
        if (headerViews.indexOfKey(viewType) >= 0) {
            View headerView = headerViews.get(viewType);
            return new ExtraViewHolder(this, headerView);
        } else if (footerViews.indexOfKey(viewType) >= 0) {
            View footerView = footerViews.get(viewType);
            return new ExtraViewHolder(this, footerView);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            return;
        } else if (isFooterPosition(position)) {
            return;
        }
        // Example: 2 headers, 5 inner items and 1 footer give 8 rows; position 4 binds inner
        // position 2, and position 7 is the footer at index 7 - 2 - 5 = 0.
        int insidePosition = position - headerViews.size();
        innerAdapter.onBindViewHolder(holder, insidePosition);
    }

    @Override
    public int getItemCount() {
        int innerCount = innerAdapter.getItemCount();
        return innerCount + headerViews.size() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // SparseArray keeps keys in ascending order, so headers appear in order of their view
            // type keys, not in the order they were added.
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            int headerCount = headerViews.size();
            int footerIndex = position - headerCount - innerAdapter.getItemCount();
            return footerViews.keyAt(footerIndex);
        }
        int innerPosition = position - headerViews.size();
        return innerAdapter.getItemViewType(innerPosition);
    }

    public final boolean isHeaderPosition(int position) {
        return position < headerViews.size();
    }

    public final boolean isFooterPosition(int position) {
        int headerCount = headerViews.size();
        return position >= headerCount + innerAdapter.getItemCount();
    }

}
