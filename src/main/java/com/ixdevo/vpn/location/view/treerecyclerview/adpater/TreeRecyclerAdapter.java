/*
 * The adapter keeps no rows of its own. ItemManager, created with this adapter, holds the visible
 * rows and sends the change notifications, and every count, view type and bind reads from it. Each
 * row's layout id doubles as its view type, so onCreateViewHolder inflates it directly. Clicks are
 * wired once per holder when it is created and find the row from the holder's current position at
 * tap time. type and context are only stored and handed back.
 */
package com.ixdevo.vpn.location.view.treerecyclerview.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdevo.vpn.location.view.treerecyclerview.base.ItemViewHolder;
import com.ixdevo.vpn.location.view.treerecyclerview.item.BaseItem;
import com.ixdevo.vpn.location.view.treerecyclerview.item.ExpandableItem;
import com.ixdevo.vpn.location.view.treerecyclerview.manager.ItemManager;

/**
 * Shows tree rows, each with its own layout. A tap on a group row expands or collapses it; then the
 * item click listener, when set, gets the tap.
 */
public class TreeRecyclerAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ItemViewHolder holder, int position);
    }

    private final TreeRecyclerType type;
    private final Context context;
    private final ItemManager itemManager = new ItemManager(this);
    public OnItemClickListener itemClickListener;

    public TreeRecyclerAdapter(TreeRecyclerType type, Context context) {
        this.type = type;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public TreeRecyclerType getType() {
        return type;
    }

    public ItemManager getItemManager() {
        return itemManager;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Two row classes with the same layout share a view type, and so share recycled holders.
        return itemManager.getItem(position).getLayoutId();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        // The listener is set here rather than in onBindViewHolder so that a recycled holder keeps
        // a single listener; the position is looked up when the tap happens.
        view.setOnClickListener(v -> onItemClick(holder));
        return holder;
    }

    private void onItemClick(ItemViewHolder holder) {
        int position = holder.getAdapterPosition();
        // NO_POSITION comes when the row was removed or the data changed after the holder was laid
        // out, for example a tap during a collapse. Such taps are dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        BaseItem<?> item = itemManager.getItem(position);
        // The group toggles before the listener runs, so the listener sees the new expand state
        // with rows already inserted or removed.
        if (item instanceof ExpandableItem) {
            ExpandableItem<?> group = (ExpandableItem<?>) item;
            if (group.isExpand()) {
                group.onCollapse(holder);
            } else {
                group.onExpand(holder);
            }
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder, position);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Each row binds itself; the unchecked warning comes from its wildcard data type.
        itemManager.getItem(position).onBindViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        return itemManager.size();
    }
}
