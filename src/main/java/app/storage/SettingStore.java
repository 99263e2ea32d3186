/*
 * Maps rows of the settings table, each holding an id, a key, an integer value and a display
 * position, to Setting objects. A caller opens the store, then finds one setting by id, lists them
 * all or updates one, and finally closes it. The database field is set only by open, and update
 * writes only the non-null fields of the given Setting.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.Setting;

import java.util.ArrayList;
import java.util.List;

public class SettingStore {

    private SQLiteDatabase database;
    private final GameDatabaseHelper helper;
    private final String[] columns = { "id", "key", "value", "position" };

    public SettingStore(Context context) {
        helper = new GameDatabaseHelper(context);
    }

    public void close() {
        helper.close();
    }

    public Setting findById(Integer id) {
        Setting setting = null;
        Cursor cursor = database.query(
                "settings",
                columns,
                "id = ?",
                new String[]{ String.valueOf(id) },
                null,
                null,
                null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            setting = new Setting();
            setting.setId(cursor.getInt(0));
            setting.setKey(cursor.getString(1));
            setting.setValue(cursor.getInt(2));
            setting.setPosition(cursor.getInt(3));
            cursor.moveToNext();
        }
        cursor.close();
        return setting;
    }

    public List<Setting> getAll() {
        List<Setting> settings = new ArrayList<>();
        // Rows are ordered by position ascending, so a fresh database yields sound, timer,
        // wildcards and card animation at positions 1 to 4.
        Cursor cursor = database.query(
                "settings",
                columns,
                null,
                null,
                null,
                null,
                "position ASC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Setting setting = new Setting();
            setting.setId(cursor.getInt(0));
            setting.setKey(cursor.getString(1));
            setting.setValue(cursor.getInt(2));
            setting.setPosition(cursor.getInt(3));
            settings.add(setting);
            cursor.moveToNext();
        }
        cursor.close();
        return settings;
    }

    public void open() {
        database = helper.getWritableDatabase();
    }

    public void update(Setting setting) {
        ContentValues values = new ContentValues();
        if (setting.getKey() != null) {
            values.put("key", setting.getKey());
        }
        if (setting.getValue() != null) {
            values.put("value", setting.getValue());
        }
        if (setting.getPosition() != null) {
            values.put("position", setting.getPosition());
        }
        // Only the row whose id matches is changed. An id with no row updates nothing and raises
        // no error.
        database.update("settings", values, "id = ?", new String[]{ String.valueOf(setting.getId()) });
    }

}
