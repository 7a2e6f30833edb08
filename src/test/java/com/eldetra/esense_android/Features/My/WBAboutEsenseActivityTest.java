/*
 * Checks the About screen: its version label, the agreement and privacy pages it opens in the web
 * view, both outcomes of the update check, and the account deletion prompt that dials support.
 */
package com.eldetra.esense_android.Features.My;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.Features.My.Activities.WBAboutEsenseActivity;
import com.eldetra.esense_android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WBAboutEsenseActivityTest extends MyTestBase {

    private WBAboutEsenseActivity openAbout() {
        return start(WBAboutEsenseActivity.class, new Intent(app, WBAboutEsenseActivity.class));
    }

    /**
     * Reads the update-check row, whose text also serves as the progress indicator while a check
     * runs.
     */
    private static String label(WBAboutEsenseActivity about) {
        return ((TextView) about.findViewById(R.id.tv_about_checkVersion)).getText().toString();
    }

    @Test
    public void versionPagesUpdateCheckAndAccountDeletion() {
        WBAboutEsenseActivity about = openAbout();
        assertEquals("Version 3.4.0", ((TextView) about.findViewById(R.id.tv_about)).getText().toString());
        tap(about.findViewById(R.id.tv_about_userRead));
        Intent page = next(about);
        assertEquals(WBWebViewActivity.class.getName(), page.getComponent().getClassName());
        // Both document pages are served by the test server, so their urls are built from its base
        // url.
        assertEquals(server.getBaseUrl() + "/article/agreement", page.getStringExtra("url"));
        assertEquals("用户协议", page.getStringExtra("title"));
        tap(about.findViewById(R.id.tv_about_privace));
        assertEquals(server.getBaseUrl() + "/article/privacy", next(about).getStringExtra("url"));

        tap(about.findViewById(R.id.tv_about_checkVersion));
        // The label changes as soon as the tap is handled, before settle lets the server reply
        // arrive.
        assertEquals("正在检查更新...", label(about));
        settle();
        assertTrue(dialogTexts().get(0).startsWith("检查到有新版本"));
        // The dialog body starts with the version offered by the server's version record and its
        // notes: V3.5.0 against the installed 3.4.0.
        assertTrue(dialogTexts().get(1).startsWith("V3.5.0\n\n新增检验专栏\n修复已知问题"));
        tapInDialog("取消");
        assertEquals("检查更新", label(about));

        tap(about.findViewById(R.id.tv_signout));
        assertTrue(dialogTexts().get(0).startsWith("注销账号提示"));
        tapInDialog("拨打客服");
        Intent dial = next(about);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-12345678", dial.getDataString());
    }

    @Test
    public void latestVersionSaysSo() {
        // Making the server's version equal to the installed 3.4.0 turns the check into the
        // up-to-date case, which is reported by a toast instead of a dialog.
        server.data().getJSONObject("version").put("version", "3.4.0");
        WBAboutEsenseActivity about = openAbout();
        tap(about.findViewById(R.id.tv_about_checkVersion));
        settle();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertEquals("检查更新", label(about));
    }
}
