/*
 * Runs the login screen. On creation it shows an exit-only alert on rooted devices, wires up the
 * fields, fetches a first captcha, registers a notification channel and Firebase messaging, and
 * keeps the messaging token in fcmtoken. getToken posts the encrypted device id and gets back a
 * captcha image, kept in bitmap, and a server token, kept in shared preferences. The login button
 * calls validate, which checks the inputs, takes and clears the stored token, and hands everything
 * to WebCommunicationWithVolley. The handler then discards the captcha, so every attempt needs a
 * fresh getToken.
 */
package com.selnevio.emargnotifications;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

import sqlite.DBHelper;
import sqlite.Districtcode_and_name;
import sqlite.Stateid_and_name;

import utills.CommomBehav;
import utills.DesEncrypter;
import utills.EncriptionDecriptionUtils;
import utills.MyButton;
import utills.RootChecker;
import utills.SHA256Utility;
import utills.WebCommunicationWithVolley;

public class LoginActivity extends Activity {

    DesEncrypter desEncrypter;

    private NavMainActivity nvmainact;
    private EditText mUserName, mUserPassword,captcha_edittext;
    private String mUserNameValue;
    private String mUserPasswordValue,captchaValue;
    private CommomBehav cmnBehv;
    private MyButton login_button;
    private DBHelper dbHelper;
    private SharedPreferences prefs;
    private EncriptionDecriptionUtils edu;
    private ArrayList<Districtcode_and_name> mDistrictModelList;
    private ArrayList<String> mDistrictNames;

