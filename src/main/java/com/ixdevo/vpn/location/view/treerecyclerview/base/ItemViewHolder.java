/*
 * Every setter goes through getView, which fills the id cache on first use, and then casts to the
 * view class it needs. A setter aimed at an id of a different view class therefore throws
 * ClassCastException.
 */
package com.ixdevo.vpn.location.view.treerecyclerview.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one tree row. Child views are looked up by id once and cached.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The first call for an id searches itemView; later calls return the cached view. An id
     * missing from the row caches null, so it is searched again on the next call.
     */
    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setTextWithColor(int id, CharSequence text, int color) {
        TextView textView = (TextView) getView(id);
        textView.setText(text);
        textView.setTextColor(color);
    }

    /**
     * Hidden views use GONE, so they take no space in the row.
     */
    public void setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setImageResource(int id, int resId) {
        getImageView(id).setImageResource(resId);
    }
}
