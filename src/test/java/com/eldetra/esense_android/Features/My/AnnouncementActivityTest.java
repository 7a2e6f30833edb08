/*
 * Drives the announcement screen reached from the My tab against the test server. One test follows
 * a listed announcement into the web page that carries its body and then closes the screen. The
 * other checks the login prompt shown when logged out and the empty view shown when the server
 * holds no announcements.
 */
package com.eldetra.esense_android.Features.My;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.Features.My.Activities.AnnouncementActivity;
import com.eldetra.esense_android.MainActivity;
import com.eldetra.esense_android.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;

import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AnnouncementActivityTest extends MyTestBase {

    @Test
    public void currentAnnouncementsAreListedAndOpen() throws Exception {
        loginAs(PHONE);
        MainActivity main = openMyTab();
        // The top bar view with id 4 is the entry to announcements, and tap idles the main looper
        // so the started intent is ready for next.
        tap(main.topBar.findViewById(4));
        Intent intent = next(main);
        assertEquals(AnnouncementActivity.class.getName(), intent.getComponent().getClassName());
        AnnouncementActivity notices = start(AnnouncementActivity.class, intent);
        XRecyclerView list = notices.findViewById(R.id.Announcement_recyclerview);
        // The server's starting data holds two announcements, and row 0 shows the title, summary
        // and date in that order.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("系统升级通知", "本周六凌晨进行系统升级", "2024-05-01"), texts(row(list, 0)));

        tap(row(list, 0));
        Intent page = next(notices);
        assertEquals(WBWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("asco", page.getStringExtra("type"));
        assertEquals("系统升级通知", page.getStringExtra("title"));
        // Fetching the intent's url over plain HTTP proves that the page it points to carries the
        // announcement body, not only that a url was passed.
        String html = new OkHttpClient().newCall(new Request.Builder().url(page.getStringExtra("url")).build()).execute().body().string();
        assertTrue(html.contains("本周六凌晨进行系统升级"));

        tapText(notices.topBar, "取消");
        assertTrue(notices.isFinishing());
    }

    @Test
    public void loggedOutAsksToLogInAndNoAnnouncementsShowTheEmptyView() {
        MainActivity main = openMyTab();
        tap(main.topBar.findViewById(4));
        assertEquals(Arrays.asList("请先登录"), dialogTexts());
        // A null intent means the login dialog kept the screen from opening.
        assertNull(next(main));

        loginAs(PHONE);
        server.list("announcements").clear();
        AnnouncementActivity notices = start(AnnouncementActivity.class, new Intent(app, AnnouncementActivity.class));
        assertEquals(android.view.View.VISIBLE, notices.findViewById(R.id.ln_announce_empty).getVisibility());
    }
}
