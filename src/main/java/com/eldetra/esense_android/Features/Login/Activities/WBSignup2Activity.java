/*
 * Runs the second step of signup, password reset and password change: it sets the password and
 * hands it to the matching follow-up. setup reads the required "type" extra to set titles and to
 * show one password field or two, and it stores the mode in signup2Type. onViewClicked validates
 * the input, saves the password to MMKV and branches on that mode. Signup opens WBUserinfoActivity
 * and passes result code 10011 back up. Reset posts the new password and phone. Change posts the
 * password, marks the user logged out and opens LoginActivity.
 */
package com.eldetra.esense_android.Features.Login.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.eldetra.esense_android.Base.BaseNoNavActivity;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Features.My.Activities.WBUserinfoActivity;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 注册 / 忘记密码 / 修改密码 的第二步: 设置密码
 */
public class WBSignup2Activity extends BaseNoNavActivity {

    /**         *********************************** /           XML控件            / ***********************************            *///region 注解
    // 顶部导航栏
    @BindView(R.id.signup2_top)
    QMUITopBar signup2Top;
    // "2. 请设置您的密码"
    @BindView(R.id.tv_signup_title)
    TextView tvSignupTitle;
    // 停留线
    @BindView(R.id.tv_signup_line)
    TextView tvSignupLine;
    // 当前的注册手机号
    @BindView(R.id.tv_signup2_phone)
    TextView tvSignup2Phone;
    // 密码1
    @BindView(R.id.tv_signup2_password1)
    EditText tvSignup2Password1;
    // 密码2
    @BindView(R.id.tv_signup2_password2)
    EditText tvSignup2Password2;
    // 下一步按钮
    @BindView(R.id.btn_signup2_nextstep)
    Button btnSignup2Nextstep;
//endregion

    /**         *********************************** /           控件相关变量            / ***********************************            */
    private String signup2Type = "";//是注册还是忘记密码？



