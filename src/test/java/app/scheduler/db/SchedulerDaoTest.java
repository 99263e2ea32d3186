/*
 * Runs the scheduler DAO implementations against a real WorkManager database: preferences, work
 * names, work tags and progress rows. JUnit builds a new instance for every test, and the field
 * and the initializer create and fill the database, so each test starts from its own fresh
 * database. Progress is checked by reading the raw table.
 */
package app.scheduler.db;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.database.Cursor;

import androidx.work.Data;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchedulerDaoTest {
    /**
     * Runnable::run runs queries on the calling thread, and true selects the in-memory test
     * database.
     */
    private final WorkDatabase db = WorkDatabase.create(RuntimeEnvironment.getApplication(), Runnable::run, true);

    {
        // Names, tags and progress rows refer to a work spec id, so specs s and t are inserted
        // before any of them.
        db.workSpecDao().insertWorkSpec(new WorkSpec("s", "Worker"));
        db.workSpecDao().insertWorkSpec(new WorkSpec("t", "Worker"));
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
        names.insert(new WorkNameEntity("n", "s"));
        names.insert(new WorkNameEntity("m", "s"));
        // The second n adds no row, so only the two distinct names come back.
        assertEquals(asList("n", "m"), names.getNamesForWorkSpec("s"));
        assertTrue(names.getNamesForWorkSpec("t").isEmpty());
        WorkTagDaoImpl tags = new WorkTagDaoImpl(db);
        tags.insert(new WorkTagEntity("a", "s"));
        tags.insert(new WorkTagEntity("a", "s"));
        tags.insert(new WorkTagEntity("b", "t"));
        // Tag b belongs to t, so s has only a.
        assertEquals(asList("a"), tags.getTagsForWorkSpec("s"));
    }

    @Test
    public void progressReplacedAndDeleted() {
        WorkProgressDaoImpl dao = new WorkProgressDaoImpl(db);
        dao.insert(new WorkProgressEntity("s", data(1)));
        dao.insert(new WorkProgressEntity("s", data(2)));
        dao.insert(new WorkProgressEntity("t", data(3)));
        // The second insert for s replaced data 1 with data 2, so each spec has one row.
        assertEquals("s2 t3 ", rows());
        dao.deleteByWorkSpecId("s");
        assertEquals("t3 ", rows());
        dao.deleteAll();
        assertEquals("", rows());
    }

    private static Data data(int value) {
        return new Data.Builder().putInt("v", value).build();
    }

    private String rows() {
        StringBuilder out = new StringBuilder();
        // ORDER BY 1 sorts by the first column, the work spec id, so s comes before t; each row
        // prints as the id, then the value of v, then a space.
        try (Cursor c = db.query("SELECT * FROM WorkProgress ORDER BY 1", null)) {
            while (c.moveToNext()) {
                out.append(c.getString(0)).append(Data.fromByteArray(c.getBlob(1)).getInt("v", 0)).append(' ');
            }
        }
        return out.toString();
    }
}
