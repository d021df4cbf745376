/*
 * Lists every sticker pack described in the `contents.json` asset in a 2-column grid. `onCreate`
 * calls `readPacks`, copies the pack list into `stickerPacks` and hands it to
 * `StickerPackAdapter`. Any failure while reading or parsing is caught and logged, leaving the
 * list without an adapter. The close button finishes the activity, `onDestroy` logs an
 * `emoji_back` event, and a result with request code 201 is handled in `onActivityResult`.
 */
package com.ixdevo.vpn.sticker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsManager;
import app.sticker.adapter.StickerPackAdapter;

import com.free.vpn.unblock.proxy.supervpn.R;
import com.google.gson.Gson;
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity;
import com.ixdevo.vpn.sticker.data.SPacks;
import com.ixdevo.vpn.sticker.data.StickerPack;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class StickerPacksListActivity extends DarkmagicAppCompatActivity  {

    public RecyclerView packsList;
    public ImageView closeButton;
    public StickerPackAdapter adapter;
    /**
     * The adapter is built from this list, so the list is what the grid shows.
     */
    public ArrayList<StickerPack> stickerPacks;
    public LinearLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stickerPacks = new ArrayList<>();
        packsList = findViewById(R.id.packsList);
        closeButton = findViewById(R.id.ic_close);
        layoutManager = new GridLayoutManager(this, 2);
        packsList.setLayoutManager(layoutManager);
        try {
            stickerPacks.clear();
            SPacks manifest = readPacks(this);
            // If the manifest has no `sticker_packs` key, the getter returns null and `addAll`
            // throws. The catch below then skips creating the adapter.
            stickerPacks.addAll(manifest.getSticker_packs());
            adapter = new StickerPackAdapter(this, stickerPacks);
            packsList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /** Reads assets/contents.json onto SPacks; StickerContentProvider serves the same packs. */
    public static SPacks readPacks(Context context) throws Exception {
        String contents = null;
        try {
            InputStream inputStream = context.getAssets().open("contents.json");
            // `available()` gives the buffer size, and the whole file is read into it with one
            // `read` call before decoding as UTF-8.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            contents = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the asset read failed, contents is still null and this constructor throws to the
        // caller; onCreate's catch then leaves the list with no adapter.
        JSONObject manifestJson = new JSONObject(contents);
        Gson gson = new Gson();
        // The text is parsed by `JSONObject` first, so malformed JSON throws `JSONException` to
        // the caller. `toString()` then writes it back out for Gson to map onto `SPacks`.
        return gson.fromJson(manifestJson.toString(), SPacks.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 201 matches the request code `StickerPackDetailsActivity` uses for the WhatsApp add
        // request.
        if (requestCode == 201) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "hi", Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    String error = data.getStringExtra("validation_error");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logged each time the activity is destroyed, whether it ends by the close button, back
        // navigation or the system.
        AnalyticsManager.getInstance().logEvent("emoji_back");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sticker_packs_list;
    }
}
