/*
 * Attaches tags to work-spec ids in the WorkTag table and lists the distinct tags of one id. The
 * constructor fixes a reusable insertion adapter, and insert runs it inside its own transaction.
 * The lookup runs a pooled one-parameter query, copies column 0 of every row into a list, then
 * closes the cursor and releases the query.
 */
package app.scheduler.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class WorkTagDaoImpl implements WorkTagDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WorkTagEntity> __insertionAdapterOfWorkTagEntity;

  public WorkTagDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkTagEntity = new EntityInsertionAdapter<WorkTagEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE turns an insert that conflicts with an existing row into a silent no-op
        // instead of an error.
        return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, WorkTagEntity entity) {
        if (entity.tag == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.tag);
        }
        if (entity.workSpecId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.workSpecId);
        }
      }
    };
  }

  @Override
  public void insert(WorkTagEntity workTag) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWorkTagEntity.insert(workTag);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<String> getTagsForWorkSpec(String workSpecId) {
    // DISTINCT collapses repeats, so a tag stored twice for one id is returned once. The lowercase
    // table name still matches WorkTag because SQLite table names ignore case.
    final String _sql = "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (workSpecId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, workSpecId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(_cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