    /**
     * ButterKnife.bind must follow setContentView, because binding finds views in the inflated
     * layout, and setup then uses the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_b_signup2);
        ButterKnife.bind(this);
        // 从右边进去动画
        overridePendingTransition(R.anim.rightin_enter, R.anim.rightin_exit);
        setup();
    }


    /**         *********************************** /           初始化方法            / ***********************************            */
    private void setup() {
        // 隐藏停留线
        tvSignupLine.setVisibility(View.INVISIBLE);
        // 密码输入框设置隐藏星号
        PasswordTransformationMethod passwordTransformationMethod = PasswordTransformationMethod.getInstance();
        // Both fields share one PasswordTransformationMethod instance, which masks the characters
        // as they are typed.
        tvSignup2Password1.setTransformationMethod(passwordTransformationMethod);
        tvSignup2Password2.setTransformationMethod(passwordTransformationMethod);
        // 到这里, 是注册界面, 区分"注册界面"还是"忘记密码界面", 柔和一下界面显示
        if (getIntent().getStringExtra("type").equals("signup")) {
            // The launcher must pass a type extra, since these checks call equals on it directly.
            // A value that matches no branch leaves signup2Type empty, so the button then
            // validates the input but starts no step.
            signup2Top.setTitle("快速注册");
            tvSignup2Password1.setHint("密码");
            tvSignupTitle.setText("2. 请设置您的密码");
            btnSignup2Nextstep.setText("下一步");
            // 本类的注册type
            signup2Type = "signup";
            // 隐藏确认密码的输入框
            tvSignup2Password2.setVisibility(View.GONE);
        }
        // 到这里是忘记密码界面
        if (getIntent().getStringExtra("type").equals("forgetpassword")) {
            // Reset and change modes show the confirm field, because onViewClicked compares both
            // fields in those modes.
            signup2Top.setTitle("重置密码");
            tvSignup2Password1.setHint("设置密码");
            tvSignupTitle.setText("2. 请重置您的密码");
            btnSignup2Nextstep.setText("提交");
            // 本类的注册type
            signup2Type = "forgetpassword";
            // 显示确认密码的输入框
            tvSignup2Password2.setVisibility(View.VISIBLE);
        }
        // 到这里是修改密码界面
        if (getIntent().getStringExtra("type").equals("modifypassword")) {
            signup2Top.setTitle("重置密码");
            tvSignup2Password1.setHint("重置密码");
            tvSignupTitle.setText("2. 请重置您的密码");
            btnSignup2Nextstep.setText("提交");
            // 本类的注册type
            signup2Type = "modifypassword";
            // 显示确认密码的输入框
            tvSignup2Password2.setVisibility(View.VISIBLE);
        }
        // 如果没传递过来手机号，就用当前登录的用户手机号
        if (WBMMKVManager.getMMKV().contains(WBMMKVManager.signupPhoneNumber)) {
            // A phone number saved during step one takes priority; otherwise the number comes from
            // the stored current-user model, so one of the two must exist.
            tvSignup2Phone.setText("注册手机号" + WBMMKVManager.getMMKV().getString(WBMMKVManager.signupPhoneNumber, ""));
        } else {
            WBCurrentUserModel wbCurrentUserModel = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);
            tvSignup2Phone.setText("注册手机号" + wbCurrentUserModel.phone);
        }
        // 导航栏返回
        signup2Top.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish is overridden below, so this back press also plays the exit animation.
                finish();
            }
        });
    }


    /**         *********************************** /           XML布局点击事件            / ***********************************            *///region 注解
    @OnClick(R.id.btn_signup2_nextstep)
    public void onViewClicked() {

        // 如果密码为空
        if (tvSignup2Password1.getText().toString().isEmpty()) {
            // Only the first field is checked for being empty; in reset and change modes an empty
            // second field then fails the match check below.
            XLog.d("第一个密码框为空");
            WBDialogManager.show(this, "密码不能为空", 3, true);
            return;
        }
        // 如果是忘记密码界面或者是重置密码界面, 需要判断密码一致
        if (signup2Type.equals("forgetpassword") || signup2Type.equals("modifypassword")) {
            if (!tvSignup2Password1.getText().toString().equals(tvSignup2Password2.getText().toString())) {
                XLog.d("两次密码输入不一致");
                WBDialogManager.show(this, "两次输入密码不同, 请核对", 3, true);
                return;
            }
        }
        // 到这里, 简单判断密码是8-16位数字字母组成
        String pass = "";
        // Signup reads field 1 because field 2 is hidden. The other modes read field 2, which
        // already equals field 1 after the check above.
        if (signup2Type.equals("signup")) {
            pass = tvSignup2Password1.getText().toString();
        } else {
            pass = tvSignup2Password2.getText().toString();
        }
        if (!WBSignup2Activity.ispsd(pass)) {
            WBDialogManager.show(this, "密码必须由8~16位数字和字母组成", 3, true);
            return;
        }
        // 如果密码都不为空, 就把密码一次值暂时存入缓存, 等待发送
        WBMMKVManager.getMMKV().putString(WBMMKVManager.signupSetPassword, pass);
        // 通过逻辑判断, 当点击NEXT时候, 确认当前走的是哪个步骤
        if (signup2Type.equals("signup")) {
            // Dispatch is by signup2Type; an empty type reaches none of these branches.
            signupNextStep();
        } else if (signup2Type.equals("forgetpassword")) {
            forgetPasswordNextStep();
        } else if (signup2Type.equals("modifypassword")) {
            modifyPasswordNextStep();
        }
    }
