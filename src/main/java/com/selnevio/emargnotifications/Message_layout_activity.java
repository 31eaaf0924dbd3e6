/*
 * Shows the "otp" intent extra as given, without trimming, on a screen with no title bar. Its back
 * button finishes the activity and then ends the process with System.exit(0).
 */
package com.selnevio.emargnotifications;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class Message_layout_activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removing the title has to happen before setContentView, or the platform rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_message_layout);

        Button backbutton = findViewById(R.id.backbutton);

      TextView messageTextView = findViewById(R.id.text);


        String message = getIntent().getStringExtra("otp");
        messageTextView.setText(message);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                System.exit(0);
            }
        });

    }
}
