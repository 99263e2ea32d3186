package app.scheduler.db;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.h_2;
import androidx.work.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchedulerDaoTest {
    private final SQLiteDatabase sql = SQLiteDatabase.create(null);
    private final h_2 db = new h_2(sql);

    {
        sql.execSQL("CREATE TABLE Preference (`key` TEXT PRIMARY KEY, long_value INTEGER)");
        sql.execSQL("CREATE TABLE WorkName (name TEXT PRIMARY KEY, work_spec_id TEXT)");
        sql.execSQL("CREATE TABLE WorkTag (tag TEXT, work_spec_id TEXT, PRIMARY KEY (tag, work_spec_id))");
        sql.execSQL("CREATE TABLE WorkProgress (work_spec_id TEXT PRIMARY KEY, progress BLOB)");
    }

    @Test
    public void preferenceInsertReplacesAndIsRead() {
        PreferenceDaoImpl dao = new PreferenceDaoImpl(db);
        dao.insert(new PreferenceEntity("k", 1L));
        dao.insert(new PreferenceEntity("k", 2L));
        assertEquals(Long.valueOf(2), dao.getLongValue("k"));
        assertNull(dao.getLongValue("other"));
    }

    @Test
    public void namesAndTagsOfWorkSpec() {
        WorkNameDaoImpl names = new WorkNameDaoImpl(db);
        names.insert(new WorkNameEntity("n", "s"));
        names.insert(new WorkNameEntity("n", "t"));
        names.insert(new WorkNameEntity("m", "s"));
        assertEquals(asList("n", "m"), names.getNamesForWorkSpec("s"));
        assertTrue(names.getNamesForWorkSpec("t").isEmpty());
        WorkTagDaoImpl tags = new WorkTagDaoImpl(db);
        tags.insert(new WorkTagEntity("a", "s"));
        tags.insert(new WorkTagEntity("a", "s"));
        tags.insert(new WorkTagEntity("b", "t"));
        assertEquals(asList("a"), tags.getTagsForWorkSpec("s"));
    }

    @Test
    public void progressReplacedAndDeleted() {
        WorkProgressDaoImpl dao = new WorkProgressDaoImpl(db);
        dao.insert(new WorkProgressEntity("s", new c_2(new byte[] {1})));
        dao.insert(new WorkProgressEntity("s", new c_2(new byte[] {2})));
        dao.insert(new WorkProgressEntity("t", new c_2(new byte[] {3})));
        assertEquals("s2 t3 ", rows());
        dao.deleteByWorkSpecId("s");
        assertEquals("t3 ", rows());
        dao.deleteAll();
        assertEquals("", rows());
    }

    private String rows() {
        StringBuilder out = new StringBuilder();
        try (Cursor c = sql.rawQuery("SELECT * FROM WorkProgress ORDER BY 1", null)) {
            while (c.moveToNext()) {
                out.append(c.getString(0)).append(c.getBlob(1)[0]).append(' ');
            }
        }
        return out.toString();
    }
}
