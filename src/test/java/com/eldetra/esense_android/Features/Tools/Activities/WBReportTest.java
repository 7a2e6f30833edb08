/*
 * Tests report lookup. A doctor code typed on the first screen opens the report list, which loads
 * matching reports from the test server and fills its rows on a worker thread. The list can open a
 * report's PDF, show its status steps, download and then share its file, filter by report number
 * and load further pages. Helpers hide the list's layout: the search box sits in the first shown
 * row, so report(a, n) reads shown row n + 1, and shows waits until the adapter holds the given
 * number of rows.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import static com.eldetra.esense_android.Features.Tools.Activities.WBMeetingSignTest.shownRow;
import static com.eldetra.esense_android.Features.Tools.Activities.WBMeetingSignTest.tip;
import static com.eldetra.esense_android.Features.Tools.Activities.WBMeetingSignTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.R;
import com.eldetra.esense_android.ServerTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Paths;
import java.util.List;

public class WBReportTest extends ServerTestBase {

    private WBReportListActivity openList(String code) {
        loginAs("13800000000");
        // As installed: INTERNET, and READ implied by the granted WRITE_EXTERNAL_STORAGE (Aria checks both).
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WBReportFirstActivity first = start(WBReportFirstActivity.class, new Intent(app, WBReportFirstActivity.class));
        ((EditText) first.findViewById(R.id.etv_tools_report_first)).setText(code);
        click(first.findViewById(R.id.btn_tools_report_first));
        // The list screen starts from the intent the first screen sent, so it gets the code typed
        // there.
        return start(WBReportListActivity.class, next(first));
    }

    /** The list fills its rows on a worker thread after the answer: waits for that many rows. */
    private static void shows(WBReportListActivity a, int rows) {
        // Fills happen off the main thread, so the count is polled rather than read once after the
        // answer arrives.
        waitFor(() -> list(a).getAdapter().getItemCount() == rows);
        assertEquals(rows, list(a).getAdapter().getItemCount());
    }

    private static RecyclerView list(WBReportListActivity a) {
        return a.findViewById(R.id.recycler_view_report_result);
    }

    /** Rows start after the refresh header and the search header. */
    private static View report(WBReportListActivity a, int position) {
        return shownRow(list(a), position + 1);
    }

    private static EditText search(WBReportListActivity a) {
        // The search box belongs to the header row at shown position 0, so it is looked up inside
        // that row.
        return (EditText) shownRow(list(a), 0).findViewById(R.id.etv_tools_reportlist_header);
    }

    @Test
    public void numberListPdfAndStatus() throws Exception {
        WBReportListActivity a = openList("D1001");
        shows(a, 2);
        // Each row shows its report number and its current status, in the server's order.
        assertEquals(List.of("报告编号: S2024001", "报告状态: 报告已出具"), texts(report(a, 0)));
        assertEquals(List.of("报告编号: S2024002", "报告状态: 测序中"), texts(report(a, 1)));

        click(report(a, 0));
        Intent pdf = next(a);
        assertEquals(WBWebViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("report", pdf.getStringExtra("type"));
        // The row's URL points at the test server, which serves a PDF; its first four bytes are
        // "%PDF".
        try (InputStream in = new URL(pdf.getStringExtra("url")).openStream()) {
            assertEquals("%PDF", new String(in.readNBytes(4)));
        }

        // Tapping a row's status text, rather than the row, opens the status screen for that
        // report.
        click(report(a, 1).findViewById(R.id.tv_report_list_status));
        WBReportStatusActivity status = start(WBReportStatusActivity.class, next(a));
        // The status screen lists numbered steps and the expected completion date.
        assertTrue(texts(status.findViewById(R.id.recycler_view_report_status)).containsAll(
                List.of("1 - 样本接收", "2 - 测序中", "预计完成日期", "2024-04-02")));
    }

    @Test
    public void downloadThenShareAndTheRowsKeepTheirStatus() {
        WBReportListActivity a = openList("D1001");
        shows(a, 2);
        // The status screen is opened for the second row before the download so that the later
        // check can show that rebinding keeps that row's status.
        click(report(a, 1).findViewById(R.id.tv_report_list_status));
        // The device storage the app writes to: /sdcard, with free space (Aria checks it).
        ShadowStatFs.registerStats("/sdcard", 1000, 1000, 1000);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
        File file = new File("/sdcard/esense/reportDownload/report_S2024001.pdf");
        // Deleting the file first means the wait below sees a new download, not a file left from
        // an earlier run.
        file.delete();
        click(report(a, 0).findViewById(R.id.img_reportlist_download));
        // The download runs in the background and counts as finished once the local file is as
        // long as the server's copy.
        waitFor(() -> file.length() == server.file("report_S2024001.pdf").length);
        assertEquals(server.file("report_S2024001.pdf").length, file.length());
        // The finished download rebinds every row; the one whose status was opened still shows its own last step.
        assertEquals("报告状态: 测序中", texts(report(a, 1)).get(1));

        // Once the file exists, the same download icon shares it instead of downloading it again.
        click(report(a, 0).findViewById(R.id.img_reportlist_download));
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream points at the downloaded file.
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("report_S2024001.pdf"));
        // The file is removed so that later tests start without it.
        file.delete();
    }

    @Test
    public void searchFiltersByNumberAndAnEmptyResultKeepsTheSearchBox() {
        WBReportListActivity a = openList("D1001");
        shows(a, 2);
        search(a).setText("002");
        // Filtering runs on the keyboard's search action; "002" matches only the second report.
        search(a).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows(a, 1);
        assertEquals("报告编号: S2024002", texts(report(a, 0)).get(0));

        search(a).setText("999");
        search(a).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With no match the empty view appears while the list itself stays visible with no items.
        waitFor(() -> a.findViewById(R.id.emptyview_report_result).getVisibility() == View.VISIBLE);
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list(a).getVisibility());
        // Clearing the text brings back both reports without a search action.
        search(a).setText("");
        shows(a, 2);
    }

    @Test
    public void pagesOfTwentyAndAnUnknownNumber() {
        // Adds 25 reports, numbered P000 to P024, for a second doctor code so that they fill more
        // than one page of 20.
        for (int i = 0; i < 25; i++) {
            JSONObject r = new JSONObject();
            r.put("doctor_code", "D2002");
            r.put("sampleCode", String.format("P%03d", i));
            server.list("reports").add(r);
        }
        WBReportListActivity a = openList("D2002");
        shows(a, 20);
        RecyclerView rows = list(a);
        // Jumping near the end and scrolling a little after a layout produces the scroll that
        // makes the list fetch the next page, after which all 25 rows are there.
        rows.scrollToPosition(21);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.scrollBy(0, 50);
        shows(a, 25);
        // The last row is P024, so the second page was added after the first, in order.
        assertEquals("报告编号: P024", texts(report(a, 24)).get(0));

        // A code with no reports leaves the list empty and shows the server's tip.
        WBReportListActivity unknown = openList("X0");
        assertEquals(0, list(unknown).getAdapter().getItemCount());
        assertTrue(tip().contains("编号不存在, 请核对后重试"));
    }
}
