package j0;

import android.database.sqlite.SQLiteProgram;

/**
 * Stand-in for Room's obfuscated query: x() makes one for SQL with count arguments, m() and f()
 * bind null and string arguments, A() releases it.
 */
public final class c_2 {

    public final String sql;
    private final String[] args;

    private c_2(String sql, int count) {
        this.sql = sql;
        this.args = new String[count];
    }

    public static c_2 x(String sql, int count) {
        return new c_2(sql, count);
    }

    public void m(int index) {
        args[index - 1] = null;
    }

    public void f(int index, String value) {
        args[index - 1] = value;
    }

    /** Room gives the query back to its pool; nothing is pooled here. */
    public void A() {
    }

    public void bindTo(SQLiteProgram program) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                program.bindNull(i + 1);
            } else {
                program.bindString(i + 1, args[i]);
            }
        }
    }
}
