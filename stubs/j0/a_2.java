package j0;

import androidx.room.h_2;
import m0.f_2;

/**
 * Stand-in for Room's obfuscated insertion adapter: g() binds an entity to the statement of d(),
 * h() inserts one.
 */
public abstract class a_2<T> extends d_2 {

    public a_2(h_2 db) {
        super(db);
    }

    public abstract void g(f_2 statement, T entity);

    public final void h(T entity) {
        f_2 statement = a();
        try {
            g(statement, entity);
            statement.executeInsert();
        } finally {
            f(statement);
        }
    }
}
