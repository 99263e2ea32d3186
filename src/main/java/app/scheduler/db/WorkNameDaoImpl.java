/*
 * Records names against work-spec ids in the WorkName table and lists the names for one id. The
 * constructor builds a single insertion adapter, and every insert reuses it inside its own
 * transaction. The lookup runs a pooled one-parameter query, copies column 0 of each row into a
 * list, then closes the cursor and releases the query even if reading throws.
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
public final class WorkNameDaoImpl implements WorkNameDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WorkNameEntity> __insertionAdapterOfWorkNameEntity;

  public WorkNameDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkNameEntity = new EntityInsertionAdapter<WorkNameEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE turns an insert that conflicts with an existing row into a silent no-op, so
        // insert still completes normally.
        return "INSERT OR IGNORE INTO `WorkName` (`name`,`work_spec_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, WorkNameEntity entity) {
        if (entity.name == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.name);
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
  public void insert(WorkNameEntity workName) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWorkNameEntity.insert(workName);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<String> getNamesForWorkSpec(String workSpecId) {
    final String _sql = "SELECT name FROM workname WHERE work_spec_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (workSpecId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, workSpecId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is presized to the row count and is empty, never null, when the id has no names.
      // Unlike the tag lookup, this query has no DISTINCT, so a repeated name would appear once
      // per row.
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
