/*
 * Checks what app startup does when opened from the launcher in three states: a first open by a
 * guest, a user who is signed in, and a stored login whose token no longer works. Before each
 * test, the fake server's version type is set to 1 and the launcher intent for this package is
 * resolved. Each test then launches MainActivity and checks three things: the broadcasts heard,
 * the values stored in MMKV, and which activity is started next.
 */
package com.eldetra.esense_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.eldetra.esense_android.Features.Login.AccountTestBase;
import com.eldetra.esense_android.Features.Login.Activities.LoginActivity;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBMailuoUserModel;
import com.eldetra.esense_android.Manager.WBBoardcastManager.WBLocalBroadcastReceiver;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class StartupTest extends AccountTestBase {

    private Intent launcher;

    @Before
    public void noUpdate() {
        // With type 1, no update dialog appears at launch (VersionUpdateTest checks this), so no
        // update dialog can cover the screens these tests drive.
        server.data().getJSONObject("version").put("type", 1);
        launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void firstOpenShowsLoginThenAGuestGetsDefaultHomeData() {
        List<String> heard = listen(WBLocalBroadcastReceiver.requestDefaultHomeData);
        MainActivity main = launch(MainActivity.class, launcher);
        LoginActivity login = follow(main, LoginActivity.class);
        // Only the "vercode" value of the "logintype" extra passes here.
        assertEquals("vercode", login.getIntent().getStringExtra("logintype"));
        tapInDialog("同意");
        tapView(login.findViewById(R.id.btn_look_pass));
        // The guest path must send exactly one default home data request.
        assertEquals(1, heard.size());

        // The second launch must start no other activity, and within 1000 ms the request count
        // must go from 1 to 2.
        MainActivity again = launch(MainActivity.class, launcher);
        assertNull(next(again));
        waitMs(1000);
        assertEquals(2, heard.size());
    }

    @Test
    public void signedInUserIsLoadedAndStoredAtStart() {
        loginAs("13900000000");
        // The station is changed on the server after sign-in, so reading "病理科" back from MMKV
        // shows the value came from startup.
        server.user("13900000000").put("station", "病理科");
        List<String> heard = listen(WBLocalBroadcastReceiver.requestUserHomeData);
        MainActivity main = launch(MainActivity.class, launcher);
        assertNull(next(main));
        WBCurrentUserModel user = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);
        assertEquals("病理科", user.station);
        WBMailuoUserModel mailuo = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.esense_mailuo_currentusermodel, WBMailuoUserModel.class);
        assertEquals("认真每一天", mailuo.mySign);
        assertEquals(1, heard.size());
    }

    @Test
    public void expiredLoginAtStartOpensLogin() {
        loginAs("13800000000");
        // Only the token is replaced, so the logged-in flag is still set when MainActivity starts.
        WBMMKVManager.getMMKV().putString(WBMMKVManager.userToken, "expired");
        MainActivity main = launch(MainActivity.class, launcher);
        assertTrue(wasShown("登录失效, 请重新登录"));
        // The default is true, so this passes only if the flag was actually written as false; a
        // missing key would fail it.
        assertFalse(WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, true));
        // Opened 1000 ms later (loading spinners drawing meanwhile may already have run the clock on).
        waitMs(1000);
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }
}
