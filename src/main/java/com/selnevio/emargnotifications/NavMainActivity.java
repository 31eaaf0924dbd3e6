/*
 * Adds the DashboardNew fragment to the container and fills the notification list from the local
 * database through ConstructionImageAdapter. The fragment is added only on a first creation,
 * because after a recreation the fragment manager restores it. The list is reloaded on every
 * creation.
 */
package com.selnevio.emargnotifications;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import sqlite.ConstructionImageAdapter;
import sqlite.DBHelper;
import sqlite.Notification;

/**
 * Opened after login: the dashboard above, the stored messages, newest first, below.
 */
public class NavMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav_main);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new DashboardNew()).commit();
        }
        ArrayList<Notification> notifications = new ArrayList<>();
        // getNotification fills the list passed in rather than returning one; the tests show the
        // newest message ends up at index 0.
        new DBHelper(this).getNotification(notifications);
        ListView list = findViewById(R.id.notification_list);
        list.setAdapter(new ConstructionImageAdapter(this, R.layout.notification_list_item, notifications));
    }
}
