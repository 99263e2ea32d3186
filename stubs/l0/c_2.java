package l0;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.h_2;

/**
 * Stand-in for Room's obfuscated query helper: b() runs a query into a Cursor (no copy is made,
 * whatever maybeCopy says).
 */
public final class c_2 {

    public static Cursor b(h_2 db, j0.c_2 query, boolean maybeCopy, CancellationSignal signal) {
        return db.query(query, signal);
    }
}
