/*
 * Sends notification-opened broadcasts the way the push service does and checks which screen the
 * app starts. Push type 1 with a URL opens the web page, type 0 opens the article page, and no
 * extras, an unknown type or non-JSON extras open the main screen. Type 1 without a URL starts
 * nothing.
 */
package com.eldetra.esense_android.Manager.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.Features.Home.Activities.WBTextViewActivity;
import com.eldetra.esense_android.Features.Login.AccountTestBase;
import com.eldetra.esense_android.MainActivity;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.R;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

public class PushTest extends AccountTestBase {

    @Test
    public void tappedNotificationOpensTheAnnouncementPage() {
        String url = URLExtension.BASEURL + "/article/agreement";
        Intent opened = tapNotification("{\"custom_push_type\":\"1\",\"custom_push_url\":\"" + url + "\"}");
        assertEquals(WBWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("asco", opened.getStringExtra("type"));
        // The start comes from a broadcast, not from an activity, so Android needs the new-task
        // flag set.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        WBWebViewActivity page = launch(WBWebViewActivity.class, opened);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wb_webview)).getLastLoadedUrl());
    }

    @Test
    public void notificationsAreRoutedByTheirExtras() {
        Intent article = tapNotification("{\"custom_push_type\":\"0\",\"custom_push_pageid\":\"101\"}");
        assertEquals(WBTextViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1, article.getIntExtra("type", 0));
        assertEquals(101, article.getIntExtra("pageid", 0));
        assertEquals(MainActivity.class.getName(), tapNotification(null).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), tapNotification("{\"custom_push_type\":\"9\"}").getComponent().getClassName());
        // Type 1 with no URL starts nothing, so tapNotification returns null.
        assertNull(tapNotification("{\"custom_push_type\":\"1\"}"));
        assertEquals(MainActivity.class.getName(), tapNotification("not json").getComponent().getClassName());
    }

    /** Delivers a notification tap as the push service does, and returns the screen it opened. */
    private Intent tapNotification(String extras) {
        // Extras go in as a JSON string under the push library's extra key; null leaves the key
        // out.
        Intent tap = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        if (extras != null) tap.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        app.sendBroadcast(tap);
        settle();
        // The started activity is read from the application's shadow, because the start happens
        // outside any activity.
        return shadowOf(app).getNextStartedActivity();
    }
}
