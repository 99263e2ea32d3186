/*
 * Looks up and inserts string-valued properties by string id in the properties table. open must
 * run before findById or insert, because only open assigns the database field. Each store owns its
 * own helper, which close shuts.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.Property;

public class PropertyStore {

    private SQLiteDatabase database;
    private final GameDatabaseHelper helper;
    private final String[] columns = { "id", "value" };

    public PropertyStore(Context context) {
        helper = new GameDatabaseHelper(context);
    }

    public void close() {
        helper.close();
    }

    public Property findById(String id) {
        Property property = null;
        Cursor cursor = database.query(
                "properties",
                columns,
                "id = ?",
                new String[]{ id },
                null,
                null,
                null);
        // An id with no row skips the loop and returns null. Because id is the primary key, at
        // most one row matches.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            property = new Property();
            property.setId(cursor.getString(0));
            property.setValue(cursor.getString(1));
            cursor.moveToNext();
        }
        cursor.close();
        return property;
    }

    public boolean insert(Property property) {
        ContentValues values = new ContentValues();
        values.put("id", property.getId());
        values.put("value", property.getValue());
        long result = database.insert("properties", null, values);
        // False means insert reported -1, for example because the id already exists.
        return result != -1L;
    }

    public void open() {
        database = helper.getWritableDatabase();
    }
}