    private ArrayList<Stateid_and_name> mStateModelList;
    private ArrayList<String> mStateNames;
    private Spinner state_name_spinner,district_name_spinner;
    private String district_code="",state_id="";
    private ImageView captcha_img, captcha_refresh;
    /**
     * Filled asynchronously by the instance-id success callback in onCreate, so a login made
     * before that callback runs sends the empty string.
     */
    String fcmtoken="";
    /**
     * Progress dialog of the latest getToken call. Each call replaces it, and the response and
     * error handlers dismiss whichever dialog is current.
     */
    private ProgressDialog dialog1;
    private static RequestQueue queue;
    /**
     * Current captcha image. validate refuses to log in while it is null, the login handler
     * recycles it and nulls it after each attempt, and only a successful getToken response sets it
     * again.
     */
    Bitmap bitmap = null;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emarg_login_new);

        // The alert ends the app only when OK is tapped, so the setup below still runs while it is
        // on screen.
        if (RootChecker.isRooted()) {
            showAlertDialogAndExitApp("This device is rooted. You can't use this app.");
        }

        mDistrictModelList = new ArrayList<>();
        mDistrictNames = new ArrayList<>();
        mStateModelList = new ArrayList<>();
        mStateNames = new ArrayList<>();
        cmnBehv = new CommomBehav(LoginActivity.this);
        dbHelper = new DBHelper(this);
        // SQLCipher's native libraries must be loaded before any encrypted database can be opened.
        SQLiteDatabase.loadLibs(this);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        mUserName = findViewById(R.id.userid_edittext);
        mUserPassword = findViewById(R.id.password_edittext);
        // Masks the password with asterisks from the start; the touch listener below switches
        // between this mask and the visible-password input type.
        mUserPassword.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        captcha_edittext = findViewById(R.id.captcha_edittext);
        captcha_img = findViewById(R.id.captcha_imageview);
        captcha_refresh = findViewById(R.id.captcha_refresh);
        // Refresh clears the typed answer and requests a new captcha, which also replaces the
        // stored server token.
        captcha_refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                captcha_edittext.setText("");
                CommomBehav commomBehav = new CommomBehav(LoginActivity.this);
                getToken(commomBehav.getDeviceId(), LoginActivity.this);
            }
        });
        login_button = findViewById(R.id.login_button);
        CommomBehav commomBehav = new CommomBehav(LoginActivity.this);
        // The first captcha is requested as soon as the screen is built, so a login is possible
        // without pressing refresh.
        getToken(commomBehav.getDeviceId(), LoginActivity.this);


        login_button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                validate();

                // validate has already read the captcha text and checked bitmap by this point, so
                // discarding them here only affects the next attempt.
                if(bitmap != null)
                    bitmap.recycle();

                bitmap = null;
                captcha_img.setImageBitmap(bitmap);
                // This prompt is not empty, so it passes the empty-captcha check on the next tap;
                // the bitmap == null check is what then stops that login until refresh succeeds.
                captcha_edittext.setText("Please click on refresh button");
            }
        });

        mUserPassword.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger lift is handled. Returning true consumes a lift on the icon, and
                // every other event returns false and reaches the field's own handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // index 2 is the right-hand compound drawable
                    if (event.getRawX() >= (mUserPassword.getRight() - mUserPassword
                            .getCompoundDrawables()[2].getBounds().width())) {

                        // Compared against the visible-password type, which only the else branch
                        // sets, so the first tap always reveals the text.
                        if (mUserPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                            // setInputType installs the platform's standard password mask, so the
                            // asterisk mask has to be set again after it.
                            mUserPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            mUserPassword.setTransformationMethod(new AsteriskPasswordTransformationMethod());
                        } else {
                            mUserPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // Notification channels exist only from API 26 (O). Creating a channel with an existing id
        // again does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId = "MyNotifications";
            String channelName = "MyNotifications";
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT));
        }
        FirebaseApp.initializeApp(this);
        // Subscribes this install to the "general" topic so that messages sent to that topic reach
        // it.
        FirebaseMessaging.getInstance().subscribeToTopic("general")
                .addOnCompleteListener(new OnCompleteListener<Void>() {

                    public void onComplete(Task<Void> task) {
                        boolean successful = task.isSuccessful();
                    }
                });

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        fcmtoken = instanceIdResult.getToken();
                    }
                });
    }


    /**
     * Checks the inputs in order and stops at the first failure with a single-button alert; the
     * login request is sent only when every check passes. Lengths are measured before trimming.
     * For example, "abc" (3 characters) is rejected as invalid while "abcd" (4) passes, and a name
     * of four spaces passes here but is sent trimmed to an empty string.
     */
    public void validate() {
        try {

            if (cmnBehv.checkConnection()) {

                if (mUserName.getText().toString().length() == 0)
                    cmnBehv.getAlertDialogSingleButton("Please Enter UserName.");
                else if (mUserName.getText().toString().length() <= 3)
                    cmnBehv.getAlertDialogSingleButton("Please Enter Valid UserName.");
                else if (mUserPassword.getText().toString().length() == 0)
                    cmnBehv.getAlertDialogSingleButton("Please Enter Password.");
                else if (mUserPassword.getText().toString().length() <= 3)
                    cmnBehv.getAlertDialogSingleButton("Please Enter Valid Password.");
                else if (captcha_edittext.getText().toString().length() == 0)
                    cmnBehv.getAlertDialogSingleButton("Please Enter Captcha.");
                else if (bitmap == null)
                    cmnBehv.getAlertDialogSingleButton("Please click on referesh for captcha.");
                else if (cmnBehv.checkConnection()) {
                    mUserNameValue = mUserName.getText().toString().trim();
                    mUserPasswordValue = mUserPassword.getText().toString().trim();
                    // The token from the last captcha fetch is read and then removed, so it goes
                    // with this login only. Writing null through the editor removes the key, so a
                    // second attempt sends null unless getToken runs again.
                    String tokenjson = cmnBehv.getSharedPref().getString("token", null);
                    cmnBehv.getSharedPref().edit().putString("token", null).commit();
                    Log.e("stateid", state_id);
                    // The captcha is sent exactly as typed, while the name and the password are
                    // trimmed first.
                    new WebCommunicationWithVolley(LoginActivity.this).validateUserFromServer(mUserNameValue, mUserPasswordValue, cmnBehv.getDeviceId(), "login", district_code, tokenjson, fcmtoken, state_id, "nationalemargotp",captcha_edittext.getText().toString());
                } else
                    cmnBehv.getAlertDialogSingleButton("Please Check Your Internet Connection.");
            }

            else {
                cmnBehv.getAlertDialogSingleButton("Please Check Your Internet Connection.");
            }
        }
        catch (Exception e) {
            // Any exception from the checks or from setting up the request is only printed, and
            // the screen stays as it was.
            e.printStackTrace();}

    }

    /**
     * Displays every character of the field as '*' while the text itself stays unchanged, because
     * the view reads the characters it draws through the wrapping sequence below.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence charSequence, View view) {
            return new PasswordCharSequence(charSequence);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                this.mSource = source; // Store char sequence
            }

            @Override
            public int length() {
                // Length follows the source, so "abc" is drawn as "***" and cursor positions line
                // up with the real text.
                return this.mSource.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return this.mSource.subSequence(start, end);
            }

            @Override
            public char charAt(int index) {
                return '*'; // This is the important part
            }
        }
    }

    /**
     * Requests a captcha for the device id. It shows a blocking progress dialog and posts
     * {"deviceId": id}, encrypted by EncriptionDecriptionUtils, to main_url plus generate_token.
     * On success it decodes the Base64 captcha into bitmap and saves the server token under
     * "token" for validate to use.
     */
    public void getToken(String deviceID, Context context) {

        dialog1 = new ProgressDialog(LoginActivity.this);
        dialog1.setMessage(getResources().getString(R.string.please_wait_fetch));
        // Touching outside does not close the dialog; only the response and error handlers dismiss
        // it.
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show();
        //  Create request queue
        edu = new EncriptionDecriptionUtils();
        desEncrypter = new DesEncrypter();
        SHA256Utility s = new SHA256Utility();
        try {
            // One queue, made on the first fetch, serves every captcha fetch of every login screen.
            if (queue == null)
                queue = Volley.newRequestQueue(LoginActivity.this);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("deviceId", deviceID);
            // The body is the encrypted JSON string, which getBody sends as UTF-8 bytes.
            final String mRequestBody = edu.encriptionOfData(jsonObj.toString().trim());


            StringRequest postRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.main_url) + getResources().getString(R.string.generate_token),
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            // response
                            try {
                                dialog1.dismiss();

                                // The response is encrypted JSON. A decryption failure or a
                                // missing key goes to the catch, which dismisses the dialog, tells
                                // the user and leaves the previous bitmap.
                                JSONObject obj = new JSONObject(edu.decriptionOfData(response));
                                byte[] decodedString = Base64.decode(obj.getString("captcha"), Base64.DEFAULT);
                                // decodeByteArray returns null for bytes it cannot decode, and in
                                // that case bitmap stays null and validate keeps asking for a
                                // refresh.
                                bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                captcha_img.setImageBitmap(bitmap);
                                // Overwrites the token of any earlier fetch, so only the token of
                                // the latest captcha goes with a login.
                                new CommomBehav(LoginActivity.this).getSharedPref().edit().putString("token", obj.getString("token")).commit();
                                new CommomBehav(LoginActivity.this).getSharedPref().edit().putString("captcha", captchaValue).commit();


                            } catch (Exception e) {

                                dialog1.dismiss();
                                String message = e.getMessage();
                                // error
                                cmnBehv.showToast("There is some issues in data.");

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or server error leaves bitmap and the stored token as they
                            // were and shows the error text as a toast.
                            Log.d("VOLLEY", String.valueOf(error));
                            cmnBehv.showToast(String.valueOf(error));
                            dialog1.dismiss();
                        }
                    }
            ) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (Exception uee) {
                        Log.d("VOLLEY", "UnsupportedEncodingException===" + uee);
                        return null;
                    }
                }
            };
            // Sets a timeout of 600000 ms, which is ten minutes per attempt, with Volley's default
            // retry count and backoff multiplier.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(postRequest);
        } catch (Exception e) {

            // A failure while building the request is only logged.
            Log.d("VOLLEY", "Outer===" + e);

        }
    }

    /**
     * Shows a modal alert that neither the back key nor an outside touch can close. OK sends the
     * user to the home screen and finishes this activity.
     */
    public void showAlertDialogAndExitApp(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(message);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }
}
