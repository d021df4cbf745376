/*
 * Serves sticker pack data from the app's assets to another app through content URIs. Each query
 * re-reads all packs with StickerPacksListActivity.readPacks, maps the URI to one of four codes
 * and builds an in-memory MatrixCursor, so nothing is cached between calls. Metadata and sticker
 * URIs return rows, openAssetFile hands out descriptors for image files, and every write is
 * refused.
 */
package com.ixdevo.vpn.sticker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixdevo.vpn.sticker.data.SPacks;
import com.ixdevo.vpn.sticker.data.Sticker;
import com.ixdevo.vpn.sticker.data.StickerPack;
import com.ixdevo.vpn.sticker.ui.StickerPacksListActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Hands the packs of assets/contents.json to WhatsApp, which reads them under the authority that
 * StickerPackDetailsActivity's enable intent names: metadata of all packs or of one pack, the
 * stickers of a pack, and the files (tray image and stickers) under assets/<identifier>/.
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * Only URIs under this exact authority match; any other authority yields UriMatcher.NO_MATCH
     * (-1).
     */
    private static final String AUTHORITY = "com.free.vpn.unblock.proxy.supervpnwidget.StickerContentProvider";
    private static final int METADATA = 1;
    private static final int METADATA_PACK = 2;
    private static final int STICKERS = 3;
    private static final int STICKERS_ASSET = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // "*" matches exactly one path segment, so the path stickers_asset/pack1/tray.png gives
        // code 4, while a deeper or shallower path matches nothing.
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET);
    }

    @Override
    public boolean onCreate() {
        // No set-up is needed because every query loads the packs afresh.
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = MATCHER.match(uri);
        SPacks all;
        try {
            all = StickerPacksListActivity.readPacks(getContext());
        } catch (Exception e) {
            // query cannot throw checked exceptions, so a read or parse failure reaches the caller
            // as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
        // A pack's metadata row: the columns WhatsApp reads by name, with the store links of the whole file.
        MatrixCursor cursor = new MatrixCursor(code == STICKERS ? new String[]{"sticker_file_name", "sticker_emoji"}
                : new String[]{"sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon",
                "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
                "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
                "animated_sticker_pack"});
        for (StickerPack pack : all.getSticker_packs()) {
            // && binds tighter than ||, so METADATA adds every pack while METADATA_PACK adds only
            // packs whose identifier equals the last path segment; an unmatched code adds no row
            // and returns an empty cursor.
            if (code == METADATA || code == METADATA_PACK && pack.identifier.equals(uri.getLastPathSegment())) {
                // Values follow the column order above: the tray image file name fills
                // sticker_pack_icon, and the two booleans become 1 or 0.
                cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.tray_image_file,
                        all.getAndroid_play_store_link(), all.getIos_app_store_link(), pack.publisher_email,
                        pack.publisher_website, pack.privacy_policy_website, pack.license_agreement_website,
                        pack.image_data_version, pack.avoid_cache ? 1 : 0, pack.animated_sticker_pack ? 1 : 0});
            } else if (code == STICKERS && pack.identifier.equals(uri.getLastPathSegment())) {
                for (Sticker sticker : pack.getStickers()) {
                    // Emojis are joined with commas, so ["a", "b"] becomes "a,b" and an empty list
                    // becomes "".
                    cursor.addRow(new Object[]{sticker.image_file, TextUtils.join(",", sticker.emojis)});
                }
            }
        }
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // Metadata and sticker URIs have no file behind them, so only code 4 opens anything.
        if (MATCHER.match(uri) != STICKERS_ASSET) {
            throw new FileNotFoundException(uri.toString());
        }
        List<String> path = uri.getPathSegments();
        try {
            // Segments are [stickers_asset, identifier, file name], so
            // stickers_asset/pack1/01.webp opens the asset pack1/01.webp. AssetManager.openFd
            // works only on assets stored uncompressed, and a compressed or absent asset raises
            // IOException, which is rethrown as FileNotFoundException.
            return getContext().getAssets().openFd(path.get(1) + File.separator + path.get(2));
        } catch (IOException e) {
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // The provider is read-only: insert, delete and update all throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
