/*
 * Holds the sticker manifest read by Gson. `@SerializedName` ties each field to its JSON key: two
 * store links and the list of sticker packs. The getters and setters only read and write those
 * fields.
 */
package com.ixdevo.vpn.sticker.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SPacks {

    @SerializedName("android_play_store_link")
    public String android_play_store_link;

    @SerializedName("ios_app_store_link")
    public String ios_app_store_link;

    @SerializedName("sticker_packs")
    public ArrayList<StickerPack> sticker_packs;

    public String getAndroid_play_store_link() {
        return android_play_store_link;
    }

    public String getIos_app_store_link() {
        return ios_app_store_link;
    }

    public ArrayList<StickerPack> getSticker_packs() {
        return sticker_packs;
    }

    public void setAndroid_play_store_link(String android_play_store_link) {
        this.android_play_store_link = android_play_store_link;
    }

    public void setIos_app_store_link(String ios_app_store_link) {
        this.ios_app_store_link = ios_app_store_link;
    }

    public void setSticker_packs(ArrayList<StickerPack> sticker_packs) {
        this.sticker_packs = sticker_packs;
    }
}
