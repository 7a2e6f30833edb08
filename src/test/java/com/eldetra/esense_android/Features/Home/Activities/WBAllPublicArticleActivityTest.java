/*
 * Tests the article list opened by the Home grid's second tile. The list must show only one
 * article type, page 20 rows at a time and open rows in the web view with a type extra chosen per
 * row. After a server failure it must offer a retry that loads the list again.
 */
package com.eldetra.esense_android.Features.Home.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.Features.Home.HomeTestBase;
import com.eldetra.esense_android.MainActivity;
import com.eldetra.esense_android.R;

import org.junit.Test;

import stubserver.HomeApi;

public class WBAllPublicArticleActivityTest extends HomeTestBase {

    /** The list as the Home grid's 前沿动态 tile opens it. */
    private WBAllPublicArticleActivity openFrontier() {
        loginAs("13800000000");
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        RecyclerView grid = main.findViewById(R.id.main_container).findViewById(R.id.recycler_view_home_top);
        // Grid child 1 is the tile whose list the assertions below expect.
        click(grid.getChildAt(1));
        return start(WBAllPublicArticleActivity.class, next(main));
    }

    @Test
    public void listsOneTypeByPageAndOpensArticles() {
        for (int i = 0; i < 30; i++) {
            JSONObject a = new JSONObject();
            a.put("id", 100 + i);
            // Two of every three added rows get type QY: those with i not divisible by 3, which is
            // 20 of the 30.
            a.put("articleType", i % 3 != 0 ? "QY" : "LC");
            a.put("title", "动态" + i);
            a.put("publicTime", "2023-10-" + (10 + i));
            a.put("wechatUrl", "");
            a.put("articleUrl", "pa_5.pdf");
            server.list("publicArticles").add(a);
        }
        WBAllPublicArticleActivity list = openFrontier();
        assertEquals("前沿动态", list.topBar.getTitle().toString());
        RecyclerView rv = list.findViewById(R.id.recycler_view_public_article_activity);
        assertEquals(20, rows(rv));
        scrollToEnd(rv);
        // The 20 added QY rows plus the 2 rows served with no added data (as the retry test shows)
        // give 22, loaded as 20 and then 2.
        assertEquals(22, rows(rv));
        for (int i = 0; i < rows(rv); i++) {
            assertEquals("前沿动态", ((android.widget.TextView) row(rv, i).findViewById(R.id.tv_publicarticle_type)).getText().toString());
        }

        click(row(rv, 0));
        Intent web = next(list);
        assertEquals(WBWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("public_article_wechat", web.getStringExtra("type"));
        // Row 0 carries the type public_article_wechat and a file URL for pa_1.html, while row 1
        // opens as public_article.
        assertEquals(server.fileUrl("pa_1.html"), web.getStringExtra("url"));
        click(row(rv, 1));
        assertEquals("public_article", next(list).getStringExtra("type"));
    }

    @Test
    public void serverErrorShowsRetryThatLoadsAgain() {
        server.register("/knowledge/findPage", req -> {
            throw new IllegalStateException("down");
        });
        WBAllPublicArticleActivity list = openFrontier();
        View empty = list.findViewById(R.id.emptyview_public_article_activity);
        assertTrue(texts(empty).contains("加载失败"));
        assertTrue(dialogTexts().contains("服务器错误"));

        // Re-registers the stub's normal handlers in place of the failing one, so the retry can
        // succeed.
        HomeApi.register(server);
        click(empty.findViewById(R.id.empty_view_button));
        RecyclerView rv = list.findViewById(R.id.recycler_view_public_article_activity);
        assertEquals(2, rows(rv));
        // After a successful retry the list holds the 2 served rows and the empty view is hidden.
        assertEquals(View.GONE, empty.getVisibility());
    }
}
