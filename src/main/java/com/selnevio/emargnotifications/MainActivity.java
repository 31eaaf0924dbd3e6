/*
 * Shows the string passed in the "otp" intent extra, trimmed, with a back button that finishes the
 * activity and then ends the whole process with System.exit(0).
 */
package com.selnevio.emargnotifications;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be called before setContentView, which is why the title bar is removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main);

        Button backbutton = findViewById(R.id.backbutton);
      TextView otptextview = findViewById(R.id.text);

        String updatedOTP = getIntent().getStringExtra("otp");
        otptextview.setText(updatedOTP.trim());

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                System.exit(0);
            }
        });

    }
}
