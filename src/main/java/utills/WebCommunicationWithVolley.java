/*
 * Sends three kinds of POST request through one shared Volley queue: fetch the state list, fetch
 * the districts of a state, and log a user in. Each method shows a progress dialog, builds a JSON
 * object, passes its text through encriptionOfData to form the body, and queues a StringRequest.
 * Each response listener passes the reply through decriptionOfData, parses it as JSON and updates
 * the screen. The list calls fill caller-owned lists and bind them to a Spinner. The login call
 * replaces stored preferences and database rows with the returned user and opens NavMainActivity.
 */
package utills;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selnevio.emargnotifications.NavMainActivity;
import com.selnevio.emargnotifications.R;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import sqlite.DBHelper;
import sqlite.Districtcode_and_name;
import sqlite.Stateid_and_name;

public class WebCommunicationWithVolley {
    /**
     * Context given to the constructor; validateUserFromServer uses it for resources, the dialog,
     * the file write and starting NavMainActivity, while the two list methods use their own
     * context parameter instead.
     */
    private Context context;
    /**
     * Replaced by each request method; listeners read this field when the reply arrives, not when
     * the request was made, so they dismiss whichever dialog was created last.
     */
    private ProgressDialog dialog1;

    /**
     * Shows toasts and alert dialogs, and supplies a second preferences file that a successful
     * login clears.
     */
    private CommomBehav cmnBehv;
    /**
     * Created anew in each request method before the body is built; the listeners use the same
     * field to decrypt the reply.
     */
    private EncriptionDecriptionUtils edu;
    DesEncrypter desEncrypter;

    private String encriptedData;
    /**
     * Private preferences file named after the package; a successful login clears it and writes
     * the user fields back.
     */
    private SharedPreferences pref;

    private SharedPreferences.Editor editor;
    /**
     * Opened once in the constructor, then closed; the login listener opens it again before
     * writing.
     */
    DBHelper dbHelper;
    // One queue, made on the first call, serves every call of every instance.
    private static RequestQueue queue;

    public WebCommunicationWithVolley(Context context) {
        this.context = context;
        cmnBehv = new CommomBehav(context);
        // SQLCipher needs its native libraries loaded before any database is opened, so this must
        // come before getWritableDatabase.
        SQLiteDatabase.loadLibs(context);
        dbHelper = new DBHelper(context);
        // Opens the database with the key from resources and closes it at once; no handle is kept
        // between calls.
        dbHelper.getWritableDatabase(context.getResources().getString(R.string.enc_key));
        dbHelper.close();

        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        editor = pref.edit();
    }


