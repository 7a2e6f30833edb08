/*
 * Walks the sign-up chain from LoginActivity through WBSignupActivity and WBSignup2Activity to
 * WBUserinfoActivity, and the refusals at each step. Every screen is started for a result, so the
 * tests read each intent with getNextStartedActivityForResult and launch it themselves. When the
 * profile finishes with result code 10011, the test hands that code back up the chain and each
 * earlier screen finishes in turn. Screens opened directly rely on the phone, password and token
 * the earlier steps keep in MMKV, so those tests write them first.
 */
package com.eldetra.esense_android.Features.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.Features.Login.Activities.LoginActivity;
import com.eldetra.esense_android.Features.Login.Activities.WBSignup2Activity;
import com.eldetra.esense_android.Features.Login.Activities.WBSignupActivity;
import com.eldetra.esense_android.Features.My.Activities.WBUserinfoActivity;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class SignupTest extends AccountTestBase {

    @Test
    public void signupChainRegistersTheUserAndClosesBackToLogin() {
        consented();
        LoginActivity login = openLogin("vercode");
        tap(login.findViewById(R.id.login_top), "注册");
        ShadowActivity.IntentForResult toSignup = shadowOf(login).getNextStartedActivityForResult();
        // Login starts sign-up for a result with request code 10010, from the register text in its
        // top bar.
        assertEquals(10010, toSignup.requestCode);
        WBSignupActivity step1 = launch(WBSignupActivity.class, toSignup.intent);

        ((CheckBox) step1.findViewById(R.id.checkBox_signup)).setChecked(true);
        type(step1, R.id.tv_signup_account, "13700000000");
        tapView(step1.findViewById(R.id.btn_signup_getvercode));
        assertTrue(tip().contains("验证码已发送"));
        type(step1, R.id.tv_signup_password, server.lastCode("13700000000"));
        tapView(step1.findViewById(R.id.btn_signup_nextstep));
        assertTrue(tip().contains("验证成功"));
        // Step one starts step two only after a delay, so the clock runs on before its intent is
        // read.
        waitMs(1000);
        ShadowActivity.IntentForResult toStep2 = shadowOf(step1).getNextStartedActivityForResult();
        assertEquals("signup", toStep2.intent.getStringExtra("type"));
        WBSignup2Activity step2 = launch(WBSignup2Activity.class, toStep2.intent);
        // Step two shows the phone carried over from step one.
        assertEquals("注册手机号13700000000", ((TextView) step2.findViewById(R.id.tv_signup2_phone)).getText().toString());

        type(step2, R.id.tv_signup2_password1, "pass1234");
        // Only the first password field is filled; in signup mode step two still goes on to the
        // profile screen.
        tapView(step2.findViewById(R.id.btn_signup2_nextstep));
        ShadowActivity.IntentForResult toProfile = shadowOf(step2).getNextStartedActivityForResult();
        assertEquals("signup", toProfile.intent.getStringExtra("type"));
        WBUserinfoActivity profile = launch(WBUserinfoActivity.class, toProfile.intent);

        // The name row opens the edit screen, whose answer lands in the row.
        RecyclerView rows = profile.findViewById(R.id.userinfo_recyclerview);
        // Position 1 is the name row; its edit screen is never run, and receiveResult delivers its
        // answer with the value extra, which the profile later sends as userName.
        tapView(rows.findViewHolderForAdapterPosition(1).itemView);
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        shadowOf(profile).receiveResult(edit.intent, 999, new Intent().putExtra("value", "王五"));
        // RecyclerView binds only rows in view, so it must scroll to position 7 before tap can
        // find the finish text.
        rows.scrollToPosition(7);
        settle();
        tap(rows, "完成注册");
        assertTrue(tip().contains("注册成功"));
        // The server record now holds the password from step two and the name from the row edit,
        // and the stored current user has the same name.
        JSONObject stored = server.user("13700000000");
        assertEquals("pass1234", stored.getString("password"));
        assertEquals("王五", stored.getString("userName"));
        WBCurrentUserModel user = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);
        assertEquals("王五", user.userName);
        assertTrue(WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false));

        waitMs(1000);
        assertTrue(profile.isFinishing());
        // Robolectric does not route a finished activity's result to its caller, so the test
        // passes 10011 up by hand; each step then finishes with that code, and login finishes too.
        assertEquals(10011, shadowOf(profile).getResultCode());
        shadowOf(step2).receiveResult(toProfile.intent, 10011, null);
        assertEquals(10011, finished(step2));
        shadowOf(step1).receiveResult(toStep2.intent, 10011, null);
        assertEquals(10011, finished(step1));
        shadowOf(login).receiveResult(toSignup.intent, 10011, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void signupRefusesKnownPhoneWrongCodeAndWeakPassword() {
        // Launched directly with the consent box clear, the first code request is refused for
        // consent.
        WBSignupActivity step1 = launch(WBSignupActivity.class, new Intent(app, WBSignupActivity.class).putExtra("type", "signup"));
        type(step1, R.id.tv_signup_account, "13800000000");
        tapView(step1.findViewById(R.id.btn_signup_getvercode));
        assertTrue(tip().contains("请阅读并同意隐私政策"));
        ((CheckBox) step1.findViewById(R.id.checkBox_signup)).setChecked(true);
        tapView(step1.findViewById(R.id.btn_signup_getvercode));
        // An already registered phone is reported in the inline tv_signup_toast view, which turns
        // visible.
        TextView toast = step1.findViewById(R.id.tv_signup_toast);
        assertEquals(View.VISIBLE, toast.getVisibility());
        assertEquals("该手机号已注册, 可以直接登录", toast.getText().toString());

        type(step1, R.id.tv_signup_account, "13700000000");
        tapView(step1.findViewById(R.id.btn_signup_nextstep));
        // An empty code is refused; a code with a leading x added is refused as wrong, and even
        // after the wait no step two is started.
        assertTrue(tip().contains("验证码不能为空"));
        tapView(step1.findViewById(R.id.btn_signup_getvercode));
        type(step1, R.id.tv_signup_password, "x" + server.lastCode("13700000000"));
        tapView(step1.findViewById(R.id.btn_signup_nextstep));
        assertTrue(tip().contains("验证码错误"));
        waitMs(1000);
        assertNull(shadowOf(step1).getNextStartedActivityForResult());
        step1.finish();

        // Step two reads the phone from MMKV, so it is written before launching it without step
        // one.
        WBMMKVManager.getMMKV().putString(WBMMKVManager.signupPhoneNumber, "13700000000");
        WBSignup2Activity step2 = launch(WBSignup2Activity.class, new Intent(app, WBSignup2Activity.class).putExtra("type", "signup"));
        tapView(step2.findViewById(R.id.btn_signup2_nextstep));
        assertTrue(tip().contains("密码不能为空"));
        type(step2, R.id.tv_signup2_password1, "12345678");
        tapView(step2.findViewById(R.id.btn_signup2_nextstep));
        // An all-digit eight-character password breaks the digits-and-letters rule; the tip then
        // closes itself within two seconds.
        assertTrue(tip().contains("密码必须由8~16位数字和字母组成"));
        assertNull(shadowOf(step2).getNextStartedActivityForResult());
        waitMs(2000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void skipRegistersABlankProfileAndASecondTryIsRefused() {
        // These keys hold what steps one and two would have stored: the phone, the password and a
        // token the server issued for this phone.
        WBMMKVManager.getMMKV().putString(WBMMKVManager.signupPhoneNumber, "13700000000");
        WBMMKVManager.getMMKV().putString(WBMMKVManager.signupSetPassword, "pass1234");
        WBMMKVManager.getMMKV().putString(WBMMKVManager.userToken, server.issueToken("13700000000"));
        Intent intent = new Intent(app, WBUserinfoActivity.class).putExtra("type", "signup");
        WBUserinfoActivity profile = launch(WBUserinfoActivity.class, intent);
        tap(profile.topBar, "跳过");
        assertTrue(tip().contains("注册成功"));
        JSONObject stored = server.user("13700000000");
        // Skipping sends -1 for age and sex and an empty name.
        assertEquals(-1, stored.getIntValue("age"));
        assertEquals(-1, stored.getIntValue("sex"));
        assertEquals("", stored.getString("userName"));

        // The same intent for a phone now registered gets the server's refusal, and the screen
        // stays open.
        WBUserinfoActivity again = launch(WBUserinfoActivity.class, intent);
        tap(again.topBar, "跳过");
        assertTrue(tip().contains("手机号已注册, 请直接登录"));
        waitMs(1000);
        assertFalse(again.isFinishing());
    }

    /**
     * Asserts the activity is finishing and returns the result code it set, for comparing with
     * 10011.
     */
    private static int finished(Activity activity) {
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultCode();
    }
}
