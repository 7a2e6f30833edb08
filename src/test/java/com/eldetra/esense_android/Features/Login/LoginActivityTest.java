/*
 * Drives LoginActivity through its consent dialog, SMS-code and password sign-in, browsing without
 * an account, and its field checks, against the server field inherited from ServerTestBase. Each
 * test opens the screen through openLogin, acts on views or dialogs, lets the main looper settle,
 * then reads the latest tip text, the MMKV stores and the next started intent. Tests that call
 * consented() open no consent dialog; the others must tap its agree button before anything else on
 * the screen can be checked. A successful login is judged by the tip, the isUserLogined flag and
 * the stored user models, and the screen closes only after a one-second delay.
 */
package com.eldetra.esense_android.Features.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.Features.Login.Activities.LoginActivity;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBMailuoUserModel;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBBoardcastManager.WBLocalBroadcastReceiver;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class LoginActivityTest extends AccountTestBase {

    /**
     * No consented() call, so the consent dialog comes up first; the policy link must leave that
     * dialog showing, since showing() only finds dialogs still on screen when the agree button is
     * tapped next.
     */
    @Test
    public void consentDialogOpensPolicyAndAgreeStartsSdks() {
        LoginActivity login = openLogin("vercode");
        tapInDialog("隐私政策");
        Intent policy = next(login);
        assertEquals(WBWebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("login", policy.getStringExtra("type"));
        assertEquals(URLExtension.BASEURL + "/article/privacy", policy.getStringExtra("url"));

        tapInDialog("同意");
        // Agreeing closes the dialog, stores both the consent flag and the opened-before flag, and
        // starts the push SDK, which the non-empty registration ID shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(MMKV.defaultMMKV().getBoolean(WBMMKVManager.showPrivace, false));
        assertTrue(WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.appOpenedBefore, false));
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());

        // The agreement link of the consent box opens the page, which the web screen loads.
        CheckBox box = login.findViewById(R.id.checkBox_login);
        ((Spanned) box.getText()).getSpans(0, box.length(), ClickableSpan.class)[0].onClick(box);
        // The span's onClick above starts the agreement page; launching that intent shows that
        // WBWebViewActivity loads exactly the URL from its extra, and the cancel text in its top
        // bar finishes it.
        Intent agreement = next(login);
        assertEquals(URLExtension.BASEURL + "/article/agreement", agreement.getStringExtra("url"));
        WBWebViewActivity page = launch(WBWebViewActivity.class, agreement);
        assertEquals(agreement.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.wb_webview)).getLastLoadedUrl());
        tap(page.findViewById(R.id.webview_top), "取消");
        assertTrue(page.isFinishing());

        // Agreed once: the next login screen asks no more.
        ShadowDialog.reset();
        // ShadowDialog.reset clears the dialog record, so a null latest dialog proves this second
        // screen showed none, because consent is now stored.
        openLogin("vercode");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void smsCodeLoginLoadsTheUserAndCloses() {
        consented();
        LoginActivity login = openLogin("vercode");
        ((CheckBox) login.findViewById(R.id.checkBox_login)).setChecked(true);
        type(login, R.id.tv_account, "13900000000");
        // After a successful code request the button text matches digits followed by s, e.g.
        // "59s", and the button is disabled.
        click(login.findViewById(R.id.btn_getvercode));
        assertTrue(tip().contains("验证码已发送"));
        Button getCode = login.findViewById(R.id.btn_getvercode);
        assertTrue(getCode.getText().toString().matches("\\d+s"));
        assertFalse(getCode.isEnabled());

        // The value server.lastCode gives for this phone is typed as the SMS code, so the login
        // passes the same check as a real code.
        type(login, R.id.tv_password, server.lastCode("13900000000"));
        tapView(login.findViewById(R.id.btn_login));
        assertTrue(tip().contains("登录成功"));
        // Success writes the login flag and two parcelable models to MMKV; the user name and group
        // name are those the server holds for 13900000000.
        assertTrue(WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false));
        WBCurrentUserModel user = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);
        assertEquals("李明", user.userName);
        WBMailuoUserModel mailuo = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.esense_mailuo_currentusermodel, WBMailuoUserModel.class);
        assertEquals("检验一组", mailuo.orgName);
        // The screen finishes from a delayed post, so the clock is run on one second before
        // checking.
        waitMs(1000);
        assertTrue(login.isFinishing());
    }

    @Test
    public void switchToPasswordLoginAndSignIn() {
        consented();
        LoginActivity sms = openLogin("vercode");
        // Switching type finishes this screen and starts a new LoginActivity with logintype
        // password and the chageLoginType flag; that mode shows the forgotten-password button.
        tapView(sms.findViewById(R.id.btn_changelogintype));
        assertTrue(sms.isFinishing());
        Intent intent = next(sms);
        assertEquals("password", intent.getStringExtra("logintype"));
        assertTrue(intent.getBooleanExtra("chageLoginType", false));
        LoginActivity login = launch(LoginActivity.class, intent);
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_forgetPassword).getVisibility());

        ((CheckBox) login.findViewById(R.id.checkBox_login)).setChecked(true);
        type(login, R.id.tv_account, "13800000000");
        type(login, R.id.tv_password, "abc12345");
        tapView(login.findViewById(R.id.btn_login));
        assertTrue(tip().contains("登录成功"));
        // A non-empty token shows the password login stored the server's token, and the stored
        // phone shows which account the model holds.
        assertFalse(WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, "").isEmpty());
        WBCurrentUserModel user = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);
        assertEquals("13800000000", user.phone);
        waitMs(1000);
        assertTrue(login.isFinishing());
    }

    @Test
    public void browseWithoutLoginAsksForDefaultHomeData() {
        consented();
        // listen only records broadcasts sent after it registers, so it must come before the
        // screen is opened.
        List<String> heard = listen(WBLocalBroadcastReceiver.requestDefaultHomeData);
        LoginActivity login = openLogin("vercode");
        tapView(login.findViewById(R.id.btn_look_pass));
        assertTrue(login.isFinishing());
        // Reading with default true makes a missing key fail too, so the flag must be stored as
        // false; exactly one default-home-data broadcast is expected.
        assertFalse(WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, true));
        assertEquals(1, heard.size());
    }

    @Test
    public void onlyTheFirstLaunchClearsTheStoredLocation() {
        // Without stored consent this launch counts as the first and overwrites the location with
        // an empty string. Agreeing stores the opened-before flag, so the later launch leaves the
        // location as written.
        WBMMKVManager.getMMKV().putString(WBMMKVManager.userlocation, "121.47,31.23");
        openLogin("vercode");
        assertEquals("", WBMMKVManager.getMMKV().getString(WBMMKVManager.userlocation, null));
        tapInDialog("同意");
        WBMMKVManager.getMMKV().putString(WBMMKVManager.userlocation, "121.47,31.23");
        openLogin("password");
        assertEquals("121.47,31.23", WBMMKVManager.getMMKV().getString(WBMMKVManager.userlocation, null));
    }

    @Test
    public void oneClickLoginRefusedKeepsPasswordAndSmsLogin() {
        LoginActivity login = openLogin("vercode");
        tapInDialog("同意");
        // The test expects one-click login to be hidden after agreeing, with no screen started, no
        // toast, the login still open and the SMS code button visible.
        assertEquals(View.GONE, login.findViewById(R.id.btn_jver_login).getVisibility());
        assertNull(next(login));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_getvercode).getVisibility());
    }

    @Test
    public void loginChecksFieldsAndShowsServerRefusals() {
        consented();
        LoginActivity login = openLogin("password");
        View button = login.findViewById(R.id.btn_login);
        // Each tap shows only the first failing check, in this order: consent box, empty phone,
        // phone format (the seven-digit 1380000 fails), empty password, then the server's refusal
        // of a wrong password.
        tapView(button);
        assertTrue(tip().contains("请阅读并同意隐私政策"));
        ((CheckBox) login.findViewById(R.id.checkBox_login)).setChecked(true);
        tapView(button);
        assertTrue(tip().contains("手机号不能为空"));
        type(login, R.id.tv_account, "1380000");
        tapView(button);
        assertTrue(tip().contains("手机号格式错误"));
        type(login, R.id.tv_account, "13800000000");
        tapView(button);
        assertTrue(tip().contains("密码不能为空"));
        type(login, R.id.tv_password, "wrong1234");
        tapView(button);
        assertTrue(tip().contains("密码错误"));
        // A refused password leaves the login flag unset.
        assertFalse(WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false));

        LoginActivity sms = openLogin("vercode");
        ((CheckBox) sms.findViewById(R.id.checkBox_login)).setChecked(true);
        type(sms, R.id.tv_account, "13700000000");
        tapView(sms.findViewById(R.id.btn_getvercode));
        assertTrue(tip().contains("手机号未注册"));
        // An unregistered number gets the server's refusal, and the button stays enabled, so no
        // countdown was started.
        assertTrue(sms.findViewById(R.id.btn_getvercode).isEnabled());
    }
}
