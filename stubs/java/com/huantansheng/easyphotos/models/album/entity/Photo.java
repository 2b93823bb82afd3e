// Stand-in for the EasyPhotos album library (not served by any registry here): one picked picture or video.
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one picked item's uri, name, MIME type and video length; isVideo checks the type's prefix,
 * and the Parcel carries the four fields in that order.
 */
public class Photo implements Parcelable {
    public Uri uri;
    public String name;
    public String type;
    /** Video length in ms, 0 for a picture. */
    public long duration;

    public Photo(Uri uri, String name, String type, long duration) {
        this.uri = uri;
        this.name = name;
        this.type = type;
        this.duration = duration;
    }

    public boolean isVideo() {
        return type != null && type.startsWith("video");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeLong(duration);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in.readParcelable(Uri.class.getClassLoader()), in.readString(), in.readString(), in.readLong());
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
