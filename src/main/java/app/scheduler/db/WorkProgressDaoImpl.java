/*
 * Keeps one serialized progress blob per work-spec id in the WorkProgress table, and deletes it
 * for one id or for all ids. The constructor prepares an insertion adapter plus two shared delete
 * statements. Each write method acquires its statement, runs it inside a transaction and then
 * hands it back, so repeated calls reuse the compiled SQL.
 */
package app.scheduler.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.Data;

@SuppressWarnings("unchecked")
public final class WorkProgressDaoImpl implements WorkProgressDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WorkProgressEntity> __insertionAdapterOfWorkProgressEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByWorkSpecId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WorkProgressDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkProgressEntity = new EntityInsertionAdapter<WorkProgressEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes new progress for an id that conflicts with a stored row overwrite that
        // row.
        return "INSERT OR REPLACE INTO `WorkProgress` (`work_spec_id`,`progress`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, WorkProgressEntity entity) {
        if (entity.workSpecId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.workSpecId);
        }
        // WorkManager's own serializer turns the progress Data into bytes for the blob column, and
        // a null result is bound as SQL NULL.
        final byte[] _tmp = Data.toByteArrayInternal(entity.progress);
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindBlob(2, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteByWorkSpecId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE from WorkProgress where work_spec_id=?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM WorkProgress";
      }
    };
  }

  @Override
  public void insert(WorkProgressEntity progress) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWorkProgressEntity.insert(progress);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByWorkSpecId(String workSpecId) {
    __db.assertNotSuspendingTransaction();
    // The id is bound before the transaction opens. Release sits in finally after endTransaction,
    // so the shared statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByWorkSpecId.acquire();
    if (workSpecId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, workSpecId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByWorkSpecId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Follows the same acquire, transaction and release order as the per-id delete, with no
    // parameter to bind.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
