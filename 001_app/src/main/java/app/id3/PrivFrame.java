package app.id3;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import app.util.ObjectUtil;

public final class PrivFrame extends Frame {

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
        return ObjectUtil.areEqual(owner, other.owner) && Arrays.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (owner != null ? owner.hashCode() : 0);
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

    PrivFrame(Parcel in) {
        super("PRIV");
        owner = ObjectUtil.castNonNull(in.readString());
        data = ObjectUtil.castNonNull(in.createByteArray());
    }
}
