/*
 * Tests the Home fragment in MainActivity. It checks which screen each tile of the top grid
 * starts, for a guest and for a logged-in user, and it checks the daily-picks list's paging, pull
 * refresh and row taps.
 */
package com.eldetra.esense_android.Features.Home.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.Features.Home.Activities.WBAllPublicArticleActivity;
import com.eldetra.esense_android.Features.Home.HomeTestBase;
import com.eldetra.esense_android.Features.Login.Activities.LoginActivity;
import com.eldetra.esense_android.Features.News.Activities.WBGuideActivity;
import com.eldetra.esense_android.Features.Tools.Covid.Activities.WBCovidHomeActivity;
import com.eldetra.esense_android.MainActivity;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;

import org.junit.Test;

public class HomeMainFragmentTest extends HomeTestBase {

    private MainActivity openHome() {
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        // Takes the intent started while main opened, so that later next calls in the tests return
        // the intents the taps start.
        next(main);
        return main;
    }

    private Intent tap(MainActivity main, int tile) {
        RecyclerView grid = main.findViewById(R.id.main_container).findViewById(R.id.recycler_view_home_top);
        click(grid.getChildAt(tile));
        return next(main);
    }

    @Test
    public void gridTilesOpenTheirScreens() {
        WBMMKVManager.getMMKV().putBoolean(WBMMKVManager.appOpenedBefore, true);
        MainActivity main = openHome();
        Intent login = tap(main, 0);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Tile 0 sends a guest to login with showtype "bottom".
        assertEquals("bottom", login.getStringExtra("showtype"));

        // Each row holds a tile index, the articleType extra and the title extra that its list
        // screen gets. Tile 3 opens the guide instead, which is checked after the loop.
        String[][] lists = {{"1", "QY", "前沿动态"}, {"2", "JK", "健康资讯"}, {"4", "JC", "检测服务"}, {"5", "LC", "临床招募"}};
        for (String[] l : lists) {
            Intent list = tap(main, Integer.parseInt(l[0]));
            assertEquals(WBAllPublicArticleActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(l[1], list.getStringExtra("articleType"));
            assertEquals(l[2], list.getStringExtra("title"));
        }
        assertEquals(WBGuideActivity.class.getName(), tap(main, 3).getComponent().getClassName());

        loginAs("13800000000");
        Intent covid = tap(main, 0);
        // Once the user is logged in, tile 0 opens the covid home instead of login; the null that
        // follows shows the tap started nothing else.
        assertEquals(WBCovidHomeActivity.class.getName(), covid.getComponent().getClassName());
        assertNull(next(main));
    }

    @Test
    public void dailyPicksListPagesRefreshesAndOpensArticles() {
        for (int i = 0; i < 20; i++) {
            JSONObject a = new JSONObject();
            a.put("id", 100 + i);
            a.put("articleType", "JK");
            a.put("title", "健康资讯第" + i + "期");
            a.put("publicTime", "2023-12-" + (10 + i));
            // Twenty JK rows are added with empty image URLs and publicTime values from 2023-12-10
            // to 2023-12-29.
            a.put("imgUrl", "");
            a.put("articleUrl", "pa_2.pdf");
            server.list("publicArticles").add(a);
        }
        loginAs("13800000000");
        MainActivity main = openHome();
        View home = main.findViewById(R.id.main_container);
        assertEquals("每日精选", ((com.qmuiteam.qmui.widget.tab.QMUITabSegment) home.findViewById(R.id.homemain_tabSegment)).getTab(0).getText());
        RecyclerView list = home.findViewById(R.id.recycler_view_public_article);
        assertEquals(20, rows(list));
        assertEquals("免疫治疗进入一线治疗新时代", ((android.widget.TextView) row(list, 0).findViewById(R.id.tv_publicarticle_title)).getText().toString());
        assertTrue(texts(row(list, 1)).contains("健康资讯"));

        scrollToEnd(list);
        // The second page adds 5 rows, and the last row, index 24, is the added article with i =
        // 0.
        assertEquals(25, rows(list));
        assertEquals("健康资讯第0期", texts(row(list, 24)).get(0));

        server.list("publicArticles").remove(0);
        ((com.jcodecraeer.xrecyclerview.XRecyclerView) list).refresh();
        settle();
        assertEquals(20, rows(list));

        click(row(list, 0));
        Intent web = next(main);
        assertEquals(WBWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("public_article", web.getStringExtra("type"));
        assertEquals(server.fileUrl("pa_2.pdf"), web.getStringExtra("url"));
        // The tapped row opens in the web view as public_article, with its pdf as a file URL and
        // its title.
        assertEquals("体检报告中的肿瘤标志物怎么看", web.getStringExtra("title"));
    }
}
