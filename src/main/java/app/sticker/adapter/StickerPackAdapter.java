/*
 * RecyclerView adapter whose cells are built in code: a vertical, centred LinearLayout with 12 dp
 * padding holding a 72 dp tray ImageView above a centred name TextView. PackHolder keeps the two
 * child views so binding needs no lookups. Binding sets the name and decodes the tray image from
 * assets on the calling thread. It then installs a click listener that starts
 * StickerPackDetailsActivity.
 */
package app.sticker.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdevo.vpn.sticker.data.StickerPack;
import com.ixdevo.vpn.sticker.ui.StickerPackDetailsActivity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * One cell per pack: tray image over the pack name. A tap opens the pack's details, with the pack
 * passed as JSON in the packData extra.
 */
public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackAdapter.PackHolder> {
    public final Activity activity;
    public final ArrayList<StickerPack> packs;

    public StickerPackAdapter(Activity activity, ArrayList<StickerPack> packs) {
        this.activity = activity;
        this.packs = packs;
    }

    @NonNull
    @Override
    public PackHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(activity);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        // The int cast truncates, e.g. 12 dp at density 2.75 gives 33 px.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        cell.setPadding(padding, padding, padding, padding);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The tray is a fixed square, so ImageView's default scaling fits images of any shape
        // inside it.
        int size = (int) (72 * activity.getResources().getDisplayMetrics().density);
        ImageView tray = new ImageView(activity);
        cell.addView(tray, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(activity);
        name.setGravity(Gravity.CENTER);
        cell.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PackHolder(cell, tray, name);
    }

    @Override
    public void onBindViewHolder(@NonNull PackHolder holder, int position) {
        final StickerPack pack = packs.get(position);
        holder.name.setText(pack.name);
        // Cleared before loading because cells are recycled; a failed read then shows no tray
        // instead of the previous pack's.
        holder.tray.setImageDrawable(null);
        // Path is the pack's identifier, the separator, then tray_image_file, e.g.
        // "cats/tray.png". The stream is closed whether or not decoding succeeds.
        try (InputStream in = activity.getAssets().open(pack.identifier + File.separator + pack.tray_image_file)) {
            holder.tray.setImageDrawable(Drawable.createFromStream(in, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each bind replaces the listener left by the cell's previous pack, so a tap always uses
        // the pack captured here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, StickerPackDetailsActivity.class);
                // The pack is serialised when tapped, not when bound, so the extra reflects the
                // pack's fields at that moment.
                intent.putExtra("packData", new Gson().toJson(pack));
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    public static class PackHolder extends RecyclerView.ViewHolder {
        public final ImageView tray;
        public final TextView name;

        public PackHolder(View itemView, ImageView tray, TextView name) {
            super(itemView);
            this.tray = tray;
            this.name = name;
        }
    }
}
