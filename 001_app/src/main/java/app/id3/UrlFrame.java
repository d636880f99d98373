/*
 * Holds an ID3 URL link frame: a caller-supplied frame id, an optional description and a url.
 * Equality and hash use all three fields, while toString shows only the id and url. The frame
 * round-trips through a Parcel in the order id, description, url.
 */
package app.id3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.util.Util;

public final class UrlFrame extends Id3Frame {

    /**
     * The description.
     */
    public final String description;

    /**
     * The url contained in the frame.
     */
    public final String url;

    /**
     * id goes to Id3Frame and must be non-null, because equals and hashCode call methods on it
     * directly.
     */
    public UrlFrame(String id, String description, String url) {
        super(id);
        this.description = description;
        this.url = url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        UrlFrame other = (UrlFrame) obj;
        return this.id.equals(other.id)
                && Util.areEqual(description, other.description)
                && Util.areEqual(url, other.url);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + id.hashCode();
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return id + ": url=" + url;
    }

    // Parcelable implementation.

    public static final Parcelable.Creator<UrlFrame> CREATOR =
            new Parcelable.Creator<UrlFrame>() {

                @Override
                public UrlFrame createFromParcel(Parcel in) {
                    return new UrlFrame(in);
                }

                @Override
                public UrlFrame[] newArray(int size) {
                    return new UrlFrame[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written first because the Parcel constructor must read it before it can call
        // super.
        dest.writeString(id);
        dest.writeString(description);
        dest.writeString(url);
    }

    UrlFrame(Parcel in) {
        super(Util.castNonNull(in.readString()));
        // The description is the only field read back without Util.castNonNull, matching its
        // nullable handling in equals and hashCode.
        description = in.readString();
        url = Util.castNonNull(in.readString());
    }
}
