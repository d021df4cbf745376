/*
 * Field names are read as the JSON keys exactly as they stand, so renaming a field stops it from
 * being filled.
 */
package com.ixdevo.vpn.sticker.data;

import java.util.List;

/**
 * Gson model of one pack in contents.json; the same JSON travels in the packData extra. Images
 * live in assets under the pack's identifier.
 */
public class StickerPack {
    public String identifier;
    public String name;
    public String publisher;
    public String tray_image_file;
    public String publisher_email;
    public String publisher_website;
    public String privacy_policy_website;
    public String license_agreement_website;
    public String image_data_version;
    /**
     * Boolean keys missing from the JSON stay false, while missing strings and the sticker list
     * stay null.
     */
    public boolean avoid_cache;
    public boolean animated_sticker_pack;
    public String signalAppStickersLink;
    public List<Sticker> stickers;

    public List<Sticker> getStickers() {
        return stickers;
    }
}
