/*
 * Exercises the My tab list against the test server: the user card and its daily sign-in, the
 * same-day refusal and next-day sign-in, the login gate in front of the rows, and the server
 * message shown when the token is revoked. Each test logs in or stays logged out, opens the tab
 * and reads the RecyclerView rows by position. Row order is therefore part of what is checked: the
 * card sits at 0, followed by the seven rows in the order asserted in the third test.
 */
package com.eldetra.esense_android.Features.My;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.Features.Login.Activities.LoginActivity;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Features.My.Activities.WBAboutEsenseActivity;
import com.eldetra.esense_android.Features.My.Activities.WBCornActivity;
import com.eldetra.esense_android.Features.My.Activities.WBDownloadActivity;
import com.eldetra.esense_android.Features.My.Activities.WBFeedbackActivity;
import com.eldetra.esense_android.Features.My.Activities.WBHistoryActivity;
import com.eldetra.esense_android.Features.My.Activities.WBStarActivity;
import com.eldetra.esense_android.Features.My.Activities.WBUserinfoActivity;
import com.eldetra.esense_android.MainActivity;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class MyFragmentTest extends MyTestBase {

    @Test
    public void cardShowsUserAndDailySignInAddsPoints() {
        loginAs(PHONE);
        RecyclerView list = myList(openMyTab());
        View card = row(list, 0);
        assertEquals("张医生", texts(card).get(0));
        assertTrue(texts(card).contains("医生"));
        Button sign = card.findViewById(R.id.my_userinfo_item_signbutton);
        assertEquals("签到", sign.getText().toString());

        click(sign);
        // The dialog reports the points gained and the running count of sign-in days, so a count
        // of 2 after one sign-in means the account already has one day counted.
        assertEquals(Arrays.asList("签到成功!\n积分5\n已累计签到2天"), dialogTexts());
        // Reads the account back from the stub server to confirm the sign-in was stored there and
        // not only shown.
        assertTrue(stubserver.CoreApi.account(server, server.user(PHONE)).getBooleanValue("sign"));
        // The row is looked up again so the assertion reads whatever view the card holds after the
        // list updates.
        Button after = row(list, 0).findViewById(R.id.my_userinfo_item_signbutton);
        assertEquals("已签到", after.getText().toString());
        assertFalse(after.isEnabled());
    }

    @Test
    public void dailySignInIsRefusedASecondTimeTheSameDayAndAllowedTheNextDay() {
        WBCurrentUserModel beforeSigning = loginAs(PHONE);
        RecyclerView list = myList(openMyTab());
        click(row(list, 0).findViewById(R.id.my_userinfo_item_signbutton));
        // A second phone, signed in since before today's sign-in, still offers the button: the server refuses.
        WBMMKVManager.getMMKV().encode(WBMMKVManager.currentUserModel, beforeSigning);
        click(row(list, 0).findViewById(R.id.my_userinfo_item_signbutton));
        assertEquals(Arrays.asList("今日已签到"), dialogTexts());

        // A day later today's record is yesterday's: the account is unsigned again and the sign-in allowed.
        JSONArray points = server.list("integral");
        // The last entry of the points list is the sign-in just made.
        JSONObject signIn = points.getJSONObject(points.size() - 1);
        // Moving its time back by 24 × 3,600,000 ms = 86,400,000 ms, one day, turns it into
        // yesterday's record, so a fresh login reports sign as false.
        signIn.put("time", signIn.getLongValue("time") - 24 * 3600_000L);
        assertFalse(loginAs(PHONE).sign);
        click(row(list, 0).findViewById(R.id.my_userinfo_item_signbutton));
        // The day count rises from 2 to 3 because yesterday's record still counts toward the
        // total.
        assertEquals(Arrays.asList("签到成功!\n积分5\n已累计签到3天"), dialogTexts());
    }

    @Test
    public void rowsOpenTheirScreensBehindTheLoginGate() {
        MainActivity main = openMyTab();
        RecyclerView list = myList(main);
        assertEquals("未登录", texts(row(list, 0)).get(0));
        assertEquals(Arrays.asList("收藏", "下载", "足迹", "积分", "反馈", "联系我们", "关于爱深思"),
                Arrays.asList(texts(row(list, 1)).get(0), texts(row(list, 2)).get(0), texts(row(list, 3)).get(0),
                        texts(row(list, 4)).get(0), texts(row(list, 5)).get(0), texts(row(list, 6)).get(0), texts(row(list, 7)).get(0)));
        // While logged out, positions 0 to 5 (the card and the first five rows) all sit behind the
        // login gate, and each tap must start the login screen with the same two extras.
        for (int i = 0; i <= 5; i++) {
            tap(row(list, i));
            Intent login = next(main);
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals("vercode", login.getStringExtra("logintype"));
            assertEquals("bottom", login.getStringExtra("showtype"));
        }
        tap(row(list, 0).findViewById(R.id.my_userinfo_item_signbutton));
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        // Row 6 needs no login: it opens the dialer with the contact number.
        tap(row(list, 6));
        Intent dial = next(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-55501234", dial.getDataString());

        // The list built while logged out is reused, so the rows must react to the login state at
        // the moment they are tapped rather than when the tab was built.
        loginAs(PHONE);
        List<Class<?>> screens = Arrays.asList(WBUserinfoActivity.class, WBStarActivity.class, WBDownloadActivity.class,
                WBHistoryActivity.class, WBCornActivity.class, WBFeedbackActivity.class);
        for (int i = 0; i <= 5; i++) {
            tap(row(list, i));
            assertEquals(screens.get(i).getName(), next(main).getComponent().getClassName());
        }
        tap(row(list, 7));
        assertEquals(WBAboutEsenseActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void signInRefusedShowsTheServerMessage() {
        loginAs(PHONE);
        RecyclerView list = myList(openMyTab());
        // Revoking the stored token makes the server refuse the sign-in, and its message is
        // expected to be shown unchanged.
        server.revokeToken(WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        click(row(list, 0).findViewById(R.id.my_userinfo_item_signbutton));
        assertEquals(Arrays.asList("登录失效, 请重新登录"), dialogTexts());
        // The refused sign-in leaves the button at 签到, so it still offers another try.
        assertEquals("签到", ((Button) row(list, 0).findViewById(R.id.my_userinfo_item_signbutton)).getText().toString());
    }
}
