package app.scheduler.db;

import android.database.Cursor;

import androidx.room.h_2;
import j0.a_2;
import m0.f_2;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class WorkTagDaoImpl implements WorkTagDao {
  private final h_2 __db;

  private final a_2<WorkTagEntity> __insertionAdapterOfWorkTagEntity;

  public WorkTagDaoImpl(h_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkTagEntity = new a_2<WorkTagEntity>(__db) {
      @Override
      public String d() {
        // OR IGNORE drops an insert that clashes on a unique key, so adding the same tag twice
        // does not throw.
        return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
      }

      @Override
      public void g(f_2 statement, WorkTagEntity entity) {
        if (entity.tag == null) {
          statement.m(1);
        } else {
          statement.f(1, entity.tag);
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
  public void insert(WorkTagEntity workTag) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfWorkTagEntity.h(workTag);
      __db.r();
    } finally {
      __db.g();
    }
  }

  @Override
  public List<String> getTagsForWorkSpec(String workSpecId) {
    // DISTINCT removes repeated tags. worktag names the WorkTag table, since SQLite table names
    // ignore case.
    final String _sql = "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?";
    final j0.c_2 _statement = j0.c_2.x(_sql, 1);
    if (workSpecId == null) {
      _statement.m(1);
    } else {
      _statement.f(1, workSpecId);
    }
    __db.b();
    final Cursor _cursor = l0.c_2.b(__db, _statement, false, null);
    try {
      // Returns an empty list, never null, when the work spec has no tags.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed in finally so the cursor is released even if reading throws.
      _cursor.close();
      _statement.A();
    }
  }
}
