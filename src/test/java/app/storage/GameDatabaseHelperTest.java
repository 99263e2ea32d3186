/*
 * Checks that the game database ends with the same contents whether it is created fresh or
 * upgraded from any older version. dump opens the database through GameDatabaseHelper and flattens
 * four tables into one string. The upgrade test first rebuilds each old schema on a bare database
 * by calling the helper's own private creation steps.
 */
package app.storage;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDatabaseHelperTest {
    /**
     * Tables are separated by |; each is written as its name and a colon, then its rows, each
     * ending in ; with columns joined by commas, so an empty table shows only its name.
     */
    private static final String FRESH = "settings:1,setting_sound,1,1;2,setting_timer,1,2;"
            + "3,setting_wildcards,1,3;4,setting_card_turned_animation,1,4;"
            + "|wildcards:1,wildcard_rotate_card,10,1;2,wildcard_add_time,10,2;|high_scores:|properties:";
    /**
     * The helper's private methods, in the order the schema grew; renaming one breaks the
     * reflective lookup.
     */
    private static final String[] STEPS = { "createScoresAndSettings", "createWildcards",
            "insertCardAnimationSetting" };

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void freshInstallHoldsDefaults() {
        assertEquals(FRESH, dump());
    }

    @Test
    public void upgradeFromEachVersionReachesFreshTables() throws Exception {
        for (int version = 1; version <= 3; version++) {
            context.deleteDatabase("game_memory.db");
            // The file is opened directly rather than through the helper, so onCreate does not run
            // and the database starts empty.
            SQLiteDatabase db = context.openOrCreateDatabase("game_memory.db", 0, null);
            GameDatabaseHelper helper = new GameDatabaseHelper(context);
            // Version 2, for example, runs the first two steps, so whatever
            // insertCardAnimationSetting adds has to come from the upgrade.
            for (int step = 0; step < version; step++) {
                Method m = GameDatabaseHelper.class.getDeclaredMethod(STEPS[step], SQLiteDatabase.class);
                m.setAccessible(true);
                m.invoke(helper, db);
            }
            // Stamping the version makes the helper's next open upgrade from that version.
            db.setVersion(version);
            db.close();
            assertEquals("from version " + version, FRESH, dump());
        }
    }

    private String dump() {
        GameDatabaseHelper helper = new GameDatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder out = new StringBuilder();
        for (String table : new String[] { "settings", "wildcards", "high_scores", "properties" }) {
            out.append(out.length() > 0 ? "|" : "").append(table).append(':');
            // An order of 1 sorts by the first column, so the rows come out in a fixed order.
            Cursor c = db.query(table, null, null, null, null, null, "1");
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    out.append(i > 0 ? "," : "").append(c.getString(i));
                }
                out.append(';');
            }
            c.close();
        }
        helper.close();
        return out.toString();
    }
}
