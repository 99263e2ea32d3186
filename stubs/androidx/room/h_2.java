package androidx.room;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

import j0.c_2;
import m0.f_2;

/**
 * Stand-in for Room's obfuscated database class, over the SQLiteDatabase the caller hands in.
 */
public class h_2 {

    private final SQLiteDatabase db;

    public h_2(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Room's thread check that no coroutine transaction is bound to this thread; there are no
     * coroutine transactions here, so it has nothing to find.
     */
    public void b() {
    }

    public void c() {
        db.beginTransaction();
    }

    public void r() {
        db.setTransactionSuccessful();
    }

    public void g() {
        db.endTransaction();
    }

    public f_2 compileStatement(String sql) {
        return new f_2(db.compileStatement(sql));
    }

    /** Runs the query with its bound arguments. */
    public Cursor query(c_2 query, CancellationSignal signal) {
        return db.rawQueryWithFactory((database, driver, editTable, program) -> {
            query.bindTo(program);
            return new SQLiteCursor(driver, editTable, program);
        }, query.sql, new String[0], null, signal);
    }
}
