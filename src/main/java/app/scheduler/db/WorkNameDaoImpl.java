package app.scheduler.db;

import android.database.Cursor;

import androidx.room.h_2;
import j0.a_2;
import m0.f_2;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class WorkNameDaoImpl implements WorkNameDao {
  private final h_2 __db;

  private final a_2<WorkNameEntity> __insertionAdapterOfWorkNameEntity;

  public WorkNameDaoImpl(h_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkNameEntity = new a_2<WorkNameEntity>(__db) {
      @Override
      public String d() {
        // OR IGNORE drops a row that clashes on a unique key without error, so repeating an insert
        // is harmless.
        return "INSERT OR IGNORE INTO `WorkName` (`name`,`work_spec_id`) VALUES (?,?)";
      }

      @Override
      public void g(f_2 statement, WorkNameEntity entity) {
        if (entity.name == null) {
          statement.m(1);
        } else {
          statement.f(1, entity.name);
        }
        if (entity.workSpecId == null) {
          statement.m(2);
        } else {
          statement.f(2, entity.workSpecId);
        }
      }
    };
  }

  @Override
  public void insert(WorkNameEntity workName) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfWorkNameEntity.h(workName);
      __db.r();
    } finally {
      __db.g();
    }
  }

  @Override
  public List<String> getNamesForWorkSpec(String workSpecId) {
    // SQLite table names ignore case, so workname refers to the WorkName table used by the insert.
    final String _sql = "SELECT name FROM workname WHERE work_spec_id=?";
    final j0.c_2 _statement = j0.c_2.x(_sql, 1);
    if (workSpecId == null) {
      _statement.m(1);
    } else {
      _statement.f(1, workSpecId);
    }
    __db.b();
    final Cursor _cursor = l0.c_2.b(__db, _statement, false, null);
    try {
      // The list is pre-sized to the row count. No match gives an empty list, never null.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed in finally so the cursor is released even if reading a row throws.
      _cursor.close();
      _statement.A();
    }
  }
}
