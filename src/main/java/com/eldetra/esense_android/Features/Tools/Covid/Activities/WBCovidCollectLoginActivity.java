/*
 * Runs a sign-in form for a sample-collection site. The user picks a swab type and a pooling size
 * from menu dialogs, fills in the site, site code and name, and taps login. Clicks on the three
 * text views reach onViewClicked through the ButterKnife binding, which dispatches to the dialog
 * or login helpers. Login checks the three text fields and posts the site and code to the server.
 * If the response's result object has a status of 200, it builds a login model, passes it as JSON
 * to WBCovidCollectActivity and closes this screen.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Features.Tools.Covid.Models.WBCovidCollectLoginModel;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class WBCovidCollectLoginActivity extends BaseActivity {
    /**
     * These fields are filled by ButterKnife.bind in onCreate and must not be used before it.
     */
    @BindView(R.id.tv_covid_login_type)
    TextView tv_type;
    @BindView(R.id.tv_covid_login_amount_type)
    TextView tv_amount_type;
    @BindView(R.id.img_covid_login_logo)
    ImageView img_logo;
    @BindView(R.id.tv_covid_login_login)
    TextView tv_login;
    @BindView(R.id.etv_covid_login_place)
    EditText etv_place;
    @BindView(R.id.etv_covid_login_place_code)
    EditText etv_place_code;
    @BindView(R.id.etv_covid_login_name)
    EditText etv_name;

    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_covid_collect_login;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to follow super.onCreate, because the binding searches the window's views
        // and the layout named by getLayoutId must be in place by then.
        ButterKnife.bind(this);
        setup();
    }

    private void setup() {
        topBar.setTitle("示例健康新冠采集系统");

        // The back button only finishes this activity; nothing entered on the form is kept.
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void clickType() {
        // The chosen label is written into tv_type as it stands and later copied into the model's
        // type as plain text.
        final String[] iditems = new String[]{"口咽拭子", "鼻咽拭子"};
        new QMUIDialog.MenuDialogBuilder(WBCovidCollectLoginActivity.this)
                .setSkinManager(QMUISkinManager.defaultInstance(WBCovidCollectLoginActivity.this))
                .addItems(iditems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_type.setText(iditems[which]);
                    dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    private void clickAmountType() {
        // These labels are also the values getModel compares against, so changing one here changes
        // which amount it maps to.
        final String[] iditems = new String[]{"单采", "五混一", "十混一"};
        new QMUIDialog.MenuDialogBuilder(WBCovidCollectLoginActivity.this)
                .setSkinManager(QMUISkinManager.defaultInstance(WBCovidCollectLoginActivity.this))
                .addItems(iditems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_amount_type.setText(iditems[which]);
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }


    private void clickLogin() {
        // The checks run in order and stop at the first empty field, so only one prompt shows at a
        // time; the two type selectors are not checked.
        if (etv_place.getText().toString().isEmpty()) {
            WBDialogManager.show(this, "请填写采样点", 4, true);
            return;
        }
        if (etv_place_code.getText().toString().isEmpty()) {
            WBDialogManager.show(this, "请填写采样点编码", 4, true);
            return;
        }
        if (etv_name.getText().toString().isEmpty()) {
            WBDialogManager.show(this, "请填写姓名", 4, true);
            return;
        }

        requestData();
    }

    


    /**
     * One handler serves all three bound views and switches on the clicked view's id.
     */
    @OnClick({R.id.tv_covid_login_type, R.id.tv_covid_login_amount_type, R.id.tv_covid_login_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_covid_login_amount_type:
                XLog.d("点击十混一类型选项");
                clickAmountType();
                break;
            case R.id.tv_covid_login_login:
                XLog.d("点击登录");
                clickLogin();
                break;
            case R.id.tv_covid_login_type:
                XLog.d("点击类型选项");
                clickType();
                break;
        }
    }

    private void requestData() {
        // The same false flag is passed to the loading dialog and to the request helper; nothing
        // in this method changes it.
        Boolean isRequestSuccess = false;
        WBDialogManager.show(this, "", 1, isRequestSuccess);


        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");


        // Only the site and site code are sent. The name and chosen types stay local and go only
        // into the model built after a successful response.
        HashMap<String, String> params = new HashMap<>();
        params.put("collectSite", etv_place.getText().toString());
        params.put("groupCode", etv_place_code.getText().toString());



        NetworkManager.asynchronousCovidRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST,
                headers,
                URLExtension.request_login_covid_collect,
                params,
                isRequestSuccess,
                new Callback<JSONObject>() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is read as bytes, decoded as UTF-8 and parsed into a fastjson
                        // object, which is what onResponse receives.
                        return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The loading dialog is dismissed before the error prompt so the two do
                        // not overlap.
                        WBDialogManager.dismiss();
                        WBDialogManager.show(WBCovidCollectLoginActivity.this, "服务器错误", 3, true);
                    }


                    @Override
                    public void onResponse(JSONObject response, int id) {
                        WBDialogManager.dismiss();

                        new Gson();
                        JSONObject object = response.getJSONObject("result");

                        // A response without a result object ends here with the loading dialog
                        // gone and no message shown.
                        if (object == null) {
                            return;
                        }
                        // Only a status of 200 inside result counts as success; any other status
                        // shows the server's message text.
                        if (object.getIntValue("status") == 200){
                            XLog.d("请求数据成功");
                            gotoCovidHome();
                        }else {
                            XLog.d("请求数据失败");
                            WBDialogManager.show(WBCovidCollectLoginActivity.this, object.getString("message"), 3, true);
                            return;
                        }
                    }
                });
    }

    private void gotoCovidHome() {
        Intent intent = new Intent(WBCovidCollectLoginActivity.this, WBCovidCollectActivity.class);
        // The model travels as a Gson JSON string under the key loginModel, so the receiving
        // screen must read that key and parse it into a compatible type.
        intent.putExtra("loginModel", new Gson().toJson(getModel()));
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so going back from the collect
        // screen does not return here.
        finish();
    }

    private WBCovidCollectLoginModel getModel() {
        // The phone number comes from the current user model stored in MMKV, not from this form.
        WBCurrentUserModel currentUserModel = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);
        WBCovidCollectLoginModel model = new WBCovidCollectLoginModel();
        model.name = etv_name.getText().toString();
        model.phone = currentUserModel.phone;
        model.type = tv_type.getText().toString();
        model.place = etv_place.getText().toString();
        model.placeCode = etv_place_code.getText().toString();
        // Any text not matching the first two labels falls through to Ten. For example, with
        // tv_amount_type showing "十混一", or any text not set from the menu, the model's amount is
        // WBCovidAmountType_Ten.
        if (tv_amount_type.getText().toString().equals("单采")) {
            model.amount = WBCovidCollectLoginModel.WBCovidAmountType.WBCovidAmountType_One;
        }else if (tv_amount_type.getText().toString().equals("五混一")) {
            model.amount = WBCovidCollectLoginModel.WBCovidAmountType.WBCovidAmountType_Five;
        }else {
            model.amount = WBCovidCollectLoginModel.WBCovidAmountType.WBCovidAmountType_Ten;
        }
        return model;
    }
}
