/*
 * Stand-in for Firebase's FirebaseMessaging (Google's push service cannot be had here): a topic
 * subscription is logged under the tag FirebaseMessaging and succeeds.
 */
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    public Task<Void> subscribeToTopic(String topic) {
        Log.i("FirebaseMessaging", "subscribed to topic " + topic);
        return new Task<Void>(null);
    }
}
