/*
 * Holds wildcard counts in the wildcards table, one row per id with a key, value and position. The
 * instance methods need open first, while the static shortcuts run a whole cycle themselves: each
 * builds a fresh store, opens it, does one lookup or update, then closes it. Id 1 is the
 * rotate-card wildcard and id 2 the add-time wildcard, and both are seeded with 10.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.Wildcard;

public class WildcardStore {

    private SQLiteDatabase database;
    private final GameDatabaseHelper helper;
    private final String[] columns = { "id", "key", "value", "position" };

    public WildcardStore(Context context) {
        helper = new GameDatabaseHelper(context);
    }

    public void close() {
        helper.close();
    }

    public Wildcard findById(Integer id) {
        Wildcard wildcard = null;
        Cursor cursor = database.query(
                "wildcards",
                columns,
                "id = ?",
                new String[]{ String.valueOf(id) },
                null,
                null,
                null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            wildcard = new Wildcard();
            wildcard.setId(cursor.getInt(0));
            wildcard.setKey(cursor.getString(1));
            wildcard.setValue(cursor.getInt(2));
            wildcard.setPosition(cursor.getInt(3));
            cursor.moveToNext();
        }
        cursor.close();
        return wildcard;
    }

    public void open() {
        database = helper.getWritableDatabase();
    }

    /**
     * Getters that return null are skipped, so a partial Wildcard changes only the columns it
     * carries.
     */
    public void update(Wildcard wildcard) {
        ContentValues values = new ContentValues();
        if (wildcard.getKey() != null) {
            values.put("key", wildcard.getKey());
        }
        if (wildcard.getValue() != null) {
            values.put("value", wildcard.getValue());
        }
        if (wildcard.getPosition() != null) {
            values.put("position", wildcard.getPosition());
        }
        database.update("wildcards", values, "id = ?", new String[]{ String.valueOf(wildcard.getId()) });
    }

    public static int getRotateWildcards(Context context) {
        return read(context, 1);
    }

    public static void setRotateWildcards(Context context, int count) {
        write(context, 1, count);
    }

    public static int getAddTimeWildcards(Context context) {
        return read(context, 2);
    }

    public static void setAddTimeWildcards(Context context, int count) {
        write(context, 2, count);
    }

    private static int read(Context context, int id) {
        WildcardStore store = new WildcardStore(context);
        store.open();
        Wildcard wildcard = store.findById(id);
        store.close();
        // The value comes from the Wildcard object, so it is still readable after the store has
        // closed.
        return wildcard.getValue();
    }

    private static void write(Context context, int id, int count) {
        // For example, setAddTimeWildcards(context, 7) builds a Wildcard with id 2 and value 7,
        // and update writes 7 into row 2's value column.
        Wildcard wildcard = new Wildcard();
        wildcard.setId(id);
        wildcard.setValue(count);
        WildcardStore store = new WildcardStore(context);
        store.open();
        store.update(wildcard);
        store.close();
    }
}
