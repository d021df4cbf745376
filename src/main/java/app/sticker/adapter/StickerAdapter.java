/*
 * RecyclerView adapter that builds each cell in code, with no layout file: an ImageView 80 dp high
 * with 6 dp padding. Binding clears the old image, then decodes the sticker's asset into a
 * drawable on the calling thread. A missing or unreadable asset leaves the cell blank and only
 * prints the stack trace.
 */
package app.sticker.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdevo.vpn.sticker.data.Sticker;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * One square cell per sticker, its image read from assets/<identifier>/<image_file>.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {
    public final Activity activity;
    public final List<Sticker> stickers;
    public final String identifier;

    public StickerAdapter(Activity activity, List<Sticker> stickers, String identifier) {
        this.activity = activity;
        this.stickers = stickers;
        this.identifier = identifier;
    }

    @NonNull
    @Override
    public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // dp to pixels by density, truncated by the int cast: at density 2.75, 80 dp gives 220 px
        // and 6 dp gives 16 (16.5 cut down).
        int size = (int) (80 * activity.getResources().getDisplayMetrics().density);
        int padding = (int) (6 * activity.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(activity);
        image.setPadding(padding, padding, padding, padding);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        return new StickerHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerHolder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        // Cleared first because holders are recycled; without this a failed load would keep
        // showing the previous sticker.
        image.setImageDrawable(null);
        // Path is identifier, the separator, then image_file, e.g. "pack1/a.webp".
        // try-with-resources closes the stream even when decoding throws.
        try (InputStream in = activity.getAssets().open(identifier + File.separator + stickers.get(position).image_file)) {
            image.setImageDrawable(Drawable.createFromStream(in, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public static class StickerHolder extends RecyclerView.ViewHolder {
        public StickerHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