    /*************************get district list*************************/
    public void getTheDistrictList(final Context context, String stateId, final ArrayList<Districtcode_and_name> districtModellist, final Spinner district_spinner, final ArrayList<String> districtnameslist,final String deviceId) {
        // Asks the district_list URL for the districts of one state and binds them to
        // district_spinner. districtModellist and districtnameslist are filled in parallel, so
        // spinner position i names districtModellist.get(i), and position 0 is always Select with
        // id 0. Example: a reply with districts A and B gives names [Select, A, B] and ids [0,
        // idA, idB].
        dialog1 = new ProgressDialog(context);
        // An empty state id is sent as 0, so stateId "" produces {"state_id":"0"}; a null stateId
        // throws here, outside the try, before the dialog is shown.
        if (stateId.equals("")){
            stateId = "0";
        }
        dialog1.setMessage(context.getResources().getString(R.string.please_wait));
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show();
        edu = new EncriptionDecriptionUtils();
        desEncrypter = new DesEncrypter();
        SHA256Utility sha256Utility = new SHA256Utility();
        try {
            // Built from the application context so the shared queue does not hold on to the
            // calling Activity; every later call reuses it.
            if (queue == null)
                queue = Volley.newRequestQueue(context.getApplicationContext());
            JSONObject data = new JSONObject();

            data.put("deviceId",deviceId);
            data.put("state_id", stateId);
            // The encrypted text is computed once here and returned by getBody on every attempt,
            // retries included.
            final String mRequestBody = edu.encriptionOfData(data.toString().trim());
            Log.d("mRequestBody", mRequestBody + "");

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    context.getResources().getString(R.string.district_list),
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String responses) {

                            Log.i("token", "" + responses);
                            Log.d("serverTest", "serverTest");
                            Log.d("serverTest", "response=" + responses);
                            try {
                                // Dismissing before parsing closes the dialog even when decryption
                                // or parsing throws; the second dismiss in the catch then has no
                                // further effect.
                                dialog1.dismiss();
                                // The reply must decrypt to a JSON object with a districtList
                                // array whose entries carry district_id and district_name; any
                                // missing key throws into the catch.
                                JSONObject decodedData = new JSONObject(edu.decriptionOfData(responses.toString()));
                                JSONArray jsonArr = decodedData.getJSONArray("districtList");
                                Log.d("token", "jsonArr=" + jsonArr);

                                // Both lists are cleared and refilled only when districtModellist
                                // is non-null; otherwise the spinner gets districtnameslist
                                // exactly as the caller passed it.
                                if ( districtModellist != null){
                                    districtModellist.clear();
                                    districtModellist.add(new Districtcode_and_name("0","Select"));
                                    districtnameslist.clear();
                                    districtnameslist.add("Select");
                                    for (int i = 0; i < jsonArr.length(); i++) {
                                        JSONObject oneObject = jsonArr.getJSONObject(i);
                                        districtnameslist.add(oneObject.getString("district_name"));
                                        districtModellist.add(new Districtcode_and_name(oneObject.getString("district_id"),oneObject.getString("district_name")));
                                    }
                                }

                                // Volley delivers listener callbacks on the main thread, so the
                                // spinner adapter can be set here directly.
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                                        android.R.layout.simple_spinner_dropdown_item, districtnameslist);
                                district_spinner.setAdapter(dataAdapter);

                            } catch (Exception e) {
                                Log.d("VOLLEY", "response data in webCommunication " + e.getMessage());
                                cmnBehv.showToast("There is some issues in data.");
                                dialog1.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Connection failures, timeouts and HTTP error statuses arrive here; the
                    // error's own text is what the user sees.
                    Log.d("VOLLEY", error + "");
                    cmnBehv.showToast(error + "");
                    dialog1.dismiss();
                }
            }) {
                @Override
                public String getBodyContentType() {
                    // Declares a JSON body even though the bytes sent are the output of
                    // encriptionOfData.
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Sends the UTF-8 bytes of the encrypted body; a null body or an encoding
                        // failure sends no body at all.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (Exception uee) {
                        Log.d("VOLLEY", "UnsupportedEncodingException===" + uee);
                        return null;
                    }
                }

            };

            // Lets each attempt wait 600000 ms (ten minutes) before timing out, with Volley's
            // default retry count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(stringRequest);
        } catch (Exception e) {
            // Failures while building the request, such as JSON or encryption errors, are only
            // logged; nothing is queued and no listener runs.
            Log.d("VOLLEY", "Outer===" + e);
        }
    }

    public void getTheStateList(final Context context,  final ArrayList<Stateid_and_name> statenamelist, final Spinner state_spinner, final ArrayList<String> Statenameslist,final String deviceId) {
        // Same flow as the district request but without a state id: asks the state_list URL and
        // fills statenamelist and Statenameslist in parallel, with Select at index 0 carrying id
        // 0.
        dialog1 = new ProgressDialog(context);
        dialog1.setMessage(context.getResources().getString(R.string.please_wait));
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show();
        edu = new EncriptionDecriptionUtils();
        desEncrypter = new DesEncrypter();
        SHA256Utility sha256Utility = new SHA256Utility();
        try {
            if (queue == null)
                queue = Volley.newRequestQueue(context.getApplicationContext());
            JSONObject data = new JSONObject();
            data.put("deviceId",deviceId);
            final String mRequestBody = edu.encriptionOfData(data.toString().trim());
            Log.d("mRequestBody", mRequestBody + "");

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    context.getResources().getString(R.string.state_list),
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String responses) {

                            Log.i("token", "" + responses);
                            Log.d("serverTest", "serverTest");
                            Log.d("serverTest", "response=" + responses);
                            try {
                                dialog1.dismiss();
                                JSONObject decodedData = new JSONObject(edu.decriptionOfData(responses.toString()));
                                // The state array is read from the key districtList, and each
                                // entry must carry state_id and state_name or the catch runs.
                                JSONArray jsonArr = decodedData.getJSONArray("districtList");
                                Log.d("token", "jsonArr=" + jsonArr);

                                // The two lists are refilled only when statenamelist is non-null;
                                // otherwise Statenameslist is bound unchanged.
                                if ( statenamelist != null){
                                    statenamelist.clear();
                                    statenamelist.add(new Stateid_and_name("0","Select"));
                                    Statenameslist.clear();
                                    Statenameslist.add("Select");
                                    for (int i = 0; i < jsonArr.length(); i++) {
                                        JSONObject oneObject = jsonArr.getJSONObject(i);
                                        Statenameslist.add(oneObject.getString("state_name"));
                                        statenamelist.add(new Stateid_and_name(oneObject.getString("state_id"),oneObject.getString("state_name")));
                                    }
                                }

                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                                        android.R.layout.simple_spinner_dropdown_item, Statenameslist);
                                state_spinner.setAdapter(dataAdapter);

                            } catch (Exception e) {
                                Log.d("VOLLEY", "response data in webCommunication " + e.getMessage());
                                cmnBehv.showToast("There is some issues in data.");
                                dialog1.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("VOLLEY", error + "");
                    cmnBehv.showToast(error + "");
                    dialog1.dismiss();
                }
            }) {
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

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(stringRequest);
        } catch (Exception e) {
            Log.d("VOLLEY", "Outer===" + e);
        }
    }

    /**
     * Sends the login or sync request. statusSync picks the dialog title and, on a refused reply,
     * the follow-up, while the body always carries status login. userName and password are each
     * encrypted with DesEncrypterForApp and key_text before the whole object is encrypted again.
     * On success the constructor context is cast to Activity and finished.
     */
    public void validateUserFromServer(final String userName, final String password,final String deviceId, final String statusSync, final String district,String token, final String fcmtoken,final String stateid,final String app_name,final String captchaText) {
        dialog1 = new ProgressDialog(context);
        // Only "sync", in any case, gives the sync title; every other value, "login" included,
        // shows the log-in title.
        if (statusSync.equalsIgnoreCase("sync")) {
            dialog1.setTitle(context.getResources().getString(R.string.sync));
        } else {
            dialog1.setTitle(context.getResources().getString(R.string.log_in));
        }

        dialog1.setMessage(context.getResources().getString(R.string.please_wait));
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show();
        edu = new EncriptionDecriptionUtils();
        desEncrypter = new DesEncrypter();
        SHA256Utility sha256Utility = new SHA256Utility();
        try {
            if (queue == null)
                queue = Volley.newRequestQueue(context.getApplicationContext());
            JSONObject data = new JSONObject();
            data.put("userName", DesEncrypterForApp.encryptString(userName, context.getResources().getString(R.string.key_text)));
            data.put("password", DesEncrypterForApp.encryptString(password, context.getResources().getString(R.string.key_text)));
            data.put("deviceId", deviceId);
            data.put("district", district);
            data.put("token", token);
            data.put("fcm_token", fcmtoken);
            data.put("state_id", stateid);
            data.put("app_name", app_name);
            data.put("captchaText", captchaText);

            data.put("status", "login");

            // The trimmed JSON text, which already holds the separately encrypted credentials, is
            // encrypted as a whole to form the body.
            final String mRequestBody = edu.encriptionOfData(data.toString().trim());
            Log.d("mRequestBody", mRequestBody + "");

            // Posted to main_url followed by login_url, unlike the list requests, which each use a
            // single URL resource.
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    context.getResources().getString(R.string.main_url)+context.getResources().getString(R.string.login_url),
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String responses) {

                            Log.i("VOLLEYres", "" + responses);
                            Log.d("serverTest", "serverTest");
                            Log.d("serverTest", "response=" + responses);
                            try {
                                JSONObject jsonObject = new JSONObject(edu.decriptionOfData(responses.toString()));
                                Log.d("serverTestAll", "Allrespose=" + jsonObject.toString());
                                Log.d("serverTest", "respose=" + jsonObject.getBoolean("status"));
                                Log.d("serverTest", "data=" + jsonObject.getBoolean("status"));
                                // The full decrypted reply is saved to the private file
                                // all_respopnse.txt, replacing it on every reply, before status is
                                // examined.
                                writeToFile(jsonObject.toString(), context, "all_respopnse.txt");
                                // true means the login was accepted; getBoolean throws when status
                                // is missing or not a boolean, and the catch reports that as a
                                // data issue.
                                if (jsonObject.getBoolean("status")) {
                                    // Both preference files and the database records are cleared
                                    // before the new user is stored, so the values written below
                                    // go onto emptied preferences.
                                    pref.edit().clear().commit();
                                    cmnBehv.getSharedPref().edit().clear().commit();
                                    Log.e("delete records", "");
                                    dbHelper.deleteAllDataBaseRecords();
                                    JSONArray jsonArray = jsonObject.getJSONArray("user_detail");
                                    // Reopens the database that the constructor closed, before the
                                    // second deletion and the insert.
                                    dbHelper.getWritableDatabase(context.getResources().getString(R.string.enc_key));
                                    dbHelper.deleteAllRecords();
                                    // Only the first user_detail entry is used, and the stored
                                    // password is the one typed rather than a value from the
                                    // reply.
                                    dbHelper.insertUserDetail(jsonArray.getJSONObject(0).getString("user_id"),
                                            jsonArray.getJSONObject(0).getString("USER_NAME"), password);

                                    // RID holds user_id; district_id, fcm_token and state_id come
                                    // from the method arguments, not from the reply.
                                    SharedPreferences.Editor edit = pref.edit();
                                    edit.putString("user_name", jsonArray.getJSONObject(0).getString("USER_NAME"));
                                    edit.putString("RID", jsonArray.getJSONObject(0).getString("user_id"));
                                    edit.putString("NAME", jsonArray.getJSONObject(0).getString("NAME"));
                                    edit.putString("INITIAL", jsonArray.getJSONObject(0).getString("INITIAL"));
                                    edit.putString("Designation", jsonArray.getJSONObject(0).getString("designation_name"));
                                    edit.putString("login", "yes");
                                    edit.putString("district_id", district);
                                    edit.putString("fcm_token", fcmtoken);
                                    edit.putString("state_id",stateid);

                                    // commit writes synchronously, so the values are saved before
                                    // NavMainActivity is started.
                                    edit.commit();


                                    dialog1.dismiss();
                                    // Finishing the caller removes the login screen from the back
                                    // stack; if context is not an Activity the cast throws and the
                                    // catch shows the data-issue toast.
                                    context.startActivity(new Intent(context, NavMainActivity.class));
                                    ((Activity) context).finish();

                                } else {
                                    dialog1.dismiss();
                                    // A refused login shows the server's msg; a refused sync also
                                    // clears the database records and shows the logout dialog. Any
                                    // other statusSync value only closes the dialog.
                                    if (statusSync.equalsIgnoreCase("login")) {
                                        cmnBehv.getAlertDialogSingleButton(jsonObject.getString("msg"));
                                    } else if (statusSync.equalsIgnoreCase("sync")) {
                                        dbHelper.deleteAllRecords();
                                        cmnBehv.getAlertDialogSingleButtonForLogout(jsonObject.getString("msg"));
                                    }
                                }

                            } catch (Exception e) {
                                Log.d("VOLLEY", "response data db helper " + e.getMessage());
                                cmnBehv.showToast("There is some issues in data.");
                                dialog1.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("VOLLEY", error + "");
                    cmnBehv.showToast(error + "");
                    dialog1.dismiss();
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Unlike the list requests, only UnsupportedEncodingException is caught here,
                    // and it is also reported through VolleyLog.
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        Log.d("VOLLEY", "UnsupportedEncodingException===" + uee);
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }


            };

            // Same ten-minute timeout as the list requests; a login reply that takes longer
            // arrives as an error response.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(stringRequest);
        } catch (Exception e) {
            Log.d("VOLLEY", "Outer===" + e);
        }
    }

    /**
     * Writes data to a file in the app's internal storage, where MODE_PRIVATE replaces any earlier
     * contents. Write errors are logged and never reach the caller.
     */
    private void writeToFile(String data, Context context,String fileName) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

}
