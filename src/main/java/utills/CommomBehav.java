/*
 * Wraps one Context to give the screens small shared helpers: the Android ID as device id, a check
 * for an active connected network, short toasts, and alerts with a single OK button that cannot be
 * cancelled. Both alert methods go through showAlert and differ only in their OK listener. The
 * logout listener wipes both preference files and restarts at login in a new task. getSharedPref
 * names a fixed file, "CommomBehav", which is separate from the file named after the package.
 */
package utills;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

import com.selnevio.emargnotifications.LoginActivity;

/**
 * Helpers shared by the screens: device id, connection check, single-button alerts, toasts and the
 * preferences that hold the captcha token.
 */
public class CommomBehav {
    private final Context context;

    public CommomBehav(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public boolean checkConnection() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null, which counts as offline rather
        // than throwing.
        return info != null && info.isConnected();
    }

    public void getAlertDialogSingleButton(String message) {
        showAlert(message, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * OK clears the session and goes back to a fresh login screen.
     */
    public void getAlertDialogSingleButtonForLogout(String message) {
        showAlert(message, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Clears the package-named preferences, where login keeps RID, NAME and the login
                // flag, and then this class's own file with the captcha token, so no session data
                // survives the logout.
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
                getSharedPref().edit().clear().commit();
                // NEW_TASK is needed when the context is not an Activity; together with CLEAR_TASK
                // it drops the old back stack, so back cannot return to a signed-in screen.
                context.startActivity(new Intent(context, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    private void showAlert(String message, DialogInterface.OnClickListener onOk) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(message);
        // Back and taps outside do not close the alert, so OK is the way out and its listener is
        // the one that runs.
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", onOk);
        alertDialog.show();
    }

    public SharedPreferences getSharedPref() {
        return context.getSharedPreferences("CommomBehav", Context.MODE_PRIVATE);
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
