/*
 * Robolectric tests run the meetings page of the News tab against the stub server. Each test signs
 * in, opens the main screen, switches to News, taps the third tab and clicks one of its rows
 * through openMeetingList, then starts the activity from the intent that click fired. The first
 * test checks the ASCO list's first page and its paging, then opens one abstract and follows its
 * source link. The second test checks that CSCO items open either as a PDF or as a web page,
 * depending on the item.
 */
package com.eldetra.esense_android.Features.News.Activities;

import static com.eldetra.esense_android.Features.News.Fragments.NewsFragmentTest.scrollToEnd;
import static com.eldetra.esense_android.Features.News.Fragments.NewsFragmentTest.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.MainActivity;
import com.eldetra.esense_android.R;
import com.eldetra.esense_android.ServerTestBase;

import org.junit.Test;

import java.util.Arrays;

public class WBASCOListActivityTest extends ServerTestBase {

    /** The meeting list as ASCOFragment opens it from its row. */
    private WBASCOListActivity openMeetingList(int position) {
        // The session has to exist before MainActivity starts, so the News pages load their data
        // for this user.
        loginAs("13800000000");
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        click(main.findViewById(R.id.ln_news));
        tapTab(main, 2);
        // The position selects the society on the meetings tab: 0 opens the ASCO list and 1 opens
        // the CSCO list, as the two tests use it.
        row(main.findViewById(R.id.recycler_view_asco), position).performClick();
        Intent intent = next(main);
        assertEquals(WBASCOListActivity.class.getName(), intent.getComponent().getClassName());
        return start(WBASCOListActivity.class, intent);
    }

    @Test
    public void ascoListPagesAndOpensAbstract() {
        // Twenty extra meetings, each 1 ms older than the one before it, so abstract 19 is the
        // oldest of all and is expected last once every page has loaded.
        for (int i = 0; i < 20; i++) {
            JSONObject m = new JSONObject();
            m.put("id", 100 + i);
            m.put("type", "asco");
            m.put("title", "Older abstract " + i);
            m.put("meetingTime", 1600000000000L - i);
            server.list("meetings").add(m);
        }
        WBASCOListActivity list = openMeetingList(0);
        assertEquals("美国临床肿瘤学会(ASCO)", list.topBar.getTitle().toString());
        RecyclerView rows = list.findViewById(R.id._asco_list_recyclerview);
        // The first page stops at 20 rows, even though the server now holds more meetings than
        // that.
        assertEquals(20, rows.getAdapter().getItemCount());
        assertEquals(Arrays.asList("奥希替尼辅助治疗可切除EGFR突变非小细胞肺癌", "First Author: Herbst RS", "Meeting: 2023 ASCO Annual Meeting",
                "Topic: Lung Cancer—Non-Small Cell Local-Regional", "Time: 2023-06-02"), texts(row(rows, 0)));
        assertTrue(texts(row(rows, 1)).contains("Type: Oral Abstract Session"));
        scrollToEnd(rows);
        // Scrolling to the end loads the rest: 20 shown plus 2 more gives 22, with the oldest
        // added meeting in row 21.
        assertEquals(22, rows.getAdapter().getItemCount());
        assertEquals("Older abstract 19", texts(row(rows, 21)).get(0));

        // Row 1 is one of the server's own abstracts, the one shown earlier as an Oral Abstract
        // Session.
        row(rows, 1).performClick();
        Intent abstractIntent = next(list);
        assertEquals(WBASCOPageActivity.class.getName(), abstractIntent.getComponent().getClassName());
        WBASCOPageActivity page = start(WBASCOPageActivity.class, abstractIntent);
        assertEquals("帕博利珠单抗联合化疗治疗转移性非小细胞肺癌的5年结果", page.topBar.getTitle().toString());
        TextView text = page.findViewById(R.id.tv_asco_page);
        String shown = text.getText().toString();
        for (String part : new String[]{"Background\nKEYNOTE-189评估了一线联合治疗。", "Conclusions\n联合治疗带来持久获益。",
                "Authors: Garassino MC, Gadgeel S", "Meeting: 2023 ASCO Annual Meeting", "Time: 2023-06-01", "原文链接"}) {
            assertTrue(shown, shown.contains(part));
        }
        Spanned spanned = (Spanned) text.getText();
        // Fires the first clickable span in the abstract text the way a tap would, and expects it
        // to send ACTION_VIEW with the abstract's address.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        Intent browser = next(page);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://meetings.asco.example/abstracts/1001", browser.getDataString());
    }

    @Test
    public void cscoItemOpensPdfOrWebPage() {
        // Row 1 on the meetings tab opens the CSCO list in the same activity class.
        WBASCOListActivity list = openMeetingList(1);
        RecyclerView rows = list.findViewById(R.id._asco_list_recyclerview);
        assertEquals(Arrays.asList("第二十六届CSCO学术年会日程", "CSCO非小细胞肺癌诊疗指南2023"),
                Arrays.asList(texts(row(rows, 0)).get(0), texts(row(rows, 1)).get(0)));

        // The guideline row carries a PDF file address, so the viewer shows its PDF view and hides
        // the WebView.
        row(rows, 1).performClick();
        Intent pdfIntent = next(list);
        assertEquals(WBWebViewActivity.class.getName(), pdfIntent.getComponent().getClassName());
        assertEquals("csco", pdfIntent.getStringExtra("type"));
        assertEquals("CSCO非小细胞肺癌诊疗指南2023", pdfIntent.getStringExtra("title"));
        assertEquals(server.fileUrl("csco_nsclc_2023.pdf"), pdfIntent.getStringExtra("url"));
        WBWebViewActivity pdf = start(WBWebViewActivity.class, pdfIntent);
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.pdfView).getVisibility());
        assertEquals(View.GONE, pdf.findViewById(R.id.wb_webview).getVisibility());

        // The agenda row carries an HTML file, so the same viewer loads it into its WebView
        // instead.
        row(rows, 0).performClick();
        WBWebViewActivity web = start(WBWebViewActivity.class, next(list));
        WebView webView = web.findViewById(R.id.wb_webview);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(server.fileUrl("csco_agenda_2023.html"), shadowOf(webView).getLastLoadedUrl());
    }
}
