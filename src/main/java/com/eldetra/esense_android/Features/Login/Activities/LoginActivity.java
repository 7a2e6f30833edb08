/*
 * Runs the sign-in screen, which offers phone-and-password login, phone-and-SMS-code login, and a
 * carrier one-tap login through the JVerification SDK. On first launch it shows a privacy consent
 * dialog, and analytics, push and one-tap setup start only after the user agrees. Every login path
 * POSTs to the same login endpoint. parseNetworkResponse saves the Authorization response header
 * to MMKV, and getUserInfo then sends that token to fetch the profile, stores the user models,
 * broadcasts a home-data refresh and finishes. Switching login mode restarts the activity with
 * swapped intent extras instead of changing the views in place. A java.util.Timer feeds a
 * main-thread Handler that runs the 60-second resend countdown on the code button.
 */
package com.eldetra.esense_android.Features.Login.Activities;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.eldetra.esense_android.Base.BaseNoNavActivity;
import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBMailuoUserModel;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBBoardcastManager.WBLocalBroadcastReceiver;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBJverificationManager.WBJverification;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends BaseNoNavActivity {
    /**
     * Current mode: "vercode" selects SMS-code login and any other value selects password login;
     * setup reads it from the "logintype" extra and the switch button flips it before relaunching.
     */
    public String loginType;
    /**
     * True when the switch button started this activity; initSuccess then skips opening the
     * one-tap page automatically, and tapping the one-tap button clears it again.
     */
    private boolean chageLoginType;
    /**
     * Value of the "showtype" extra; only "right" triggers the slide-in transition in onCreate.
     */
    private String showType;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_account)
    EditText tvAccount;
    @BindView(R.id.tv_password)
    EditText tvPassword;
    @BindView(R.id.btn_changelogintype)
    Button btnChangelogintype;
    @BindView(R.id.login_top)
    QMUITopBar loginTop;
    @BindView(R.id.btn_look_pass)
    Button btnLookPass;
    @BindView(R.id.btn_getvercode)
    Button btnGetvercode;
    @BindView(R.id.login_fragment_ln)
    ConstraintLayout loginFragmentLn;
    @BindView(R.id.btn_forgetPassword)
    Button btnForgetPassword;
    @BindView(R.id.btn_jver_login)
    Button btnJverLogin;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.checkBox_login)
    CheckBox checkBoxLogin;

    /**
     * Created in setup, set to null by cancelTimer and recreated by getVercode when null;
     * cancelTimer treats a null timer as nothing running.
     */
    private Timer timer;

    /**
     * Seconds left on the resend countdown; the handler counts it down from 60 and resets it to 60
     * once it reaches 0.
     */
    private int timecount = 60;

    private LocalBroadcastManager localBroadcastManager;
    private WBLocalBroadcastReceiver receiver = new WBLocalBroadcastReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        showType = getIntent().getStringExtra("showtype");
        chageLoginType = getIntent().getBooleanExtra("chageLoginType",false);
        // The transition override must run right after setContentView, while the activity is still
        // starting, so that its slide animation replaces the default one.
        if (showType.equals("right")) {
            overridePendingTransition(R.anim.rightin_enter,
                    R.anim.rightin_exit);
        }
        ButterKnife.bind(this);
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.colorTint));

        // On a fresh install, appOpenedBefore is still unset, so any stored location is cleared;
        // the flag becomes true only in the consent dialog's agree path or when consent was
        // already given.
        if (!WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.appOpenedBefore, false)) {
            WBMMKVManager.getMMKV().putString(WBMMKVManager.userlocation, "");
        }

        // Data collection authorization stays off until consent; initJverification and initJPush
        // switch it on.
        JCollectionAuth.setAuth(LoginActivity.this,false);

        // Hides the one-tap button until the SDK reports a successful init; initSuccess calls this
        // again to reveal it.
        setJverButton();
        setup();
        // Runs last because both of its branches can start JVerification, whose callback touches
        // the views bound above.
        showPrivaceDialog();
    }

    /**
     * Sets up the mode-specific form, the register button and the consent checkbox; it reads the
     * "logintype" extra, which must be present.
     */
    private void setup() {
        timer = new Timer();
        loginType = getIntent().getStringExtra("logintype");

        tvAccount.setHint("手机号");
        tvAccount.setInputType(InputType.TYPE_CLASS_PHONE);

        // SMS mode shows the get-code button and hides forgot-password; password mode does the
        // reverse and masks the second field.
        if (loginType.equals("vercode")) {
            loginTop.setTitle("手机验证码登录");
            tvPassword.setHint("验证码");
            tvPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
            btnChangelogintype.setText("账号密码登录");
            btnForgetPassword.setVisibility(View.INVISIBLE);
            btnGetvercode.setVisibility(View.VISIBLE);
        } else {
            loginTop.setTitle("账号密码登录");
            tvPassword.setHint("密码");
            tvPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            btnChangelogintype.setText("手机验证码登录");
            btnForgetPassword.setVisibility(View.VISIBLE);
            btnGetvercode.setVisibility(View.INVISIBLE);
        }

        // Register opens signup with request code 10010; onActivityResult closes this screen when
        // signup answers 10011.
        loginTop.addRightTextButton("注册", 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                 ///点击注册
                XLog.d("点击注册");
                Intent intent = new Intent(LoginActivity.this, WBSignupActivity.class);
                intent.putExtra("type", "signup");
                startActivityForResult(intent, 10010);
            }
        });

        // LinkMovementMethod is what routes taps to the ClickableSpans in this text, and the
        // transparent highlight stops the tapped span from being shaded.
        checkBoxLogin.setText(getClickableSpan());
        checkBoxLogin.setMovementMethod(LinkMovementMethod.getInstance());
        checkBoxLogin.setHighlightColor(getResources().getColor(android.R.color.transparent));

        // The consent checkbox appears only when no token is stored; userLogin checks it only
        // while it is visible.
        if(WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken,"").isEmpty()){
            checkBoxLogin.setVisibility(View.VISIBLE);
        }else{
            checkBoxLogin.setVisibility(View.INVISIBLE);
        }
    }

    final RxPermissions rxPermissions = new RxPermissions(this);

    private int mCurrentDialogStyle = com.eldetra.esense_android.R.style.QMUI_Dialog;

    /**
     * Shows the consent dialog once, or starts JVerification directly when consent was given
     * earlier.
     */
    private void showPrivaceDialog() {

        // Seeds the flag with false on first run, so the read below always sees a stored value.
        if (!MMKV.defaultMMKV().contains(WBMMKVManager.showPrivace)) {
            MMKV.defaultMMKV().putBoolean(WBMMKVManager.showPrivace, false);
        }

        if (!MMKV.defaultMMKV().getBoolean(WBMMKVManager.showPrivace, false)) {
            XLog.d("没有显示过隐私政策的指引");
            // The dialog is neither cancelable nor closed by outside touches, so the only ways out
            // are the exit and agree actions.
            new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("个人信息保护指引")
                    .setSkinManager(QMUISkinManager.defaultInstance(this))
                    .setMessage(getPrivaceSpan())
                    .setCanceledOnTouchOutside(false)
                    .addAction("隐私政策", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            XLog.d("点击隐私政策");
                            // This action never dismisses the dialog, so it is still showing when
                            // the user comes back from the policy page.
                            Intent intent = new Intent(LoginActivity.this, WBWebViewActivity.class);
                            intent.putExtra("url", URLExtension.BASEURL + "/article/privacy");
                            intent.putExtra("type", "login");
                            intent.putExtra("title", "隐私政策");
                            startActivity(intent);
                        }
                    })
                    .addAction("退出", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            XLog.d("点击退出");
                            // Closes every app task before revoking collection authorization and
                            // dismissing the dialog.
                            exitAPP();
                            JCollectionAuth.setAuth(LoginActivity.this, false);
                            dialog.dismiss();
                        }
                    })
                    .addAction("同意", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            XLog.d("点击同意");
                            // Records consent in the default MMKV instance, then starts Umeng,
                            // JVerification and JPush in that order.
                            MMKV.defaultMMKV().putBoolean(WBMMKVManager.showPrivace, true);
                            WBMMKVManager.getMMKV().putBoolean(WBMMKVManager.appOpenedBefore, true);

                            initUmeng();
                            initJverification();
                            initJPush();

                            dialog.dismiss();
                        }
                    })
                    .setCheckKeyboardOverlay(false)
                    .setCancelable(false)
                    .create(mCurrentDialogStyle).show();
        } else {
            // Consent was given before; this branch starts only JVerification, not Umeng or JPush.
            WBMMKVManager.getMMKV().putBoolean(WBMMKVManager.appOpenedBefore, true);
            initJverification();
        }
    }

    /**
     * Shows the one-tap button only when the SDK init succeeded and the network check passes;
     * otherwise it is GONE, which initSuccess uses as its stop signal.
     */
    private void setJverButton() {
        if (WBJverification.isInitSuccess() && WBJverification.checkNetworkEnable(this)) {
            btnJverLogin.setVisibility(View.VISIBLE);
        } else {
            btnJverLogin.setVisibility(View.GONE);
        }
    }

    private void initJverification() {
        // Grants collection authorization before SDK init, which this path needs even when the
        // agree action did not run.
        JCollectionAuth.setAuth(this, true);
        WBJverification.initJverification(LoginActivity.this, new WBJverification.ResultCallBack() {
            @Override
            public void initSuccess() {
                WBJverification.setCustomUI();
                setJverButton();
                // Stops here when setJverButton hid the button, so neither the auth page nor the
                // error toast appears.
                if (btnJverLogin.getVisibility() == View.GONE) return;
                if (WBJverification.isInitSuccess() && WBJverification.checkNetworkEnable(LoginActivity.this)) {
                    // The auth page opens automatically only when this screen was not reached
                    // through the switch button; preLogin is called right after showing it.
                    if(!chageLoginType){
                        showJverificationView();
                        WBJverification.preLogin(LoginActivity.this);
                    }
                } else {
                    XLog.d("当前环境异常, 请尝试普通登录方式");
                    Toast.makeText(LoginActivity.this, "当前环境异常, 请尝试普通登录方式", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens the SDK's authorization page, which closes itself on completion and times out after
     * 15000 ms; page events are ignored.
     */
    private void showJverificationView() {
        WBJverification.setCustomUI();
        LoginSettings loginSettings = new LoginSettings();
        loginSettings.setAutoFinish(true);//设置登录完成后是否自动关闭授权页
        loginSettings.setTimeout(15000);//设置超时时间，单位毫秒
        loginSettings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
            }
        });
        JVerificationInterface.loginAuth(this, loginSettings, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                // Code 6000 is the success case: a loading dialog is shown and the returned
                // content is sent to the server with the push registration ID. Any other code is
                // only logged.
                if (code == 6000) {
                    XLog.d("token获取成功");
                    XLog.d("code=" + code + " ,operator=" + operator);
                    WBDialogManager.show(LoginActivity.this, "", 1, false);
                    requestJverLogin(content, JPushInterface.getRegistrationID(LoginActivity.this));
                } else {
                    XLog.d("token获取失败");
                    XLog.d("code=" + code + ", message=" + content);
                }
            }
        });
    }

    /**
     * Posts the one-tap result as a form with logintype "3"; the first argument goes into
     * userphone, the second into password, and code and wechatcode are sent empty.
     */
    private void requestJverLogin(String phone, String jverToken) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        Map<String, String> params = new HashMap<>();
        params.put("userphone", phone);
        params.put("password", jverToken);
        params.put("logintype", "3");
        params.put("code", "");
        params.put("wechatcode", "");

        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.login, params, false
                , new Callback<JSONObject>() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                        // The token is saved here, before onResponse runs, so getUserInfo can read
                        // it from MMKV as soon as the login result arrives.
                        if (response.headers().get("Authorization") != null) {
                            XLog.d("获取到token");
                            WBMMKVManager.getMMKV().putString(WBMMKVManager.userToken, response.header("Authorization"));
                        } else {
                            XLog.d("没有获取到token");
                        }
                        return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        WBDialogManager.show(LoginActivity.this, "服务器错误", 3, true);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // Login success is judged by the body's "code" being 200, and errors are
                        // shown from "msg"; the code and profile requests use "success" and
                        // "message" instead.
                        if (response.getIntValue("code") == 200) {
                            XLog.d("登录验证成功, 准备获取个人信息");
                            getUserInfo(true);
                        } else {
                            XLog.d("登录验证失败 ERROR = " + response.getString("msg"));
                            WBDialogManager.show(LoginActivity.this, response.getString("msg"), 3, true);
                        }
                    }
                });
    }

    /// 初始化友盟
    private void initUmeng() {
        // Uses the app key kept in WBMMKVManager, turns SDK logging off and lets Umeng collect
        // page views automatically.
        XLog.d("初始化Umeng");
        UMConfigure.init(this, WBMMKVManager.UMengAppKey, "Umeng",
                UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void initJPush() {
        // Enables collection authorization, then starts push in debug mode; a notification
        // permission request is made whenever isNotificationEnabled returns anything other than 1.
        JCollectionAuth.setAuth(LoginActivity.this,true);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        if (JPushInterface.isNotificationEnabled(LoginActivity.this) != 1){
            JPushInterface.requestPermission(LoginActivity.this);
        }
    }

    /**
     * Ends every task belonging to this app and removes each one from recents, rather than
     * finishing only this activity.
     */
    private void exitAPP() {
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTaskList = manager.getAppTasks();
        for (ActivityManager.AppTask appTask : appTaskList) {
            appTask.finishAndRemoveTask();
        }
    }

    private void setupLocation() {
        // Clears the stored location to an empty string.
        WBMMKVManager.getMMKV().putString(WBMMKVManager.userlocation, "");
    }

    /**
     * Runs only with fine or coarse location permission. Among enabled providers it prefers
     * network over GPS, uses the last known fix without requesting updates, and stores it as
     * "longitude,latitude", longitude first.
     */
    private void getLocation() {
        if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            List<String> list = locationManager.getProviders(true);
            String provider = null;
            if (list.contains(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (list.contains(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            }
            if (provider != null) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    WBMMKVManager.getMMKV().putString(WBMMKVManager.userlocation, location.getLongitude() + "," + location.getLatitude());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Signup answering 10011 to request 10010 closes this screen as well; any other result
        // leaves it open.
        if (requestCode == 10010 && resultCode == 10011) {
            finish();
        }
    }

    @OnClick({R.id.btn_changelogintype, R.id.btn_getvercode, R.id.btn_login, R.id.btn_look_pass, R.id.btn_forgetPassword, R.id.btn_jver_login})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_getvercode:
                XLog.d("点击获取验证码");
                getVercode();
                break;
            case R.id.btn_jver_login:
                XLog.d("点击一键登录");
                // Clearing the flag lets initSuccess open the auth page, even on a screen started
                // by the switch button.
                chageLoginType = false;
                initJverification();
                break;
            case R.id.btn_changelogintype:
                XLog.d("点击切换登录方式");
                intent = new Intent(LoginActivity.this, LoginActivity.class);
                // "vercode" becomes "password", and any other value becomes "vercode".
                String logintype = loginType.equals("vercode") ? "password" : "vercode";
                loginType = logintype;
                intent.putExtra("logintype", logintype);
                intent.putExtra("showtype", "right");
                intent.putExtra("chageLoginType",true);
                startActivity(intent);
                // Finishing after the relaunch keeps only one login screen on the back stack; the
                // new instance slides in because showtype is "right".
                finish();
                break;
            case R.id.btn_forgetPassword:
                XLog.d("点击忘记密码");
                intent = new Intent(LoginActivity.this, WBSignupActivity.class);
                intent.putExtra("type", "forgetpassword");
                startActivity(intent);
                break;
            case R.id.btn_look_pass:
                XLog.d("点击随便看看");
                // Guest browsing: marks the user as not logged in, asks home to load default data,
                // and closes.
                WBMMKVManager.getMMKV().putBoolean(WBMMKVManager.isUserLogined, false);
                localBroadcastManager = LocalBroadcastManager.getInstance(this);
                localBroadcastManager.sendBroadcast(new Intent(WBLocalBroadcastReceiver.requestDefaultHomeData));
                finish();
                break;
            case R.id.btn_login:
                XLog.d("点击登录");
                userLogin();
                break;
        }
    }

    /**
     * Validates the form in a fixed order (consent, empty phone, phone length, empty second field)
     * and stops at the first failure, then posts the login form.
     */
    private void userLogin() {

        if (checkBoxLogin.getVisibility() == View.VISIBLE) {
            if (!checkBoxLogin.isChecked()) {
                XLog.d("没有勾选隐私政策");
                WBDialogManager.show(LoginActivity.this, "请阅读并同意隐私政策", 4, true);
                return;
            }
        }

        if (tvAccount.getText().toString().trim().isEmpty()) {
            XLog.d("账号为空");
            WBDialogManager.show(LoginActivity.this, "手机号不能为空", 3, true);
            return;
        }

        if (!isPhoneNumber(tvAccount.getText().toString().trim())) {
            XLog.d("手机号格式错误");
            WBDialogManager.show(LoginActivity.this, "手机号格式错误", 3, true);
            return;
        }

        // The second field is not trimmed, so a value of only spaces passes this check and is sent
        // as typed; the phone number is trimmed everywhere.
        if (tvPassword.getText().toString().isEmpty()) {
            XLog.d(loginType.equals("vercode") ? "验证码为空" : "密码为空");
            WBDialogManager.show(LoginActivity.this, loginType.equals("vercode") ? "验证码不能为空" : "密码不能为空", 3, true);
            return;
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        Map<String, String> params = new HashMap<>();
        // Both modes send all five keys; SMS mode sends logintype "1" with the field as code, and
        // password mode sends logintype "0" with the field as password.
        if (loginType.equals("vercode")) {
            XLog.d("验证码登录");
            params.put("userphone", tvAccount.getText().toString().trim());
            params.put("password", "");
            params.put("logintype", "1");
            params.put("code", tvPassword.getText().toString());
            params.put("wechatcode", "");
        } else {
            XLog.d("密码登录");
            params.put("userphone", tvAccount.getText().toString().trim());
            params.put("password", tvPassword.getText().toString());
            params.put("logintype", "0");
            params.put("code", "");
            params.put("wechatcode", "");
        }

        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.login, params, false
                , new Callback<JSONObject>() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                        if (response.headers().get("Authorization") != null) {
                            XLog.d("获取到token");
                            WBMMKVManager.getMMKV().putString(WBMMKVManager.userToken, response.header("Authorization"));
                        } else {
                            XLog.d("没有获取到token");
                        }
                        return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        WBDialogManager.show(LoginActivity.this, "服务器错误", 3, true);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response.getIntValue("code") == 200) {
                            XLog.d("登录验证成功, 准备获取个人信息");
                            // false means there is no one-tap auth page to dismiss after the
                            // profile loads.
                            getUserInfo(false);
                        } else {
                            XLog.d("登录验证失败 ERROR = " + response.getString("msg"));
                            WBDialogManager.show(LoginActivity.this, response.getString("msg"), 3, true);
                        }
                    }
                });
    }

    /**
     * Uses the same phone checks as userLogin, then requests a code with Type "1" by GET and
     * starts the countdown on success.
     */
    private void getVercode() {
        if (tvAccount.getText().toString().trim().isEmpty()) {
            XLog.d("账号为空");
            WBDialogManager.show(LoginActivity.this, "手机号不能为空", 3, true);
            return;
        }

        if (!isPhoneNumber(tvAccount.getText().toString().trim())) {
            XLog.d("手机号格式错误");
            WBDialogManager.show(LoginActivity.this, "手机号格式错误", 3, true);
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("Type", "1");
        param.put("phone", tvAccount.getText().toString().trim());

        // This loading dialog is dismissed in both callbacks before the result dialog is shown.
        WBDialogManager.show(LoginActivity.this, "", 1, false);

        NetworkManager.asynchronousRequestByType(NetworkManager.NetworkType.NETWORK_TYPE_GET, URLExtension.getVerificationCode, param, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(LoginActivity.this, "服务器错误", 3, true);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                WBDialogManager.dismiss();
                if (response.getBoolean("success")) {
                    XLog.d("获取验证码成功");
                    // After cancelTimer both timer and task are null, so they are rebuilt here;
                    // the first request instead uses the timer from setup and the
                    // field-initialized task.
                    if (timer == null) {
                        timer = new Timer();
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        };
                    }
                    // The first tick fires at once and then every 1000 ms. A TimerTask can be
                    // scheduled only once, and the handler keeps the button disabled until the
                    // countdown ends, so no second schedule happens during a countdown.
                    timer.schedule(task, 0, 1000);
                    WBDialogManager.show(LoginActivity.this, response.get("message").toString(), 2, true);
                } else {
                    XLog.d("获取验证码失败 ERROR = " + response.get("message").toString());
                    WBDialogManager.show(LoginActivity.this, response.get("message").toString(), 3, true);
                }
            }
        });
    }

    /**
     * Sends the token saved by the login callback as the Authorization header; isJver tells it
     * whether to close the one-tap auth page after success.
     */
    private void getUserInfo(boolean isJver) {   ///获取用户详细信息
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        Map<String, String> param = new HashMap<>();
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, header, URLExtension.getuserinfo, param, false, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.show(LoginActivity.this, "服务器错误", 3, true);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                if (response.getBoolean("success")) {
                    XLog.d("获取个人信息成功");
                    String userinfoSt = response.getString("data");
                    Gson gson = new Gson();
                    // The nested path data.collaborationMes.persondata.data is optional; every
                    // level is null-checked, and that model is stored only when the whole path
                    // exists.
                    JSONObject dataJo = response.getJSONObject("data");
                    if (dataJo != null) {
                        JSONObject collaborationMesJo = dataJo.getJSONObject("collaborationMes");
                        if (collaborationMesJo != null) {
                            JSONObject persondataJo = collaborationMesJo.getJSONObject("persondata");
                            if (persondataJo != null) {
                                JSONObject dataJO = persondataJo.getJSONObject("data");
                                if (dataJO != null) {
                                    WBMailuoUserModel mailuoUserModel = gson.fromJson(dataJO.toJSONString(), WBMailuoUserModel.class);
                                    if (mailuoUserModel != null) {
                                        if (WBMMKVManager.getMMKV().encode(WBMMKVManager.esense_mailuo_currentusermodel, mailuoUserModel)) {
                                            XLog.d("MMKV存储mailuoUserModel成功");
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The whole "data" object is parsed as the current user. The success steps
                    // (flag, stored model, broadcast, result, delayed finish) run only when this
                    // parse gives a non-null model.
                    WBCurrentUserModel userModel = gson.fromJson(userinfoSt, WBCurrentUserModel.class);

                    if (userModel != null) {
                        WBDialogManager.show(LoginActivity.this, "登录成功", 2, false);
                        WBMMKVManager.getMMKV().putBoolean(WBMMKVManager.isUserLogined, true);
                        if (WBMMKVManager.getMMKV().encode(WBMMKVManager.currentUserModel, userModel)) {
                            XLog.d("MMKV存储currentModel成功");
                        }
                        localBroadcastManager = LocalBroadcastManager.getInstance(LoginActivity.this);
                        localBroadcastManager.sendBroadcast(new Intent(WBLocalBroadcastReceiver.requestUserHomeData));
                        // Result 1001 signals a successful login to the caller; finish is delayed
                        // 1000 ms so the success dialog is visible first.
                        setResult(1001);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 1000);
                        if (isJver)
                            JVerificationInterface.dismissLoginAuthActivity();
                    }
                } else {
                    XLog.d("获取个人信息失败 ERROR = " + response.getString("message"));
                    WBDialogManager.show(LoginActivity.this, response.getString("message"), 3, true);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back counts as leaving without login: the flag is cleared and home is asked for default
        // data before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            XLog.d("按了返回键");
            WBMMKVManager.getMMKV().putBoolean(WBMMKVManager.isUserLogined, false);
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.sendBroadcast(new Intent(WBLocalBroadcastReceiver.requestDefaultHomeData));
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the Timer's background thread and only posts what=1, leaving all view changes to the
     * handler.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * its messages are handled on the main thread, where the button may be touched.
     */
    final android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Trace: tick 1 shows "60s" and leaves 59; tick 60, at about 59 s, shows "1s" and
                // brings the count to 0, which cancels the timer and puts back the original label
                // right away.
                btnGetvercode.setText(timecount + "s");
                btnGetvercode.setEnabled(false);
                timecount--;
                if (timecount == 0) {
                    cancelTimer();
                    timecount = 60;
                    btnGetvercode.setText("获取验证码");
                    btnGetvercode.setEnabled(true);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void finish() {
        // Stops the countdown as soon as the screen finishes; onDestroy calls cancelTimer again,
        // which does nothing the second time because timer is already null.
        super.finish();
        cancelTimer();
    }

    @Override
    protected void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    /**
     * Builds the consent label in which two fixed character ranges act as links to the agreement
     * and privacy pages.
     */
    private SpannableString getClickableSpan() {
        SpannableString spanableInfo = new SpannableString("同意爱深思 用户协议 和 隐私政策");
        //利用span处理局部文字颜色
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                XLog.d("点击用户协议");
                Intent intent = new Intent(LoginActivity.this, WBWebViewActivity.class);
                intent.putExtra("url", URLExtension.BASEURL + "/article/agreement");
                intent.putExtra("type", "login");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        },6,10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // White and underlined so the two ranges look like links against the rest of the label.
        spanableInfo.setSpan(new ForegroundColorSpan(Color.WHITE),6,10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new UnderlineSpan(),6,10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                XLog.d("点击隐私政策");
                Intent intent = new Intent(LoginActivity.this, WBWebViewActivity.class);
                intent.putExtra("url", URLExtension.BASEURL + "/article/privacy");
                intent.putExtra("type", "login");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }
        },13,17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanableInfo.setSpan(new ForegroundColorSpan(Color.WHITE),13,17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new UnderlineSpan(),13,17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanableInfo;
    }


    /**
     * Only checks that the string is non-empty and 11 characters long; digits are not checked, so
     * "12345678901" passes and a 10-digit number fails.
     */
    public static boolean isPhoneNumber(String mobiles) {

        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.length() == 11;

    }

    /**
     * Null-guarded, so it can be called from finish, onDestroy and the handler in any order. It
     * stops the timer, drops both timer and task so getVercode builds fresh ones, and re-enables
     * the button.
     */
    protected void cancelTimer() {
        if (timer != null) {
            XLog.d("timer销毁");
            timer.cancel(); // 退出计时器
            timer = null;
            task = null;
            btnGetvercode.setEnabled(true);
        }
    }

    private String getPrivaceSpan() {
        // Returns plain text used as the consent dialog's message; no spans are applied, so the
        // policy title inside it is not clickable.
        String privace = "1. 您可以查看完整版《隐私政策》以便了解我们收集、使用、共享、存储信息的情况，以及对信息的保护措施。\n" +
                "\n" +
                "2. 在使用应用时，我们会收集、使用设备标识信息用于记录日志和推荐。\n" +
                "\n" +
                "3. 我们会申请基于位置的访问，以便给您推荐相关度高的内容。\n" +
                "\n" +
                "4. 我们会申请修改、删除您存储卡上的文件，以便管理应用内下载的内容。\n" +
                "\n" +
                "5. 我们可能会申请访问您的相机或相册，方便上传头像、意见反馈和OCR识别功能。\n" +
                "\n" +
                "6. 我们用到的极光推送SDK可能会申请访问设备MAC地址、软件安装列表、通讯录和短信等，用来绑定您的设备和推送等服务，我们不会保存您的设备信息到服务器上，所有用途都用于SDK提供商。 \n" +
                "\n" +
                "7. 我们可能会申请电话权限，方便您直接给我们的客服打电话咨询。\n" +
                "\n" +
                "8. 当您使用服务时，我们可能收集和汇总或要求您提供有关个人身份的信息，例如性别;网络身份标识信息(包括系统账号、IP地址等)通讯信息;日志信息(包括软件使用记录、点击记录、操作日志等);设备信息(包括设备型号、设备MAC地址、操作系统类型、设备设置);软件列表唯一 设备识别码(如IMEI/androidID/IDFA/OPENUDID/GUID、SIM卡IMSI信息等在内的描述个人常用设备基本情况的信息);位置信息(包括行程信息、精准定位信息、经纬度等)。\n" +
                "\n" +
                "9. 我们的产品集成友盟+SDK，友盟+SDK需要收集您的设备Mac地址、唯一设备识别码(IMEI/android ID/IDFA/OPENUDID/GUID、SIM 卡 IMSI 信息)以提供统计分析服务，并通过地理位置校准报表数据准确性，提供基础反作弊能力。 我们收集您的信息主要是为了您和其他用户能够更容易和更满意地使用服务。我们的目标是向所有的互联网用户提供安全、有趣的上网经历。而这些信息有助于我们实现这一目标。";
        return privace;
    }
}
