/*
 * Form screen for adding a family contact, or editing one passed in as JSON, with SMS code
 * verification against the signed-in user's phone. setup reads the intent extra, picks add or edit
 * mode and wires the sex and ID-type menus, while onViewClicked routes the two buttons. The code
 * button validates the form, starts a 60-second countdown driven by a Timer whose ticks are posted
 * to a main-thread Handler, and requests a code. The finish button validates, asks for
 * confirmation, then posts the form. The timer, task and countdown fields are shared by these
 * paths, and cancelTimer stops the countdown on success, at zero, on finish and on destroy.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Features.Tools.Covid.Models.WBCovidContactListModel;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

public class WBCovidAddContactActivity extends BaseActivity {

    @BindView(R.id.etv_covid_addcontact_name)
    EditText etv_name;
    @BindView(R.id.etv_covid_addcontact_idcard)
    EditText etv_idcard;
    @BindView(R.id.tv_covid_addcontact_select_sex)
    TextView tv_select_sex;
    @BindView(R.id.tv_covid_addcontact_idtype)
    TextView tv_idtype;
    @BindView(R.id.tv_covid_addcontact_sex)
    TextView tv_sex;
    @BindView(R.id.tv_covid_addcontact_age)
    TextView tv_age;
    @BindView(R.id.etv_covid_addcontact_age)
    EditText etv_age;
    @BindView(R.id.tv_covid_addcontact_name)
    TextView tv_name;
    @BindView(R.id.tv_covid_addcontact_idcard)
    TextView tv_idcard;

    @BindView(R.id.tv_covid_addcontact_phone)
    TextView tv_phone;
    @BindView(R.id.tv_covid_addcontact_phonecode)
    TextView tv_phoneCode;
    @BindView(R.id.etv_covid_addcontact_phonecode)
    EditText etv_phoneCode;

    @BindView(R.id.view_covid_addcontact)
    View lineView;

    @BindView(R.id.btn_covid_addcontact_getphonecode)
    Button btn_getPhoneCode;
    @BindView(R.id.btn_covid_addcontact_finish)
    Button btn_finish;
    /**
     * Null means add mode; otherwise it holds the contact being edited, parsed from the intent in
     * setup.
     */
    private WBCovidContactListModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setup();
    }

    //进来如果传递非空值，则进入编辑状态
    private void setup() {
        // The timer is created here but not scheduled; the first code request schedules the
        // field-initialized task on it, and onViewClicked builds a fresh pair only after
        // cancelTimer has cleared both.
        timer = new Timer();

        String modelStr = getIntent().getStringExtra("contactModel");
        Gson gson = new Gson();
        // Gson returns null for a null extra, which is what selects add mode below; when editing,
        // only name and ID number are prefilled, so sex, age and ID type start from the layout's
        // defaults.
        model = gson.fromJson(modelStr, WBCovidContactListModel.class);
        if (model == null) {
            topBar.setTitle("添加家人");
        } else {
            topBar.setTitle("编辑家人");
            etv_name.setText(model.customerName);
            etv_idcard.setText(model.idCard);
        }
        //获取本人手机号码
        WBCurrentUserModel userModel = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);
        // The phone shown here is the text that requestNetwork later sends as tel.
        tv_phone.setText(userModel.phone);


        //返回按钮
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //选择性别
        tv_select_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("选择性别");

                final String[] iditems = new String[]{"男", "女"};
                QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(WBCovidAddContactActivity.this);
                builder.setSkinManager(QMUISkinManager.defaultInstance(WBCovidAddContactActivity.this))
                        .addItems(iditems, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which indexes iditems, so the label becomes exactly the chosen
                                // menu text, which checkData and requestNetwork later read back.
                                tv_select_sex.setText(iditems[which]);

                                dialog.dismiss();
                            }
                        })
                        .create(R.style.QMUI_Dialog).show();
            }
        });

        //选择证件号码类型
        tv_idtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("选择证件类型");

                final String[] iditems = new String[]{"身份证", "护照"};
                QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(WBCovidAddContactActivity.this);
                builder.setSkinManager(QMUISkinManager.defaultInstance(WBCovidAddContactActivity.this))
                        .addItems(iditems, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Age and sex inputs are shown only for a passport; choosing the
                                // ID card hides them, and checkData then skips their checks.
                                if (iditems[which].equals("身份证")) {
                                    setAgeViewHidden(View.INVISIBLE);
                                } else {
                                    setAgeViewHidden(View.VISIBLE);
                                }

                                tv_idtype.setText(iditems[which]);

                                dialog.dismiss();
                            }
                        })
                        .create(R.style.QMUI_Dialog).show();
            }
        });
    }

    /**
     * All four views share one visibility; INVISIBLE keeps their space so the form does not shift
     * when toggled, and the hidden fields' text is still sent by requestNetwork.
     */
    private void setAgeViewHidden(int visibility) {
        tv_age.setVisibility(visibility);
        etv_age.setVisibility(visibility);
        tv_sex.setVisibility(visibility);
        tv_select_sex.setVisibility(visibility);
    }

    @OnClick({R.id.btn_covid_addcontact_finish, R.id.btn_covid_addcontact_getphonecode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_covid_addcontact_getphonecode:
                XLog.d("点击获取验证码");
                // The whole form is validated, not just the phone, so no code can be requested
                // until name and ID pass.
                if (checkData()) {

                    // On the first click timer is non-null from setup, so the field-initialized
                    // task is scheduled; once cancelTimer has nulled both, a new timer and task
                    // are built here.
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
                    // With delay 0 and a 1000 ms period the first tick fires at once and shows
                    // "60s", then one tick follows each second.
                    timer.schedule(task, 0, 1000);

                    // The countdown starts before the request and keeps running if the request
                    // fails.
                    requestPhoneCode();
                }
                break;
            case R.id.btn_covid_addcontact_finish:
                XLog.d("点击提交");
                finishButtonAction();
        }
    }

    /**
     * Requests an SMS code for the stored user's phone; status and message are read from the
     * response's result object.
     */
    private void requestPhoneCode() {

        WBCurrentUserModel userModel = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");

        HashMap<String, String> params = new HashMap<>();
        params.put("tel", userModel.phone);


        NetworkManager.asynchronousCovidRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.requestPhoneCode, params, false, new Callback<JSONObject>() {

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                String string = new String(response.body().bytes(), "utf-8");
                JSONObject object = JSON.parseObject(string);
                return object;
            }

            @Override
            public void onError(Call call, Exception e, int id) {

                WBDialogManager.dismiss();
                WBDialogManager.show(WBCovidAddContactActivity.this, "服务器错误", 3, true);
            }

            @Override
            public void onResponse(JSONObject response, int id) {

                Gson gson = new Gson();

                JSONObject object = response.getJSONObject("result");

                // A response without a result object is dropped without any message.
                if (object == null) return;

                Integer status = object.getIntValue("status");
                if (status == 200) {
                    XLog.d("请求数据成功");

                    WBDialogManager.show(WBCovidAddContactActivity.this, "获取成功", 2, true);
                } else {
                    XLog.d("请求数据失败");
                    WBDialogManager.show(WBCovidAddContactActivity.this, object.getString("message"), 3, false);
                }
            }
        });
    }

    /**
     * A confirmation showing the entered name and ID appears only after validation passes; confirm
     * sends the form, cancel just closes the dialog.
     */
    private void finishButtonAction() {

        if (checkData()) {

            new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("本人承诺所填信息属实")
                    .setMessage(etv_name.getText() + "\n" + etv_idcard.getText())
                    .setSkinManager(QMUISkinManager.defaultInstance(this))
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction(0, "确认", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            requestNetwork();
                            dialog.dismiss();
                        }
                    })
                    .create(R.style.QMUI_Dialog).show();

        }
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own message. The name
     * must be non-blank and have no digit, and the ID number non-blank; for the ID card the
     * trimmed number must be exactly 18 characters (17 fails), for a passport sex must be chosen
     * and age non-blank, and any other ID-type label gets no further check.
     */
    private boolean checkData() {
        if (etv_name.getText().toString().trim().isEmpty()) {
            XLog.d("姓名为空");
            WBDialogManager.show(WBCovidAddContactActivity.this, "请填写姓名", 4, true);
            return false;
        }
        if (isContainNumber(etv_name.getText().toString())) {
            XLog.d("姓名包含数字");
            WBDialogManager.show(WBCovidAddContactActivity.this, "姓名格式有误", 4, true);
            return false;
        }
        if (etv_idcard.getText().toString().trim().isEmpty()) {
            XLog.d("证件号为空");
            WBDialogManager.show(WBCovidAddContactActivity.this, "请填写证件号", 4, true);
            return false;
        }
        if (tv_idtype.getText().equals("身份证")) {
            if (etv_idcard.getText().toString().trim().length() != 18) {
                XLog.d("证件号格式有误");
                WBDialogManager.show(WBCovidAddContactActivity.this, "证件号格式有误", 4, true);
                return false;
            }
        } else if (tv_idtype.getText().equals("护照")) {
            // The label still reading 请选择 means no sex was picked from the menu.
            if (tv_select_sex.getText().equals("请选择")) {
                XLog.d("未选择性别");
                WBDialogManager.show(WBCovidAddContactActivity.this, "请选择性别", 4, true);
                return false;
            }
            if (etv_age.getText().toString().trim().isEmpty()) {
                XLog.d("年龄为空");
                WBDialogManager.show(WBCovidAddContactActivity.this, "请填写年龄", 4, true);
                return false;
            }
        }

        return true;
    }

    /**
     * True if any character is an ASCII digit 0-9, e.g. "Li3" gives true and "Li" false; the
     * pattern is compiled on every call.
     */
    public boolean isContainNumber(String str) {
        Pattern p = Pattern.compile("[0-9]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * Builds the save request from the form's current texts; sex and age are sent as displayed
     * even when their views are hidden.
     */
    private void requestNetwork() {
        XLog.d("点击提交");
        WBDialogManager.show(WBCovidAddContactActivity.this, "", 1, false);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");

        HashMap<String, String> params = new HashMap<>();
        params.put("customerName", etv_name.getText().toString().trim());
        params.put("sex", tv_select_sex.getText().toString());
        params.put("age", etv_age.getText().toString());
        params.put("idType", tv_idtype.getText().toString());
        // Every space is removed from the ID number, not only those at the ends.
        params.put("idCard", etv_idcard.getText().toString().replaceAll(" ", ""));
        params.put("tel", tv_phone.getText().toString());
        params.put("smsCode", etv_phoneCode.getText().toString());
        // When editing, the contact's id tells the server which contact to save over.
        if (model != null) {
            params.put("id", model.id);
        }

        //网络请求
        NetworkManager.asynchronousCovidRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.addCovidContct, params, false, new Callback<JSONObject>() {

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                String string = new String(response.body().bytes(), "utf-8");
                JSONObject object = JSON.parseObject(string);
                return object;
            }

            @Override
            public void onError(Call call, Exception e, int id) {

                WBDialogManager.dismiss();
                WBDialogManager.show(WBCovidAddContactActivity.this, "服务器错误", 3, true);
            }

            @Override
            public void onResponse(JSONObject response, int id) {

                // The loading dialog opened at the start is closed before any result is shown.
                WBDialogManager.dismiss();

                Gson gson = new Gson();

                JSONObject object = response.getJSONObject("result");

                if (object == null) return;

                Integer status = object.getIntValue("status");
                if (status == 200) {
                    XLog.d("请求数据成功");

                    WBDialogManager.show(WBCovidAddContactActivity.this, "操作成功", 2, true);
                    // The countdown is stopped before leaving, and result code 12 is set only on
                    // success, so the calling screen can tell a save from a back press.
                    cancelTimer();
                    setResult(12);
                    finish();
                } else {
                    XLog.d("请求数据失败");
                    WBDialogManager.show(WBCovidAddContactActivity.this, object.getString("message"), 3, true);
                }
            }
        });
    }




    private Timer timer;                //计时器
    /**
     * Seconds left in the countdown; handler decrements it and resets it to 60 when it reaches 0.
     */
    private int timecount = 60;
    /**
     * Runs on the timer's background thread, so it only posts a message and leaves touching views
     * to handler.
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
     * Built while the activity is constructed on the main thread, so the no-argument Handler binds
     * to the main looper and handleMessage may update views.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The value is shown before decrementing: ticks show 60s down to 1s, and after the
                // sixtieth tick the count reaches 0, the timer is cancelled and the button reset.
                btn_getPhoneCode.setText(timecount + "s");
                btn_getPhoneCode.setEnabled(false);
                timecount--;
                if (timecount == 0) {

                    cancelTimer();

                    timecount = 60;
                    btn_getPhoneCode.setText("获取验证码");
                    btn_getPhoneCode.setEnabled(true);
                }
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void finish() {
        super.finish();
        // Stopping the timer here covers leaving through finish, whether by the back button or
        // after a save.
        cancelTimer();
    }

    @Override
    protected void onDestroy() {
        // Cancelling first and then clearing the handler queue drops ticks already posted, so none
        // reaches the views after destroy.
        cancelTimer();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    //删除计时器
    protected void cancelTimer() {

        // Clearing both timer and task lets the next code request build a new pair, since a
        // cancelled Timer cannot schedule again; the button is re-enabled here.
        if (timer != null) {
            XLog.d("timer销毁");
            timer.cancel();
            timer = null;
            task = null;
            btn_getPhoneCode.setEnabled(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_covid_addcontact;
    }
}
