/*
 * Covers both ways a password changes: the forgotten-password chain from the password login
 * through WBSignupActivity and WBSignup2Activity, and a change by a signed-in user on
 * WBSignup2Activity in modifypassword mode. Each test checks the tip text, the password the server
 * now holds for the phone, and the local login flag.
 */
package com.eldetra.esense_android.Features.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.eldetra.esense_android.Features.Login.Activities.LoginActivity;
import com.eldetra.esense_android.Features.Login.Activities.WBSignup2Activity;
import com.eldetra.esense_android.Features.Login.Activities.WBSignupActivity;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;

import org.junit.Test;

public class PasswordTest extends AccountTestBase {

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        consented();
        LoginActivity login = openLogin("password");
        tapView(login.findViewById(R.id.btn_forgetPassword));
        WBSignupActivity step1 = follow(login, WBSignupActivity.class);
        type(step1, R.id.tv_signup_account, "13800000000");
        tapView(step1.findViewById(R.id.btn_signup_getvercode));
        type(step1, R.id.tv_signup_password, server.lastCode("13800000000"));
        tapView(step1.findViewById(R.id.btn_signup_nextstep));
        // No consent box was ticked and this mode still goes on; step one finishes itself only
        // after a delay, hence the wait before following its intent to step two.
        waitMs(1000);
        assertTrue(step1.isFinishing());
        WBSignup2Activity step2 = follow(step1, WBSignup2Activity.class);

        type(step2, R.id.tv_signup2_password1, "newpass99");
        type(step2, R.id.tv_signup2_password2, "newpass98");
        tapView(step2.findViewById(R.id.btn_signup2_nextstep));
        // Mismatched entries are refused at step two; after the second field is corrected, the
        // server holds the new password.
        assertTrue(tip().contains("两次输入密码不同, 请核对"));
        type(step2, R.id.tv_signup2_password2, "newpass99");
        tapView(step2.findViewById(R.id.btn_signup2_nextstep));
        assertTrue(tip().contains("重置成功, 请重新登录"));
        assertEquals("newpass99", server.user("13800000000").getString("password"));
        waitMs(1000);
        assertTrue(step2.isFinishing());
    }

    @Test
    public void signedInUserChangesPasswordAndSignsInAgain() {
        // loginAs signs the account in, so modifypassword mode shows its number and needs no SMS
        // step.
        loginAs("13900000000");
        Intent intent = new Intent(app, WBSignup2Activity.class).putExtra("type", "modifypassword");
        WBSignup2Activity screen = launch(WBSignup2Activity.class, intent);
        assertEquals("注册手机号13900000000", ((TextView) screen.findViewById(R.id.tv_signup2_phone)).getText().toString());
        type(screen, R.id.tv_signup2_password1, "changed123");
        type(screen, R.id.tv_signup2_password2, "changed123");
        tapView(screen.findViewById(R.id.btn_signup2_nextstep));
        assertTrue(tip().contains("操作成功, 请重新登录"));
        assertEquals("changed123", server.user("13900000000").getString("password"));
        // After a change the local login is dropped, and the screen's delayed finish opens
        // LoginActivity in SMS-code mode.
        assertFalse(WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, true));
        waitMs(1000);
        assertTrue(screen.isFinishing());
        Intent next = next(screen);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("vercode", next.getStringExtra("logintype"));
    }

    @Test
    public void changeWithAnExpiredLoginShowsTheServerAnswer() {
        loginAs("13900000000");
        // With a token the server refuses, the change fails: the server keeps the earlier password
        // xyz67890, the local flag stays set, and only the server's message is shown.
        WBMMKVManager.getMMKV().putString(WBMMKVManager.userToken, "expired");
        WBSignup2Activity screen = launch(WBSignup2Activity.class, new Intent(app, WBSignup2Activity.class).putExtra("type", "modifypassword"));
        type(screen, R.id.tv_signup2_password1, "changed123");
        type(screen, R.id.tv_signup2_password2, "changed123");
        tapView(screen.findViewById(R.id.btn_signup2_nextstep));
        assertTrue(tip().contains("登录失效, 请重新登录"));
        assertEquals("xyz67890", server.user("13900000000").getString("password"));
        assertTrue(WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false));
    }
}
