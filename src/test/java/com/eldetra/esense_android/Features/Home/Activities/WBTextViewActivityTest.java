/*
 * Tests the article reader. The article body is read from the HTML the WebView was given, and taps
 * on star, useful, share, original link and back are checked against server records, toasts,
 * dialogs and started intents. The reader reports changes to the list that opened it through its
 * result code and result intent, which the tests either feed back into MainActivity or read
 * directly. A guest is sent to login for a result, and the reader reloads with the user's state
 * once login returns.
 */
package com.eldetra.esense_android.Features.Home.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.Features.Home.HomeTestBase;
import com.eldetra.esense_android.Features.Login.Activities.LoginActivity;
import com.eldetra.esense_android.MainActivity;
import com.eldetra.esense_android.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class WBTextViewActivityTest extends HomeTestBase {

    /**
     * open adds every reader it starts to this list, so closeReaders can finish them after each
     * test.
     */
    private final List<WBTextViewActivity> readers = new ArrayList<>();

    /** Stops the points timers (real background threads) of the readers a test opened. */
    @After
    public void closeReaders() {
        for (WBTextViewActivity r : readers) r.finish();
    }

    private WBTextViewActivity open(Intent intent) {
        WBTextViewActivity r = start(WBTextViewActivity.class, intent);
        readers.add(r);
        return r;
    }

    /**
     * Builds the extras the reader is started with. indexPath is -1 where no list position
     * applies, and the value given is echoed back in the result intent.
     */
    private static Intent reader(int type, int pageid, int indexPath) {
        Intent i = new Intent();
        i.setClassName("com.eldetra.esense_android", WBTextViewActivity.class.getName());
        i.putExtra("type", type);
        i.putExtra("pageid", pageid);
        i.putExtra("pageTitle", "t");
        i.putExtra("indexPath", indexPath);
        return i;
    }

    private static String html(WBTextViewActivity r) {
        // The data string of the last loadDataWithBaseURL call, as recorded by Robolectric's
        // WebView shadow.
        return shadowOf((WebView) r.findViewById(R.id.webview_text)).getLastLoadDataWithBaseURL().data;
    }

    /** The points timer's 30 one-second ticks, as its TimerTask posts them. */
    private static void tickPointsTimer(WBTextViewActivity r) {
        for (int i = 0; i < 30; i++) {
            // Each message has what = 1 and goes straight to the reader's handler, so the test
            // needs no real second of waiting; settle then runs the messages.
            r.handler.sendMessage(Message.obtain(r.handler, 1));
        }
        settle();
    }

    @Test
    public void readsStarsMarksUsefulEarnsPointsSharesAndUpdatesTheList() throws Exception {
        loginAs("13800000000");
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        click(main.findViewById(R.id.ln_news));
        RecyclerView list = main.findViewById(R.id.main_container).findViewById(R.id.recycler_view_home);
        click(row(list, 0));
        // The list starts the reader for a result, so that result can later be routed back to
        // main.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(103, opened.intent.getIntExtra("pageid", 0));
        WBTextViewActivity r = open(opened.intent);
        assertTrue(html(r).contains("Liquid biopsy for early detection of colorectal cancer"));
        assertEquals(View.GONE, r.findViewById(R.id.progressBar_text).getVisibility());

        click(r.findViewById(R.id.ln_star_back));
        assertTrue(r.findViewById(R.id.img_star).isSelected());
        // Starring stores a collection record whose num is the article id as a string.
        assertNotNull(server.find("collections", "num", "103"));
        click(r.findViewById(R.id.ln_useful_back));
        assertTrue(r.findViewById(R.id.img_use).isSelected());
        // Marking useful raises the article's stored useful count, here to 6.
        assertEquals(6, server.find("articles", "id", 103).getIntValue("useful"));

        tickPointsTimer(r);
        // After the 30 ticks a toast reports the finished reading task, and the server holds a
        // points record with the user's phone.
        assertEquals("已完成浏览任务\n增加2积分", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000000", server.find("integral", "articleid", "103").getString("phone"));

        click(r.findViewById(R.id.ln_shared_back));
        Intent share = shadowOf(r).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the real share intent in EXTRA_INTENT, and the first line of its text
        // is the link.
        String link = share.getStringExtra(Intent.EXTRA_TEXT).split("\n")[0];
        assertEquals(server.getBaseUrl() + "/article/infomes?num=103", link);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\n分享自知行阅读App"));
        // The shared link is fetched from the test server and must serve the article's page.
        assertTrue(new String(new java.net.URL(link).openStream().readAllBytes(), "UTF-8").contains("Liquid biopsy"));

        click(r.findViewById(R.id.ln_original_back));
        QMUIDialog dialog = (QMUIDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("外部链接中的所有操作与知行阅读无关, 请谨慎操作"));
        // The original link opens only after the notice dialog is acknowledged with the "已知悉"
        // button.
        click(findText(dialog.getWindow().getDecorView(), "已知悉"));
        Intent original = shadowOf(r).getNextStartedActivity();
        assertEquals(WBWebViewActivity.class.getName(), original.getComponent().getClassName());
        assertEquals(server.fileUrl("original_1_103.html"), original.getStringExtra("url"));

        r.finish();
        // Finishing after changes gives result code 2001; once that result reaches main, the list
        // row shows the new useful count, 6.
        assertEquals(2001, shadowOf(r).getResultCode());
        shadowOf(main).receiveResult(opened.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        settle();
        assertEquals("6", ((TextView) row(list, 0).findViewById(R.id.tv_home_item_userful)).getText().toString());
    }

    @Test
    public void guestGoesToLoginAndTheArticleReloadsWithTheUsersState() {
        WBTextViewActivity r = open(reader(1, 104, -1));
        assertFalse(r.findViewById(R.id.img_star).isSelected());
        click(r.findViewById(R.id.ln_useful_back));
        ShadowActivity.IntentForResult login = shadowOf(r).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // A guest's useful tap starts LoginActivity for request code 1000 instead of marking the
        // article.
        assertEquals(1000, login.requestCode);

        loginAs("13800000000");
        JSONObject star = new JSONObject();
        star.put("phone", "13800000000");
        star.put("type", 1);
        star.put("num", "104");
        server.list("collections").add(star);
        // Returning RESULT_OK after login makes the reader reload with the user's state: the
        // collection added above now shows as starred, and a trace record with num 104 is stored.
        shadowOf(r).receiveResult(login.intent, Activity.RESULT_OK, null);
        settle();
        assertTrue(r.findViewById(R.id.img_star).isSelected());
        assertEquals("104", server.find("traces", "phone", "13800000000").getString("num"));
        click(r.findViewById(R.id.read_back_button));
        assertTrue(r.isFinishing());
    }

    @Test
    public void starListLearnsOfAnUnstarWhateverFollowsAndFailuresRevertTheIcon() {
        loginAs("13800000000");
        JSONObject star = new JSONObject();
        star.put("phone", "13800000000");
        star.put("type", 1);
        star.put("num", "104");
        server.list("collections").add(star);
        WBTextViewActivity r = open(reader(1, 104, 3));
        click(r.findViewById(R.id.ln_star_back));
        // Unstarring an article opened from the star list (indexPath 3) gives result code 3001,
        // and a later useful tap keeps that code.
        assertEquals(3001, shadowOf(r).getResultCode());
        click(r.findViewById(R.id.ln_useful_back));
        assertEquals(3001, shadowOf(r).getResultCode());
        assertEquals(3, shadowOf(r).getResultIntent().getIntExtra("indexPath", -1));
        // The result intent carries the list position and the new useful count, 4.
        assertEquals(4, shadowOf(r).getResultIntent().getIntExtra("usefulCount", -1));
        click(r.findViewById(R.id.ln_star_back));
        // Starring again returns the code to 2001.
        assertEquals(2001, shadowOf(r).getResultCode());

        // Revoking the stored token makes the next server calls fail as logged out.
        server.revokeToken(com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager.getMMKV()
                .getString(com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager.userToken, ""));
        click(r.findViewById(R.id.ln_useful_back));
        assertTrue(dialogTexts().contains("登录失效, 请重新登录"));
        // Both failed taps leave their icons as they were before the tap, and the server count
        // stays at 4.
        assertTrue(r.findViewById(R.id.img_use).isSelected());
        click(r.findViewById(R.id.ln_star_back));
        assertTrue(r.findViewById(R.id.img_star).isSelected());
        assertEquals(4, server.find("articles", "id", 104).getIntValue("useful"));
    }

    @Test
    public void magazineArticleLoadsAndMissingOnesAreReported() {
        JSONObject magazine = new JSONObject();
        magazine.put("id", 302);
        magazine.put("title", "二代测序在遗传性肿瘤筛查中的应用");
        magazine.put("description", "总结了二代测序用于遗传性肿瘤筛查的经验。");
        magazine.put("useful", 2);
        server.list("magazineArticles").add(magazine);
        loginAs("13800000000");
        // Type 2 reads from the magazine article store, and the article's description appears in
        // the loaded HTML.
        WBTextViewActivity r = open(reader(2, 302, -1));
        assertTrue(html(r).contains("总结了二代测序用于遗传性肿瘤筛查的经验。"));
        click(r.findViewById(R.id.ln_original_back));
        // This article has no original link, so a dialog says so instead of opening one.
        assertTrue(dialogTexts().contains("未找到原文链接, 您可以尝试通过Cite信息自行查找"));
        click(r.findViewById(R.id.ln_useful_back));
        assertEquals(3, server.find("magazineArticles", "id", 302).getIntValue("useful"));

        open(reader(1, 999, -1));
        // An id with no stored article ends in a dialog rather than a loaded page.
        assertTrue(dialogTexts().contains("文章不存在"));
    }

    /**
     * Depth-first search, in child order, for the first view that is a TextView with exactly the
     * given text; returns null if there is none.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View f = findText(((android.view.ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
