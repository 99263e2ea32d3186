package j0;

import androidx.room.h_2;
import m0.f_2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for Room's obfuscated shared statement: d() gives the SQL; a() hands out one compiled
 * statement shared between calls (a fresh one while it is in use) and f() gives it back.
 */
public abstract class d_2 {

    private final h_2 db;
    private final AtomicBoolean inUse = new AtomicBoolean(false);
    private f_2 shared;

    public d_2(h_2 db) {
        this.db = db;
    }

    public abstract String d();

    public f_2 a() {
        db.b();
        if (!inUse.compareAndSet(false, true)) {
            return db.compileStatement(d());
        }
        if (shared == null) {
            shared = db.compileStatement(d());
        }
        return shared;
    }

    public void f(f_2 statement) {
        if (statement == shared) {
            inUse.set(false);
        }
    }
}
