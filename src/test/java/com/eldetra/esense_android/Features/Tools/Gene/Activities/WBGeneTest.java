/*
 * Exercises the gene knowledge search and its detail screen against the fixture server's entries.
 * A search types words into searchView and fires the IME search action. Each result row shows a
 * name and its type, and tapping a row starts WBGeneDetailActivity for that entry. Gene, variant
 * and drug details show their fields as rows over a watermark background, while a tumour entry
 * loads a server page into a WebView. Results come in pages of 20, and scrolling to the end
 * fetches the rest.
 */
package com.eldetra.esense_android.Features.Tools.Gene.Activities;

import static com.eldetra.esense_android.Features.Tools.Activities.WBMeetingSignTest.shownRow;
import static com.eldetra.esense_android.Features.Tools.Activities.WBMeetingSignTest.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.Features.Tools.Gene.WaterMark.WaterMarkBg;
import com.eldetra.esense_android.R;
import com.eldetra.esense_android.ServerTestBase;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class WBGeneTest extends ServerTestBase {

    /**
     * Logs in as 13800000000 and searches once. settle lets the search request finish and the list
     * update.
     */
    private WBGeneListActivity search(String words) {
        loginAs("13800000000");
        WBGeneListActivity a = start(WBGeneListActivity.class, new Intent(app, WBGeneListActivity.class));
        a.searchView.setText(words);
        a.searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        return a;
    }

    private static RecyclerView list(WBGeneListActivity a) {
        return a.findViewById(R.id.recycler_view_gene_list);
    }

    /**
     * The detail screen is started from the intent the row click queued.
     */
    private WBGeneDetailActivity open(WBGeneListActivity a, int position) {
        click(shownRow(list(a), position));
        return start(WBGeneDetailActivity.class, next(a));
    }

    /** The detail rows, laid out. */
    private static List<String> rows(WBGeneDetailActivity detail) {
        RecyclerView rows = detail.findViewById(R.id.recycler_view_gene_detail);
        // A measure spec of 0 is UNSPECIFIED. Laying out at 6000 pixels high binds every detail
        // row before its text is collected.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 6000);
        return texts(rows);
    }

    @Test
    public void searchShowsTypedRowsAndEachOpensItsDetail() throws Exception {
        WBGeneListActivity a = search("EGFR");
        // EGFR matches a gene, a variant and a drug, and each row is tagged with its type.
        assertEquals(3, list(a).getAdapter().getItemCount());
        assertEquals(List.of("EGFR", "基因"), texts(shownRow(list(a), 0)));
        assertEquals(List.of("EGFR L858R", "变异", "所在基因: EGFR", "关联癌种: 非小细胞肺癌"), texts(shownRow(list(a), 1)));
        assertEquals(List.of("奥希替尼", "药物"), texts(shownRow(list(a), 2)));

        WBGeneDetailActivity point = open(a, 1);
        assertEquals("EGFR L858R", point.topBar.getTitle().toString());
        // The variant detail draws a WaterMarkBg behind its rows.
        assertTrue(point.findViewById(R.id.watermarkview_gene_detail).getBackground() instanceof WaterMarkBg);
        assertTrue(rows(point).containsAll(
                List.of("基因名称", "EGFR", "突变点位", "c.2573T>G, p.L858R", "基因变异解析", "对EGFR酪氨酸激酶抑制剂敏感")));
        WBGeneDetailActivity drug = open(a, 2);
        assertTrue(rows(drug).containsAll(
                List.of("药品名称", "英文名: Osimertinib\n中文名: 奥希替尼", "用法用量", "每日一次, 每次80mg")));

        a.searchView.setText("非小细胞 肺癌");
        a.searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // Stays -1 if no row shows the parent-tumour line; otherwise it holds the last matching
        // row.
        int tumour = -1;
        for (int i = 0; i < list(a).getAdapter().getItemCount(); i++) {
            if (texts(shownRow(list(a), i)).contains("父级癌种名称: 肺癌")) tumour = i;
        }
        WBGeneDetailActivity page = open(a, tumour);
        WebView web = page.findViewById(R.id.webview_gene_detail);
        assertEquals(View.VISIBLE, web.getVisibility());
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL is the server base URL plus the entry's path. Fetching it checks that the
        // page given to the WebView holds the expected text.
        assertEquals(server.getBaseUrl() + "/gene/tumour-t2", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("约占肺癌的85%"));
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // With twenty-five matching entries, the first page holds 20, so one load-more must bring
        // in the other 5.
        for (int i = 0; i < 25; i++) {
            JSONObject g = new JSONObject();
            g.put("type", "GENE");
            g.put("id", "tp" + i);
            g.put("name", "TP53 " + i);
            server.list("geneKnowledge").add(g);
        }
        WBGeneListActivity a = search("TP53");
        RecyclerView rows = list(a);
        assertEquals(20, rows.getAdapter().getItemCount());
        // Jumping near the end and scrolling 50 pixels in a 600-pixel-high list triggers the
        // list's end-of-scroll load.
        rows.scrollToPosition(21);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 600);
        rows.scrollBy(0, 50);
        settle();
        assertEquals(25, rows.getAdapter().getItemCount());
        // Row 24 is the last of the 25 and comes from the second page.
        assertEquals("TP53 24", texts(shownRow(rows, 24)).get(0));
    }

    @Test
    public void emptyingTheBoxClearsAndUnknownEntriesSayServerMessage() {
        WBGeneListActivity a = search("奥希替尼");
        assertEquals(1, list(a).getAdapter().getItemCount());
        // Emptying the box clears the results without a search action and shows the empty hint.
        a.searchView.setText("");
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertTrue(texts(a.findViewById(R.id.emptyview_gene_list)).containsAll(List.of("暂无数据", "尝试搜索一下吧~")));

        a.searchView.setText("KRAS");
        a.searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(0, list(a).getAdapter().getItemCount());

        // Builds the model by hand for id g9, which the test expects the server not to know. The
        // detail screen reports the server's not-found message as a tip.
        Intent gone = new Intent(app, WBGeneDetailActivity.class).putExtra("model",
                "{\"type\":\"GENE\",\"name\":\"KRAS\",\"id\":\"g9\",\"orginData\":\"{\\\"type\\\":\\\"GENE\\\",\\\"id\\\":\\\"g9\\\",\\\"name\\\":\\\"KRAS\\\"}\"}");
        start(WBGeneDetailActivity.class, gone);
        assertTrue(tip().contains("未找到该条目"));
    }
}
