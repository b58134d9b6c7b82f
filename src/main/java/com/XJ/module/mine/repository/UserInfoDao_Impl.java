/*
 * Stores and reads `user_info` rows through a Room database. The constructor builds one insertion
 * adapter and three reusable write statements, all tied to the same `__db`. Each write method
 * checks it is not inside a suspending transaction, runs its statement inside a transaction, and
 * returns any shared statement in a `finally` block. The two read methods each run a one-row
 * query, map columns by name into a `UserInfoEntity`, and return null when no row matches. In both
 * readers, `errorCode` and `errorMessage` are applied through setters after the entity is
 * constructed.
 */
package com.XJ.module.mine.repository;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import data.UserInfoEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserInfoDao_Impl implements UserInfoDao {
  // Database that owns every statement, cursor and transaction used here; all methods go through
  // this single instance.
  private final RoomDatabase __db;

  // Prepared insert for whole entities; its `bind` method fills the sixteen placeholders from one
  // `UserInfoEntity` per call.
  private final EntityInsertionAdapter<UserInfoEntity> __insertionAdapterOfUserInfoEntity;

  // Shared statements are acquired and released around each use so one compiled statement can be
  // reused across calls instead of being rebuilt each time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfSetAllUserOffline;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUid;

  // Only builds the adapter and statement holders; the SQL text comes from each `createQuery`
  // override.
  public UserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInfoEntity = new EntityInsertionAdapter<UserInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a conflicting row be replaced instead of failing the insert. The column
        // order here fixes the 1-based indexes used in `bind`, so adding or moving a column means
        // renumbering every bind call below.
        return "INSERT OR REPLACE INTO `user_info` (`token`,`user_name`,`head_img`,`id`,`need_bind_phone`,`bingPhone`,`bingWx`,`inviteCode`,`member`,`online`,`balance`,`coin`,`deleted`,`isDelete`,`errorCode`,`errorMessage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfoEntity value) {
        // Nullable text fields are bound as SQL NULL when absent, because `bindString` cannot take
        // a null value.
        if (value.getToken() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getToken());
        }
        if (value.getUser_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUser_name());
        }
        if (value.getHead_img() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHead_img());
        }
        stmt.bindLong(4, value.getId());
        final int _tmp;
        // Booleans are stored as integers, so true becomes 1 and false becomes 0; the readers turn
        // any nonzero value back into true.
        _tmp = value.getNeed_bind_phone() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getBingPhone() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBingPhone());
        }
        if (value.getBingWx() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBingWx());
        }
        if (value.getInviteCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getInviteCode());
        }
        stmt.bindLong(9, value.getMember());
        stmt.bindLong(10, value.getOnline());
        // Balance is written as a double but read back with `getFloat`, so a value such as 0.1
        // returns as the nearest float rather than the exact stored double.
        stmt.bindDouble(11, value.getBalance());
        stmt.bindLong(12, value.getCoin());
        stmt.bindLong(13, value.getDeleted());
        final int _tmp_1;
        _tmp_1 = value.isDelete() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        // `errorCode` is a nullable Integer, so a missing code is stored as NULL rather than 0,
        // and the readers can tell the two apart.
        if (value.getErrorCode() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getErrorCode());
        }
        if (value.getErrorMessage() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getErrorMessage());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row, which leaves both `getOnlineUser` and `getTourist` returning null
        // until a new insert.
        final String _query = "DELETE FROM user_info";
        return _query;
      }
    };
    this.__preparedStmtOfSetAllUserOffline = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the online flag on every row; `getOnlineUser` only matches `online = 1`, so after
        // this it returns null until a row is written with `online` set to 1.
        final String _query = "UPDATE user_info SET online = 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is filled with the uid in `deleteByUid`; a uid that matches
        // nothing deletes zero rows without error.
        final String _query = "DELETE FROM user_info WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(UserInfoEntity userInfoEntity) {
    // Rejects being called from inside a suspending transaction on this database, before any
    // transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // The insert commits only if `setTransactionSuccessful` is reached; if binding or inserting
    // throws, `endTransaction` rolls the write back.
    try {
      __insertionAdapterOfUserInfoEntity.insert(userInfoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released in the `finally` block,
    // so it goes back for reuse even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after `endTransaction`, so the statement is not handed out again while its
      // transaction is still open.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void setAllUserOffline() {
    __db.assertNotSuspendingTransaction();
    // Same acquire, run and release order as `deleteAll`; the affected-row count returned by
    // `executeUpdateDelete` is discarded.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetAllUserOffline.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetAllUserOffline.release(_stmt);
    }
  }

  @Override
  public void deleteByUid(int uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUid.acquire();
    int _argIndex = 1;
    // Binding happens on the acquired statement before the transaction starts; the binding is per
    // use, so every call must bind its own uid.
    _stmt.bindLong(_argIndex, uid);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUid.release(_stmt);
    }
  }

  @Override
  public UserInfoEntity getOnlineUser() {
    // Without ORDER BY, if several rows have `online = 1`, which one comes back is not defined by
    // the query.
    final String _sql = "SELECT * FROM user_info WHERE online = 1 LIMIT 1";
    // Zero bind arguments, since the filter value is fixed in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name, not position, so `SELECT *` keeps working if the table's
      // column order changes; a missing column throws here before any row is read.
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfHeadImg = CursorUtil.getColumnIndexOrThrow(_cursor, "head_img");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNeedBindPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "need_bind_phone");
      final int _cursorIndexOfBingPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "bingPhone");
      final int _cursorIndexOfBingWx = CursorUtil.getColumnIndexOrThrow(_cursor, "bingWx");
      final int _cursorIndexOfInviteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteCode");
      final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfCoin = CursorUtil.getColumnIndexOrThrow(_cursor, "coin");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
      final UserInfoEntity _result;
      // No matching row leaves `moveToFirst` false, and the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final String _tmpUser_name;
        _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
        final String _tmpHead_img;
        _tmpHead_img = _cursor.getString(_cursorIndexOfHeadImg);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final boolean _tmpNeed_bind_phone;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNeedBindPhone);
        // Any nonzero stored value counts as true, not just 1.
        _tmpNeed_bind_phone = _tmp != 0;
        final String _tmpBingPhone;
        _tmpBingPhone = _cursor.getString(_cursorIndexOfBingPhone);
        final String _tmpBingWx;
        _tmpBingWx = _cursor.getString(_cursorIndexOfBingWx);
        final String _tmpInviteCode;
        _tmpInviteCode = _cursor.getString(_cursorIndexOfInviteCode);
        final int _tmpMember;
        _tmpMember = _cursor.getInt(_cursorIndexOfMember);
        final int _tmpOnline;
        _tmpOnline = _cursor.getInt(_cursorIndexOfOnline);
        final float _tmpBalance;
        _tmpBalance = _cursor.getFloat(_cursorIndexOfBalance);
        final int _tmpCoin;
        _tmpCoin = _cursor.getInt(_cursorIndexOfCoin);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        final boolean _tmpIsDelete;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDelete);
        _tmpIsDelete = _tmp_1 != 0;
        // The constructor takes the first fourteen columns; the error fields are not among its
        // parameters and are filled in just after.
        _result = new UserInfoEntity(_tmpToken,_tmpUser_name,_tmpHead_img,_tmpId,_tmpNeed_bind_phone,_tmpBingPhone,_tmpBingWx,_tmpInviteCode,_tmpMember,_tmpOnline,_tmpBalance,_tmpCoin,_tmpDeleted,_tmpIsDelete);
        final Integer _tmpErrorCode;
        // The NULL check keeps a missing code as null instead of letting `getInt` turn it into a
        // number.
        if (_cursor.isNull(_cursorIndexOfErrorCode)) {
          _tmpErrorCode = null;
        } else {
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        }
        _result.setErrorCode(_tmpErrorCode);
        final String _tmpErrorMessage;
        // `getString` yields null for a NULL column, so no separate check is needed for the
        // message.
        _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
        _result.setErrorMessage(_tmpErrorMessage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on both the found and not-found paths, closing the cursor and returning the query
      // object for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserInfoEntity getTourist() {
    // Selects a row whose `member` is 0; like `getOnlineUser`, it returns at most one row and
    // picks among several matches in no defined order.
    final String _sql = "SELECT * FROM user_info WHERE member = 0 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfHeadImg = CursorUtil.getColumnIndexOrThrow(_cursor, "head_img");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNeedBindPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "need_bind_phone");
      final int _cursorIndexOfBingPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "bingPhone");
      final int _cursorIndexOfBingWx = CursorUtil.getColumnIndexOrThrow(_cursor, "bingWx");
      final int _cursorIndexOfInviteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteCode");
      final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfCoin = CursorUtil.getColumnIndexOrThrow(_cursor, "coin");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
      final UserInfoEntity _result;
      // The mapping below repeats `getOnlineUser` exactly, so a change to the entity or table must
      // be made in both readers.
      if(_cursor.moveToFirst()) {
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final String _tmpUser_name;
        _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
        final String _tmpHead_img;
        _tmpHead_img = _cursor.getString(_cursorIndexOfHeadImg);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final boolean _tmpNeed_bind_phone;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNeedBindPhone);
        _tmpNeed_bind_phone = _tmp != 0;
        final String _tmpBingPhone;
        _tmpBingPhone = _cursor.getString(_cursorIndexOfBingPhone);
        final String _tmpBingWx;
        _tmpBingWx = _cursor.getString(_cursorIndexOfBingWx);
        final String _tmpInviteCode;
        _tmpInviteCode = _cursor.getString(_cursorIndexOfInviteCode);
        final int _tmpMember;
        _tmpMember = _cursor.getInt(_cursorIndexOfMember);
        final int _tmpOnline;
        _tmpOnline = _cursor.getInt(_cursorIndexOfOnline);
        final float _tmpBalance;
        _tmpBalance = _cursor.getFloat(_cursorIndexOfBalance);
        final int _tmpCoin;
        _tmpCoin = _cursor.getInt(_cursorIndexOfCoin);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        final boolean _tmpIsDelete;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDelete);
        _tmpIsDelete = _tmp_1 != 0;
        // Here too the error fields are set after construction, and `errorCode` stays null when
        // its column is NULL.
        _result = new UserInfoEntity(_tmpToken,_tmpUser_name,_tmpHead_img,_tmpId,_tmpNeed_bind_phone,_tmpBingPhone,_tmpBingWx,_tmpInviteCode,_tmpMember,_tmpOnline,_tmpBalance,_tmpCoin,_tmpDeleted,_tmpIsDelete);
        final Integer _tmpErrorCode;
        if (_cursor.isNull(_cursorIndexOfErrorCode)) {
          _tmpErrorCode = null;
        } else {
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        }
        _result.setErrorCode(_tmpErrorCode);
        final String _tmpErrorMessage;
        _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
        _result.setErrorMessage(_tmpErrorMessage);
      } else {
        _result = null;
      }
      // Null here means no row has `member` 0, for example after `deleteAll`.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
