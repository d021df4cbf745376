package com.ixdevo.vpn.sticker.data;

import java.util.List;

/**
 * Gson model of one pack in contents.json; the same JSON travels in the packData extra. Images
 * live in assets under the pack's identifier.
 */
public class StickerPack {
    public String identifier;
    public String name;
    public String tray_image_file;
    public String signalAppStickersLink;
    public List<Sticker> stickers;

    public List<Sticker> getStickers() {
        return stickers;
    }
}
