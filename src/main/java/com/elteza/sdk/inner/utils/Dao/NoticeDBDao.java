/*
 * Keeps the day the notice was last shown in a one-table SQLite database, so that the notice from
 * init pops up at most once per calendar day. The table holds at most one row: the last day it was
 * shown.
 */
package com.elteza.sdk.inner.utils.Dao;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.elteza.sdk.inner.base.InitInfo;
import com.elteza.sdk.inner.platform.ControlCenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Keeps the day the notice was last shown, so that it opens once a day. */
public class NoticeDBDao extends SQLiteOpenHelper {
    private static NoticeDBDao instance;
    private final Context appContext;

    private NoticeDBDao(Context appContext) {
        super(appContext, "myx_notice.db", null, 1);
        this.appContext = appContext;
    }

    public static synchronized NoticeDBDao getInstance(Context context) {
        // Rebuilt when the application context differs, so the helper always refers to the current
        // app context.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new NoticeDBDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notice_shown (day TEXT NOT NULL)");
    }

    /**
     * Version 1 is the only schema, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Opens the init info's notice when there is one not yet shown today; true when it opened. */
    public boolean isOpenNoticeDialog() {
        // An empty or null notice means there is nothing to show and nothing is recorded.
        String notice = InitInfo.getInstance().getNotice();
        if (TextUtils.isEmpty(notice)) {
            return false;
        }
        // Uses the device clock and default time zone. Locale.US keeps the digits ASCII, so the
        // stored text always compares equal for the same day.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT day FROM notice_shown WHERE day = ?", new String[]{today});
        boolean shownToday = cursor.moveToFirst();
        cursor.close();
        if (shownToday) {
            return false;
        }
        // Clears earlier days so the table keeps only today.
        db.delete("notice_shown", null, null);
        ContentValues values = new ContentValues();
        values.put("day", today);
        db.insert("notice_shown", null, values);
        // Recorded before the dialog shows, so a failure here still counts as shown. This needs
        // the main thread and the Activity set by ControlCenter.init.
        new AlertDialog.Builder(ControlCenter.getInstance().mContext).setTitle("公告").setMessage(notice).setPositiveButton("知道了", null).show();
        return true;
    }
}
