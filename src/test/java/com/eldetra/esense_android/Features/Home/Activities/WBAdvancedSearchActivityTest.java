/*
 * Robolectric tests for the advanced search form reached from the main screen's top bar, and for
 * its result screen. The form's checks are driven through its keyword, date and impact factor
 * fields; each failed check starts no screen and leaves a dialog text. Valid input yields an
 * intent whose extras are read back, and that intent is then started as the result list, whose
 * paging, empty state, sort popup and server failure are checked.
 */
package com.eldetra.esense_android.Features.Home.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.Features.Home.HomeTestBase;
import com.eldetra.esense_android.MainActivity;
import com.eldetra.esense_android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class WBAdvancedSearchActivityTest extends HomeTestBase {

    /**
     * Set by openForm; pick, type and query all act on it, so openForm must run first.
     */
    private WBAdvancedSearchActivity form;

    private WBAdvancedSearchActivity openForm() {
        loginAs("13800000000");
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        click(main.topBar.findViewById(10011));
        // The form is started from whatever intent the main screen launched when the top bar view
        // with id 10011 was clicked.
        return form = start(WBAdvancedSearchActivity.class, next(main));
    }

    /** Opens the date picker of the button and picks the day, or presses its 清空 when year is 0. */
    private void pick(int button, int year, int month, int day) {
        click(form.findViewById(button));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        if (year == 0) {
            picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            // DatePicker months are zero-based, so the 1-based month is shifted: pick(…, 2024, 1,
            // 2) sets January 2, and the button then reads 2024-01-02.
            picker.updateDate(year, month - 1, day);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        settle();
    }

    private void type(int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    /**
     * Returns the intent the query button started, or null when the form stopped before starting
     * one.
     */
    private Intent query() {
        click(form.findViewById(R.id.btn_advancedsearch_query));
        return next(form);
    }

    @Test
    public void checksFieldsThenListsResultsByPageAndResorts() {
        // Twenty more titles containing "Cancer" are added so that the unbounded search below has
        // 23 matches: 20 on the first page and 3 after scrolling.
        for (int i = 0; i < 20; i++) {
            JSONObject a = new JSONObject();
            a.put("id", 500 + i);
            a.put("title", "Cancer registry report " + i);
            a.put("publishCompany", "Cancer Letters");
            a.put("impact_factor", 9.7);
            a.put("publish_date", 1700000000000L + i * 1000L);
            server.list("articles").add(a);
        }
        Calendar morning = Calendar.getInstance();
        morning.set(2024, 0, 1, 10, 0);
        // Article 101 is dated 10:00 on 2024-01-01, the day later picked as the end date.
        server.find("articles", "id", 101).put("publish_date", morning.getTimeInMillis());
        openForm();
        assertEquals("高级检索", form.topBar.getTitle().toString());

        assertNull(query());
        assertTrue(dialogTexts().contains("请填写关键词"));
        type(R.id.tv_advancedsearch_keyword, "cancer");
        pick(R.id.btn_advancedsearch_starttime, 2024, 1, 2);
        // The end date, January 1, falls before the start date, January 2, so the next query is
        // rejected.
        pick(R.id.btn_advancedsearch_endtime, 2024, 1, 1);
        assertEquals("2024-01-02", ((Button) form.findViewById(R.id.btn_advancedsearch_starttime)).getText().toString());
        assertNull(query());
        assertTrue(dialogTexts().contains("时间范围选择异常, 请重新选择"));

        pick(R.id.btn_advancedsearch_starttime, 2023, 9, 1);
        type(R.id.etv_advancedsearch_iflow, "60");
        type(R.id.etv_advancedsearch_ifhigh, "20");
        // A low bound of 60 above a high bound of 20 is rejected, and so is a lone "." in the low
        // field.
        assertNull(query());
        assertTrue(dialogTexts().contains("影响因子范围填写异常, 请重新填写"));
        type(R.id.etv_advancedsearch_iflow, ".");
        assertNull(query());
        assertTrue(dialogTexts().contains("影响因子范围填写异常, 请重新填写"));

        type(R.id.etv_advancedsearch_iflow, "20");
        type(R.id.etv_advancedsearch_ifhigh, "");
        Intent result = query();
        assertEquals("cancer", result.getStringExtra("searchText"));
        assertEquals("20", result.getStringExtra("iflow"));
        // The emptied high bound reaches the result screen as "1000".
        assertEquals("1000", result.getStringExtra("ifhigh"));
        WBAdvancedSearchResultActivity found = start(WBAdvancedSearchResultActivity.class, result);
        RecyclerView list = found.findViewById(R.id.recycler_view_advancedsearch_result);
        assertEquals("[Immunotherapy in advanced non-small cell lung cancer, Review Targeted therapy for EGFR-mutant lung cancer]", titles(list));

        // Year 0 makes pick press the picker's negative button, which restores the end button's
        // placeholder label.
        pick(R.id.btn_advancedsearch_endtime, 0, 0, 0);
        assertEquals("截止时间", ((Button) form.findViewById(R.id.btn_advancedsearch_endtime)).getText().toString());
        type(R.id.etv_advancedsearch_iflow, "");
        found = start(WBAdvancedSearchResultActivity.class, query());
        list = found.findViewById(R.id.recycler_view_advancedsearch_result);
        assertEquals(20, rows(list));
        scrollToEnd(list);
        assertEquals(23, rows(list));
        // Scrolls back to the top before the sort popup is opened.
        list.scrollBy(0, -100000);

        click(found.findViewById(R.id.tv_search_order));
        pickFromPopup(2);
        // Choosing popup item 2 reloads from the first page, so the count falls back from 23 to
        // 20.
        assertEquals(20, rows(list));
        assertTrue(titles(list).startsWith("[Immunotherapy in advanced non-small cell lung cancer, Review Targeted therapy"));
    }

    @Test
    public void noMatchesAndServerErrorsAreShown() {
        openForm();
        type(R.id.tv_advancedsearch_keyword, "zzzz");
        WBAdvancedSearchResultActivity found = start(WBAdvancedSearchResultActivity.class, query());
        assertEquals("搜索结果", found.topBar.getTitle().toString());
        assertTrue(texts(found.findViewById(R.id.emptyview_advancedsearch_result)).contains("没有检索到数据\n请换其他条件试试"));

        server.register("/article/advanced", req -> {
            throw new IllegalStateException("down");
        });
        type(R.id.tv_advancedsearch_keyword, "cancer");
        start(WBAdvancedSearchResultActivity.class, query());
        assertTrue(dialogTexts().contains("服务器错误"));
    }

    /**
     * Builds the same bracketed, comma-separated form that List.toString gives, so a whole page
     * can be compared with one literal.
     */
    private static String titles(RecyclerView list) {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < rows(list); i++) {
            out.append(i == 0 ? "" : ", ").append(((TextView) row(list, i).findViewById(R.id.tv_home_item_title)).getText());
        }
        return out.append("]").toString();
    }
}
