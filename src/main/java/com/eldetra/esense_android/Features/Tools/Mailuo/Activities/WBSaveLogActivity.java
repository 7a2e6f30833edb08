/*
 * Lets the user fill in a day, week or month work log and post it to the server. onCreate reads
 * the log type, then requestSaveLogDate asks the server for the date the log covers. Its reply
 * runs handleData, which fills dataSouce with a header cell and the section cells;
 * WBSaveLogAdapter holds the same list and shows it. The "完成" button checks that every cell marked
 * isSignRed has text. It then calls requestSaveLog, which collects each cell's text by titleSign
 * and posts it. On success the activity sets result 1001 and closes after one second.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.jaeger.library.StatusBarUtil;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Tools.Mailuo.Adapters.WBSaveLogAdapter;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBLookLogViewModel;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBMailuoUserModel;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class WBSaveLogActivity extends BaseActivity {


    /**
     * Set by ButterKnife.bind in onCreate, so it is null until then.
     */
    @BindView(R.id.recycler_view_mailuo_savelog)
    RecyclerView recyclerView;

    /**
     * Filled from the "logtype" intent extra in onCreate. Both requests handle any value other
     * than "day" or "week" as a month log.
     */
    private String logType = ""; // 请求的日志类型

    private String logHeaderTitle; // 显示在Cell上文字的头部
    /**
     * Taken from the "data" field of the date reply. It is shown as the header cell's detail and
     * sent again as logDate when saving.
     */
    private String logHeaderDate; // 显示在Cell上应该被填写日志的日期

    /**
     * This list instance is the one passed to the adapter, so handleData's additions show after
     * notifyDataSetChanged. Its order is the display order and the order requestSaveLog reads
     * cells in.
     */
    private ArrayList<WBLookLogViewModel> dataSouce = new ArrayList<>();

    /**
     * Read once from MMKV when the activity is built. handleData uses it for the template check
     * and the department goal text, while the request methods read the user again.
     */
    private WBMailuoUserModel model = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.esense_mailuo_currentusermodel, WBMailuoUserModel.class);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupRecylerView, which uses the bound recyclerView.
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, Color.WHITE, 0);
        // Asks for dark status bar icons so they stay visible on the white status bar colour set
        // just above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        logType = getIntent().getStringExtra("logtype");
        // The date request only starts here; its reply arrives later in the callback, which calls
        // handleData to fill the list.
        requestSaveLogDate();
        setupTopBar();
        setupRecylerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_save_log;
    }

    private void setupTopBar() {
        topBar.setBackgroundColor(getResources().getColor(R.color.white));
        QMUIAlphaImageButton back = topBar.addLeftBackImageButton();
        back.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.mailuo_arrowleft));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button button = topBar.addRightTextButton("完成", 90);
        button.setTextColor(Color.BLACK);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list stays empty until the date reply has been handled, so nothing can be
                // saved before then.
                if (dataSouce.isEmpty()) {
                    return;
                }
                // Stops at the first required cell with empty text. For example, a week log with
                // an empty plan cell shows "请填写目标及计划" and sends nothing.
                for (WBLookLogViewModel viewModel : dataSouce) {
                    if (viewModel.isSignRed && viewModel.detail.isEmpty()) {
                        WBDialogManager.show(WBSaveLogActivity.this, "请填写" + viewModel.title, 4, true);
                        return;
                    }
                }
                requestSaveLog();
            }
        });
    }

    private void setupRecylerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new WBSaveLogAdapter(this, dataSouce));
    }

    // 请求应该被填写数据上面的时间
    private void requestSaveLogDate() {
        // Re-read here for staffName, used in the header title, and mySign, which is sent to the
        // server.
        WBMailuoUserModel userModel = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.esense_mailuo_currentusermodel, WBMailuoUserModel.class);
        HashMap<String, String> heads = new HashMap<>();
        heads.put("Content-Type", "application/json;charset=UTF-8");
        String type;
        // Maps the type to the request value and the header title. For example, "week" gives type
        // "week" and the title 工作周报 followed by the staff name in brackets.
        if (logType.equals("day")) {
            type = "day";
            logHeaderTitle = "工作日报" + "(" + userModel.staffName + ")";
        } else if (logType.equals("week")) {
            type = "week";
            logHeaderTitle = "工作周报" + "(" + userModel.staffName + ")";
        } else {
            type = "month";
            logHeaderTitle = "工作月报" + "(" + userModel.staffName + ")";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mySign", userModel.mySign);
        params.put("type", type);
        NetworkManager.asynchronousMaiLuoRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, heads, URLExtension.requestSaveLogTime, params, true, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // Decodes the whole body as UTF-8 and parses it with fastjson; the parsed object
                // is what onResponse receives.
                String string = new String(response.body().bytes(), "utf-8");
                JSONObject jsonObject = JSON.parseObject(string);
                return jsonObject;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Closes any dialog still showing before showing the error.
                WBDialogManager.dismiss();
                WBDialogManager.show(WBSaveLogActivity.this, "服务器错误", 3, true);
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                // On 200 the "data" string is the log date. If it is null, handleData never runs,
                // the list stays empty and "完成" does nothing.
                if (jsonObject.getIntValue("status") == 200) {
                    XLog.d("请求数据成功");
                    if (jsonObject.getString("data") != null) {
                        logHeaderDate = jsonObject.getString("data");
                        handleData();
                    }
                } else if (jsonObject.getIntValue("status") == -2) {
                    XLog.d("没有回复CEO评论");
                    showDialog(jsonObject.getString("message"));
                } else {
                    WBDialogManager.show(WBSaveLogActivity.this, jsonObject.getString("message"), 3, true);
                    XLog.d(jsonObject.getString("message"));
                }
            }
        });
    }

    /**
     * Touching outside does not close the dialog. Its single "去回复" action finishes the activity
     * without setting a result.
     */
    private void showDialog(String message) {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle(message)
                .setCanceledOnTouchOutside(false)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("去回复", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        finish();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    // 处理数据,生成数据源
    private void handleData() {
        // A template counts only when logTemplate is neither null nor empty.
        boolean isDayHaveTemplate = model.logTemplate != null && !model.logTemplate.isEmpty();
        // The header cell has no titleSign, so requestSaveLog skips it. Because it is marked
        // required, the date text must not be empty for a save to go through.
        WBLookLogViewModel vm = new WBLookLogViewModel(); // 头部时间Cell
        vm.title = logHeaderTitle; //头
        vm.detail = logHeaderDate; //尾
        vm.isSignRed = true;
        vm.isLook = true;
        dataSouce.add(vm);
        WBLookLogViewModel orgGoal = new WBLookLogViewModel();  //目标
        WBLookLogViewModel summary = new WBLookLogViewModel(); //总结
        WBLookLogViewModel improve = new WBLookLogViewModel(); //改进
        WBLookLogViewModel plan = new WBLookLogViewModel(); //计划
        WBLookLogViewModel issue = new WBLookLogViewModel(); //问题
        WBLookLogViewModel share = new WBLookLogViewModel(); //分享
        // 部门目标
        if (isDayHaveTemplate) {
            orgGoal.title = "部门目标";
            orgGoal.detail = model.orgGoalText;
            orgGoal.titleSign = "orgGoalText";
            orgGoal.isSignRed = false;
            orgGoal.isLook = true;
        }
        // 总结及汇报
        summary.title = logType.equals("day") && isDayHaveTemplate ? "个人行动" : "总结及汇报";
        summary.isSignRed = true;
        summary.titleSign = "sumupText";
        summary.detail = "";
        // 改进及创新
        improve.title = logType.equals("day") && isDayHaveTemplate ? "工作反思" : "改进及创新";
        improve.isSignRed = false;
        improve.titleSign = "improveText";
        improve.detail = "";
        //计划
        plan.title = logType.equals("day") && isDayHaveTemplate ? "工作计划" : "目标及计划";
        // The plan cell is required for week and month logs but optional for any day log, with or
        // without a template.
        plan.isSignRed = logType.equals("day") ? false : true;
        plan.titleSign = "goalText";
        plan.detail = "";
        //问题
        issue.title = "问题及建议";
        issue.isSignRed = false;
        issue.titleSign = "questionText";
        issue.detail = "";
        //分享
        share.title = "学习及分享";
        share.isSignRed = false;
        share.titleSign = "studyText";
        share.detail = "";

        // A day log with a template lists the goal, action, reflection and plan cells after the
        // header. Every other case, including week logs that have a template, lists summary, plan,
        // question, study and improve.
        if (logType.equals("day") && isDayHaveTemplate) {
            dataSouce.add(orgGoal);
            dataSouce.add(summary);
            dataSouce.add(improve);
            dataSouce.add(plan);
        } else {
            dataSouce.add(summary);
            dataSouce.add(plan);
            dataSouce.add(issue);
            dataSouce.add(share);
            dataSouce.add(improve);
        }
        // The adapter shares dataSouce, so this refresh is enough to show the new cells.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    // 请求保存日志,并返回结果
    private void requestSaveLog() {
        WBMailuoUserModel userModel = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.esense_mailuo_currentusermodel, WBMailuoUserModel.class);
        HashMap<String, String> heads = new HashMap<>();
        heads.put("Content-Type", "application/json;charset=UTF-8");

        // The save path is reachable only after handleData has run, and handleData runs only after
        // this value is set from a non-null "data".
        String logTimeDate = logHeaderDate; //日志所代表的日期规则
        // Always sent as an empty string from this screen.
        String logId = ""; //日志ID
        String logTemplate = userModel.logTemplate; // 日志模版
        String mySign = userModel.mySign;// 员工mySign
        String sumupText = ""; // 总结及汇报
        String improveText = ""; // 改进及创新
        String goalText = ""; // 目标及计划
        String questionText = ""; // 问题及建议
        String studyText = ""; // 学习及分享
        // Shadows the field; it maps the type the same way as the date request.
        String logType;
        if (this.logType.equals("day")) {
            logType = "day";
        } else if (this.logType.equals("week")) {
            logType = "week";
        } else {
            logType = "month";
        }
        // Only titleSign values matching a case are sent. orgGoalText has no case, so the 部门目标
        // text is not posted. Newlines are replaced in the sent text only, and the cells keep
        // their original text. For example, "a\nb" is sent as "a<br>b".
        for (WBLookLogViewModel viewModel : dataSouce) {
            // The header cell has a null titleSign and is skipped by this check.
            if (viewModel.titleSign != null) {
                String detail = viewModel.detail.replace("\n", "<br>");
                switch (viewModel.titleSign) {
                    case "sumupText": // 总结及汇报
                        sumupText = detail;
                        break;
                    case "improveText": // 改进及创新
                        improveText = detail;
                        break;
                    case "goalText": // 目标及计划
                        goalText = detail;
                        break;
                    case "questionText": // 问题及建议
                        questionText = detail;
                        break;
                    case "studyText": // 学习及分享
                        studyText = detail;
                        break;
                    default:
                        break;
                }
            }
        }
        // All ten keys are always sent. A section missing from the layout, such as questionText in
        // a day log with a template, goes as an empty string.
        HashMap<String, String> params = new HashMap<>();
        params.put("goalText", goalText);
        params.put("improveText", improveText);
        params.put("logDate", logTimeDate);
        params.put("logId", logId);
        params.put("logTemplate", logTemplate);
        params.put("mySign", mySign);
        params.put("questionText", questionText);
        params.put("studyText", studyText);
        params.put("sumupText", sumupText);
        params.put("type", logType);
        NetworkManager.asynchronousMaiLuoRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, heads, URLExtension.requestSaveLog, params, true, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                String string = new String(response.body().bytes(), "utf-8");
                JSONObject jsonObject = JSON.parseObject(string);
                return jsonObject;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBSaveLogActivity.this, "服务器错误", 3, true);
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                // On success the message is shown and the screen closes one second later.
                if (jsonObject.getIntValue("status") == 200) {
                    XLog.d("请求数据成功");
                    WBDialogManager.show(WBSaveLogActivity.this, "保存成功!", 2, false);
                    // Created without a looper, the Handler posts to the thread that runs this
                    // callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WBDialogManager.dismiss();
                            // Result code 1001 tells the caller that a log was saved; no data
                            // intent is attached.
                            setResult(1001);
                            finish();
                        }
                    }, 1000);

                } else {
                    WBDialogManager.show(WBSaveLogActivity.this, jsonObject.getString("message"), 3, true);
                    XLog.d(jsonObject.getString("message"));
                }
            }
        });
    }
}
