/*
 * Checks the report list reached from the first two contacts and the PDF viewer it opens. The list
 * switches between 7-day and 30-day ranges through a popup under its header, and only a published
 * report opens the viewer. The viewer downloads the PDF to external storage once storage
 * permission is granted, then enables share (view 101) and download again (view 100). Without
 * permission it shows a dialog and builds no share view.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

public class CovidReportTest extends CovidTestBase {

    /**
     * Opens contact list type 1 and presses the row at contactRow, which starts the report list
     * for that contact.
     */
    private WBCovidReportListActivity reports(int contactRow) {
        loginAs(PHONE);
        WBCovidContactListActivity list = open(WBCovidContactListActivity.class, new Intent(app, WBCovidContactListActivity.class).putExtra("listtype", 1));
        press(shownRow(list.findViewById(R.id.recyclerview_covid_contact_list), contactRow));
        return open(WBCovidReportListActivity.class, next(list));
    }

    /** Picks a range in the header's popup list. */
    private static void range(WBCovidReportListActivity activity, int position) {
        // The popup is read as the application's latest popup window, so this works only right
        // after the header press opens it.
        press(activity.findViewById(R.id.tv_covid_reportlist_header));
        ListView items = listIn(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView());
        // Position 1 picks the 30-day range, as the header text checked afterwards shows.
        items.performItemClick(null, position, position);
        settle();
    }

    private static ListView listIn(View view) {
        // Searches depth-first and returns the first ListView under the view, or null when there
        // is none.
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void reportsOfSevenAndThirtyDaysAndAFinishedReportDownloadsShowsSharesAndDownloadsAgain() throws Exception {
        WBCovidReportListActivity reports = reports(0);
        assertEquals("报告列表", title(reports));
        RecyclerView rows = reports.findViewById(R.id.recyclerview_covid_report_list);
        // Lays the list out so its rows are bound before their texts are read.
        shownRow(rows, 1);
        shows(rows, " 实验中... ", " 已发布 ", "阴性", "110101199501011234");
        // Two reports fall in the default 7-day range and three in the 30-day range.
        assertEquals(2, rows.getAdapter().getItemCount());
        press(shownRow(rows, 0));
        // The first row is still in progress, so pressing it opens nothing.
        assertNull(next(reports));

        range(reports, 1);
        assertEquals("近30天", ((android.widget.TextView) reports.findViewById(R.id.tv_covid_reportlist_header)).getText().toString());
        assertEquals(3, rows.getAdapter().getItemCount());
        press(shownRow(rows, 1));
        Intent open = next(reports);
        assertTrue(open.getStringExtra("reportModel").contains("covid_report_R1.pdf"));

        // As on a device: INTERNET at install, READ with WRITE (one permission group).
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Gives the external storage root StatFs figures so the viewer's storage queries return
        // values in the test.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096, 4096, 4096);
        WBCovidWebViewActivity viewer = open(WBCovidWebViewActivity.class, open);
        View share = viewer.findViewById(101);
        // The share view becomes enabled only once the download has finished, so await settles
        // until then.
        await(share::isEnabled);
        File pdf = new File(Environment.getExternalStorageDirectory(), "esense/download_covid/covid_report_R1.pdf");
        assertArrayEquals(server.file("covid_report_R1.pdf"), Files.readAllBytes(pdf.toPath()));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.pdfView_covid).getVisibility());

        press(share);
        Intent sent = next(viewer).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", sent.getType());
        assertEquals(app.getPackageName() + ".fileprovider", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        assertTrue(pdf.delete());
        // Lets delayed posts of up to three seconds run before downloading again.
        later(3000);
        press(viewer.findViewById(100));
        // The download view stays disabled while its download runs.
        assertFalse(viewer.findViewById(100).isEnabled());
        await(() -> pdf.exists() && share.isEnabled());
        assertArrayEquals(server.file("covid_report_R1.pdf"), Files.readAllBytes(pdf.toPath()));
    }

    @Test
    public void emptyRangesSayWhichDaysAndTheViewerNeedsStoragePermission() {
        WBCovidReportListActivity reports = reports(1);
        View empty = reports.findViewById(R.id.emptyview_covid_report_list);
        shows(empty, "近7天无报告");
        range(reports, 1);
        shows(empty, "近30天无报告");

        // This test grants no permission, so even an empty report model ends at the permission
        // dialog.
        WBCovidWebViewActivity viewer = open(WBCovidWebViewActivity.class, new Intent(app, WBCovidWebViewActivity.class).putExtra("reportModel", "{}"));
        dialogShows("没有相关权限, 请设置打开后重试");
        assertNull(viewer.findViewById(101));
    }
}
