// Stand-in for JPush's JPushInterface (cn.jpush.android.api): no push service here. init records the start;
// the registration id is a UUID made once per device (kept in shared preferences) and given out after init.
// A notification tap is delivered by broadcasting ACTION_NOTIFICATION_OPENED with the notification's extras
// JSON in EXTRA_EXTRA to the app's JPushMessageReceiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean started;
    private static boolean debugMode;
    private static int badgeNumber;
    private static final Set<String> tags = new HashSet<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        if (!prefs.contains("registration_id")) {
            prefs.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        started = true;
    }

    /** "" until init has run, as before registration. */
    public static String getRegistrationID(Context context) {
        if (!started) {
            return "";
        }
        return context.getApplicationContext().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE)
                .getString("registration_id", "");
    }

    /** 1 when the app may post notifications, else 0. */
    public static int isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
    }

    public static void requestPermission(Context context) {
        // No settings page to open here: the user is not asked.
    }

    public static void setBadgeNumber(Context context, int number) {
        badgeNumber = number;
    }

    public static void deleteAlias(Context context, int sequence) {
        // No alias is ever set.
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
    }

    public static void deleteTags(Context context, int sequence, Set<String> oldTags) {
        tags.removeAll(oldTags);
    }

    public static void cleanTags(Context context, int sequence) {
        tags.clear();
    }
}
