/*
 * Creates and maintains the SQLite file Notice.db, which holds a single Notice table. onCreate
 * builds the table with an auto-increment _id plus four notice columns, and onUpgrade empties it
 * when the version rises. The column names here must stay identical to the constants
 * NoticeDBManager uses in its SQL.
 */
package gnnt.MEBS.notice.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import gnnt.MEBS.gnntUtil.log.GnntLog;

/**
 * @类名NoticeDBHelper.java
 * @描述 创建notice 数据库，存储所有的公告
 */

public class NoticeDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "NoticeDBHelper";
    /**
     * 数据库版本号
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * 数据库名称
     */
    public static final String DATABASE_NAME = "Notice.db";

    /**
     * 公告表
     */
    private static final String NOTICE_TABLE = "Notice";

    // 公告字段
    /** 公告id **/
    private static final String NOTICE_ID = "newsId";
    /** 公告标题 **/
    private static final String NOTICE_TITLE = "title";
    /** 公告查看地址 **/
    private static final String NOTICE_DETAIL_URL = "detailUrl";
    /** 公告发布时间 **/
    private static final String NOTICE_CREATE_TIME = "createTime";

    public NoticeDBHelper(Context context) {
        // A null factory selects the default cursor factory; the version number decides when
        // onCreate or onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 创建公告数据库表
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        GnntLog.i(TAG, "创建数据库表");

        String sqlNotice = "CREATE TABLE IF NOT EXISTS " + NOTICE_TABLE + "("
                + "_id" + " integer PRIMARY KEY AUTOINCREMENT, "
                + NOTICE_ID + " INTEGER, "
                + NOTICE_TITLE + " VARCHAR, "
                + NOTICE_DETAIL_URL + " VARCHAR, "
                + NOTICE_CREATE_TIME + " VARCHAR"
                + ")";
        database.execSQL(sqlNotice);
    }

    /**
     * 当DATABASE_VERSION改变(增加) 的时候，android会自动执行这个方法
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        GnntLog.i(TAG, "更新数据库表");
        try {
            // Deletes the rows but keeps the table, so an upgrade leaves the schema as onCreate
            // built it; failures are only logged.
            String dropNoticeTable = "DELETE FROM " + NOTICE_TABLE;
            database.execSQL(dropNoticeTable);
        } catch (Exception ex) {
            GnntLog.e(TAG, ex.getMessage());
        }
    }

}
