/*
 * Tests the collections screen against the test server's collection list. It covers listing and
 * long-press removal, paging with load-more and pull-to-refresh, dropping a row after the reader
 * reports an unstar, and a refused delete followed by the empty view. Tests change the server data
 * directly through server.list, so each expected count follows from the three starting collections
 * plus what a test adds or removes.
 */
package com.eldetra.esense_android.Features.My;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.Features.Home.Activities.WBTextViewActivity;
import com.eldetra.esense_android.Features.My.Activities.WBStarActivity;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;

import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class WBStarActivityTest extends MyTestBase {

    private WBStarActivity openStars() {
        loginAs(PHONE);
        return start(WBStarActivity.class, new Intent(app, WBStarActivity.class));
    }

    private static XRecyclerView list(WBStarActivity stars) {
        return stars.findViewById(R.id.recycler_view_starlist);
    }

    private static String title(WBStarActivity stars, int position) {
        return texts(row(list(stars), position)).get(0);
    }

    /** Magazine articles collected by the test user, newer than the starting data. */
    private static void collectMagazines(int count) {
        // Ids run from 601 to 600 + count, and createTime 1,800,000,000,000 + i places every added
        // item after the starting data, with higher i newer.
        for (int i = 1; i <= count; i++) {
            JSONObject magazine = new JSONObject();
            magazine.put("id", 600 + i);
            magazine.put("title", "期刊文章" + i);
            JSONObject c = new JSONObject();
            c.put("phone", PHONE);
            c.put("type", 2);
            c.put("num", 600 + i);
            c.put("createTime", 1800000000000L + i);
            c.put("magazine", magazine);
            server.list("collections").add(c);
        }
    }

    /** Lays the list out at the end, as a fling to the bottom does; the list then asks for more. */
    private static void scrollToEnd(XRecyclerView list) {
        // Exact 1080 × 1920 specs give the list a fixed size to lay out in.
        int w = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);
        list.measure(w, h);
        list.layout(0, 0, 1080, 1920);
        // Position count + 1 lies past the last item, and the second measure and layout apply the
        // scroll so the load-more footer comes into view.
        list.scrollToPosition(list.getAdapter().getItemCount() + 1);
        list.measure(w, h);
        list.layout(0, 0, 1080, 1920);
        // settle lets the page request triggered by the footer complete.
        settle();
    }

    @Test
    public void collectionsListAndLongPressRemovesOne() {
        WBStarActivity stars = openStars();
        // The first page holds 20 of the 23 collections.
        assertEquals(3, list(stars).getAdapter().getItemCount());
        assertEquals("中国肿瘤临床年度进展", title(stars, 0));
        assertEquals("Review Targeted therapy for EGFR-mutant lung cancer", title(stars, 1));
        // Row 1 is the collection with num 102, collected at 1714608000000 ms, and its second text
        // is that formatted date.
        assertEquals("收藏时间: " + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(1714608000000L)),
                texts(row(list(stars), 1)).get(1));

        row(list(stars), 1).performLongClick();
        assertTrue(dialogTexts().get(0).startsWith("取消收藏"));
        tapInDialog("确定");
        settle();
        assertEquals(Arrays.asList("取消收藏成功"), dialogTexts());
        assertEquals(2, list(stars).getAdapter().getItemCount());
        assertEquals("Immunotherapy in advanced non-small cell lung cancer", title(stars, 1));
        // The server no longer holds the collection with num 102, the article of the removed row.
        assertNull(server.find("collections", "num", 102));
    }

    @Test
    public void loadMoreStopsAtTheLastPageAndRefreshStartsAgain() {
        collectMagazines(20);
        WBStarActivity stars = openStars();
        assertEquals(20, list(stars).getAdapter().getItemCount());
        scrollToEnd(list(stars));
        // The next page brings the remaining 3 for a total of 23, and the last starting item ends
        // up at position 22.
        assertEquals(23, list(stars).getAdapter().getItemCount());
        assertEquals("Immunotherapy in advanced non-small cell lung cancer", title(stars, 22));
        scrollToEnd(list(stars));
        // Paging has stopped after the last page, so another scroll to the end adds nothing.
        assertEquals(23, list(stars).getAdapter().getItemCount());

        // Keeping magazines 601 to 605 leaves 5 + 3 = 8 collections, and refresh reloads from the
        // first page with 期刊文章5, the newest left, at the top.
        server.list("collections").removeIf(c -> ((JSONObject) c).getIntValue("num") > 605);
        list(stars).refresh();
        settle();
        assertEquals(8, list(stars).getAdapter().getItemCount());
        assertEquals("期刊文章5", title(stars, 0));
    }

    @Test
    public void itemUnstarredInTheReaderLeavesTheList() throws Exception {
        WBStarActivity stars = openStars();
        tap(row(list(stars), 1));
        Intent reader = next(stars);
        assertEquals(WBTextViewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(102, reader.getIntExtra("pageid", 0));
        assertEquals(1, reader.getIntExtra("type", 0));
        assertEquals("10.1000/jco.2023.102", reader.getStringExtra("pageDoi"));

        // What the reader does on unstar: deleteCollection on the server, then result 3001 with the row.
        String token = WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, "");
        // Sends the delete with the stored token in the Authorization header and checks that the
        // server answers true.
        Request del = new Request.Builder().url(server.getBaseUrl() + "/collection/del?num=102&type=1").header("Authorization", token).build();
        assertTrue(new OkHttpClient().newCall(del).execute().body().string().contains("\"data\":true"));
        // Delivers result 3001 with the row's indexPath back to the list screen, which must then
        // drop row 1.
        org.robolectric.Shadows.shadowOf(stars).receiveResult(reader, 3001, new Intent().putExtra("indexPath", reader.getIntExtra("indexPath", -1)));

        assertEquals(2, list(stars).getAdapter().getItemCount());
        assertEquals("Immunotherapy in advanced non-small cell lung cancer", title(stars, 1));
    }

    @Test
    public void refusedDeleteKeepsTheRowAndNoCollectionsShowTheEmptyView() {
        WBStarActivity stars = openStars();
        // With the server list emptied, deleting row 0 is refused, and the shown rows stay as they
        // were.
        server.list("collections").clear();
        row(list(stars), 0).performLongClick();
        tapInDialog("确定");
        settle();
        assertEquals(Arrays.asList("该文章未收藏"), dialogTexts());
        assertEquals(3, list(stars).getAdapter().getItemCount());

        // A new screen opened while the server has no collections shows the empty view and hides
        // the list.
        WBStarActivity empty = start(WBStarActivity.class, new Intent(app, WBStarActivity.class));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ln_collection_empty).getVisibility());
        assertEquals(View.GONE, list(empty).getVisibility());
    }
}
