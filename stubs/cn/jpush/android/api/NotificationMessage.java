// Stand-in for JPush's NotificationMessage: a tapped notification; notificationExtras holds its extras JSON.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras='" + notificationExtras + "'}";
    }
}
