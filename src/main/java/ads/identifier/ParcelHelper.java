/*
 * The writer and the reader must call this pair in the same order, because each value takes one
 * int slot; on reading, any nonzero int counts as true.
 */
package ads.identifier;

import android.os.Parcel;

/**
 * Writes and reads a boolean in a parcel as an int, 1 for true and 0 for false.
 */
final class ParcelHelper {

    static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
