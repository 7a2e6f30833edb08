/*
 * Drives the in-app update flow for a guest who already agreed. Launching MainActivity shows the
 * new-version dialog from the fake server's version data. Tapping "立即更新" either sends the user to
 * the unknown-sources settings page or queues the APK in DownloadManager. A completion broadcast
 * for that download then opens the package installer only if its status is successful. Installs
 * start out disallowed in @Before, so tests that need a direct download turn installs on first.
 * requestId finds the id the shadow DownloadManager gave the queued request.
 */
package com.eldetra.esense_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.eldetra.esense_android.Features.Login.AccountTestBase;
import com.eldetra.esense_android.Features.My.Activities.WBAboutEsenseActivity;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class VersionUpdateTest extends AccountTestBase {

    private Intent launcher;

    /** A guest who agreed before. */
    @Before
    public void guest() throws Exception {
        consented();
        WBMMKVManager.getMMKV().putBoolean(WBMMKVManager.appOpenedBefore, true);
        launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // While this is false, an update must first go through the settings page.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
    }

    @Test
    public void updateIsDownloadedFromTheServerAndInstalledOnce() {
        // A controller is used so the same activity can be paused, stopped, restarted and resumed
        // around the settings result.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        settle();
        MainActivity main = controller.get();
        assertNotNull(showing("检查到有新版本"));
        assertNotNull(showing("V3.5.0\n\n新增检验专栏\n修复已知问题"));

        tapInDialog("立即更新");
        assertEquals("请打开安装未知来源应用的权限", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        // The settings page is opened for this app's own package, given as a "package:" URI.
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());

        // The user allows installs in settings and comes back.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        controller.pause().stop();
        // The result is RESULT_CANCELED, as Back gives; the checks below show the download still
        // starts once installs are allowed.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        controller.restart().resume();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Coming back from settings must queue exactly one download.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        long id = requestId(downloads);
        assertEquals(server.fileUrl("esense_3.5.0.apk"), shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());

        // A download that failed is not installed: the settings page stays the last screen started.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        settle();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, next(main).getAction());
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        settle();
        Intent install = next(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK is handed over through the app's FileProvider, whose authority is the package
        // name plus ".fileprovider", under its download path.
        assertEquals("content://" + app.getPackageName() + ".fileprovider/download/esense_3.5.0.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Read permission must be granted on the URI so the installer can open the file.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Drains the rest of the started intents; none may be a second install, so one successful
        // completion opens the installer once.
        for (Intent other = next(main); other != null; other = next(main)) {
            assertFalse(Intent.ACTION_VIEW.equals(other.getAction()));
        }
    }

    @Test
    public void noDialogWithoutANewerVersionAndCancelDownloadsNothing() {
        // This first launch uses version 3.4.0; the dialog check that follows runs after version
        // 3.5.0 is restored with type 1.
        server.data().getJSONObject("version").put("version", "3.4.0");
        launch(MainActivity.class, launcher);
        server.data().getJSONObject("version").put("version", "3.5.0");
        server.data().getJSONObject("version").put("type", 1);
        launch(MainActivity.class, launcher);
        assertNull(showing("检查到有新版本"));

        // With type 0 the dialog shows again; "取消" must close it without queuing a download.
        server.data().getJSONObject("version").put("type", 0);
        launch(MainActivity.class, launcher);
        tapInDialog("取消");
        assertNull(showing("检查到有新版本"));
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        // With installs allowed, "立即更新" downloads at once.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity main = launch(MainActivity.class, launcher);
        tapInDialog("立即更新");
        // With installs allowed, no settings page is requested before the download.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void updateFromAboutInstallsOnlyTheDownloadAboutStarted() {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        launch(MainActivity.class, launcher);
        // The startup dialog is cancelled, so the only download queued is the one started from the
        // About screen.
        tapInDialog("取消");
        WBAboutEsenseActivity about = launch(WBAboutEsenseActivity.class, new Intent(app, WBAboutEsenseActivity.class));
        tapView(about.findViewById(R.id.tv_about_checkVersion));
        tapInDialog("立即更新");
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = requestId(downloads);
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        settle();
        int installs = 0;
        // Counts ACTION_VIEW intents started anywhere in the app, so a second install started by
        // any other screen would make the count 2.
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
            if (Intent.ACTION_VIEW.equals(started.getAction())) installs++;
        }
        assertEquals(1, installs);
        // After the download completes, the check button shows "检查更新" again.
        assertEquals("检查更新", ((TextView) about.findViewById(R.id.tv_about_checkVersion)).getText().toString());
    }

    /**
     * The test is never given the download id, so this returns the lowest id from 0 to 9 that has
     * a queued request; if none has one, the test fails.
     */
    private static long requestId(DownloadManager downloads) {
        for (long id = 0; id < 10; id++) {
            if (shadowOf(downloads).getRequest(id) != null) return id;
        }
        throw new AssertionError("no download request");
    }
}
