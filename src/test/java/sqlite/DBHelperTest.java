/*
 * Exercises DBHelper against a fresh database. User rows get increasing ids and the getters return
 * the latest user. Updates apply with or without a condition. Of the two bulk deletes, only
 * deleteAllRecords also drops user_detail. Notifications are read newest first and deleted by
 * matching both time and text. app_details is empty on a new install and again after an upgrade,
 * while user_detail survives the upgrade.
 */
package sqlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.selnevio.emargnotifications.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DBHelper db = new DBHelper(context);

    private int count(String where) {
        // getDataCountOnly runs the given count query on user_detail and returns the single number
        // it yields.
        return db.getDataCountOnly("select count(*) from user_detail where " + where);
    }

    private ArrayList<Notification> notifications() {
        ArrayList<Notification> list = new ArrayList<>();
        db.getNotification(list);
        return list;
    }

    @Test
    public void userDetailsAreStoredUpdatedAndReadBack() {
        db.insertUserDetail("101", "rkumar", "Pass@123");
        db.insertUserDetail("102", "asharma", "Secret#45");
        // Ids start at 1, so two inserts give a maximum id of 2.
        assertEquals(2, db.getMaxId("user_detail"));
        assertEquals(1, count("id = 1 and r_id = '101'"));
        // With two users stored, getuserid and getUserPassword return the second one.
        assertEquals("asharma", db.getuserid());
        assertEquals("Secret#45", db.getUserPassword());

        ContentValues edit = new ContentValues();
        edit.put("new_edit", "yes");
        db.updateDataOnly("user_detail", edit, "id = 2");
        assertEquals(1, count("new_edit = 'yes'"));
        // Without a condition every row is updated, so the count rises from 1 to 2.
        db.updateDatawithoutCondition("user_detail", edit);
        assertEquals(2, count("new_edit = 'yes'"));
    }

    @Test
    public void theTwoDeletesKeepOrDropTheUser() {
        db.insertUserDetail("101", "rkumar", "Pass@123");
        db.insertNotification("hello", "notice", "t1");
        // deleteAllDataBaseRecords empties the notifications but keeps the user. deleteAllRecords
        // removes the user too, after which both getters return empty strings.
        db.deleteAllDataBaseRecords();
        assertEquals("rkumar", db.getuserid());
        assertTrue(notifications().isEmpty());
        db.deleteAllRecords();
        assertEquals("", db.getuserid());
        assertEquals("", db.getUserPassword());
    }

    @Test
    public void notificationsKeepQuotesAndAreDeletedByTimeAndText() {
        // Double and single quotes must survive both the insert and the matching done by
        // deleteNotification.
        String quoted = "Road \"NH-44\" isn't open";
        db.insertNotification(quoted, "notice", "t1");
        db.insertNotification("482913", "o", "t2");
        ArrayList<Notification> list = notifications();
        assertEquals("482913", list.get(0).getNotification());
        assertEquals(quoted, list.get(1).getNotification());
        assertEquals("t1", list.get(1).getNotification_time());

        // Time and text must both match: the same time with other text deletes nothing.
        db.deleteNotification("t1", "other text");
        assertEquals(2, notifications().size());
        assertEquals("deleted", db.deleteNotification("t1", quoted));
        assertEquals("482913", notifications().get(0).getNotification());
        assertEquals(1, notifications().size());
        db.deleteAllNotification();
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void appDetailsExistOnANewInstallAndAreRemadeOnUpgrade() {
        assertEquals(Integer.valueOf(0), db.getCountFromAppDetail(context));
        // With no app_details row, getAppVersion gives a two-element array of nulls.
        assertArrayEquals(new String[2], db.getAppVersion(context));

        ContentValues details = new ContentValues();
        details.put("app_version", "2.1");
        details.put("link", "https://example.org/app");
        db.insertDataOnly("app_details", details);
        db.insertUserDetail("101", "rkumar", "Pass@123");
        assertArrayEquals(new String[]{"2.1", "https://example.org/app"}, db.getAppVersion(context));
        db.close();

        // An install from before this db_version: opening it upgrades.
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openDatabase(
                context.getDatabasePath(context.getString(R.string.db_name)).getPath(), null, 0);
        // Lowering the stored version by one makes the next DBHelper run its upgrade, which leaves
        // app_details empty but keeps the user row.
        old.setVersion(Integer.parseInt(context.getString(R.string.db_version)) - 1);
        old.close();
        DBHelper upgraded = new DBHelper(context);
        assertEquals(Integer.valueOf(0), upgraded.getCountFromAppDetail(context));
        assertEquals("rkumar", upgraded.getuserid());
    }
}
