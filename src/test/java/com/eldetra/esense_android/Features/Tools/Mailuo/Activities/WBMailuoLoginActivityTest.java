/*
 * Tests the Mailuo login and how the main screen's tools row reaches the Mailuo screen. Without a
 * stored Mailuo user, the row starts the login for a result, and after it the Mailuo screen opens.
 * For one phone account, the row opens the Mailuo screen with no login at all. Field checks and
 * server refusals show as tips and keep the login open.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBMailuoUserModel;
import com.eldetra.esense_android.MainActivity;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class WBMailuoLoginActivityTest extends MailuoTestBase {

    @Test
    public void toolsRowLogsInToMailuoThenOpensItDirectly() {
        // loginAs stores a signed-in app user for this phone with no useMailuo call, so the second
        // tools row starts the login for a result.
        loginAs("13800000000");
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        click(main.findViewById(R.id.ln_tools));
        RecyclerView tools = main.findViewById(R.id.main_container).findViewById(R.id.tools_fragment_recyclerview);
        click(row(tools, 1));
        ShadowActivity.IntentForResult forLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WBMailuoLoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());

        WBMailuoLoginActivity login = start(WBMailuoLoginActivity.class, forLogin.intent);
        ((EditText) login.findViewById(R.id.etv_mailuologin_username)).setText("wangfang");
        ((EditText) login.findViewById(R.id.etv_mailuologin_password)).setText("wf123456");
        click(login.findViewById(R.id.btn_mailuologin_login));
        assertEquals("登录成功!", dialogText());
        later(1000);
        assertTrue(login.isFinishing());
        // The login finishes with result code 10000, and the same code is delivered to the main
        // screen below.
        assertEquals(10000, shadowOf(login).getResultCode());
        // The login stores the Mailuo user in MMKV under the same key useMailuo writes.
        WBMailuoUserModel user = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.esense_mailuo_currentusermodel, WBMailuoUserModel.class);
        assertEquals("王芳", user.staffName);
        assertEquals("检验科", user.orgName);

        // Delivering the result makes the main screen start the Mailuo screen, and a second tap on
        // the row then opens it directly as well.
        shadowOf(main).receiveResult(forLogin.intent, 10000, null);
        settle();
        assertEquals(WBMailuoActivity.class.getName(), next(main).getComponent().getClassName());
        click(row(tools, 1));
        assertEquals(WBMailuoActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void loginChecksFieldsAndShowsServerRefusals() {
        loginAs("13800000000");
        // Built without an intent, since only the form is under test.
        WBMailuoLoginActivity login = Robolectric.buildActivity(WBMailuoLoginActivity.class).setup().get();
        EditText name = login.findViewById(R.id.etv_mailuologin_username);
        EditText password = login.findViewById(R.id.etv_mailuologin_password);
        // Checks run in order: empty name, empty password, wrong password, then an account the
        // server refuses for the signed-in phone.
        click(login.findViewById(R.id.btn_mailuologin_login));
        assertEquals("请输入用户名", dialogText());
        name.setText("wangfang");
        click(login.findViewById(R.id.btn_mailuologin_login));
        assertEquals("请输入密码", dialogText());
        password.setText("wrong");
        click(login.findViewById(R.id.btn_mailuologin_login));
        assertEquals("密码错误", dialogText());
        name.setText("liming");
        password.setText("lm123456");
        click(login.findViewById(R.id.btn_mailuologin_login));
        assertEquals("该账号未绑定当前手机号", dialogText());
        // Even after the tip's delay, the screen stays open and no Mailuo user is stored.
        later(1000);
        assertFalse(login.isFinishing());
        assertFalse(WBMMKVManager.getMMKV().containsKey(WBMMKVManager.esense_mailuo_currentusermodel));
        click(login.findViewById(R.id.btn_mailuologin_exit));
        assertTrue(login.isFinishing());
    }

    @Test
    public void collaborationUserOfTheAccountSkipsTheMailuoLogin() {
        // For this phone account, the tools row opens the Mailuo screen at once with a Mailuo user
        // in place, as the top bar and the one-row list show.
        loginAs("13900000000");
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        click(main.findViewById(R.id.ln_tools));
        click(row(main.findViewById(R.id.main_container).findViewById(R.id.tools_fragment_recyclerview), 1));
        Intent open = next(main);
        assertEquals(WBMailuoActivity.class.getName(), open.getComponent().getClassName());
        WBMailuoActivity mailuo = start(WBMailuoActivity.class, open);
        assertTrue(texts(mailuo.topBar).contains("检验一组 · 李明"));
        assertEquals(1, ((RecyclerView) mailuo.findViewById(R.id.recycler_view_mailuo_report)).getAdapter().getItemCount());
    }
}
