/*
 * Tests the downloads screen with files that the Aria downloader really fetches from the test
 * server. A helper stores a generated PDF on the server, downloads it to a given path and polls
 * Aria's completed tasks until that path appears. The test then expects only the file under the
 * download directory to be listed and opened in the web view. A long-press must remove it both
 * from disk and from Aria's completed tasks.
 */
package com.eldetra.esense_android.Features.My;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.Features.My.Activities.WBDownloadActivity;
import com.eldetra.esense_android.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUITopBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

public class WBDownloadActivityTest extends MyTestBase {

    /** Downloads a file of the server with Aria to the path, as the guide screen does, and waits for it. */
    private File download(String name, String path) throws Exception {
        // The generated PDF gives the file a known length for the size check below.
        byte[] pdf = StubServer.pdf("Guide " + name, "Page 2");
        server.putFile(name, pdf);
        File file = new File(path);
        file.getParentFile().mkdirs();
        // Deleting any earlier copy makes the length check reflect only this download.
        file.delete();
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers 1 << 20 = 1,048,576 blocks for /sdcard so the shadowed file system reports
        // free space there.
        org.robolectric.shadows.ShadowStatFs.registerStats("/sdcard", 1 << 20, 1 << 20, 1 << 20);
        Aria.download(this).load(server.fileUrl(name)).setFilePath(path).ignoreFilePathOccupy().create();
        // Polls at most 100 times with 100 ms sleeps, about 10 seconds, and each pass idles the
        // main looper so callbacks posted there can run.
        for (int i = 0; i < 100 && !completed().contains(path); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(pdf.length, file.length());
        return file;
    }

    private List<String> completed() {
        List<String> paths = new ArrayList<>();
        // A null result is treated as no completed tasks.
        List<DownloadEntity> tasks = Aria.download(this).getAllCompleteTask();
        if (tasks != null) {
            for (DownloadEntity e : tasks) {
                paths.add(e.getFilePath());
            }
        }
        return paths;
    }

    @Test
    public void downloadedGuidesAreListedOpenedAndDeleted() throws Exception {
        File guide = download("lung.pdf", "/sdcard/esense/download/NCCN肺癌指南.pdf");
        // Only the guide is expected in the list, so this second file under reportDownload checks
        // that other directories are left out.
        download("report.pdf", "/sdcard/esense/reportDownload/report.pdf");
        loginAs(PHONE);
        WBDownloadActivity downloads = start(WBDownloadActivity.class, new Intent(app, WBDownloadActivity.class));
        XRecyclerView list = downloads.findViewById(R.id.recycler_view_downloadlist);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("NCCN肺癌指南.pdf", texts(row(list, 0)).get(0));

        tap(row(list, 0));
        Intent open = next(downloads);
        assertEquals(WBWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("download", open.getStringExtra("type"));
        assertEquals(guide.getPath(), open.getStringExtra("url"));
        // Builds the viewer from the captured intent to confirm it uses the file name as its
        // title.
        WBWebViewActivity viewer = Robolectric.buildActivity(WBWebViewActivity.class, open).setup().get();
        assertEquals("NCCN肺癌指南.pdf", ((QMUITopBar) viewer.findViewById(R.id.webview_top)).getTitle().toString());

        row(list, 0).performLongClick();
        assertTrue(dialogTexts().get(0).startsWith("是否删除该文件"));
        tapInDialog("确定");
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.ln_download_empty).getVisibility());
        assertFalse(guide.exists());
        // Deleting must also drop the task from Aria's completed list, not only remove the file.
        assertFalse(completed().contains(guide.getPath()));
    }
}
