package m0;

import android.database.sqlite.SQLiteStatement;

/**
 * Stand-in for Room's obfuscated compiled statement, over an SQLiteStatement.
 */
public class f_2 {

    private final SQLiteStatement statement;

    public f_2(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void m(int index) {
        statement.bindNull(index);
    }

    public void f(int index, String value) {
        statement.bindString(index, value);
    }

    public void g(int index, long value) {
        statement.bindLong(index, value);
    }

    public void l(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    /** Runs an UPDATE or DELETE; returns the rows changed. */
    public int j() {
        return statement.executeUpdateDelete();
    }

    public long executeInsert() {
        return statement.executeInsert();
    }
}
