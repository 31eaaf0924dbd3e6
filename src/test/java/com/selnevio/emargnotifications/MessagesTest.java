/*
 * Covers what happens after login. A push message handed to MyMessagingService is stored through
 * DBHelper and posted as a notification, and the title decides both the notification's layout and
 * the screen it opens. NavMainActivity then shows the dashboard and the stored list. deliver
 * returns the intent the notification opens, so each test builds its target screen from that
 * intent. The OTP and message screens end the process on back, and backEndsTheProcess catches that
 * exit with a SecurityManager.
 */
package com.selnevio.emargnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import sqlite.DBHelper;
import utills.MyMessagingService;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Delivers a push message as the platform does; returns the intent its notification opens. */
    private Intent deliver(String title, String body, int layout) {
        Intent message = new Intent(context, MyMessagingService.class).putExtra("title", title).putExtra("body", body);
        // The message travels as extras on the start intent, so startCommand is enough to run the
        // service's handling of it.
        Robolectric.buildService(MyMessagingService.class, message).create().startCommand(0, 1);
        List<Notification> posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        // One delivered message must post exactly one notification.
        assertEquals(1, posted.size());
        assertEquals(layout, posted.get(0).contentView.getLayoutId());
        ArrayList<sqlite.Notification> stored = new ArrayList<>();
        new DBHelper(context).getNotification(stored);
        // The newest stored row is at index 0; a null title is stored as an empty string.
        assertEquals(body, stored.get(0).getNotification());
        assertEquals(title == null ? "" : title, stored.get(0).getNotification_title());
        // getSavedIntent reads the intent wrapped in the notification's PendingIntent, so the test
        // can check which screen it opens.
        return shadowOf(posted.get(0).contentIntent).getSavedIntent();
    }

    /** The back button finishes the screen and ends the process; the exit is caught here. */
    private static void backEndsTheProcess(Activity screen) {
        SecurityManager previous = System.getSecurityManager();
        // checkPermission does nothing, so every other check passes. Only exit is refused, which
        // turns System.exit into a SecurityException the test can catch.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            screen.findViewById(R.id.backbutton).performClick();
            // Reached only if back returned without trying to exit the process.
            fail("the process did not end");
        } catch (SecurityException expected) {
            assertTrue(screen.isFinishing());
        } finally {
            // Restores the previous manager so later tests do not run under the one that refuses
            // exit.
            System.setSecurityManager(previous);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void anOtpMessageIsStoredPostedAndOpensTheOtpScreen() {
        // Title "o" selects the OTP layout and MainActivity. The OTP screen trims the spaces
        // around the body, while the message screen below keeps them.
        Intent open = deliver("o", " 482913 ", R.layout.custom_nitification_layout);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals("482913", text(screen, R.id.text));
        backEndsTheProcess(screen);
    }

    @Test
    public void aPlainMessageIsStoredPostedAndOpensTheMessageScreen() {
        Intent open = deliver("notice", " Road closed at km 12 ", R.layout.custom_msg_notification_layout);
        assertEquals(Message_layout_activity.class.getName(), open.getComponent().getClassName());
        Message_layout_activity screen = Robolectric.buildActivity(Message_layout_activity.class, open).setup().get();
        assertEquals(" Road closed at km 12 ", text(screen, R.id.text));
        backEndsTheProcess(screen);
    }

    @Test
    public void aMessageWithoutATitleIsStoredAndPostedAsAMessage() {
        // A null title falls through to the message layout, and the body is carried in the extra
        // named otp.
        Intent open = deliver(null, "Road open", R.layout.custom_msg_notification_layout);
        assertEquals("Road open", open.getStringExtra("otp"));
    }

    @Test
    public void theDashboardShowsTheSignedInUser() {
        // The dashboard reads INITIAL, NAME and Designation from the package-named preferences,
        // the same file a successful login fills.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("INITIAL", "Er.").putString("NAME", "Ravi Kumar")
                .putString("Designation", "Assistant Engineer").commit();
        NavMainActivity screen = Robolectric.buildActivity(NavMainActivity.class).setup().get();
        // The fragment transaction is committed asynchronously; idling runs it, so DashboardNew's
        // views exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Welcome Er. Ravi Kumar", text(screen, R.id.user_name_short));
        assertEquals("Er. Ravi Kumar", text(screen, R.id.full_name));
        assertEquals("Assistant Engineer", text(screen, R.id.designation));
        // The version text is not seeded by this test.
        assertEquals("V 2.1", text(screen, R.id.version));
    }

    @Test
    public void storedMessagesAreListedNewestFirst() {
        DBHelper db = new DBHelper(context);
        db.insertNotification("first", "notice", "Mon, 1 Jun 2026, 10:00:00  AM");
        db.insertNotification("second", "o", "Mon, 1 Jun 2026, 11:00:00  AM");
        NavMainActivity screen = Robolectric.buildActivity(NavMainActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.notification_list);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, list);
        // txtTitle shows the message text between two line breaks. The later insert comes first
        // and the earlier one is at index 1.
        assertEquals("\nsecond\n", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Mon, 1 Jun 2026, 11:00:00  AM", ((TextView) row.findViewById(R.id.txttime)).getText().toString());
        assertEquals("first", ((sqlite.Notification) adapter.getItem(1)).getNotification());
    }

    @Test
    public void loginSetsUpPushMessages() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Just opening the login screen creates the MyNotifications channel and subscribes to
        // topic general, which is seen through the FirebaseMessaging log tag.
        assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel("MyNotifications"));
        boolean subscribed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseMessaging")) {
            subscribed |= item.msg.equals("subscribed to topic general");
        }
        assertTrue(subscribed);
    }
}
