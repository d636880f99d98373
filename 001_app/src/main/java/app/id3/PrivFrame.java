/*
 * Holds an ID3 PRIV frame: an owner identifier plus opaque private bytes, with the frame id fixed
 * to "PRIV". Equality and hash compare the owner and the byte contents. The frame round-trips
 * through a Parcel via writeToParcel and the package-private Parcel constructor used by CREATOR.
 */
package app.id3;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.util.Util;

public final class PrivFrame extends Id3Frame {

    /**
     * The owner identifier.
     */
    public final String owner;

    /**
     * The private data.
     */
    public final byte[] data;

    public PrivFrame(String owner, byte[] privateData) {
        super("PRIV");
        this.owner = owner;
        this.data = privateData;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        PrivFrame other = (PrivFrame) obj;
        // Arrays.equals compares byte contents, so frames holding equal bytes in separate arrays
        // are equal; two null owners also compare equal through Util.areEqual.
        return Util.areEqual(owner, other.owner) && Arrays.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (owner != null ? owner.hashCode() : 0);
        // Arrays.hashCode matches the content comparison in equals, so equal frames always get the
        // same hash.
        result = 31 * result + Arrays.hashCode(data);
        return result;
    }

    @Override
    public String toString() {
        return id + ": owner=" + owner;
    }

    // Parcelable implementation.

    public static final Parcelable.Creator<PrivFrame> CREATOR =
            new Parcelable.Creator<PrivFrame>() {

                @Override
                public PrivFrame createFromParcel(Parcel in) {
                    return new PrivFrame(in);
                }

                @Override
                public PrivFrame[] newArray(int size) {
                    return new PrivFrame[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(owner);
        dest.writeByteArray(data);
    }

    /**
     * Reads owner and then data, the order writeToParcel writes them; changing one side without
     * the other corrupts unparcelled frames.
     */
    PrivFrame(Parcel in) {
        super("PRIV");
        owner = Util.castNonNull(in.readString());
        data = Util.castNonNull(in.createByteArray());
    }
}
