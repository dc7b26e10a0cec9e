/*
 * Wraps the notice table in one shared object that keeps a writable database open from
 * construction until destroy. The insert methods write each NoticeInfo's id, title, URL and time.
 * The queries read by id range, with getMaxNoticeId finding the newest stored notice, and
 * deleteModelNotice and clearTable empty the table. Most methods reopen the database when the
 * field is null and skip their work when it is closed; SQL errors are logged rather than thrown.
 */
package gnnt.MEBS.notice.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.notice.bean.response.NoticeResponseVO.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名NoticeDBManager.java
 * @描述 以单例方式操作数据库增删改查
 */


public class NoticeDBManager {

    private static final String TAG = "NoticeDBManager";

    private static NoticeDBManager sInstance;
    /**
     * 公告表名
     */
    private static final String NOTICE_TABLE = "Notice";

    // 公告字段
    /**
     * 公告id，与NoticeDBHelper建表时的列名一致
     */
    private static final String NOTICE_ID = "newsId";
    /**
     * 公告标题
     */
    private static final String NOTICE_TITLE = "title";
    /**
     * 公告查看地址
     */
    private static final String NOTICE_DETAIL_URL = "detailUrl";
    /**
     * 公告发布时间
     */
    private static final String NOTICE_CREATE_TIME = "createTime";

    /**
     * SQL keyword fragments that are joined with the table and column constants to build
     * statements; the spaces inside them are part of the syntax.
     */
    String DROP_TABLE = "DROP TABLE";
    String SELECT = "SELECT ";
    String SELECT_ALL = "SELECT * FROM ";
    String INSERT = "INSERT INTO ";
    String DELETE_FROM = "DELETE FROM ";
    String WHERE = " WHERE ";
    String AND = " AND ";
    String ORDER_BY = " ORDER BY ";
    String DESC = " DESC ";
    String LIMIT = " LIMIT ";

    private NoticeDBHelper mHelper;
    private SQLiteDatabase mDatabase;

    /**
     * Opens the database at once, so onCreate runs here on first use and the table exists before
     * any other call.
     */
    private NoticeDBManager(Context context) {
        mHelper = new NoticeDBHelper(context);
        mDatabase = mHelper.getWritableDatabase();
    }

