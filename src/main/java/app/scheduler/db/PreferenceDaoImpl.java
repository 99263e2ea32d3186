package app.scheduler.db;

import android.database.Cursor;

import androidx.room.h_2;
import j0.a_2;
import m0.f_2;

@SuppressWarnings("unchecked")
public final class PreferenceDaoImpl implements PreferenceDao {
  private final h_2 __db;

  private final a_2<PreferenceEntity> __insertionAdapterOfPreferenceEntity;

  public PreferenceDaoImpl(h_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfPreferenceEntity = new a_2<PreferenceEntity>(__db) {
      @Override
      public String d() {
        // OR REPLACE replaces a row that clashes on a unique key, so inserting an existing key
        // overwrites its long_value.
        return "INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)";
      }

      @Override
      public void g(f_2 statement, PreferenceEntity entity) {
        if (entity.key == null) {
          statement.m(1);
        } else {
          statement.f(1, entity.key);
        }
        if (entity.longValue == null) {
          statement.m(2);
        } else {
          statement.g(2, entity.longValue);
        }
      }
    };
  }

  @Override
  public void insert(PreferenceEntity preference) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfPreferenceEntity.h(preference);
      __db.r();
    } finally {
      __db.g();
    }
  }

  @Override
  public Long getLongValue(String key) {
    final j0.c_2 _statement = j0.c_2.x("SELECT long_value FROM Preference where `key`=?", 1);
    if (key == null) {
      _statement.m(1);
    } else {
      _statement.f(1, key);
    }
    __db.b();
    final Cursor _cursor = l0.c_2.b(__db, _statement, false, null);
    try {
      final Long _result;
      // Only the first row is read, and any further matches are ignored.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed in finally, even when reading throws.
      _cursor.close();
      _statement.A();
    }
  }
}
