/*
 * Shows one sticker pack and offers to add it to WhatsApp or Signal. `onCreate` parses the pack
 * from the JSON string in the `packData` extra. It loads the tray icon from assets at
 * `identifier/tray_image_file`, fills the name and sticker count, and shows the stickers in a
 * 4-column grid through `StickerAdapter`. Each add button logs an `emoji_add` analytics event with
 * its type. The Signal button opens the pack's Signal link. The WhatsApp button sends an
 * enable-sticker-pack intent with request code 201, whose result returns through
 * `onActivityResult`.
 */
package com.ixdevo.vpn.sticker.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsManager;
import androidx.core.os.BundleKt;
import app.sticker.adapter.StickerAdapter;

import com.bumptech.glide.Glide;
import com.free.vpn.unblock.proxy.supervpn.R;
import com.google.gson.Gson;
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity;
import com.ixdevo.vpn.sticker.data.StickerPack;

import java.io.File;
import java.io.InputStream;

public class StickerPackDetailsActivity extends DarkmagicAppCompatActivity implements View.OnClickListener {
    public View whatsappButton;
    public View signalButton;

    public RecyclerView stickerList;
    public StickerPack stickerPack;
    public ImageView trayImage;

    public StickerAdapter adapter;

    public TextView packNameView;
    public TextView packSizeView;
    public InputStream trayStream;
    public ImageView closeButton;

    public LinearLayoutManager layoutManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 201 is the request code used when starting the WhatsApp intent in `onClick`.
        if (requestCode == 201) {
            if (resultCode == RESULT_OK) {
                return;
            } else if (resultCode == RESULT_CANCELED) {
                // On cancel, the other app can put a `validation_error` string in the result; it
                // is read only when `data` is present.
                if (data != null) {
                    String error = data.getStringExtra("validation_error");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.add_signal_view:
                // `bundleOf` builds a one-entry bundle, `type` mapped to `signal`, for the
                // `emoji_add` event.
                Bundle eventParam = BundleKt.bundleOf(new kotlin.Pair<>("type", "signal"));
                AnalyticsManager.getInstance().logEventWithBundle("emoji_add", eventParam);
                // The link comes from the parsed pack, and `Uri.parse` takes it as is.
                Intent signalWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(stickerPack.signalAppStickersLink));
                startActivity(signalWeb);
                break;
            case R.id.ic_close:
                finish();
                break;
            case R.id.add_whatsapp_view:
                eventParam = BundleKt.bundleOf(new kotlin.Pair<>("type", "whatsapp"));
                AnalyticsManager.getInstance().logEventWithBundle("emoji_add", eventParam);
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                    // The extras name the pack by identifier and display name, and give the
                    // content provider authority WhatsApp should query for its data.
                    intent.putExtra("sticker_pack_id", stickerPack.identifier);
                    intent.putExtra("sticker_pack_authority", "com.free.vpn.unblock.proxy.supervpnwidget.StickerContentProvider");
                    intent.putExtra("sticker_pack_name", stickerPack.name);
                    try {
                        // `startActivityForResult` throws `ActivityNotFoundException` when no app
                        // handles the action. The inner catch turns that into a toast, while the
                        // outer catch only logs any other failure.
                        startActivityForResult(intent, 201);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "WhatsApp Application not installed on this device", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Four columns; the grid manager is kept in a `LinearLayoutManager` field, which
        // `GridLayoutManager` extends.
        layoutManager = new GridLayoutManager(this, 4);
        Gson gson = new Gson();
        String data = getIntent().getStringExtra("packData");
        // The pack must arrive as JSON under `packData`. Every later step reads fields from this
        // object.
        stickerPack = gson.fromJson(data, StickerPack.class);
        stickerList = findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(layoutManager);
        trayImage = findViewById(R.id.tray_image);
        packNameView = findViewById(R.id.pack_name);
        packSizeView = findViewById(R.id.pack_size);
        closeButton = findViewById(R.id.ic_close);

        whatsappButton = findViewById(R.id.add_whatsapp_view);
        signalButton = findViewById(R.id.add_signal_view);
        whatsappButton.setOnClickListener(this);
        signalButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        try {
            // The tray path joins the pack identifier folder and the tray file name under assets.
            trayStream = getAssets().open(stickerPack.identifier + File.separator + stickerPack.tray_image_file);
            Drawable drawable = Drawable.createFromStream(trayStream, null);
            // The stream is closed once the `Drawable` is decoded, so Glide gets the decoded
            // image, not the stream.
            trayStream.close();
            Glide.with(this)
                    .load(drawable)
                    .into(trayImage);
        } catch (Exception e) {
            // A missing or unreadable tray asset only leaves the tray image empty; the name, count
            // and grid are still filled below.
            e.printStackTrace();
        }
        packNameView.setText(stickerPack.name);
        // Example: a pack with 30 stickers shows "30 stickers".
        packSizeView.setText(stickerPack.getStickers().size() + " stickers");
        adapter = new StickerAdapter(this, stickerPack.getStickers(), stickerPack.identifier);
        stickerList.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every menu item, so no item is passed on to the default handling. Only
        // the home button acts, by going back.
        return true;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_pack_details;
    }
}
