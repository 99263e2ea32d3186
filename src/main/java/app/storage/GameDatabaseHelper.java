/*
 * Creates and migrates the game's SQLite file, which holds settings, high scores, wildcard counts
 * and free-form properties. Each private step creates a table and seeds its rows. onCreate runs
 * all four steps in order for a new install, while onUpgrade runs only the steps an older file
 * lacks and ends with the properties table.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GameDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "game_memory.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion, so each increase needs a matching step there.
     */
    private static final int DATABASE_VERSION = 4;

    public GameDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private void createScoresAndSettings(SQLiteDatabase db) {
        db.execSQL("create table settings(" +
                "id integer primary key, " +
                "key text not null, " +
                "value integer not null, " +
                "position integer not null);");

        db.execSQL("create table high_scores(" +
                "gameId text primary key, " +
                "date text not null, " +
                "value integer not null);");

        db.execSQL("insert into settings (id, key, value, position) values (1, 'setting_sound', 1, 1)");
        db.execSQL("insert into settings (id, key, value, position) values (2, 'setting_timer', 1, 2)");
    }

    private void createWildcards(SQLiteDatabase db) {
        db.execSQL("create table wildcards(" +
                "id integer primary key, " +
                "key text not null, " +
                "value integer not null, " +
                "position integer not null);");

        // The wildcards toggle becomes settings row 3 at position 3, so the settings table must
        // already exist when this step runs.
        db.execSQL("insert into settings (id, key, value, position) values (3, 'setting_wildcards', 1, 3)");

        db.execSQL("insert into wildcards (id, key, value, position) values (1, 'wildcard_rotate_card', 10, 1)");
        db.execSQL("insert into wildcards (id, key, value, position) values (2, 'wildcard_add_time', 10, 2)");
    }

    private void insertCardAnimationSetting(SQLiteDatabase db) {
        db.execSQL("insert into settings (id, key, value, position) values (4, 'setting_card_turned_animation', 1, 4)");
    }

    private void createProperties(SQLiteDatabase db) {
        db.execSQL("create table properties(" +
                "id text primary key, " +
                "value text not null);");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createScoresAndSettings(db);
        createWildcards(db);
        insertCardAnimationSetting(db);
        createProperties(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Apply the schema steps the old version is missing
        switch (oldVersion) {
            // Worked path: a version-1 file gains the wildcards table, settings rows 3 and 4, and
            // properties. A version-2 file gains row 4 and properties, and a version-3 file gains
            // only properties. Both cases end in break, so neither falls through.
            case 1:
                createWildcards(db);
                insertCardAnimationSetting(db);
                break;
            case 2:
                insertCardAnimationSetting(db);
                break;
        }
        createProperties(db);
    }
}
