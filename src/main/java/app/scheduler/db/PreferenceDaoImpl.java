/*
 * Stores and reads one nullable long per string key in the Preference table through Room. The
 * constructor builds one insertion adapter whose SQL and binding are fixed, and insert reuses it
 * inside its own transaction. getLongValue runs a pooled one-parameter query and maps the first
 * column of the first row back to a Long.
 */
package app.scheduler.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class PreferenceDaoImpl implements PreferenceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PreferenceEntity> __insertionAdapterOfPreferenceEntity;

  public PreferenceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPreferenceEntity = new EntityInsertionAdapter<PreferenceEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that when a write conflicts with an existing row on a uniqueness
        // constraint, SQLite replaces the old row, so saving the same key twice leaves only the
        // later value.
        return "INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PreferenceEntity entity) {
        if (entity.key == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.key);
        }
        if (entity.longValue == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.longValue);
        }
      }
    };
  }

  @Override
  public void insert(PreferenceEntity preference) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPreferenceEntity.insert(preference);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long getLongValue(String key) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT long_value FROM Preference where `key`=?", 1);
    if (key == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // A missing row and a stored NULL both give null, so a caller cannot tell an unset key from
      // one saved as null.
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
      _cursor.close();
      _statement.release();
    }
  }
}