//endregion


    /**
     * 判断是否是8-16的数字+大小写字母的组合密码
     */
    public static boolean ispsd(String password) {
        // Null or empty input returns false before the regex runs.
        if (TextUtils.isEmpty(password)) return false;
        // The lookaheads reject all-digit and all-letter strings, and the class and length allow
        // only 8 to 16 ASCII letters or digits. So "abc12345" passes, "12345678" and "abcdefgh"
        // fail, "abc_1234" fails on the underscore, and a 17-character mix fails on length.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$";
        return password.matches(regex);
    }


    /**
     * 点击下一步, 并且当前活动是注册user
     */
    private void signupNextStep() {

        // Request code 10010 is matched in onActivityResult to pick up the signup result.
        Intent signupIntent = new Intent(this, WBUserinfoActivity.class);
        signupIntent.putExtra("type", "signup");//注册
        startActivityForResult(signupIntent, 10010);

    }


    /**
     * 忘记密码, 点击NEXT
     */
    private void forgetPasswordNextStep() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // If no token is stored, an empty string is sent as the header value.
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));

        HashMap<String, Object> body = new HashMap<>();
        body.put("newpassword", tvSignup2Password2.getText().toString());
        // The phone comes from the value saved in step one, or is an empty string if none was
        // saved.
        body.put("phone", WBMMKVManager.getMMKV().getString(WBMMKVManager.signupPhoneNumber, ""));
        // Each callback path dismisses this dialog before showing its own result dialog.
        WBDialogManager.show(this, "", 1, false);
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.resetPassword, body, true, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // Reads the whole body as UTF-8 and parses it as JSON for onResponse.
                JSONObject jsonObject = JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                return jsonObject;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBSignup2Activity.this, "服务器错误", 3, true);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // The success flag picks the branch; on failure the server's message text is shown
                // as it stands.
                if (response.getBoolean("success")) {
                    WBDialogManager.dismiss();
                    XLog.d("重置密码成功");
                    WBDialogManager.show(WBSignup2Activity.this, "重置成功, 请重新登录", 2, true);
                    // 延迟关闭, 为了让用户看到成功提示
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                } else { // 到这里是失败, 告诉用户啊
                    WBDialogManager.dismiss();
                    XLog.d("重置密码失败" + " ERROR = " + response.getString("message"));
                    WBDialogManager.show(WBSignup2Activity.this, response.getString("message"), 3, true);
                }
            }
        });
    }


    /**
     * 修改密码, 点击NEXT
     */
    private void modifyPasswordNextStep() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));

        HashMap<String, Object> body = new HashMap<>();
        // Unlike reset, no phone is sent; the request carries only the token header and the new
        // password.
        body.put("password", tvSignup2Password2.getText().toString());
        WBDialogManager.show(this, "", 1, false);
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.changePassword, body, false, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                JSONObject jsonObject = JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                return jsonObject;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBSignup2Activity.this, "服务器错误", 3, true);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // Here the dialog is dismissed once, before either branch runs.
                WBDialogManager.dismiss();
                if (response.getBoolean("success")) {
                    XLog.d("修改密码成功");
                    WBDialogManager.show(WBSignup2Activity.this, "操作成功, 请重新登录", 2, true);
                    // 标记为未登录
                    WBMMKVManager.getMMKV().putBoolean(WBMMKVManager.isUserLogined, false);
                    // 延迟关闭, 为了让用户看到成功提示
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Starts a new LoginActivity before finishing, so after the change the
                            // user lands on login and not on this activity's caller.
                            Intent loginIntent = new Intent(WBSignup2Activity.this, LoginActivity.class);
                            loginIntent.putExtra("logintype", "vercode");//验证码登录
                            loginIntent.putExtra("showtype", "bottom");
                            startActivity(loginIntent);
                            finish();
                        }
                    }, 1000);
                } else { // 到这里是失败, 告诉用户啊
                    XLog.d("修改密码失败" + " ERROR = " + response.getString("message"));
                    WBDialogManager.show(WBSignup2Activity.this, response.getString("message"), 3, true);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10011 is the code the user-info step returns when signup succeeds; it is passed on to
        // this activity's own caller before closing.
        if (requestCode == 10010 && resultCode == 10011) { // 如果注册成功
            // 传递结果给上一个界面
            setResult(10011);
            finish();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Setting the transition after super.finish gives every close path the same exit
        // animation, including the delayed closes and the top-bar back button.
        overridePendingTransition(R.anim.rightout_enter, R.anim.rightout_exit);
    }
}