    /**
     * 获取实例
     */
    public static NoticeDBManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NoticeDBManager.class) {
                if (sInstance == null) {
                    sInstance = new NoticeDBManager(context);
                }
            }
        }
        return sInstance;
    }

    public void addAllNotice(List<NoticeInfo> infos) {
        List<NoticeInfo> _list1 = null;
        if (infos != null) {
            // Copies the list so that changes the caller makes to it during the inserts do not
            // affect the loop.
            _list1 = new ArrayList<>(infos);
        }
        if (mDatabase == null) {
            mDatabase = mHelper.getWritableDatabase();
        }
        if (mDatabase.isOpen()) {
            // Null or empty input writes nothing.
            if (_list1 == null || _list1.isEmpty()) {
                return;
            }
            StringBuffer _sql_insert = new StringBuffer();
            _sql_insert.append(INSERT).append(NOTICE_TABLE).append(" VALUES( ?, ?, ?, ?, ?)");
            String _sql_s = _sql_insert.toString();
            GnntLog.i(TAG, "do SQL：" + _sql_s);
            // Each insert runs on its own with no transaction, so a failing record is logged and
            // skipped while earlier and later ones stay stored.
            for (NoticeInfo info : _list1) {
                try {
                    // Binding null for _id lets SQLite assign the next key; the other four values
                    // follow the column order of the CREATE statement.
                    mDatabase.execSQL(_sql_s, new Object[]{null
                            , info.getNoticeID()
                            , info.getTitle()
                            , info.getUrl()
                            , info.getTime()
                    });
                } catch (Exception e) {
                    GnntLog.w(TAG, "插入公告:-" + info.getNoticeID() + "失败，错误信息:" + e.getMessage());
                }
            }
        }

    }

    public void addNotice(NoticeInfo info) {
        if (mDatabase == null) {
            mDatabase = mHelper.getWritableDatabase();
        }
        if (mDatabase.isOpen()) {
            if (info == null) {
                return;
            }
            StringBuffer _sql_insert = new StringBuffer();
            _sql_insert.append(INSERT).append(NOTICE_TABLE).append(" VALUES( ?, ?, ?, ?, ?)");
            String _sql_s = _sql_insert.toString();
            GnntLog.i(TAG, "do SQL：" + _sql_s);
            try {
                mDatabase.execSQL(_sql_s, new Object[]{null
                        , info.getNoticeID()
                        , info.getTitle()
                        , info.getUrl()
                        , info.getTime()
                });
            } catch (Exception e) {
                GnntLog.w(TAG, "插入公告:-" + info.getNoticeID() + "失败，错误信息:" + e.getMessage());
            }
        }

    }

    /**
     * 清除
     */
    public boolean deleteModelNotice() {
        if (mDatabase == null) {
            mDatabase = mHelper.getWritableDatabase();
        }
        boolean _ret = false;
        // Returns true only when the DELETE ran without throwing; a closed database or an error
        // gives false.
        if (mDatabase.isOpen()) {
            try {
                String sql = DELETE_FROM + NOTICE_TABLE;
                GnntLog.i(TAG, "do SQL：" + sql);
                mDatabase.execSQL(sql);
                _ret = true;
            } catch (Exception e) {
                GnntLog.w(TAG, e.getMessage());
            }
        }
        return _ret;
    }

    /**
     * 查询公告，使用公告id查询(noticeId-dep-1, noticeId)
     *
     * @param noticeId 公告ID
     * @param dep      查询数量
     * @return 公告集合
     */
    public List<NoticeInfo> queryNoticeByID(long noticeId, int dep) {
        if (mDatabase == null) {
            mDatabase = mHelper.getWritableDatabase();
        }
        List<NoticeInfo> _rets = null;
        if (mDatabase.isOpen()) {
            // A negative dep is treated as its magnitude.
            int _deps = Math.abs(dep);
            // Zero or negative ids return null rather than an empty list; queryLatestNotice
            // reaches this with 0 when getMaxNoticeId returns -1.
            if (noticeId <= 0) {
                return null;
            }
            StringBuffer _sql_insert = new StringBuffer();
            // Selects ids strictly between noticeId - dep - 1 and noticeId, newest first: noticeId
            // 100 with dep 10 gives ids 90 to 99. The range is on id values, so gaps in the ids
            // yield fewer than dep rows and duplicated ids yield more.
            _sql_insert.append(SELECT_ALL).append(NOTICE_TABLE).append(WHERE)
                    .append(NOTICE_ID + " < " + noticeId).append(AND)
                    .append(NOTICE_ID + " > " + (noticeId - _deps - 1)).append(ORDER_BY)
                    .append(NOTICE_ID).append(DESC);
            GnntLog.i(TAG, "do SQL：" + _sql_insert.toString());
            Cursor cursor = null;
            try {
                cursor = mDatabase.rawQuery(_sql_insert.toString(), null);
                // The list is created only after rawQuery succeeds, so a query error returns null
                // while a query with no matches returns an empty list.
                _rets = new ArrayList<>();
                NoticeInfo info;
                while (cursor.moveToNext()) {
                    info = new NoticeInfo();
                    // Only these four columns are read back; type, market and number stay unset on
                    // the returned records.
                    info.setNoticeID(cursor.getLong(cursor.getColumnIndex(NOTICE_ID)));
                    info.setTitle(cursor.getString(cursor.getColumnIndex(NOTICE_TITLE)));
                    info.setUrl(cursor.getString(cursor.getColumnIndex(NOTICE_DETAIL_URL)));
                    info.setTime(cursor.getString(cursor.getColumnIndex(NOTICE_CREATE_TIME)));
                    _rets.add(info);
                }
            } catch (Exception e) {
                GnntLog.w(TAG, e.getMessage());
            } finally {
                // The cursor is closed even when reading fails.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return _rets;
    }

    /**
     * 查询最新{dep}个公告
     */
    public List<NoticeInfo> queryLatestNotice(int dep) {
        // Adding 1 brings the newest stored id into the range, because queryNoticeByID excludes
        // its upper bound: a max of 50 with dep 20 returns ids 31 to 50.
        long id = getMaxNoticeId() + 1;
        // An id of 1 means getMaxNoticeId returned 0, which is treated as no stored notices.
        if (id == 1) {
            return null;
        }
        return queryNoticeByID(id, dep);
    }

    /**
     * 获取最新公告id
     *
     * @return 返回当前最大公告ID
     */
    public long getMaxNoticeId() {
        // Stays -1 when the database is closed, when no row comes back or when the query throws.
        int _ret = -1;
        if (mDatabase == null) {
            mDatabase = mHelper.getWritableDatabase();
        }
        if (mDatabase.isOpen()) {
            StringBuffer _sb_sql = new StringBuffer();
            _sb_sql.append(SELECT)
                    .append("max( " + NOTICE_ID + " )")
                    .append(" AS ")
                    .append(NOTICE_ID)
                    .append(" FROM ")
                    .append(NOTICE_TABLE);
            String _sql = _sb_sql.toString();
            GnntLog.i(TAG, "do SQL:" + _sql);
            Cursor _cursor = null;
            try {
                _cursor = mDatabase.rawQuery(_sql, null);
                if (_cursor.moveToFirst()) {
                    _ret = _cursor.getInt(_cursor.getColumnIndex(NOTICE_ID));
                }
            } catch (Exception e) {
                GnntLog.w(TAG, e.getMessage());
            } finally {
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
            }
        }
        return _ret;
    }

    /**
     * Removes every row through the delete API and logs errors instead of throwing;
     * NoticeManager.clearCache calls it.
     */
    public void clearTable() {
        if (mDatabase.isOpen()) {
            try {
                mDatabase.delete(NOTICE_TABLE, null, null);
            } catch (Exception e) {
                GnntLog.w(TAG, e.getMessage());
            }
        }
    }

    /**
     * Closes the helper and the database and clears the singleton, so the next getInstance builds
     * a new manager with the context it is given.
     */
    public static void destroy() {
        if (sInstance != null) {
            if (sInstance.mHelper != null) {
                sInstance.mHelper.close();
            }
            if (sInstance.mDatabase != null && sInstance.mDatabase.isOpen()) {
                sInstance.mDatabase.close();
            }
            sInstance = null;
        }
    }

}
