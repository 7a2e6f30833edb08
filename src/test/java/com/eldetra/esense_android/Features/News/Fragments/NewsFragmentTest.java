/*
 * Robolectric tests cover the News tab of the main screen against the stub server. The tests check
 * its three tabs and top bars, paging of the tumour list, a reader result updating a row, reloads
 * and failures triggered by local broadcasts, and a retry after the server was down. tapTab and
 * scrollToEnd are public static and are also used by other test classes. Each interaction is
 * followed by settle so that requests and UI updates finish before the asserts.
 */
package com.eldetra.esense_android.Features.News.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.Features.Home.Activities.WBTextViewActivity;
import com.eldetra.esense_android.MainActivity;
import com.eldetra.esense_android.Manager.WBBoardcastManager.WBLocalBroadcastReceiver;
import com.eldetra.esense_android.R;
import com.eldetra.esense_android.ServerTestBase;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

public class NewsFragmentTest extends ServerTestBase {

    private MainActivity openNews() {
        loginAs("13800000000");
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        click(main.findViewById(R.id.ln_news));
        return main;
    }

    /** A finger's tap on a News tab: QMUITabView takes taps through its touch handling, not performClick. */
    public static void tapTab(MainActivity main, int index) {
        QMUITabSegment2 tabs = main.findViewById(R.id.news_tabSegment);
        // The tab views are the children of the segment's first child, in tab order.
        View tab = ((ViewGroup) tabs.getChildAt(0)).getChildAt(index);
        long now = android.os.SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A down and an up at the same point, 50 ms apart, which the tab's touch handling takes as
        // a tap.
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
    }

    public static void scrollToEnd(RecyclerView list) {
        // A scroll far larger than any list here reaches the end, which is what triggers the load
        // of the next page.
        list.scrollBy(0, 100000);
        settle();
    }

    /**
     * The "【Review】" title prefix is shown as "Review Article n" once the list formats it.
     */
    private static JSONObject article(int id, String type, long date) {
        JSONObject a = new JSONObject();
        a.put("id", id);
        a.put("article_type", type);
        a.put("title", "【Review】 Article " + id);
        a.put("publish_date", date);
        a.put("useful", 0);
        return a;
    }

    @Test
    public void newsTabShowsThreeTabsAndSwapsTopBars() {
        MainActivity main = openNews();
        QMUITabSegment2 tabs = main.findViewById(R.id.news_tabSegment);
        assertEquals(3, tabs.getTabCount());
        assertEquals(Arrays.asList("肿瘤", "检验", "会议"), Arrays.asList(tabs.getTab(0).getText().toString(),
                tabs.getTab(1).getText().toString(), tabs.getTab(2).getText().toString()));
        // While News is shown, the main top bar is hidden and the News fragment's own bar is used.
        assertEquals(View.GONE, main.topBar.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.news_topBar).getVisibility());
        View pages = main.findViewById(R.id.main_container);
        assertTrue(texts(pages).contains("Immunotherapy in advanced non-small cell lung cancer"));

        tapTab(main, 1);
        List<String> inspect = texts(pages);
        assertTrue(inspect.toString(), inspect.contains("Quality control of next-generation sequencing in the clinical laboratory"));
        tapTab(main, 2);
        assertTrue(texts(pages).containsAll(Arrays.asList("美国临床肿瘤学会", "ASCO", "中国临床肿瘤学会", "CSCO")));

        click(main.findViewById(R.id.ln_my));
        assertEquals(View.VISIBLE, main.topBar.getVisibility());
        click(main.findViewById(R.id.ln_news));
        assertEquals(View.GONE, main.topBar.getVisibility());
    }

    @Test
    public void tumourListLoadsMoreAndReaderResultUpdatesRow() {
        // 22 extra articles, each 1 ms older than the last, so article 1021 is the oldest.
        for (int i = 0; i < 22; i++) server.list("articles").add(article(1000 + i, "tumor", 1500000000000L - i));
        // A one-letter keyword is shown; it is compared with the abstract only as far as it goes.
        server.find("articles", "id", 101).put("keyWords", "X");
        MainActivity main = openNews();
        RecyclerView list = main.findViewById(R.id.recycler_view_home);
        // The first page holds 20 rows, though 26 articles exist.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_home_item_detail).getVisibility());
        scrollToEnd(list);

        // The 4 articles already on the server plus the 22 added make 26; the second page brings
        // the remaining 6, with article 1021 last.
        assertEquals(26, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 25)).contains("Review Article 1021"));

        row(list, 1).performClick();
        Intent reader = next(main);
        assertEquals(WBTextViewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(1, reader.getIntExtra("type", 0));
        assertEquals(101, reader.getIntExtra("pageid", 0));
        // The row's position travels to the reader, so its result can name which row to update.
        assertEquals(1, reader.getIntExtra("indexPath", -1));
        assertEquals("Lancet Oncology", reader.getStringExtra("pageCompany"));
        assertEquals("10.1000/lo.2024.101", reader.getStringExtra("pageDoi"));

        // A result with code 2001 and indexPath 1 sets row 1's useful count to 13.
        shadowOf(main).receiveResult(reader, 2001, new Intent().putExtra("indexPath", 1).putExtra("usefulCount", 13));
        settle();
        assertTrue(texts(row(list, 1)).contains("13"));

        // A sign-in after paging reloads the list from its first page.
        list.scrollToPosition(0);
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(WBLocalBroadcastReceiver.requestUserHomeData));
        settle();
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void broadcastsReloadOrShowFailure() {
        MainActivity main = openNews();
        RecyclerView list = main.findViewById(R.id.recycler_view_home);
        // The server starts with 4 tumour articles.
        assertEquals(4, list.getAdapter().getItemCount());
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(main);

        // A failed user-info broadcast turns the list into its failure view with a retry offer.
        broadcasts.sendBroadcast(new Intent(WBLocalBroadcastReceiver.mainRequestUserinfoFailed));
        settle();
        assertTrue(texts(main.findViewById(R.id.emptyview_home)).containsAll(Arrays.asList("加载失败", "点击重试")));

        // Added at the front as the newest, so a reload shows it in row 0.
        server.list("articles").add(0, article(990, "tumor", 1800000000000L));
        broadcasts.sendBroadcast(new Intent(WBLocalBroadcastReceiver.requestUserHomeData));
        settle();
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("Review Article 990"));

        broadcasts.sendBroadcast(new Intent(WBLocalBroadcastReceiver.requestDefaultHomeData));
        settle();
        server.list("articles").add(0, article(991, "tumor", 1800000000000L));
        // The count stays at 5 even though article 991 was added between the two default-data
        // broadcasts.
        broadcasts.sendBroadcast(new Intent(WBLocalBroadcastReceiver.requestDefaultHomeData));
        settle();
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void failedLoadIsRetriedOnceThenOffersRetry() throws Exception {
        loginAs("13800000000");
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        // Keeps the port from the base URL, so the restarted server answers at the address the app
        // already uses.
        int port = Integer.parseInt(server.getBaseUrl().replaceAll(".*:", ""));
        server.stop();
        click(main.findViewById(R.id.ln_news));
        // With the server stopped, opening News fails, shows a server-error tip and leaves the
        // empty view in its failed state.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("服务器错误"));
        View empty = main.findViewById(R.id.emptyview_home);
        assertTrue(texts(empty).contains("加载失败"));

        server = StubServer.start(port);
        click(withText(empty, "点击重试"));
        RecyclerView list = main.findViewById(R.id.recycler_view_home);
        // The retry reloads the 4 articles and hides the empty view.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());
    }

}
