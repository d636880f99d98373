/*
 * Rebuilds a LayoutParcel from a Parcel in the SafeParcel field format. The value held in end
 * bounds a loop over field headers, and each numbered field is stored in its own local: field 1 as
 * an int, field 2 as a Rect, fields 3 to 9 as floats, and fields 10 and 11 as typed lists. Fields
 * may come in any order, and any field that never arrives keeps 0, 0.0f or null.
 */
package encoding;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class LayoutParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.x(parcel);
        int tag1Value = 0;
        float tag7Value = 0.0f;
        float tag4Value = 0.0f;
        float tag5Value = 0.0f;
        float tag8Value = 0.0f;
        float tag9Value = 0.0f;
        float tag3Value = 0.0f;
        float tag6Value = 0.0f;
        Rect rect = null;
        ArrayList tag10List = null;
        ArrayList tag11List = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.q(parcel);
            // Dispatch is on the field number taken from each header, not on the field's position
            // in the stream.
            switch (SafeParcelReader.k(header)) {
                case 1: {
                    tag1Value = SafeParcelReader.s(parcel, header);
                    break;
                }
                case 2: {
                    rect = (Rect) SafeParcelReader.e(parcel, header, Rect.CREATOR);
                    break;
                }
                case 3: {
                    tag3Value = SafeParcelReader.o(parcel, header);
                    break;
                }
                case 4: {
                    tag4Value = SafeParcelReader.o(parcel, header);
                    break;
                }
                case 5: {
                    tag5Value = SafeParcelReader.o(parcel, header);
                    break;
                }
                case 6: {
                    tag6Value = SafeParcelReader.o(parcel, header);
                    break;
                }
                case 7: {
                    tag7Value = SafeParcelReader.o(parcel, header);
                    break;
                }
                case 8: {
                    tag8Value = SafeParcelReader.o(parcel, header);
                    break;
                }
                case 9: {
                    tag9Value = SafeParcelReader.o(parcel, header);
                    break;
                }
                case 10: {
                    tag10List = SafeParcelReader.i(parcel, header, LayoutItemParcel.CREATOR);
                    break;
                }
                case 11: {
                    tag11List = SafeParcelReader.i(parcel, header, LayoutGroupParcel.CREATOR);
                    break;
                }
                default: {
                    // Field numbers outside 1 to 11 are not stored.
                    SafeParcelReader.w(parcel, header);
                }
            }
        }
        SafeParcelReader.j(parcel, end);
        // The arguments follow field-number order (1, 2, 3 to 9, 10, 11), not the order in which
        // the locals are declared.
        return new LayoutParcel(tag1Value, rect, tag3Value, tag4Value, tag5Value, tag6Value, tag7Value, tag8Value,
                tag9Value, tag10List, tag11List);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a LayoutParcel array of the requested size with every slot null.
        return new LayoutParcel[size];
    }
}
