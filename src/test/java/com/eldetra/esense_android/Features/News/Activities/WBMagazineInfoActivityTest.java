/*
 * Robolectric tests go from a magazine's issue list to an issue's articles, against the stub
 * server. openMagazine builds the launch intent the way the magazine list would, and openRow
 * clicks a row and starts the activity that click's intent names. The first test follows an
 * article with a PDF into the web viewer and one without a PDF into the reader. The second covers
 * an unknown magazine id, and the fallbacks for an issue and an article that have no title.
 */
package com.eldetra.esense_android.Features.News.Activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.Features.Home.Activities.WBTextViewActivity;
import com.eldetra.esense_android.R;
import com.eldetra.esense_android.ServerTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class WBMagazineInfoActivityTest extends ServerTestBase {

    /** The issue list as MagazineFragment would open it for a magazine of the server's list. */
    private WBMagazineInfoActivity openMagazine(int id) {
        // The extras always come from magazine 1, so only the id changes between calls; id 99
        // shows how the activity reacts when the server does not know the id.
        JSONObject m = server.find("magazines", "id", 1);
        Intent intent = new Intent(app, WBMagazineInfoActivity.class)
                .putExtra("magazineModelid", id)
                .putExtra("magazineModelImg", server.fileUrl(m.getString("magazin_img")))
                .putExtra("magazineModelName", m.getString("name"))
                .putExtra("magazineModelEnName", m.getString("nameEN"));
        return start(WBMagazineInfoActivity.class, intent);
    }

    /**
     * Checks the started intent's target against the given class before starting it, so a row that
     * opens the wrong screen fails here.
     */
    private static <T extends android.app.Activity> T openRow(android.app.Activity from, RecyclerView rows, int position, Class<T> type) {
        row(rows, position).performClick();
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    @Test
    public void issuesThenArticlesOpenAsPdfOrInReader() {
        loginAs("13800000000");
        WBMagazineInfoActivity magazine = openMagazine(1);
        assertEquals("期刊", magazine.topBar.getTitle().toString());
        RecyclerView issues = magazine.findViewById(R.id.magazine_info_recyclerview);
        // Three rows: a header with the magazine's names, then two issues.
        assertEquals(3, issues.getAdapter().getItemCount());
        assertEquals(Arrays.asList("中国肿瘤临床", "Chinese Journal of Clinical Oncology"), texts(row(issues, 0)));
        // An issue row shows its issue name, publication date and topic.
        assertEquals(Arrays.asList("2024年第5期", "2024-03-15", "肺癌免疫治疗专题"), texts(row(issues, 1)));

        WBMagazineInfoPageActivity issue = openRow(magazine, issues, 1, WBMagazineInfoPageActivity.class);
        assertEquals("2024年第5期", issue.topBar.getTitle().toString());
        RecyclerView articles = issue.findViewById(R.id.magazine_info_page_recyclerview);
        assertEquals(2, articles.getAdapter().getItemCount());
        assertEquals(Arrays.asList("中国肿瘤临床年度进展", "回顾了一年来肿瘤临床研究的主要进展。", "doi:10.1000/cjco.2024.501"), texts(row(articles, 0)));

        // Article 0 has a PDF file, so it opens in the web viewer as a "magazine" item with the
        // file's address.
        WBWebViewActivity pdf = openRow(issue, articles, 0, WBWebViewActivity.class);
        assertEquals("magazine", pdf.getIntent().getStringExtra("type"));
        assertEquals("中国肿瘤临床年度进展", pdf.getIntent().getStringExtra("title"));
        assertEquals(server.fileUrl("cjco_2024_501.pdf"), pdf.getIntent().getStringExtra("url"));
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.pdfView).getVisibility());

        // Article 1 has no PDF, so it goes to the reader with type 2 and the article's id.
        row(articles, 1).performClick();
        Intent reader = next(issue);
        assertEquals(WBTextViewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(2, reader.getIntExtra("type", 0));
        assertEquals(502, reader.getIntExtra("pageid", 0));
        assertEquals("免疫检查点抑制剂相关肺炎的处理", reader.getStringExtra("pageTitle"));
    }

    @Test
    public void untitledIssueAndArticleFallBackAndUnknownMagazineIsRefused() {
        WBMagazineInfoActivity unknown = openMagazine(99);
        // The server refuses id 99 with a tip, and the list keeps only its header row.
        assertEquals(Arrays.asList("期刊不存在"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertEquals(1, ((RecyclerView) unknown.findViewById(R.id.magazine_info_recyclerview)).getAdapter().getItemCount());

        // An issue and an article with only the bare fields, no title or topic, to exercise the
        // fallbacks.
        JSONObject issue = new JSONObject();
        issue.put("magaid", 1);
        issue.put("issue", "2024-06");
        issue.put("published", "2024-04-15");
        server.list("magazineIssues").add(issue);
        JSONObject article = new JSONObject();
        article.put("id", 601);
        article.put("issue", "2024-06");
        article.put("doi", "10.1000/cjco.2024.601");
        server.list("magazineArticles").add(article);
        WBMagazineInfoActivity magazine = openMagazine(1);
        RecyclerView issues = magazine.findViewById(R.id.magazine_info_recyclerview);
        // The untitled issue row shows nothing but its publication date.
        assertEquals(Arrays.asList("2024-04-15"), texts(row(issues, 1)));

        WBMagazineInfoPageActivity page = openRow(magazine, issues, 1, WBMagazineInfoPageActivity.class);
        // With no issue title the page falls back to " 文章", keeping the leading space.
        assertEquals(" 文章", page.topBar.getTitle().toString());
        RecyclerView articles = page.findViewById(R.id.magazine_info_page_recyclerview);
        row(articles, 0).performClick();
        // With no article title the DOI is passed to the reader as the page title.
        assertEquals("10.1000/cjco.2024.601", next(page).getStringExtra("pageTitle"));
    }
}
