/*
 * Receives Firebase Cloud Messaging pushes, stores each one's body and title with a formatted
 * receive time through DBHelper, and then posts a local notification. onMessageReceived reads
 * title and body from the data payload and branches on the title. A title of exactly "o" goes to
 * showNotificationOTP, which opens MainActivity on tap. Any other title goes to
 * showNotificationMSG, which opens Message_layout_activity. Both display methods build the same
 * kind of custom-layout notification on the "MyNotifications" channel and pass the body as the
 * "otp" extra, while onNewToken only logs that the token changed.
 */
package utills;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.selnevio.emargnotifications.MainActivity;
import com.selnevio.emargnotifications.Message_layout_activity;
import com.selnevio.emargnotifications.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.Random;

import sqlite.DBHelper;

public class MyMessagingService extends FirebaseMessagingService {
    /**
     * Rebuilt at the start of every onMessageReceived call, and read only after that assignment.
     */
    private DBHelper dbHelper;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        dbHelper = new DBHelper(this);

        super.onMessageReceived(message);
        Log.d("working1", "" + message);
        Log.i("working0", "" + message.getMessageType());

        Log.e(message.getData().get("title")," --title");

        // A key absent from the data payload, as in a notification-only message, reads as "".
        String body = Objects.toString(message.getData().get("body"), "");
        String title = Objects.toString(message.getData().get("title"), "");
        Log.e("" + body.length(), "otplength");
        Log.e("" + title, " is title");
        // The stored time gives the weekday, day, month and year, then a 12-hour clock with
        // seconds, two spaces and the AM/PM marker, in the device's default locale and time zone.
        String currentDate="";
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy, hh:mm:ss  a");
        Calendar cal = Calendar.getInstance();
        currentDate= dateFormat.format(cal.getTime());
        // The row is written before either notification method runs, so the message is stored even
        // if building or posting the notification throws.
        dbHelper.insertNotification(body, title,currentDate);

        // a title of "o" marks an OTP message
        if(title.equals("o")){
            showNotificationOTP(title, body);
        }
        else {
            // The raw title can be null here, but showNotificationMSG never reads its title
            // argument and always sets a fixed content title.
            showNotificationMSG(message.getData().get("title")
                    , body);
            Log.e("inside else block","....");
        }

        Log.e("working2", "" + message);
    }


    /**
     * Shows the body in the custom OTP layout beside the post time, with the content title "<body>
     * is your OTP for eMARG"; tapping opens MainActivity with the body in the "otp" extra and
     * auto-cancel removes the notification.
     */
    public void showNotificationOTP(String title, String body) {
        Date date = new Date(Calendar.getInstance().getTimeInMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_nitification_layout);
        contentView.setTextViewText(R.id.text, body);
        // The time label reads like "  | 03:07 PM", using a 12-hour clock with an AM/PM marker.
        contentView.setTextViewText(R.id.timetext,"  | "+sdf.format(date));
        long postTime=System.currentTimeMillis();
        Notification notification=new Notification(R.drawable.launching_icon,"Custom Notification",postTime);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "MyNotifications");
        notificationBuilder.setContent(contentView);
        notificationBuilder.setSmallIcon(R.drawable.launching_icon);
        notificationBuilder.setContentTitle(body+" is your OTP for eMARG");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setShowWhen(true);

        // FLAG_ACTIVITY_SINGLE_TOP hands the intent to an existing MainActivity at the top of the
        // task through onNewIntent instead of starting a second copy.
        Intent intent = new Intent(MyMessagingService.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("otp",body);
        // Each notification gets its own request code, so FLAG_UPDATE_CURRENT does not replace
        // the body that an older notification delivers.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                MyMessagingService.this,
                (int) postTime,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        notificationBuilder.setContentIntent(resultPendingIntent);
        notificationBuilder.setWhen(java.util.Calendar.getInstance().getTimeInMillis());

        // Channels exist only from API 26 on; creating a channel with an id that already exists
        // does not reset the user's settings for it, so repeating the call on every message leaves
        // them as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("MyNotifications", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            notificationBuilder.setChannelId("MyNotifications");
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Random r = new Random();
        // nextInt(8999) gives 0 to 8998, so the id falls between 1000 and 9998; each call usually
        // posts a separate notification, and two messages that draw the same id replace each
        // other.
        int notificationId = r.nextInt(8999) + 1000;
        notificationManager.notify(notificationId, notificationBuilder.build());

    }

    /**
     * Builds the same notification as showNotificationOTP but with the message layout, the fixed
     * title "SMS notification for eMARG" and Message_layout_activity as the tap target.
     */
    public void showNotificationMSG(String title, String body) {
        Date date = new Date(Calendar.getInstance().getTimeInMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_msg_notification_layout);
        contentView.setTextViewText(R.id.text,body);
        contentView.setTextViewText(R.id.timetext,"  | "+sdf.format(date));
        long postTime=System.currentTimeMillis();
        Notification notification=new Notification(R.drawable.launching_icon,"Custom Notification",postTime);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "MyNotifications");
        notificationBuilder.setContent(contentView);
        notificationBuilder.setSmallIcon(R.drawable.launching_icon);
        notificationBuilder.setContentTitle("SMS notification for eMARG");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setShowWhen(true);

        Intent intent = new Intent(MyMessagingService.this, Message_layout_activity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("otp",body);
        // Uses the post time as the request code, as the OTP path does, so one message's body does
        // not overwrite the "otp" extra of another.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                MyMessagingService.this,
                (int) postTime,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        notificationBuilder.setContentIntent(resultPendingIntent);
        notificationBuilder.setWhen(java.util.Calendar.getInstance().getTimeInMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("MyNotifications", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            notificationBuilder.setChannelId("MyNotifications");
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Random r = new Random();
        int notificationId = r.nextInt(8999) + 1000;
        notificationManager.notify(notificationId, notificationBuilder.build());

    }

    /**
     * Handles token rotation by logging the event only; the new token value is neither logged nor
     * passed anywhere here.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("NEW_TOKEN", "token refreshed<<<<");
    }
}
