package com.eldetra.esense_android;

import static org.junit.Assert.assertEquals;

import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBMailuoUserModel;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;

import org.junit.Test;

public class ServerSettingTest extends ServerTestBase {

    @Test
    public void startAfterLoginFetchesAndStoresTheServersUserWithItsToken() {
        assertEquals(server.getBaseUrl() + "/covid", URLExtension.COVIDBASEURL);
        loginAs("13900000000");
        server.user("13900000000").put("userName", "Renamed on the server");

        start(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        WBCurrentUserModel user = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);
        assertEquals("Renamed on the server", user.userName);
        WBMailuoUserModel colleague = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.esense_mailuo_currentusermodel, WBMailuoUserModel.class);
        assertEquals(server.user("13900000000").getJSONObject("collaborationMes").getJSONObject("persondata")
                .getJSONObject("data").getString("staffName"), colleague.staffName);
    }
}
