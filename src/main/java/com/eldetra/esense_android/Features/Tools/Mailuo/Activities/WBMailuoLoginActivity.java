/*
 * Shows a login form and, when the login button is pressed, checks that both inputs are filled. It
 * then posts the entered account and password together with the stored user's phone number and
 * handles the JSON reply. ButterKnife fills the view fields in onCreate, which must run before any
 * click handler reads them. A successful reply with a data object is turned into a
 * WBMailuoUserModel and saved in MMKV; only if that save succeeds does the screen show a success
 * dialog and close a second later with result code 10000. Error replies and network failures show
 * a dialog and leave the screen open.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Activities;

import android.os.Bundle;
import android.os.Handler;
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
import com.google.gson.Gson;
import com.eldetra.esense_android.Base.BaseNoNavActivity;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBMailuoUserModel;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class WBMailuoLoginActivity extends BaseNoNavActivity {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and stay null until then.
     */
    @BindView(R.id.tv_mailuologin_title)
    TextView tvMailuologinTitle;
    @BindView(R.id.tv_mailuologin_username_title)
    TextView tvMailuologinUsernameTitle;
    @BindView(R.id.tv_mailuologin_password_title)
    TextView tvMailuologinPasswordTitle;
    @BindView(R.id.etv_mailuologin_username)
    EditText etvMailuologinUsername;
    @BindView(R.id.etv_mailuologin_password)
    EditText etvMailuologinPassword;
    @BindView(R.id.btn_mailuologin_exit)
    Button btnMailuologinExit;
    @BindView(R.id.btn_mailuologin_login)
    Button btnMailuologinLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_b_mailuo_login);
        // Binding must follow setContentView so the ids exist in the inflated layout.
        ButterKnife.bind(this);
    }

    /**
     * Both buttons share this method; the switch chooses the action by view id, and any other id
     * does nothing.
     */
    @OnClick({R.id.btn_mailuologin_exit, R.id.btn_mailuologin_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_mailuologin_exit:
                XLog.d("点击退出");
                this.finish();
                break;
            case R.id.btn_mailuologin_login:
                XLog.d("点击登录");
                this.userlogin();
                break;
        }
    }

    // 请求登录
    private void userlogin() {
        // 提醒去输入用户名
        if (etvMailuologinUsername.getText().toString().isEmpty()) {
            WBDialogManager.show(this, "请输入用户名", 4, true);
            return;
        }
        // 提醒去输入密码
        if (etvMailuologinPassword.getText().toString().isEmpty()) {
            WBDialogManager.show(this, "请输入密码", 4, true);
            return;
        }
        // 开始登录，首先组建请求
        WBCurrentUserModel wbCurrentUserModel = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");

        HashMap<String, String> params = new HashMap<>();
        params.put("myAccount", etvMailuologinUsername.getText().toString());
        params.put("myPasswod", etvMailuologinPassword.getText().toString());
        params.put("myTel", wbCurrentUserModel.phone);

        // Both onError and onResponse begin by dismissing the current dialog before they show
        // their own message.
        NetworkManager.asynchronousMaiLuoRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.loginMailuo, params, true, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // Reads the whole body as UTF-8 and parses it with fastjson into the JSONObject
                // passed to onResponse.
                String string = new String(response.body().bytes(), "utf-8");
                return JSON.parseObject(string);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBMailuoLoginActivity.this, "服务器错误", 3, true);
                XLog.d("请求关联到我列表数据失败");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                WBDialogManager.dismiss();
                // getIntValue gives 0 when status is absent, so a reply such as {"message":"x"}
                // takes the error branch and shows x.
                int status = response.getIntValue("status");
                if (status != 200) {
                    WBDialogManager.show(WBMailuoLoginActivity.this, response.getString("message"), 3, true);
                    XLog.d(response.getString("message"));
                } else {
                    XLog.d("请求数据成功");
                    Gson gson = new Gson();
                    // The data object is turned back into a JSON string and mapped by Gson onto
                    // WBMailuoUserModel.
                    JSONObject jsonObject = response.getJSONObject("data");
                    if (jsonObject != null) {
                        WBMailuoUserModel mailuoUserModel = gson.fromJson(jsonObject.toJSONString(), WBMailuoUserModel.class);
                        if (mailuoUserModel != null) {
                            // The model is saved under esense_mailuo_currentusermodel. If encode
                            // returns false, or if data or the parsed model is null, this branch
                            // does nothing more and the screen stays open.
                            boolean b = WBMMKVManager.getMMKV().encode(WBMMKVManager.esense_mailuo_currentusermodel, mailuoUserModel);
                            if (b) {
                                XLog.d("MMKV存储mailuoUserModel成功");
                                WBDialogManager.show(WBMailuoLoginActivity.this, "登录成功!", 2, false);
                                // Posts to the current thread's looper; after 1000 ms the runnable
                                // closes the success dialog, reports result 10000 to the caller
                                // and finishes.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        WBDialogManager.dismiss();
                                        // setResult must come before finish for the caller to
                                        // receive 10000.
                                        setResult(10000);
                                        WBMailuoLoginActivity.this.finish();
                                    }
                                }, 1000);
                            }
                        }
                    }
                }
            }
        });
    }
}
