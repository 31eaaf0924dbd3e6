/*
 * Drives the login screen end to end against a local AppServer that is started before each test
 * and stopped after it, pumping Robolectric's main looper by hand. Separate tests cover the
 * captcha and its refresh, the eye toggle, each validation alert, the success path into
 * NavMainActivity, the failure and sync-logout path, the district and state spinners, and the exit
 * on a rooted device. Replies come back on other threads, so the tests wait with until instead of
 * a single idle. The captcha token sits in CommomBehav's preferences, and server.captchaFor maps
 * it to the text the server drew, so a test can type the right answer.
 */
package com.selnevio.emargnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import sqlite.DBHelper;
import sqlite.Districtcode_and_name;
import sqlite.Stateid_and_name;
import utills.CommomBehav;
import utills.WebCommunicationWithVolley;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private AppServer server;
    private LoginActivity activity;

    @Before
    public void startServer() throws Exception {
        // Started before any activity is built, because opening the login screen asks for a
        // captcha straight away.
        server = new AppServer(RuntimeEnvironment.getApplication());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 30 seconds. Each pass first fails on timeout, then idles the
        // main looper so that posted replies and their callbacks run before the condition is
        // checked again.
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String token() {
        // Null means no captcha reply has been handled yet.
        return new CommomBehav(activity).getSharedPref().getString("token", null);
    }

    /** Opens the login screen and waits for its captcha. */
    private void openWithCaptcha() throws InterruptedException {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits for both the stored token and the image view's drawable, so the reply has been
        // fully applied to the screen before a test goes on.
        until(() -> token() != null && ((ImageView) activity.findViewById(R.id.captcha_imageview)).getDrawable() != null);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void login(String user, String password, String captcha) {
        type(R.id.userid_edittext, user);
        type(R.id.password_edittext, password);
        type(R.id.captcha_edittext, captcha);
        activity.findViewById(R.id.login_button).performClick();
    }

    private static String alertMessage() {
        // Reads only the newest alert, because earlier alerts from the same test are still in
        // Robolectric's record.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void captchaShowsOnOpenAndRefreshBringsANewToken() throws Exception {
        openWithCaptcha();
        String first = token();
        assertNotNull(server.captchaFor(first));
        type(R.id.captcha_edittext, "ABCDE");
        activity.findViewById(R.id.captcha_refresh).performClick();
        // Refresh clears the typed captcha at once, before the new token has arrived.
        assertEquals("", ((EditText) activity.findViewById(R.id.captcha_edittext)).getText().toString());
        // The new token has to differ from the first one, and the server must also know the text
        // it drew for it.
        until(() -> !first.equals(token()));
        assertNotNull(server.captchaFor(token()));
    }

    @Test
    public void aTapOnTheEyeTogglesThePassword() throws Exception {
        openWithCaptcha();
        EditText password = activity.findViewById(R.id.password_edittext);
        long now = SystemClock.uptimeMillis();
        // A tap at x=1, far from the right edge, leaves the password masked.
        password.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 5, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        // Two pixels inside the right edge is where the eye is tapped; sending the same event
        // twice shows that the toggle flips back to masked.
        MotionEvent onEye = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, password.getRight() - 2, 5, 0);
        password.dispatchTouchEvent(onEye);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        password.dispatchTouchEvent(onEye);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void eachLoginCheckShowsItsAlert() throws Exception {
        openWithCaptcha();
        String captcha = server.captchaFor(token());
        // Each row holds user id, password, captcha and the alert validate must show. A
        // three-letter id or password fails the validity check, while the six-letter id and the
        // eight-character password pass, so each row fails on exactly one field.
        String[][] cases = {
                {"", "Pass@123", captcha, "Please Enter UserName."},
                {"rku", "Pass@123", captcha, "Please Enter Valid UserName."},
                {"rkumar", "", captcha, "Please Enter Password."},
                {"rkumar", "Pas", captcha, "Please Enter Valid Password."},
                {"rkumar", "Pass@123", "", "Please Enter Captcha."},
        };
        for (String[] c : cases) {
            type(R.id.userid_edittext, c[0]);
            type(R.id.password_edittext, c[1]);
            type(R.id.captcha_edittext, c[2]);
            // validate is called directly, so the alerts appear without a button click.
            activity.validate();
            assertEquals(c[3], alertMessage());
        }
        // The first tap sends the login and discards the captcha image, so a second one needs a refresh.
        login("rkumar", "Pass@123", "WRONG");
        login("rkumar", "Pass@123", "WRONG");
        // The second tap fails on the discarded captcha image before any request is sent.
        assertEquals("Please click on referesh for captcha.", alertMessage());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, checkConnection returns false, so validate stops with the
        // connection alert even though every field is still filled from the logins above.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.validate();
        assertEquals("Please Check Your Internet Connection.", alertMessage());
    }

    @Test
    public void aRightLoginStoresTheUserAndOpensTheDashboard() throws Exception {
        openWithCaptcha();
        login("rkumar", "Pass@123", server.captchaFor(token()));
        // A successful login finishes the login screen, so waiting on isFinishing also waits for
        // the server's reply.
        until(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavMainActivity.class.getName(), next.getComponent().getClassName());
        DBHelper db = new DBHelper(activity);
        // The credentials are stored in the local user_detail table through DBHelper, and the
        // profile fields in the package-named preferences.
        assertEquals("rkumar", db.getuserid());
        assertEquals("Pass@123", db.getUserPassword());
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        assertEquals("101", prefs.getString("RID", null));
        assertEquals("Ravi Kumar", prefs.getString("NAME", null));
        assertEquals("Er.", prefs.getString("INITIAL", null));
        assertEquals("Assistant Engineer", prefs.getString("Designation", null));
        assertEquals("yes", prefs.getString("login", null));
        // The instance token of the push set-up travels with the login.
        assertFalse(prefs.getString("fcm_token", "").isEmpty());
    }

    @Test
    public void aWrongLoginShowsTheServersMessageAndASyncLogsOut() throws Exception {
        openWithCaptcha();
        login("rkumar", "Wrong@123", server.captchaFor(token()));
        // On failure the login screen stays open and shows the server's message as a plain alert.
        until(() -> "Invalid user name or password.".equals(alertMessage()));
        assertFalse(activity.isFinishing());

        // Seeds a stored user so the failing sync call has a row to remove.
        new DBHelper(activity).insertUserDetail("101", "rkumar", "Pass@123");
        activity.findViewById(R.id.captcha_refresh).performClick();
        until(() -> token() != null);
        // The same validation request, but with its mode set to sync and a fresh token and
        // captcha. When it fails, it clears the stored user and shows the logout alert.
        new WebCommunicationWithVolley(activity).validateUserFromServer("rkumar", "Wrong@123",
                new CommomBehav(activity).getDeviceId(), "sync", "", token(), "", "", "nationalemargotp", server.captchaFor(token()));
        // getuserid gives an empty string once the user row is gone.
        until(() -> "".equals(new DBHelper(activity).getuserid()));
        AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid user name or password.", alertMessage());
        // OK on this alert runs the logout listener, which clears the session and starts
        // LoginActivity.
        logout.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void districtAndStateListsFillTheirSpinners() throws Exception {
        // A plain Activity is enough to host these calls, so the spinner requests do not depend on
        // the login screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebCommunicationWithVolley web = new WebCommunicationWithVolley(host);
        ArrayList<Districtcode_and_name> districts = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        Spinner spinner = new Spinner(host);
        web.getTheDistrictList(host, "1", districts, spinner, names, "device");
        until(() -> spinner.getAdapter() != null);
        // names starts with a Select placeholder; state 1 gives three districts, and the entry at
        // index 2 has code 12.
        assertEquals(Arrays.asList("Select", "Amritsar", "Ludhiana", "Patiala"), names);
        assertEquals("12", districts.get(2).getdistrictCode());
        web.getTheDistrictList(host, "2", districts, spinner, names, "device");
        // A second call for state 2 replaces the lists rather than appending to them: the adapter
        // count falls to 3, one placeholder plus two districts.
        until(() -> spinner.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Select", "Ernakulam", "Kozhikode"), names);

        ArrayList<Stateid_and_name> states = new ArrayList<>();
        ArrayList<String> stateNames = new ArrayList<>();
        Spinner stateSpinner = new Spinner(host);
        web.getTheStateList(host, states, stateSpinner, stateNames, "device");
        until(() -> stateSpinner.getAdapter() != null);
        assertEquals(Arrays.asList("Select", "Punjab", "Kerala"), stateNames);
        // Three entries for two named states, so the states list carries a placeholder entry as
        // well.
        assertEquals(3, states.size());
    }

    @Test
    public void aRootedDeviceIsToldAndLeftForTheHomeScreen() {
        // A build tag containing test-keys is enough for RootChecker to report a rooted device,
        // without any su file.
        ShadowBuild.setTags("test-keys");
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AlertDialog rooted = null;
        // Searches all shown dialogs for the root message rather than relying on the latest one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getMessage().toString()
                    .equals("This device is rooted. You can't use this app.")) {
                rooted = (AlertDialog) dialog;
            }
        }
        rooted.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK sends the user to the home screen and finishes the activity.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }
}
