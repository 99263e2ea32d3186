package app.scheduler.db;

import androidx.room.h_2;
import j0.a_2;
import j0.d_2;
import m0.f_2;

@SuppressWarnings("unchecked")
public final class WorkProgressDaoImpl implements WorkProgressDao {
  private final h_2 __db;

  private final a_2<WorkProgressEntity> __insertionAdapterOfWorkProgressEntity;

  private final d_2 __preparedStmtOfDeleteByWorkSpecId;

  private final d_2 __preparedStmtOfDeleteAll;

  public WorkProgressDaoImpl(h_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkProgressEntity = new a_2<WorkProgressEntity>(__db) {
      @Override
      public String d() {
        // OR REPLACE overwrites a row that clashes on a unique key, so a newer progress replaces
        // the old one instead of failing.
        return "INSERT OR REPLACE INTO `WorkProgress` (`work_spec_id`,`progress`) VALUES (?,?)";
      }

      @Override
      public void g(f_2 statement, WorkProgressEntity entity) {
        if (entity.workSpecId == null) {
          statement.m(1);
        } else {
          statement.f(1, entity.workSpecId);
        }
        final byte[] _tmp;
        _tmp = androidx.work.c_2.k(entity.progress);
        if (_tmp == null) {
          statement.m(2);
        } else {
          statement.l(2, _tmp);
        }
      }
    };
    // Both delete statements are built once here and reused by every call.
    this.__preparedStmtOfDeleteByWorkSpecId = new d_2(__db) {
      @Override
      public String d() {
        final String _query = "DELETE from WorkProgress where work_spec_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new d_2(__db) {
      @Override
      public String d() {
        // There is no WHERE clause, so this clears progress for every work spec.
        final String _query = "DELETE FROM WorkProgress";
        return _query;
      }
    };
  }

  @Override
  public void insert(WorkProgressEntity progress) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfWorkProgressEntity.h(progress);
      __db.r();
    } finally {
      __db.g();
    }
  }

  /**
   * Removes only the rows for this id. An id with no rows leaves the table unchanged.
   */
  @Override
  public void deleteByWorkSpecId(String workSpecId) {
    __db.b();
    final f_2 _stmt = __preparedStmtOfDeleteByWorkSpecId.a();
    if (workSpecId == null) {
      _stmt.m(1);
    } else {
      _stmt.f(1, workSpecId);
    }
    __db.c();
    try {
      _stmt.j();
      __db.r();
    } finally {
      __db.g();
      __preparedStmtOfDeleteByWorkSpecId.f(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.b();
    final f_2 _stmt = __preparedStmtOfDeleteAll.a();
    __db.c();
    try {
      _stmt.j();
      __db.r();
    } finally {
      // Both calls in finally run even when the delete throws.
      __db.g();
      __preparedStmtOfDeleteAll.f(_stmt);
    }
  }
}
