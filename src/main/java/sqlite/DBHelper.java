/*
 * Manages a SQLCipher encrypted database whose name, version, table names, create statements and
 * passphrase all come from string resources. Most methods open the database with the passphrase,
 * run one query or a few statements, and close it again, so those calls share no open connection.
 * onCreate builds the user detail, district, state, notification and app detail tables, while
 * onUpgrade rebuilds only the app detail table. The notification methods supply the Notification
 * objects the list adapter shows. The user detail methods store rows and read back the last one
 * the cursor returns.
 */
package sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.selnevio.emargnotifications.R;

import java.util.ArrayList;

import net.sqlcipher.Cursor;
import net.sqlcipher.DatabaseUtils;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import utills.CommomBehav;

public class DBHelper extends SQLiteOpenHelper {


    /**
     * Stays null until onCreate assigns the create statement, so it is filled only on the run that
     * first created the database.
     */
    public String notification_table;
    /**
     * These start as plain names, but onCreate overwrites both with the create statements read
     * from resources.
     */
    public String STATE_LIST = "state";
    public String DISTRICT_LIST = "district_list";
    public String user_detail;
    private Context context;

    public DBHelper(final Context context) {
        // The version resource is parsed as an integer, so a non-numeric value throws
        // NumberFormatException when the helper is built.
        super(context, context.getResources().getString(R.string.db_name), null, Integer.parseInt(context.getResources().getString(R.string.db_version)));
        this.context = context;
        // SQLCipher's native libraries must be loaded before any getReadableDatabase or
        // getWritableDatabase call, which every other method makes.
        SQLiteDatabase.loadLibs(context);
        Log.d("DBonCreate", "SQLiteOpenHelper consructor");
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        Log.d("DBonCreate", "onCreate");
        user_detail = context.getResources().getString(R.string.create_table_userdetails);
        DISTRICT_LIST = context.getResources().getString(R.string.create_table_district_list);
        STATE_LIST = context.getResources().getString(R.string.create_table_state);
        notification_table = context.getResources().getString(R.string.create_table_notification);

        db.execSQL(user_detail);
        db.execSQL(DISTRICT_LIST);
        db.execSQL(STATE_LIST);
        db.execSQL(notification_table);
        db.execSQL(context.getResources().getString(R.string.create_app_details));
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Log.d("DB", "onUpgrade");
        db.execSQL("DROP TABLE IF EXISTS " + context.getResources().getString(R.string.table_app_details) + "");
        db.execSQL(context.getResources().getString(R.string.create_app_details));
    }

    /**
     * insert returns the new row id, or -1 on failure. That value is only logged, never thrown or
     * returned to the caller.
     */
    public void insertDataOnly(final String tableName, final ContentValues contentValues) {
        final SQLiteDatabase db = this.getWritableDatabase(context.getResources().getString(R.string.enc_key));
        final long newRowId = db.insert(tableName, null, contentValues);
        Log.d("insert_Data", "insert Data Row =" + newRowId);
        db.close();
    }

    /**
     * whereClause is spliced in with no bound arguments, so any values in it must already be
     * quoted. A null clause updates every row, as updateDatawithoutCondition does.
     */
    public void updateDataOnly(final String tableName, final ContentValues contentValues, final String whereClause) {
        final SQLiteDatabase db = this.getWritableDatabase(context.getResources().getString(R.string.enc_key));
        db.update(tableName, contentValues, whereClause, null);
        db.close();
    }

    public void updateDatawithoutCondition(final String tableName, final ContentValues contentValues) {
        final SQLiteDatabase db = this.getWritableDatabase(context.getResources().getString(R.string.enc_key));
        db.update(tableName, contentValues, null, null);
        db.close();
    }

