/*
 * Robolectric tests cover the guide list opened from the Home grid, against the stub server. The
 * tests cover viewing a guide, buying it with points, downloading it through Aria and having it
 * recognised afterwards, the sign-in requirement, running out of points, and an expired token.
 * Points are seeded as records in the server's "integral" list: earnings have operation 1, and
 * spends have operation -1 plus the guide's nccnid. awaitDownload polls Aria in real time, because
 * downloads run off the main looper.
 */
package com.eldetra.esense_android.Features.News.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.MainActivity;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.eldetra.esense_android.ServerTestBase;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class WBGuideActivityTest extends ServerTestBase {

    /**
     * Aria saves each guide here as its name plus ".pdf"; awaitDownload builds the expected path
     * from it.
     */
    private static final String FOLDER = "/sdcard/esense/download/";

    /** The guide list as the Home tab's grid opens it, with storage granted as a device would. */
    private RecyclerView openGuides() {
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        row(main.findViewById(R.id.recycler_view_home_top), 3).performClick();
        Intent intent = next(main);
        assertEquals(WBGuideActivity.class.getName(), intent.getComponent().getClassName());
        WBGuideActivity guides = start(WBGuideActivity.class, intent);
        assertEquals("医学指南", guides.topBar.getTitle().toString());
        // The grant comes after the list has started, so it is in place before any guide is opened
        // or downloaded.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers block counts for the download folder, so storage-space queries on it report
        // room instead of an empty filesystem.
        ShadowStatFs.registerStats(new File(FOLDER), 100000, 100000, 100000);
        return guides.findViewById(R.id.recycler_view_guide_activity);
    }

    private WBWebViewActivity openGuide(RecyclerView rows, int position) {
        row(rows, position).performClick();
        // The list's context is the guide activity, and that activity is where the click's intent
        // was sent.
        Intent intent = next((android.app.Activity) rows.getContext());
        assertEquals(WBWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return start(WBWebViewActivity.class, intent);
    }

    private static void addPoints(String phone, int points, Integer boughtGuide) {
        JSONObject r = new JSONObject();
        r.put("phone", phone);
        r.put("integral", points);
        // A null guide makes an earning record. A guide id makes a spend on that guide, which also
        // marks the guide as bought for the user.
        r.put("operation", boughtGuide == null ? 1 : -1);
        if (boughtGuide != null) r.put("nccnid", boughtGuide);
        server.list("integral").add(r);
    }

    /** Waits, in real time, until Aria has the guide among its completed downloads. */
    private File awaitDownload(String name) throws InterruptedException {
        // Checks up to 200 times, 25 ms apart, for about 5 s in all, while letting the main looper
        // run. The path is returned even after a timeout, so a download that never finished fails
        // when the file is read.
        for (int i = 0; i < 200 && !complete(name); i++) {
            Thread.sleep(25);
            settle();
        }
        return new File(FOLDER + name + ".pdf");
    }

    private boolean complete(String name) {
        List<DownloadEntity> done = Aria.download(this).getAllCompleteTask();
        // Aria's list of completed tasks is checked for null before it is searched.
        return done != null && done.stream().anyMatch(e -> e.getFileName().equals(name + ".pdf"));
    }

    @Test
    public void guideIsBoughtWithPointsDownloadedAndRecognised() throws Exception {
        loginAs("13800000000");
        addPoints("13800000000", 20, null);
        RecyclerView rows = openGuides();
        // Two guides on the server. Row 0 is guide 1, which costs 5 points.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(Arrays.asList("NCCN非小细胞肺癌临床实践指南", " NCCN ", "2023-05-10", "5"), texts(row(rows, 0)));

        WBWebViewActivity viewer = openGuide(rows, 0);
        Intent sent = viewer.getIntent();
        assertEquals("guide", sent.getStringExtra("type"));
        assertEquals("在线预览", sent.getStringExtra("title"));
        assertEquals(3, sent.getIntExtra("pageType", 0));
        assertEquals(1, sent.getIntExtra("guideModelid", 0));
        // The guide has not been bought yet, so the viewer still offers a download.
        assertFalse(sent.getBooleanExtra("guideModelIsDownload", true));
        assertEquals(5, sent.getIntExtra("guideModelScore", 0));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.pdfView).getVisibility());
        View download = withText(viewer.findViewById(R.id.webview_top), "下载");
        assertTrue(download.isEnabled());

        click(download);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("是否继续下载", "取消", "确定")));
        assertTrue(texts(dialog.getWindow().getDecorView()).get(0).startsWith("需要消耗5积分"));
        // The count before confirming, so the spend record the purchase adds is the one found at
        // this index.
        int records = server.list("integral").size();
        click(withText(dialog.getWindow().getDecorView(), "确定"));
        // The purchase is stored as a spend of the guide's price, 5 of the 20 points earned above.
        assertEquals(-1, server.list("integral").getJSONObject(records).getIntValue("operation"));
        assertEquals(5, server.list("integral").getJSONObject(records).getIntValue("integral"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已加入下载列表"));
        byte[] pdf = server.file("nccn_nsclc_2023.pdf");
        File file = awaitDownload("NCCN非小细胞肺癌临床实践指南");
        assertArrayEquals(pdf, Files.readAllBytes(file.toPath()));

        WBWebViewActivity again = openGuide(rows, 0);
        // With the PDF now in the download folder, the reopened viewer has no download button, and
        // withText returns null.
        assertNull(withText(again.findViewById(R.id.webview_top), "下载"));
    }

    @Test
    public void guideNeedsLoginAndPointsUnlessBought() throws Exception {
        WBMMKVManager.getMMKV().putBoolean(WBMMKVManager.appOpenedBefore, true);
        RecyclerView rows = openGuides();
        // No one is signed in yet, so clicking a guide only shows the sign-in tip and starts
        // nothing.
        row(rows, 1).performClick();
        settle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您需要先登录再使用此功能"));
        assertNull(next((android.app.Activity) rows.getContext()));

        loginAs("13900000000");
        addPoints("13900000000", 5, null);
        // Earns 5 and then spends 5 on guide 1, which leaves 0 points, and guide 1 counts as
        // bought.
        addPoints("13900000000", 5, 1);
        int records = server.list("integral").size();
        WBWebViewActivity viewer = openGuide(rows, 1);
        click(withText(viewer.findViewById(R.id.webview_top), "下载"));
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // Guide at row 1 costs more than the 0 points left, so confirming shows the shortage and
        // writes no record.
        assertEquals(Arrays.asList("积分不足, 当前积分0"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertEquals(records, server.list("integral").size());

        ((XRecyclerView) rows).refresh();
        settle();
        WBWebViewActivity bought = openGuide(rows, 0);
        assertTrue(bought.getIntent().getBooleanExtra("guideModelIsDownload", false));
        click(withText(bought.findViewById(R.id.webview_top), "下载"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof QMUITipDialog);
        assertEquals(Arrays.asList("已加入下载列表"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // A bought guide goes straight to the download list, with no confirm dialog and no new
        // spend.
        assertEquals(records, server.list("integral").size());
        byte[] pdf = server.file("nccn_nsclc_2023.pdf");
        assertArrayEquals(pdf, Files.readAllBytes(awaitDownload("NCCN非小细胞肺癌临床实践指南").toPath()));
    }

    @Test
    public void expiredSignInGetsNoGuideAddress() {
        loginAs("13800000000");
        RecyclerView rows = openGuides();
        // The token is revoked on the server only, so the app still sends it and is refused when
        // the viewer asks for the guide.
        server.revokeToken(WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        WBWebViewActivity viewer = openGuide(rows, 0);
        assertEquals(Arrays.asList("登录失效, 请重新登录"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // Without a guide address the download button is left disabled.
        assertFalse(withText(viewer.findViewById(R.id.webview_top), "下载").isEnabled());
    }
}
