/*
 * Turns each incoming Firebase data message into a tappable system notification. onMessageReceived
 * reads the payload as JSON and checks a stored on/off preference. It then picks the screen to
 * open and the extras to attach from the channel_id key or the type value, and passes the intent,
 * title, text and id to show_not. show_not wraps the intent in a PendingIntent, builds the
 * notification with the default notification sound, registers a high-importance channel on Android
 * O and later, and posts it. Messages whose type matches none of the handled values produce no
 * notification.
 */
package com.Qualabex.tawladelegate.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.Qualabex.tawladelegate.Activity.HomeActivity;
import com.Qualabex.tawladelegate.Activity.SplashActivity;
import com.Qualabex.tawladelegate.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    SharedPreferences loginFile;
    String messageBody, title, type, operationId;
    int x = 0;

    SharedPreferences storedata;
    SharedPreferences messageshared;

    Intent intent;

    JSONObject obj;


    double latitude;
    double longitude;

    String id;
    String NOTIFICATION_CHANNEL_ID = "10001";

    private static String filename = "mlogin";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e("hhbh", remoteMessage.getData().toString());

        Random r = new Random();
        // nextInt(8999) yields 0 to 8998, so ids fall in 1000 to 9998; two messages can draw the
        // same id, and then the later notification replaces the earlier one.
        int notificationId = r.nextInt(8999) + 1000;

        loginFile = getSharedPreferences("not", MODE_PRIVATE);
        // The flag defaults to true, so notifications are shown unless false has been stored under
        // "check" in the "not" preferences.
        if (loginFile.getBoolean("check", true)) {
            try {

                // Because the data map becomes a JSONObject, every getString or getInt below
                // throws JSONException when its key is absent, and that exception ends handling
                // with no notification.
                JSONObject body = new JSONObject(remoteMessage.getData());
                // Any message carrying channel_id takes this branch whatever its type, and its
                // title comes from the source value rather than from title.
                if (body.has("channel_id")) {
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("chan", "");
                    show_not(intent, body.getString("source"), body.getString("body"), notificationId);
                } else {
                    // A payload without type throws here and shows nothing, while a type value
                    // other than the three handled ones passes through every branch without
                    // effect.
                    if (body.getString("type").equals("")) {
                        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        show_not(intent, body.getString("title"), body.getString("body"), notificationId);
                    } else if (body.getString("type").equals("request")) {
                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                        intent.putExtra("request", "");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        show_not(intent, body.getString("title"), body.getString("body"), notificationId);
                    } else if (body.getString("type").equals("Waiter")) {
                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                        intent.putExtra("waiter", "");
                        intent.putExtra("table_id", body.getString("table_num"));
                        intent.putExtra("res_id", body.getString("res_id"));
                        intent.putExtra("client_name", body.getString("client_name"));
                        intent.putExtra("client_pic", body.getString("client_pic"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // This branch uses res_id as the notification id instead of the random
                        // one, so a newer Waiter message for the same restaurant replaces the
                        // previous one; getInt accepts numeric strings such as "12" and throws on
                        // non-numeric ones.
                        show_not(intent, body.getString("title"), body.getString("body"), body.getInt("res_id"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void show_not(Intent intent, String title, String content, int notificationId) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The notification id is the request code, so each notification keeps its own
        // PendingIntent and extras; only one that replaces a notification updates its extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext()
                , notificationId /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);
        NotificationCompat.Builder mBuilder;
        NotificationManager mNotifyManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // On Lollipop and later the launcher bitmap is also set as the large icon; older versions
        // get only the small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(icon)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setAutoCancel(true)
                    .setSound(uri)
                    .setContentIntent(resultPendingIntent);
        } else {
            mBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setAutoCancel(true)
                    .setSound(uri)
                    .setContentIntent(resultPendingIntent);
        }
        // On Android O and later a notification is shown only through a channel, so the channel is
        // built and its id attached before notify. Creating a channel whose id already exists
        // keeps the sound, light and vibration settings it was first registered with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes att = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    "NOTIFICATION_CHANNEL_NAME", importance);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(uri, att);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotifyManager.createNotificationChannel(notificationChannel);
        }

        // Posting under an id already in use updates that notification in place rather than adding
        // a second one.
        mNotifyManager.notify(notificationId, mBuilder.build());

    }
}
