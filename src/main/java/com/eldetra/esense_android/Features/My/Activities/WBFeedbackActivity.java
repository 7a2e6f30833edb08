/*
 * Collects a feedback report and sends it in two network steps. The report has a scene, a
 * description of at most 200 characters and an optional 11-character contact phone. A tap on
 * submit checks the fields, asks for read-storage permission, logs device info through XLog,
 * uploads a fixed log file, and only after that posts the feedback. filePath carries the upload
 * result between the two requests: the server's data string on success, or no_feedbackfilepath
 * when the upload fails, in which case the feedback is still sent. If the server rejects the
 * upload, the flow stops and its message is shown.
 */
package com.eldetra.esense_android.Features.My.Activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class WBFeedbackActivity extends BaseActivity {

    /**
     * 允许输入的最大字数
     */
    private int maxNum = 200;

    /**
     * Set only by the upload callbacks, just before finishFeedbackNetwork reads it into
     * logfileurl.
     */
    private String filePath = "";

    final RxPermissions rxPermissions = new RxPermissions(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        setupNav();
        setup();
    }

    private void setupNav(){
        topBar.setTitle("反馈");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WBFeedbackActivity.this.finish();
            }
        });
    }

    private void setup(){
        // Prefills the contact field with the saved current user's phone. The model must be stored
        // in MMKV, because its phone field is read directly.
        WBCurrentUserModel model = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);
        //输入手机号码
        editTextTextPersonName2.setText(model.phone);
        //问题描述
        etvQuestiondetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                ColorStateList colorStateList;
                // With 150 characters the counter shows 150/200 in gray. With 201 it shows 201/200
                // in red.
                if (editable.length() > maxNum){
                    colorStateList = getResources().getColorStateList(R.color.qmui_config_color_red);
                }else {
                    colorStateList = getResources().getColorStateList(R.color.qmui_config_color_gray_5);
                }
                tvTextnum.setTextColor(colorStateList);
                tvTextnum.setText(editable.length()+"/200");
            }
        });
    }

    @OnClick(R.id.btn_feedback_finish)
    public void onViewClicked() {
        XLog.d("点击提交");
        // The checks run in order and stop at the first failure. Each one shows its message
        // through WBDialogManager.show with type 3 and returns.
        if (etvQuestionscene.length() == 0){
            WBDialogManager.show(this, "请输入问题场景", 3,true);
            return;
        }
        if (etvQuestiondetail.length() == 0){
            WBDialogManager.show(this, "请输入问题描述", 3,true);
            return;
        }
        if (etvQuestiondetail.length()>maxNum){
            WBDialogManager.show(this, "超过限定字数", 3,true);
            return;
        }
        // The contact is optional. An empty field passes, and any other text must pass
        // isPhoneNumber.
        if (editTextTextPersonName2.length() != 0 && !isPhoneNumber(editTextTextPersonName2.getText().toString())){
            WBDialogManager.show(this, "请输入正确的手机号格式", 3,true);
            return;
        }

        // The permission result arrives later. Only a grant goes on to logging and upload; a
        // denial shows an error and sends nothing.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted){
                XLog.d("允许了读文件的权限");
                writeSystemInfo();
                //上传文件
                uploadFileNetwork();
            }else {
                XLog.d("拒绝了读文件的权限");
                WBDialogManager.show(this, "提交失败, 没有读文件的权限", 3,true);
            }
        });
    }

    /**
     * 上传文件到服务器
     */
    private void uploadFileNetwork(){
        // Sends the file at this fixed path in the form field file, under the name
        // esenseandroidlog.txt.
        File file = new File("/sdcard/xlog/log");

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "multipart/from-data");
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));

        // This dialog is closed by the error branch or the rejection branch below. On success,
        // finishFeedbackNetwork's callbacks close it.
        WBDialogManager.show(this,"", 1,false);
        NetworkManager.uploadFile(URLExtension.uploadFeedbackFile, headers, file, "file", "esenseandroidlog.txt", new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // Decodes the body as UTF-8 and parses it into the fastjson JSONObject that
                // onResponse receives.
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                XLog.d("日志文件上传失败, 继续提交反馈");
                // A failed upload still leads to a feedback post, with logfileurl set to
                // no_feedbackfilepath.
                filePath = "no_feedbackfilepath";
                //日志文件上传失败继续 发表反馈
                finishFeedbackNetwork();
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                // When success is true, the data string becomes logfileurl and the post follows.
                // When it is false, the flow ends here and the server's message is shown.
                if (jsonObject.getBoolean("success")){
                    XLog.d("日志文件上传成功");
                    filePath = jsonObject.getString("data");
                    finishFeedbackNetwork();
                }else {
                    WBDialogManager.dismiss();
                    WBDialogManager.show(WBFeedbackActivity.this,jsonObject.getString("message"), 3,true);
                    XLog.d(jsonObject.getString("message"));
                }
            }
        });
    }

    private void finishFeedbackNetwork(){

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=utf-8");
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));

        // title comes from the scene field, and contact may be empty. logfileurl is whatever the
        // upload step left in filePath.
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("title", etvQuestionscene.getText().toString());
        bodyMap.put("description", etvQuestiondetail.getText().toString());
        bodyMap.put("contact", editTextTextPersonName2.getText().toString());
        bodyMap.put("logfileurl", filePath);

        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST,headers, URLExtension.addFeedback, bodyMap, true, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBFeedbackActivity.this, "服务器错误", 3,true);
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                // Closes the dialog left open by the upload step before any result is shown.
                WBDialogManager.dismiss();
                if (jsonObject.getBoolean("success")){
                    WBDialogManager.show(WBFeedbackActivity.this, "反馈成功, 感谢您的宝贵意见", 2, false);
                    // On success the confirmation stays up for 1000 ms, then it closes and the
                    // activity finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WBDialogManager.dismiss();
                            WBFeedbackActivity.this.finish();
                        }
                    },1000);
                }else {
                    WBDialogManager.show(WBFeedbackActivity.this, jsonObject.getString("message"), 3,true);
                    XLog.d(jsonObject.getString("message"));
                }
            }
        });
    }

    private void writeSystemInfo(){
        XLog.d("App版本号: "+getVersionCode(this));
        XLog.d("系统版本号: "+android.os.Build.VERSION.RELEASE);
        XLog.d("手机型号: "+Build.MODEL);
        XLog.d("手机厂商: "+Build.BRAND);
    }

    /**
     * Returns the installed package's versionCode, or 0 if the package lookup throws
     * NameNotFoundException.
     */
    public static int getVersionCode(Context ctx) {
        // 获取packagemanager的实例
        PackageManager packageManager = ctx.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        int versionCode = 0;
        try {
            packInfo = packageManager.getPackageInfo(ctx.getPackageName(),0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Checks only the length. Any non-empty string of exactly 11 characters passes, so 12345678901
     * is true and 1234567 is false.
     */
    public static boolean isPhoneNumber(String phoneNum){
        if(TextUtils.isEmpty(phoneNum)){
            return false;
        }

        if(phoneNum.length() == 11){
            return true;
        }

        return false;
    }

    /**
     * These fields are assigned by WBFeedbackActivity_ViewBinding during ButterKnife.bind in
     * onCreate, before setup and the click handler use them.
     */
    @BindView(R.id.textView4)
    TextView textView4;
    @BindView(R.id.etv_questionscene)
    EditText etvQuestionscene;
    @BindView(R.id.ln_feedback_sceneback)
    ConstraintLayout lnFeedbackSceneback;
    @BindView(R.id.textView5)
    TextView textView5;
    @BindView(R.id.tv_textnum)
    TextView tvTextnum;
    @BindView(R.id.etv_questiondetail)
    EditText etvQuestiondetail;
    @BindView(R.id.ln_feedback_detailback)
    ConstraintLayout lnFeedbackDetailback;
    @BindView(R.id.textView8)
    TextView textView8;
    @BindView(R.id.editTextTextPersonName2)
    EditText editTextTextPersonName2;
    @BindView(R.id.ln_feedback_contactback)
    ConstraintLayout lnFeedbackContactback;
    @BindView(R.id.btn_feedback_finish)
    Button btnFeedbackFinish;
    @BindView(R.id.ln_feedback_back)
    ConstraintLayout lnFeedbackBack;
}
