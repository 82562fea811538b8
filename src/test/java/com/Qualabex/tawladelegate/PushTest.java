package com.Qualabex.tawladelegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.Qualabex.tawladelegate.Activity.HomeActivity;
import com.Qualabex.tawladelegate.Activity.SplashActivity;
import com.Qualabex.tawladelegate.Services.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushTest extends AppTest {

    /** Hands the service a message with these data pairs, as Firebase would; gives what it posts. */
    private List<Notification> push(String... pairs) {
        manager().cancelAll();
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("delegate@fcm.googleapis.com").setData(data).build());
        return shadowOf(manager()).getAllNotifications();
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void waiterCallNotifiesUnderTheReservationAndOpensHome() {
        push("type", "Waiter", "title", "Table 4", "body", "The waiter is called", "table_num", "4",
                "res_id", "7", "client_name", "Sara", "client_pic", "pic.png");
        Notification notification = shadowOf(manager()).getNotification(7);
        assertEquals("Table 4", title(notification));
        assertEquals("The waiter is called", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent intent = opens(notification);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.hasExtra("waiter"));
        assertEquals("7", intent.getStringExtra("res_id"));
        assertEquals("4", intent.getStringExtra("table_id"));
        assertEquals("Sara", intent.getStringExtra("client_name"));

        // A later call from another reservation leaves this notification's screen as it was.
        push("type", "Waiter", "title", "Table 2", "body", "The waiter is called", "table_num", "2",
                "res_id", "8", "client_name", "Omar", "client_pic", "pic.png");
        assertEquals("7", opens(notification).getStringExtra("res_id"));
        assertEquals("Sara", opens(notification).getStringExtra("client_name"));
    }

    @Test
    public void eachPushTypeOpensItsScreen() {
        Notification chat = push("channel_id", "9", "source", "Chat", "body", "New message").get(0);
        assertEquals("Chat", title(chat));
        assertTrue(opens(chat).hasExtra("chan"));
        assertEquals(HomeActivity.class.getName(), opens(chat).getComponent().getClassName());

        Notification news = push("type", "", "title", "News", "body", "Hello").get(0);
        assertEquals("News", title(news));
        assertEquals(SplashActivity.class.getName(), opens(news).getComponent().getClassName());

        Notification request = push("type", "request", "title", "New booking", "body", "R-1001").get(0);
        assertEquals("New booking", title(request));
        assertTrue(opens(request).hasExtra("request"));
    }

    @Test
    public void otherTypesMissingKeysAndTheSettingPostNothing() {
        assertEquals(0, push("type", "offer", "title", "Sale", "body", "50%").size());
        assertEquals(0, push("type", "request", "title", "No body").size());
        assertEquals(0, push("title", "No type", "body", "x").size());
        RuntimeEnvironment.getApplication().getSharedPreferences("not", Context.MODE_PRIVATE)
                .edit().putBoolean("check", false).commit();
        assertEquals(0, push("type", "", "title", "News", "body", "Hello").size());
    }
}
