/*
 * Implements Parcelable with no fields: writeToParcel writes nothing and CREATOR builds a new
 * instance without reading the parcel.
 */
package com.mivorio.dev672710.app743930;

import android.os.Parcel;
import android.os.Parcelable;

final public class AudioItem
        implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {

        @Override
        public AudioItem createFromParcel(final Parcel source) {
            // The parcel is not read, matching writeToParcel, which writes nothing.
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(final int size) {
            return new AudioItem[size];
        }

    };

    private AudioItem() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

    }

}
