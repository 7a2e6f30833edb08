/*
 * Drives the first step of two flows, sign-up and password recovery, picked by the "type" intent
 * extra: the user enters a phone number, requests a verification code, then submits it. getvercode
 * and nextstep first run the same local checks and then call the server through NetworkManager.
 * Each of them shows a loading dialog that its callbacks dismiss. A successful code request starts
 * a one-second Timer whose task posts to the main-thread handler, which counts the button label
 * down from 60 and re-enables the button at zero. A successful check stores the returned token and
 * the phone number in MMKV, then opens WBSignup2Activity after one second; a 10011 result from it
 * is passed back and this screen closes. The timer, task and timecount fields are shared by the
 * handler, cancelTimer and the request callbacks.
 */
package com.eldetra.esense_android.Features.Login.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class WBSignupActivity extends BaseNoNavActivity {


    @BindView(R.id.signup_top)
    QMUITopBar signupTop;
    @BindView(R.id.tv_signup_title)
    TextView tvSignupTitle;
    @BindView(R.id.tv_signup_toast)
    TextView tvSignupToast;
    @BindView(R.id.tv_signup_account)
    EditText tvSignupAccount;
    @BindView(R.id.tv_signup_password)
    EditText tvSignupPassword;
    @BindView(R.id.btn_signup_getvercode)
    Button btnSignupGetvercode;
    @BindView(R.id.btn_signup_nextstep)
    Button btnSignupNextstep;
    @BindView(R.id.checkBox_signup)
    CheckBox checkBoxSignup;
    /**
     * Created in setup, and rebuilt after a successful code request whenever cancelTimer has set
     * it to null; null means no countdown is scheduled.
     */
    private Timer timer;
    /**
     * Seconds left in the countdown; the handler shows it, then decrements it, and sets it back to
     * 60 when it reaches zero.
     */
    private int timecount = 60;
    /**
     * Set in setup to "signup" or "forgetpassword"; it picks the Type parameter of the code
     * request and is forwarded to WBSignup2Activity.
     */
    private String signupType = "";

    /**
     * Runs on the Timer's background thread, so it only posts a what=1 message to handler instead
     * of touching views; a TimerTask can be scheduled only once, which is why getvercode builds a
     * new one after cancelTimer clears this field.
     */
    TimerTask task = new TimerTask() {//计时器
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * the main looper, where the button may be updated.
     */
    final Handler handler = new Handler() {//发送消息进主线程
        @Override
        public void handleMessage(Message msg) {
            // Trace: the first tick shows "60s" and leaves 59; after the tick that shows "1s" the
            // count reaches 0, the timer is cancelled, the count returns to 60 and the label and
            // enabled state are restored, so one countdown spans 60 ticks.
            if (msg.what == 1) {
                btnSignupGetvercode.setText(timecount + "s");
                btnSignupGetvercode.setEnabled(false);
                timecount--;
                if (timecount == 0) {
                    cancelTimer();
                    timecount = 60;
                    btnSignupGetvercode.setText("获取验证码");
                    btnSignupGetvercode.setEnabled(true);
                }
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_b_signup);
        ButterKnife.bind(this);

        // 入场动画
        overridePendingTransition(R.anim.rightin_enter, R.anim.rightin_exit);

        setup();
    }

    /**
     * 初始化 页面
     */
    private void setup() {
        // The two type checks run independently; any other value leaves signupType empty, which
        // getvercode treats like sign-up.
        if (getIntent().getStringExtra("type").equals("signup")) {
            signupTop.setTitle("快速注册");

            // Only sign-up shows the agreement checkbox, and its visibility is what nextstep and
            // getvercode test to decide whether it must be ticked.
            checkBoxSignup.setText(getClickableSpan());
            checkBoxSignup.setVisibility(View.VISIBLE);
            // LinkMovementMethod lets the ClickableSpans in the label receive taps; the
            // transparent highlight color hides the tap highlight on the link text.
            checkBoxSignup.setMovementMethod(LinkMovementMethod.getInstance());
            checkBoxSignup.setHighlightColor(getResources().getColor(android.R.color.transparent));
            signupType = "signup";//注册的时候逻辑
        }
        if (getIntent().getStringExtra("type").equals("forgetpassword")) {
            signupTop.setTitle("找回密码");
            tvSignupToast.setVisibility(View.INVISIBLE);
            signupType = "forgetpassword";//忘记密码的逻辑
            checkBoxSignup.setVisibility(View.INVISIBLE);// 隐藏prompt
        }

        signupTop.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Hidden in both modes here; getvercode shows it only when the server answers with code
        // 206.
        tvSignupToast.setVisibility(View.INVISIBLE);

        // Pairs with the initial task field, so the first successful code request can schedule
        // without building new objects.
        timer = new Timer();

        tvSignupTitle.setText("1. 请输入您的手机号并获取验证码");
    }

    /**
     * Both buttons share this handler through the view binding and are told apart by view id.
     */
    @OnClick({R.id.btn_signup_getvercode, R.id.btn_signup_nextstep})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_signup_getvercode:
                //点击获取验证码
                XLog.d("点击获取验证码");
                getvercode();

                break;
            case R.id.btn_signup_nextstep:
                //点击下一步
                XLog.d("点击下一步");
                nextstep();
                break;
        }
    }

    /**
     * 校验验证码
     */
    private void nextstep() {
        // checkBox是否已经打开
        if (checkBoxSignup.getVisibility() == View.VISIBLE && !checkBoxSignup.isChecked()) {
            // Checks run in this order and stop at the first failure: agreement ticked (only while
            // the checkbox is visible, i.e. sign-up), phone not blank, phone of 11 characters,
            // code not empty; the phone is trimmed but the code is sent untrimmed.
            XLog.d("没有勾选隐私政策");
            WBDialogManager.show(this, "请阅读并同意隐私政策", 4, true);
            return;

        }
        //判断是否空账号
        if (tvSignupAccount.getText().toString().trim().isEmpty()) {
            XLog.d("账号为空");
            WBDialogManager.show(this, "手机号不能为空", 3, true);
            return;
        }
        //判断手机号格式
        if (!isPhoneNumber(tvSignupAccount.getText().toString().trim())) {
            XLog.d("手机号格式错误");
            WBDialogManager.show(this, "手机号格式错误", 3, true);
            return;
        }
        //判断是否验证码为空
        if (tvSignupPassword.getText().toString().isEmpty()) {
            XLog.d("验证码为空");
            WBDialogManager.show(this, "验证码不能为空", 3, true);

            return;
        }

        HashMap<String, String> header = new HashMap<>();

        //入参转json
        header.put("Content-Type", "application/json");
        // Raw map holding code and phone, posted to checkVerificationCode together with the JSON
        // Content-Type header built above.
        HashMap paramMap = new HashMap();
        paramMap.put("code", tvSignupPassword.getText().toString());
        paramMap.put("phone", tvSignupAccount.getText().toString().trim());
        // Loading dialog with an empty message; every callback branch below dismisses it before
        // showing its own result.
        WBDialogManager.show(this, "", 1, false);
        NetworkManager.asynchronousRequestByHeaders(
                NetworkManager.NetworkType.NETWORK_TYPE_POST,
                header,
                URLExtension.checkVerificationCode,
                paramMap,
                true,
                new Callback<JSONObject>() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {

                        // Reads the whole body as UTF-8 and parses it with fastjson; the parsed
                        // object is what onResponse receives.
                        return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        WBDialogManager.dismiss();

                        WBDialogManager.show(WBSignupActivity.this, "服务器错误", 3, true);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // The server's boolean success field picks the branch; on success the data
                        // field is saved as the user token and the trimmed phone is saved for the
                        // next step.
                        if (response.getBoolean("success")) {
                            WBDialogManager.dismiss();

                            XLog.d("校验验证码成功");
                            WBDialogManager.show(WBSignupActivity.this, response.getString("message"), 2, true);
                            /**
                             * 存储Token
                             * */
                            WBMMKVManager.getMMKV().putString(WBMMKVManager.userToken, response.getString("data"));
                            WBMMKVManager.getMMKV().putString(WBMMKVManager.signupPhoneNumber, tvSignupAccount.getText().toString().trim());
                            // The one-second delay lets the success dialog be seen before
                            // WBSignup2Activity opens; request code 10010 is matched in
                            // onActivityResult.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //执行跳转
                                    Intent intent = new Intent(WBSignupActivity.this, WBSignup2Activity.class);
                                    intent.putExtra("type", signupType);
                                    startActivityForResult(intent, 10010);
                                    // In recovery mode this screen closes at once, so it never
                                    // gets the 10011 result; in sign-up mode it stays open to
                                    // receive it.
                                    if(signupType.equals("forgetpassword")){
                                        //跳忘记密码要直接finish
                                        finish();
                                    }
                                }
                            }, 1000);
                        } else {
                            WBDialogManager.dismiss();

                            XLog.d("校验验证码失败 ERROR = " + response.getString("message"));
                            WBDialogManager.show(WBSignupActivity.this,response.getString("message"),3,true);
                        }
                    }
                });
    }

    /**
     * 获取验证码
     * 逻辑 判断手机号是否符合规范，
     * 判断成功后调用接口，
     * 若成功，调用Dialog提示成功，按钮内容开始倒计时
     * 若失败，调用Dialog提示失败
     */
    private void getvercode() {

        // checkBox是否已经打开
        if (checkBoxSignup.getVisibility() == View.VISIBLE && !checkBoxSignup.isChecked()) {
            // Same first three checks as nextstep, in the same order; no code field is involved
            // here.
            XLog.d("没有勾选隐私政策");
            WBDialogManager.show(this, "请阅读并同意隐私政策", 4, true);
            return;
        }

        //1. 判断是否空账号
        if (tvSignupAccount.getText().toString().trim().isEmpty()) {
            XLog.d("账号为空");
            WBDialogManager.show(this, "手机号不能为空", 3, true);
            return;
        }
        //2.判断手机号格式是否正确
        if (!isPhoneNumber(tvSignupAccount.getText().toString().trim())) {
            XLog.d("手机号格式错误");
            WBDialogManager.show(this, "手机号格式错误", 3, true);
            return;
        }

        //3. 没有问题 校验祛除之后，调用接口。
        /**
         * Type 注册 0  找回密码 1
         * phone 手机号
         * **/
        HashMap<String, String> param = new HashMap<>();
        if (signupType.equals("forgetpassword")) {
            param.put("Type", "1");
        } else {
            param.put("Type", "0");
        }
        // Trimmed the same way as in the checks, so the value that was validated is the one sent.
        param.put("phone", tvSignupAccount.getText().toString().trim());
        WBDialogManager.show(this, "", 1, false);
        NetworkManager.asynchronousRequestByType(
                NetworkManager.NetworkType.NETWORK_TYPE_GET,
                URLExtension.getVerificationCode,
                param,
                new Callback<JSONObject>() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {

                        return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        WBDialogManager.dismiss();

                        WBDialogManager.show(WBSignupActivity.this, "服务器错误", 3, true);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // Dismissed before either branch, so the result dialog or the inline
                        // notice replaces the loading dialog.
                        WBDialogManager.dismiss();
                        if (response.getBoolean("success")) {
                            //成功逻辑
                            XLog.d("获取验证码成功");
                            // timer is null only after cancelTimer, which also drops task, so both
                            // are rebuilt here because a cancelled Timer or an already scheduled
                            // TimerTask cannot be scheduled again; the first request reuses the
                            // pair made in setup and the field initializer.
                            if (timer == null) {
                                timer = new Timer();

                                task = new TimerTask() {//计时器
                                    @Override
                                    public void run() {
                                        Message message = new Message();
                                        message.what = 1;
                                        handler.sendMessage(message);
                                    }
                                };
                            }
                            // Zero delay and a 1000 ms period: the first tick comes at once, so
                            // the button shows "60s" and is disabled immediately.
                            timer.schedule(task, 0, 1000);
                            WBDialogManager.show(WBSignupActivity.this, response.get("message").toString(), 2, true);
                        } else {
                            //判断code 是否是 206 增加提示
                            if(response.getIntValue("code") == 206){
                                    tvSignupToast.setVisibility(View.VISIBLE);
                                tvSignupToast.setText("该手机号已注册, 可以直接登录");
                                tvSignupToast.setTextColor(Color.RED);
                                // 停掉timer
                                cancelTimer();

                            }else {
                                //失败逻辑
                                XLog.d("获取验证码失败 ERROR = " + response.get("message").toString());
                                WBDialogManager.show(WBSignupActivity.this, response.get("message").toString(), 3, true);
                            }
                        }
                    }
                });

    }

    /**
     * 判断手机号是否符合规范
     */
    public static boolean isPhoneNumber(String mobiles) {

        // Only emptiness and length are tested: "12345678901" and "abcdefghijk" both pass with 11
        // characters, while "1234567890" fails with 10.
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            if (mobiles.length() != 11) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 用户协议
     */
    private SpannableString getClickableSpan() {
        // Span offsets count characters of this literal: 4 to 8 covers the four-character
        // user-agreement label after the first space, and 11 to 15 covers the four-character
        // privacy-policy label at the end, so changing the text means recomputing them.
        SpannableString spanStr = new SpannableString("爱深思 用户协议 和 隐私政策");
        //设置文字的单击事件
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                XLog.d("点击用户协议");
                Intent intent = new Intent(WBSignupActivity.this, WBWebViewActivity.class);
                intent.putExtra("url", URLExtension.BASEURL + "/article/agreement");
                intent.putExtra("type", "login");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        }, 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new UnderlineSpan(), 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//下划线


        //设置文字的单击事件
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                XLog.d("点击隐私政策");
                Intent intent = new Intent(WBSignupActivity.this, WBWebViewActivity.class);
                intent.putExtra("url", URLExtension.BASEURL + "/article/privacy");
                intent.putExtra("type", "login");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);

            }
        }, 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new UnderlineSpan(), 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//下划线
        return spanStr;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 10010/10011 is handled: the same result code is relayed to this activity's
        // own caller before it closes.
        if (requestCode == 10010 && resultCode == 10011) {
            setResult(10011);
            finish();
        }
    }

    /**
     * 停止timer
     */
    protected void cancelTimer() {
        // The null check makes repeated calls do nothing, since finish, onDestroy and the 206
        // branch may all call it.
        if (timer != null) {
            XLog.d("timer销毁");
            timer.cancel();
            timer = null;

            task = null;
            btnSignupGetvercode.setEnabled(true);
        }

    }

    @Override
    public void finish() {
        // overridePendingTransition has to follow super.finish to set the exit animation; the
        // countdown is also stopped here as soon as the screen closes.
        super.finish();
        //销毁 timer
        cancelTimer();
        // 退场动画
        overridePendingTransition(R.anim.rightout_enter, R.anim.rightout_exit);
    }

    @Override
    protected void onDestroy() {
        //销毁 timer
        cancelTimer();
        // Drops tick messages the timer has already queued, so none are handled after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
