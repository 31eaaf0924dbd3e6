/*
 * Stand-in for Firebase's FirebaseInstanceId (Google's push service cannot be had here): the
 * instance token is made at random once per install and kept in the app's private storage.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs = context.getSharedPreferences("FirebaseInstanceId", Context.MODE_PRIVATE);
        String stored = prefs.getString("token", null);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            prefs.edit().putString("token", stored).commit();
        }
        final String token = stored;
        return new Task<InstanceIdResult>(new InstanceIdResult() {
            public String getToken() {
                return token;
            }
        });
    }
}
