/*
 * Holds one sticker: its image file name, its emoji list and a byte size. It can be passed inside
 * a `Parcel`. `writeToParcel` and the private `Parcel` constructor must keep the same field order,
 * string, then string list, then long. Otherwise fields would be read into the wrong slots.
 */
package com.ixdevo.vpn.sticker.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Sticker implements Parcelable {
    public final String image_file;
    public final List<String> emojis;
    /**
     * Not set by the public constructor, so it stays 0 until `setSize` is called.
     */
    public long size;

    public void setSize(long size) {
        this.size = size;
    }

    public Sticker(String image_file, List<String> emoji) {
        this.image_file = image_file;
        this.emojis = emoji;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image_file);
        dest.writeStringList(emojis);
        dest.writeLong(size);
    }

    public static final Parcelable.Creator<Sticker> CREATOR = new Parcelable.Creator<Sticker>() {
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    private Sticker(Parcel in) {
        image_file = in.readString();
        // `createStringArrayList` reads back what `writeStringList` wrote, giving a new
        // `ArrayList`.
        emojis = in.createStringArrayList();
        size = in.readLong();
    }
}
