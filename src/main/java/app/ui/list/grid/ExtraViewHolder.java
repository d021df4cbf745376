/*
 * Holds a header or footer view for HeaderFooterAdapter, which never binds it.
 */
package app.ui.list.grid;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 这个viewHolder只用来展示而已。
 *
 */
public class ExtraViewHolder extends RecyclerView.ViewHolder {

    public ExtraViewHolder(HeaderFooterAdapter headerFooterAdapter, View itemView) {
        super(itemView);
    }
}
