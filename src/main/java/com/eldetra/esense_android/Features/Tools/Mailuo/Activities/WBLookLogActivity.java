/*
 * Shows one work log with its comments and lets the user add comments or replies. onCreate reads
 * the log id from the intent, sets up the top bar and the list, then calls requestData, which
 * posts the id with the stored user's sign. On success, handleData rebuilds a two-level list that
 * WBLookLogAdapter renders: group 0 holds the header and log sections, group 1 holds comments and
 * replies. Tapping the comment button or a comment opens WBWriteCommentActivity for a result.
 * onActivityResult then posts the entered text, and handleSuccess reloads the log after a delay
 * and broadcasts a refresh.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Tools.Mailuo.Adapters.WBLookLogAdapter;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBCommentModel;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBLookLogCommentListModel;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBLookLogModel;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBLookLogReplayListModel;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBLookLogViewModel;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBMailuoUserModel;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBBoardcastManager.WBLocalBroadcastReceiver;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WBLookLogActivity extends BaseActivity {
    @BindView(R.id.recycler_view_mailuo_looklog)
    RecyclerView recyclerView;
    /**
     * Header title and date are set from the response in requestData just before handleData copies
     * them into the header row.
     */
    private String logHeaderTitle;
    private String logHeaderDate;
    /**
     * Empty until onCreate reads the logid extra. It is sent as logId when loading the log and
     * when starting a new comment.
     */
    private String logid = "";
    private LocalBroadcastManager lm;

    /**
     * Two-level row data in which each inner list is a group, and the adapter's click callback
     * indexes it by groupPos and childPos. After a load, group 0 always exists; group 1 exists
     * only for logs that are not weekly reports.
     */
    private ArrayList<ArrayList<Object>> dataSouce = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_look_log;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must precede setupRecylerView, which uses the injected recyclerView.
        ButterKnife.bind(this);

        StatusBarUtil.setColor(WBLookLogActivity.this, Color.WHITE, 0);
        // The light status bar flag makes the status bar icons dark so they stay visible on the
        // white colour set above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Read before requestData, which sends it as logId, and before the list callbacks that
        // pass it on.
        logid = getIntent().getStringExtra("logid");

        setupTopBar();

        // The adapter must be set before requestData, because handleData calls
        // recyclerView.getAdapter() to refresh.
        setupRecylerView();


        //请求数据
        requestData(false);

    }

    private void setupTopBar(){

        topBar.setBackgroundColor(getResources().getColor(R.color.white));
        QMUIAlphaImageButton button = topBar.addLeftBackImageButton();
        button.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.mailuo_arrowleft));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Installs a vertical list whose adapter receives the dataSouce list object itself. handleData
     * later clears and refills that same object rather than assigning a new list.
     */
    private void setupRecylerView(){
        //配置LayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //配置adapter
        recyclerView.setAdapter(new WBLookLogAdapter(this, dataSouce, new WBLookLogAdapter.OnItemClickListener() {
            @Override
            public void onClickCommentButton() {
                XLog.d("点击评论按钮");
                // Opens the editor for a new top-level comment on this log: commentid is empty,
                // and request code 1000 tells onActivityResult to save it as a comment.
                Intent intent = new Intent(WBLookLogActivity.this, WBWriteCommentActivity.class);
                intent.putExtra("title","留下您宝贵的评论");
                intent.putExtra("logid",logid);
                intent.putExtra("commentid","");
                startActivityForResult(intent, 1000);
            }

            @Override
            public void onClickReplyItem(int groupPos,int childPos) {
                XLog.d("点击回复内容");

                // Rows are looked up by group and child index, so the indices must match the
                // layout handleData built. In the comments group, child 0 is the WBCommentModel
                // placeholder, and later children are comments and replies in display order.
                Object object = dataSouce.get(groupPos).get(childPos);

                String dialogTitle = "";
                String selectedId = "";
                String commentId = "";

                // Exact class comparison, not instanceof, so a subclass of either model matches
                // neither branch. A row that is neither a comment nor a reply (the header, a log
                // section or the placeholder) leaves all three strings empty.
                if (object.getClass().equals(WBLookLogCommentListModel.class)) {
                    WBLookLogCommentListModel model = (WBLookLogCommentListModel)object;
                    dialogTitle = "回复 "+ model.fromStaffName;
                    selectedId = model.logId;
                    // For a comment, the id sent as commentid is the comment's own logCommentId.
                    commentId = model.logCommentId;
                }

                if (object.getClass().equals(WBLookLogReplayListModel.class)) {
                    WBLookLogReplayListModel model = (WBLookLogReplayListModel)object;
                    dialogTitle = "回复 "+ model.fromStaffName;
                    selectedId = model.logId;
                    // For a reply, commentid carries the reply's fromStaffId, and logid comes from
                    // the reply row rather than from the logid field.
                    commentId = model.fromStaffId;

                }

                Intent intent = new Intent(WBLookLogActivity.this, WBWriteCommentActivity.class);
                intent.putExtra("title",dialogTitle);
                intent.putExtra("logid",selectedId);
                intent.putExtra("commentid",commentId);
                // Request code 1001 marks the result as a reply, so onActivityResult forwards
                // commentid to requestSaveReply.
                startActivityForResult(intent, 1001);

            }
        }));
    }

    /**
     * Loads the log by posting mySign and logId as JSON. The current user is decoded from MMKV on
     * each call, so a stored user must exist before this screen loads. isRefresh is passed through
     * to handleData.
     */
    private void requestData(boolean isRefresh){
        WBMailuoUserModel user = WBMMKVManager.getMMKV().decodeParcelable(
                WBMMKVManager.esense_mailuo_currentusermodel,WBMailuoUserModel.class);
        final Map<String,String> headers = new HashMap<>();
        headers.put("Content-Type","application/json;charset=UTF-8");

        Map<String,String> params = new HashMap<>();
        params.put("mySign",user.mySign);
        params.put("logId",logid);

        NetworkManager.asynchronousMaiLuoRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST,
                headers, URLExtension.requestLogDetail, params, true, new Callback<JSONObject>() {
                    @Override
                    public JSONObject parseNetworkResponse(okhttp3.Response response,int i) throws Exception {
                        // The body is read as UTF-8 bytes and parsed with fastjson. onResponse
                        // then checks the status field inside that object, not the HTTP code.
                        String jsonString = new String(response.body().bytes(),"utf-8");
                        JSONObject result = JSON.parseObject(jsonString);
                        return result;
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e,int i) {
                        // Any transport or parse failure closes an open dialog and shows a generic
                        // server error.
                        WBDialogManager.dismiss();
                        WBDialogManager.show(WBLookLogActivity.this, "服务器错误", 3, true);
                    }

                    @Override
                    public void onResponse(JSONObject o,int i) {
                        if (o.getIntValue("status") == 200) {
                            XLog.d("请求数据成功");
                            Gson gson = new Gson();
                            JSONObject datajson = o.getJSONObject("data");
                            // A 200 status with no data object returns early and leaves the list
                            // as it was.
                            if (datajson == null)
                            {
                                return;
                            }
                            // The fastjson object is turned back into text and mapped to
                            // WBLookLogModel with Gson.
                            WBLookLogModel logModel = gson.fromJson(datajson.toString(), WBLookLogModel.class);
                            if (logModel != null) {

                                // The header text combines log type and author: typeDesc 工作日报 and
                                // staffName A give 工作日报(A). Both fields must be set before
                                // handleData, which reads them.
                                logHeaderTitle = logModel.typeDesc + "(" + logModel.staffName + ")";
                                logHeaderDate = logModel.logDate;

                                handleData(logModel, isRefresh);

                            }
                        }

                        else {
                            // Any other status value shows the server's message field to the user.
                            WBDialogManager.show(WBLookLogActivity.this, o.getString("message"), 3, true);
                            XLog.d(o.getString("message"));
                        }
                    }
                });
    }

    /**
     * Rebuilds dataSouce from a loaded log. Each section model is created up front and receives a
     * title only when its text is non-empty, so a null title later means the section is skipped.
     * Which sections appear, their order and their labels depend on two things: whether the log
     * type is the daily report type 工作日报, and whether the current user has a log template.
     */
    private void handleData(WBLookLogModel logModel, boolean isRefresh)
    {
        // Clearing first makes a refresh after posting replace the previous rows rather than
        // append to them.
        dataSouce.clear();

        // The user is decoded again here. A non-null, non-empty logTemplate selects the template
        // labels and order below.
        WBMailuoUserModel userModel = WBMMKVManager.getMMKV().decodeParcelable(
                WBMMKVManager.esense_mailuo_currentusermodel,WBMailuoUserModel.class);
        //判断是否有日志模板，来确实日志条目的显示
        boolean isActiveLogTemplate = ((userModel.logTemplate != null) && !(userModel.logTemplate.equals("")));

        //部分1:日志的标题、时间
        dataSouce.add(new ArrayList<Object>());
        // The header row always becomes child 0 of group 0, with isSignRed set true.
        WBLookLogViewModel logHeaderModel = new WBLookLogViewModel();
        logHeaderModel.title = logHeaderTitle;
        logHeaderModel.detail = logHeaderDate;
        logHeaderModel.isSignRed = true;
        logHeaderModel.isLook = true;
        dataSouce.get(0).add(logHeaderModel);

        //部分2:日志内容
        //开启模板的工作日报按模板的条目和顺序显示
        //否则按照不按模板的顺序来显示条目
        WBLookLogViewModel orgGoal_logModel = new WBLookLogViewModel();
        // Department goal is filled only when a template is active, and it is added below only for
        // a templated daily report.
        if (logModel.orgGoalText != null && !logModel.orgGoalText.isEmpty()   //判断数据是否为空
        && isActiveLogTemplate)   //判断是开启模板
        { //部门目标
            orgGoal_logModel.title = "部门目标";
            orgGoal_logModel.detail = logModel.orgGoalText;
            orgGoal_logModel.isSignRed = false;
            orgGoal_logModel.isLook = true;
        }
        WBLookLogViewModel sumup_logModel = new WBLookLogViewModel();
        if (logModel.sumupText != null && !logModel.sumupText.isEmpty())
        { //工作总结及汇报
            // For example, a daily report with a template titles this section 个人行动; every other
            // case uses 总结及汇报. The improve and goal sections follow the same pattern.
            if (logModel.typeDesc.equals("工作日报"))
            { //为工作日报
                if (isActiveLogTemplate) 
                {
                    sumup_logModel.title = "个人行动";
                }
                else {
                    sumup_logModel.title = "总结及汇报";
                }
            }
            else {
                sumup_logModel.title = "总结及汇报";
            }
            sumup_logModel.detail = logModel.sumupText;
            sumup_logModel.isSignRed = true;
            sumup_logModel.isLook = true;
        }
        WBLookLogViewModel improve_logModel = new WBLookLogViewModel();
        if (logModel.improveText != null && !logModel.improveText.isEmpty())
        { //改进及创新
            if (logModel.typeDesc.equals("工作日报"))
            {
                if (isActiveLogTemplate)
                {
                    improve_logModel.title = "工作反思";
                }
                else
                {
                    improve_logModel.title = "改进及创新";
                }
            }
            else {
                improve_logModel.title = "改进及创新";
            }
            improve_logModel.detail = logModel.improveText;
            improve_logModel.isSignRed = false;
            improve_logModel.isLook = true;
        }
        WBLookLogViewModel goal_logModel = new WBLookLogViewModel();
        if (logModel.goalText != null && !logModel.goalText.isEmpty())
        { //目标及计划
            if (logModel.typeDesc.equals("工作日报"))
            {
                if (isActiveLogTemplate)
                {
                    goal_logModel.title = "工作计划";
                }
                else {
                    goal_logModel.title = "目标及计划";
                }
            }
            else {
                goal_logModel.title = "目标及计划";
            }
            goal_logModel.detail = logModel.goalText;
            // Goal gets isSignRed false for daily reports and true for all other types.
            goal_logModel.isSignRed = logModel.typeDesc.equals("工作日报") ? false : true;
            goal_logModel.isLook = true;
        }
        WBLookLogViewModel question_logModel = new WBLookLogViewModel();
        if (logModel.questionText != null && !logModel.questionText.isEmpty())
        { //问题及建议
            question_logModel.title = "问题及建议";
            question_logModel.detail = logModel.questionText;
            question_logModel.isSignRed = false;
            question_logModel.isLook = true;
        }
        WBLookLogViewModel study_logModel = new WBLookLogViewModel();
        if (logModel.studyText != null && !logModel.studyText.isEmpty())
        { //学习及分享
            study_logModel.title = "学习及分享";
            study_logModel.detail = logModel.studyText;
            study_logModel.isSignRed = false;
            study_logModel.isLook = true;
        }

        //添加进数据源
        if (logModel.typeDesc.equals("工作日报") && isActiveLogTemplate){
            // A templated daily report shows department goal, summary, improvement and goal, in
            // that order; question and study text is not shown in this branch. Other logs show
            // summary, goal, question, study, then improvement last.
            if (orgGoal_logModel.title != null)
                dataSouce.get(0).add(orgGoal_logModel);
            if (sumup_logModel.title != null)
                dataSouce.get(0).add(sumup_logModel);
            if (improve_logModel.title != null)
                dataSouce.get(0).add(improve_logModel);
            if (goal_logModel.title != null)
                dataSouce.get(0).add(goal_logModel);
        }
        else
        {
            if (sumup_logModel.title != null)
                dataSouce.get(0).add(sumup_logModel);
            if (goal_logModel.title != null)
                dataSouce.get(0).add(goal_logModel);
            if (question_logModel.title != null)
                dataSouce.get(0).add(question_logModel);
            if (study_logModel.title != null)
                dataSouce.get(0).add(study_logModel);
            if (improve_logModel.title != null)
                dataSouce.get(0).add(improve_logModel);
        }
        //部分3：评论与回复
        if (!logModel.typeDesc.equals("工作周报")) { //周报没有评论
            ArrayList<Object> comments = new ArrayList<>();

            // An empty WBCommentModel is always child 0 of the comments group, even when there are
            // no comments.
            WBCommentModel commentModel = new WBCommentModel();
            comments.add(commentModel);

            List<WBLookLogCommentListModel> cmListModels = logModel.dailyLogCommentList;
            if (cmListModels != null)
            {
                // Comments and replies are flattened into one list, each comment followed by its
                // replies. Comment c1 with replies r1 and r2, then comment c2, give [placeholder,
                // c1, r1, r2, c2], so tapping r2 reports childPos 3.
                for (WBLookLogCommentListModel model:cmListModels) {
                    comments.add(model);
                    List<WBLookLogReplayListModel> replayListModels = model.commentReplyList;
                    if (replayListModels != null)
                    {
                        for (WBLookLogReplayListModel model1:replayListModels) {
                            comments.add(model1);
                        }
                    }
                }
            }
            dataSouce.add(comments);
        }

        //刷新。。。。。。
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1000 from the editor means text was submitted; any other result code does
        // nothing. The logid here is the one returned by the editor, and it shadows the field.
        if (requestCode == 1000 && resultCode == 1000) {
            String logid = data.getStringExtra("logid");
            // The entered text comes back in the context extra.
            String commment = data.getStringExtra("context");
            requestSaveComment(logid,commment);
        }
        if (requestCode == 1001 && resultCode == 1000) {
            String logid = data.getStringExtra("logid");
            String replycomment = data.getStringExtra("context");
            // A reply result also returns the commentid that was sent to the editor, and it
            // becomes the request's commentId.
            String commmentid = data.getStringExtra("commentid");
            requestSaveReply(logid,replycomment,commmentid);
        }

    }

    /**
     * Posts a new comment as mySign, logId and myComment. A 200 status runs handleSuccess; any
     * other status shows the server message.
     */
    private void requestSaveComment(String logid,String comment){
        WBMailuoUserModel user = WBMMKVManager.getMMKV().decodeParcelable(
                WBMMKVManager.esense_mailuo_currentusermodel,WBMailuoUserModel.class);
        final Map<String,String> headers = new HashMap<>();
        headers.put("Content-Type","application/json;charset=UTF-8");

        Map<String,String> params = new HashMap<>();
        params.put("mySign",user.mySign);
        params.put("logId",logid);
        params.put("myComment",comment);

        NetworkManager.asynchronousMaiLuoRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST,
                headers, URLExtension.requestSaveComment, params, true, new Callback<JSONObject>() {
                    @Override
                    public JSONObject parseNetworkResponse(okhttp3.Response response,int i) throws Exception {
                        String jsonString = new String(response.body().bytes(),"utf-8");
                        JSONObject result = JSON.parseObject(jsonString);
                        return result;
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e,int i) {
                        WBDialogManager.dismiss();
                        WBDialogManager.show(WBLookLogActivity.this, "服务器错误", 3, true);
                    }

                    @Override
                    public void onResponse(JSONObject o,int i) {
                        if (o.getIntValue("status") == 200) {
                            XLog.d("请求数据成功");
                            handleSuccess();
                        }else {
                            WBDialogManager.show(WBLookLogActivity.this, o.getString("message"), 3, true);
                            XLog.d(o.getString("message"));
                        }
                    }
                });
    }

    /**
     * Posts a reply as mySign, logId, myReply and commentId, and handles the response the same way
     * as requestSaveComment.
     */
    private void requestSaveReply(String logid,String reply,String commentid){
        WBMailuoUserModel user = WBMMKVManager.getMMKV().decodeParcelable(
                WBMMKVManager.esense_mailuo_currentusermodel,WBMailuoUserModel.class);
        final Map<String,String> headers = new HashMap<>();
        headers.put("Content-Type","application/json;charset=UTF-8");

        Map<String,String> params = new HashMap<>();
        params.put("mySign",user.mySign);
        params.put("logId",logid);
        params.put("myReply",reply);
        params.put("commentId",commentid);

        NetworkManager.asynchronousMaiLuoRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST,
                headers, URLExtension.requestSaveReplyComment, params, true, new Callback<JSONObject>() {
                    @Override
                    public JSONObject parseNetworkResponse(okhttp3.Response response,int i) throws Exception {
                        String jsonString = new String(response.body().bytes(),"utf-8");
                        JSONObject result = JSON.parseObject(jsonString);
                        return result;
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e,int i) {
                        WBDialogManager.dismiss();
                        WBDialogManager.show(WBLookLogActivity.this, "服务器错误", 3, true);
                    }

                    @Override
                    public void onResponse(JSONObject o,int i) {
                        if (o.getIntValue("status") == 200) {
                            XLog.d("请求数据成功");
                            handleSuccess();
                        } else {
                            WBDialogManager.show(WBLookLogActivity.this, o.getString("message"), 3, true);
                            XLog.d(o.getString("message"));
                        }
                    }
                });
    }

    /**
     * After a successful save, shows a success dialog. A Handler bound to the calling thread's
     * Looper then waits 1000 ms, reloads this log, sends the refresh broadcast, and only then
     * dismisses the dialog.
     */
    private void handleSuccess()
    {
        WBDialogManager.show(this,"操作成功",2,false);

        //请求数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reloads with isRefresh true, so the rows are rebuilt from the server's current
                // copy of the log.
                requestData(true);

                //发送通知
                lm = LocalBroadcastManager.getInstance(WBLookLogActivity.this);
                // The broadcast carries the action notification_refresh_myComment_list and is
                // delivered through LocalBroadcastManager only within this app, to receivers
                // registered for that action.
                Intent localIntent = new Intent(WBLocalBroadcastReceiver.notification_refresh_myComment_list);
                lm.sendBroadcast(localIntent);

                WBDialogManager.dismiss();
            }
        }, 1000);
    }

}