    /**
     * Runs the given count query and returns the integer in the first column of the first row, or 0.
     */
    public int getDataCountOnly(final String query) {
        final SQLiteDatabase db = this.getReadableDatabase(context.getResources().getString(R.string.enc_key));
        Cursor cursor = null;
        int countVal = 0;

        cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                countVal = cursor.getInt(0);
            }
        }
        cursor.close();
        db.close();
        return countVal;
    }

    /**
     * MAX(id) on an empty table yields one row holding NULL, which getInt reads as 0. For example,
     * ids 1, 2 and 3 give 3, and an empty table gives 0. The table name is concatenated straight
     * into the SQL.
     */
    public int getMaxId(final String tableName) {
        int maxId = 0;
        final SQLiteDatabase db = this.getReadableDatabase(context.getResources().getString(R.string.enc_key));
        Cursor cursor = null;
        cursor = db.rawQuery("SELECT MAX(id) FROM " + tableName, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                maxId = cursor.getInt(0);
            }
        }
        cursor.close();
        db.close();
        return maxId;
    }

    /**
     * The new id is the current maximum plus one, e.g. existing ids 1 and 2 give 3, and an empty
     * table gives 1. The maximum is read on its own database opening before the insert opens
     * another.
     */
    public void insertUserDetail(final String id, final String username, final String password) {
        final ContentValues cv = new ContentValues();
        int lastId;
        lastId = getMaxId(context.getResources().getString(R.string.user_detail));
        cv.put("id", lastId + 1);
        try {
            cv.put("r_id", id);
            cv.put("user_name", username);
            cv.put("user_password", password);
            cv.put("new_edit", "");

        } catch (final Exception e) {
            e.printStackTrace();
            Log.d("Exception1", context.getResources().getString(R.string.user_detail));
            new CommomBehav(context).showToast("There is some issue in user_detail");
        }
        // The insert runs even if the catch above fired, using whatever values were put before the
        // failure.
        insertDataOnly(context.getResources().getString(R.string.user_detail), cv);

    }

    /**
     * Deletes all records from the district, user detail, state and notification tables.
     */
    public void deleteAllRecords() {
        // Each delete runs as a separate statement with no transaction, so an exception partway
        // leaves the earlier tables already emptied.
        final SQLiteDatabase db = this.getReadableDatabase(context.getResources().getString(R.string.enc_key));
        final String deldistrict = " delete from " + context.getResources().getString(R.string.district_list_table);
        final String delusr_dats = " delete from " + context.getResources().getString(R.string.user_detail);
        final String delstate = " delete from " + context.getResources().getString(R.string.state);
        final String delnotification = " delete from " + context.getResources().getString(R.string.notification_table);
        final String[] delquery = {deldistrict, delusr_dats, delstate, delnotification};
        for (final String aDelquery : delquery) {
            db.execSQL(aDelquery);
        }
        db.close();
    }


    /**
     * Deletes all records from the district, state and notification tables, keeping the user details.
     */
    public void deleteAllDataBaseRecords() {
        // Same sequence as deleteAllRecords but without the user detail delete, so the stored
        // login survives.
        final SQLiteDatabase db = this.getReadableDatabase(context.getResources().getString(R.string.enc_key));
        final String deldistrict = " delete from " + context.getResources().getString(R.string.district_list_table);
        final String delstate = " delete from " + context.getResources().getString(R.string.state);
        final String delnotification = " delete from " + context.getResources().getString(R.string.notification_table);
        final String[] delquery = {deldistrict, delstate, delnotification};
        for (final String aDelquery : delquery) {
            db.execSQL(aDelquery);
        }
        db.close();
    }

    /**
     * Every row is read and the variable is overwritten each time, so the result is the user_name
     * of the last row the cursor returns. With no ORDER BY, that order is whatever the query
     * yields, and an empty table gives an empty string.
     */
    public String getuserid() {
        final SQLiteDatabase db = this.getReadableDatabase(context.getResources().getString(R.string.enc_key));
        Cursor cursor;
        final String query = "select "
                + "user_name"
                + " from " + context.getResources().getString(R.string.user_detail) + " ";
        String username = "";
        cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            username = cursor.getString(cursor.getColumnIndex("user_name"));
        }
        cursor.close();
        db.close();

        return username;

    }

    /**
     * Follows getuserid: it returns the user_password of the last row returned, or an empty string
     * when the table is empty.
     */
    public String getUserPassword() {
        final SQLiteDatabase db = this.getReadableDatabase(context.getResources().getString(R.string.enc_key));
        Cursor cursor;
        final String query = "select " + "user_password" + " from " + context.getResources().getString(R.string.user_detail) + "";
        cursor = db.rawQuery(query, null);
        String password = "";
        while (cursor.moveToNext()) {
            password = cursor.getString(cursor.getColumnIndex("user_password"));
        }
        cursor.close();
        db.close();
        return password;

    }

    /**
     * The bound values go in the order time, title, message, matching the column list in the
     * statement. Any exception is caught, logged and shown as a toast, so the caller gets no sign
     * of failure.
     */
    public void insertNotification(final String notification, final String title, final String time) {
        try {
            final SQLiteDatabase db = this.getWritableDatabase(context.getResources().getString(R.string.enc_key));
            final String query = "INSERT INTO " + context.getResources().getString(R.string.notification_table) + "(notification_time ,notification_title, notification ) VALUES (?,?,?);";
            db.compileStatement(query).close();
            new DatabaseUtils.InsertHelper(db, notification_table);
            db.execSQL(query, new Object[]{time, title, notification});
            db.close();
        } catch (final Exception e) {
            e.printStackTrace();
            Log.d("Exception1", "notification_table insertion");
            new CommomBehav(context).showToast("There is some issue in com notification_table");
        }

    }

    /**
     * Rows are appended to the caller's list rather than replacing its contents, so a list that
     * already holds entries gains duplicates unless it is cleared first. Rows arrive newest first,
     * ordered by descending rowid.
     */
    public void getNotification(final ArrayList<Notification> notificationsList) {
        final SQLiteDatabase db = this.getReadableDatabase(context.getResources().getString(R.string.enc_key));
        Cursor cursor;
        final String query = "select " +
                "ROWID" +
                " ,notification,notification_time,notification_title from "
                + context.getResources().getString(R.string.notification_table) + " order by rowid desc";

        cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            Log.e(cursor.getString(cursor.getColumnIndex("notification")), " noti");
            Log.e(cursor.getString(cursor.getColumnIndex("notification_time")), "time");
            Log.e(cursor.getString(cursor.getColumnIndex("notification_title")), "title");
            Log.e(cursor.getString(cursor.getColumnIndex("rowid")), "rowid");
            final Notification notification = new Notification(cursor.getInt(cursor.getColumnIndex("rowid")),
                    cursor.getString(cursor.getColumnIndex("notification")),
                    cursor.getString(cursor.getColumnIndex("notification_time")),
                    cursor.getString(cursor.getColumnIndex("notification_title")));
            notificationsList.add(notification);
        }
        Log.e(notificationsList.size() + "", " NotificationList");
        cursor.close();
        db.close();

    }

    /**
     * Every row whose time and message both match is removed, so two identical notifications are
     * deleted together. The return value is always "deleted", whether or not any row matched.
     */
    public String deleteNotification(final String time, final String notification) {
        Log.e(time + "", " position");
        final SQLiteDatabase db = this.getReadableDatabase(context.getResources().getString(R.string.enc_key));
        db.execSQL("delete from " + context.getResources().getString(R.string.notification_table) + " where notification_time=? " + "and " + "notification=?", new Object[]{time, notification});
        db.close();
        return "deleted";
    }

    /**
     * The return value is always "deleted", even when the table was already empty.
     */
    public String deleteAllNotification() {
        final SQLiteDatabase db = this.getReadableDatabase(context.getResources().getString(R.string.enc_key));
        db.execSQL("delete from " + context.getResources().getString(R.string.notification_table) + " ");
        db.close();
        return "deleted";
    }



    /**
     * The count comes from loading every column of every app detail row. Resources are read from
     * the passed context, not the helper's own.
     */
    public Integer getCountFromAppDetail(final Context context) {
        final SQLiteDatabase sqLiteDatabase = this.getReadableDatabase(context.getResources().getString(R.string.enc_key));
        final Cursor cursor = sqLiteDatabase.rawQuery("select * from " + context.getResources().getString(R.string.table_app_details) + " ", null);
        final int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Index 0 holds the version and index 1 the link from the first row. Both stay null when the
     * table is empty, so callers must check for null before using them.
     */
    public String[] getAppVersion(final Context context) {
        final String[] appVersionList = new String[2];
        final String query = "SELECT  app_version,link FROM " + context.getResources().getString(R.string.table_app_details) + " LIMIT 1 ";
        final SQLiteDatabase sqLiteDatabase = this.getReadableDatabase(context.getResources().getString(R.string.enc_key));
        final Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        if (cursor.moveToNext()) {
            appVersionList[0] = cursor.getString(cursor.getColumnIndex("app_version"));
            appVersionList[1] = cursor.getString(cursor.getColumnIndex("link"));
        }

        cursor.close();
        return appVersionList;
    }

}
