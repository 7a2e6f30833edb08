/*
 * Tests the search screen that tapping the main top bar's search box puts into the main container.
 * It covers running a search from the keyboard's search action, keyword highlighting, the sort
 * popup, opening a result and the history list shown when the box is empty. It also checks
 * load-more after a failure, a new word replacing a scrolled list, closing search by a top-bar
 * view or the back key, surviving recreation, and the empty and error states.
 */
package com.eldetra.esense_android.Features.Home.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.Features.Home.Activities.WBTextViewActivity;
import com.eldetra.esense_android.Features.Home.HomeTestBase;
import com.eldetra.esense_android.MainActivity;
import com.eldetra.esense_android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.CoreApi;

import java.util.ArrayList;
import java.util.List;

public class SearchViewFragmentTest extends HomeTestBase {

    /**
     * Set by openSearch; search and pickOrder both use it.
     */
    private MainActivity main;

    private RecyclerView openSearch() {
        loginAs("13800000000");
        main = start(MainActivity.class, new Intent(app, MainActivity.class));
        click(main.searchView);
        return main.findViewById(R.id.main_container).findViewById(R.id.recycler_view_search);
    }

    private void search(String text) {
        main.searchView.setText(text);
        // Fires the search action the keyboard would send.
        main.searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) out.add(((TextView) row(list, i).findViewById(R.id.tv_home_item_title)).getText().toString());
        return out;
    }

    private void pickOrder(RecyclerView list, int item) {
        click(main.findViewById(R.id.main_container).findViewById(R.id.tv_search_order));
        pickFromPopup(item);
    }

    @Test
    public void searchesHighlightsSortsAndKeepsHistory() {
        RecyclerView list = openSearch();
        assertEquals(View.VISIBLE, main.topBar.getVisibility());
        // While searching, the top bar stays visible and the bottom bar ln_bottom is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.ln_bottom).getVisibility());
        assertTrue(texts(main.findViewById(R.id.main_container)).contains("没有历史搜索记录"));

        search("cancer");
        assertEquals(4, rows(list));
        TextView title = row(list, 0).findViewById(R.id.tv_home_item_title);
        Spanned spanned = (Spanned) title.getText();
        ForegroundColorSpan[] marks = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        // Each title has only one span, and it covers the matched word whatever its case.
        assertEquals(1, marks.length);
        assertEquals("cancer", spanned.subSequence(spanned.getSpanStart(marks[0]), spanned.getSpanEnd(marks[0])).toString().toLowerCase());

        pickOrder(list, 1);
        // Popup item 1 relabels the order control and puts the colorectal article first; item 2
        // puts the breast cancer article first.
        assertEquals("时间优先", ((TextView) main.findViewById(R.id.tv_search_order)).getText().toString());
        assertEquals("Liquid biopsy for early detection of colorectal cancer", titles(list).get(0));
        pickOrder(list, 2);
        assertEquals("Breast cancer screening with artificial intelligence", titles(list).get(0));

        click(row(list, 0));
        Intent reader = next(main);
        assertEquals(WBTextViewActivity.class.getName(), reader.getComponent().getClassName());
        // The reader gets the article id, type 1 and the DOI as extras.
        assertEquals(104, reader.getIntExtra("pageid", 0));
        assertEquals(1, reader.getIntExtra("type", 0));
        assertEquals("10.1000/nm.2023.104", reader.getStringExtra("pageDoi"));

        search("EGFR");
        assertEquals(1, rows(list));
        main.searchView.setText("");
        settle();
        // With the box emptied, the history shows the newest search first, followed by a clear row
        // that has no title view.
        assertEquals("[EGFR, cancer, esense_clearhistory]", historyOf(list));

        click(row(list, 1));
        // Tapping a history row fills the box and runs its search, and the repeated search leaves
        // the history order unchanged.
        assertEquals("cancer", main.searchView.getText().toString());
        assertEquals(4, rows(list));
        main.searchView.setText("");
        settle();
        assertEquals("[EGFR, cancer, esense_clearhistory]", historyOf(list));

        click(row(list, 0).findViewById(R.id.btn_history_item_delete));
        // Deleting row 0 removes one entry; the clear row then removes all of them, leaving no
        // rows at all.
        assertEquals("[cancer, esense_clearhistory]", historyOf(list));
        click(row(list, 1).findViewById(R.id.tv_search_history_clear));
        assertEquals("[]", historyOf(list));

        // Top-bar view 101 closes search: the bottom bar returns, the search list leaves the
        // container and the home grid shows again.
        click(main.topBar.findViewById(101));
        assertEquals(View.VISIBLE, main.topBar.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ln_bottom).getVisibility());
        assertNull(main.findViewById(R.id.main_container).findViewById(R.id.recycler_view_search));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_container).findViewById(R.id.recycler_view_home_top).getVisibility());

        click(main.searchView);
        assertEquals("[]", historyOf(main.findViewById(R.id.main_container).findViewById(R.id.recycler_view_search)));
        // With search open, onKeyDown for back returns false and closes search in the same way.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        settle();
        assertEquals(View.VISIBLE, main.topBar.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ln_bottom).getVisibility());
        assertNull(main.findViewById(R.id.main_container).findViewById(R.id.recycler_view_search));
    }

    @Test
    public void aNewWordTypedOverAScrolledSearchShowsItsFirstPage() {
        for (int i = 0; i < 25; i++) {
            server.list("articles").add(JSONObject.parseObject("{\"id\": " + (900 + i) + ", \"article_type\": \"tumor\", \"title\": \"Zebrafish model "
                    + i + "\", \"publish_date\": 1700000000000, \"useful\": 0}"));
        }
        RecyclerView list = openSearch();
        search("zebrafish");
        // 25 articles match, and the first page shows 20 of them.
        assertEquals(20, rows(list));
        // A load-more that fails is asked for again by the next one.
        server.register("/article/findPage", req -> {
            throw new IllegalStateException("down");
        });
        scrollToEnd(list);
        assertTrue(dialogTexts().contains("服务器错误"));
        // Restores the normal handlers; scrolling up and then down again retries the load and
        // brings the list to all 25.
        CoreApi.register(server);
        list.scrollBy(0, -500);
        scrollToEnd(list);
        assertEquals(25, rows(list));
        search("cancer");
        // A new word shows its own first page of 4 rows rather than adding to the 25.
        assertEquals(4, rows(list));
    }

    @Test
    public void anOpenSearchSurvivesTheScreenBeingRecreated() {
        loginAs("13800000000");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        settle();
        click(screen.get().searchView);
        // Recreating the activity while search is open must not finish it.
        screen.recreate();
        settle();
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void noMatchesAndServerErrorsAreShown() {
        RecyclerView list = openSearch();
        search("zzzz");
        View empty = main.findViewById(R.id.main_container).findViewById(R.id.emptyview_search);
        // A search with no match shows the empty view.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(texts(empty).contains("没有数据"));

        server.register("/article/findPage", req -> {
            throw new IllegalStateException("down");
        });
        search("cancer");
        assertTrue(dialogTexts().contains("服务器错误"));
        // A failing search shows the error dialog and leaves the list with no rows.
        assertEquals(0, rows(list));
    }

    private static String historyOf(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            View r = row(list, i);
            TextView t = r.findViewById(R.id.tv_history_item_title);
            // Rows without a title view are the clear-history row and are reported by the marker
            // name.
            out.add(t == null ? "esense_clearhistory" : t.getText().toString());
        }
        return out.toString();
    }
}
