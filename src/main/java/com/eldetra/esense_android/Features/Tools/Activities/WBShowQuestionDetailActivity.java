/*
 * Shows the detailed answers of one filled-in questionnaire for one patient. onCreate binds the
 * views, reads the title, uuid and examid extras, sets up the list, and only then sends a GET
 * request, because the request parameters are built from those extras. On success the response's
 * title and fill time are stored first. A synthetic info group made from them goes first into
 * dataSource, and the groups parsed from "questionbygroup" follow. The grouped adapter holds the
 * same dataSource list, so one notifyDataChanged call shows all of them.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Tools.Adapter.WBQuestionResultDetailAdapter;
import com.eldetra.esense_android.Features.Tools.Models.WBResultAnswerModel;
import com.eldetra.esense_android.Features.Tools.Models.WBResultGroupModel;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class WBShowQuestionDetailActivity extends BaseActivity {

    @BindView(R.id.recycler_view_questionresultdetail)
    XRecyclerView recyclerView;

    private String title;
    private String uuid;
    private int examid;
    private String resultTitle;
    private String resultDescription;

    private long resultTime;

    /**
     * The adapter holds this same list object. Rows appear only after onResponse adds to it and
     * notifies the adapter.
     */
    private ArrayList<WBResultGroupModel> dataSource = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding fills recyclerView. setupRecyclerView runs right after and would hit a null
        // field if this step came later.
        ButterKnife.bind(this);
        setup();
        setupRecyclerView();
        // Runs last because its parameters read examid, title and uuid, which setup has just
        // filled in.
        requestData();
    }

    private void setup() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        uuid = intent.getStringExtra("uuid");
        // A missing extra gives -1, which is still sent to the server as the string "-1".
        examid = intent.getIntExtra("examid",-1);


        // topBar is not declared here, so it comes from BaseActivity.
        topBar.setTitle(title);
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupRecyclerView() {
        // The list is filled once by requestData, so paging and pull-to-refresh are turned off.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        View emptyView = findViewById(R.id.ln_questionlistdetail_empty);
        // This view shows while dataSource is empty: before the response arrives, and also when
        // the request fails or returns no groups.
        recyclerView.setEmptyView(emptyView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new WBQuestionResultDetailAdapter(this,dataSource));
    }

    private void requestData(){

        HashMap<String, String> headers = new HashMap<>();
        // The token is read from MMKV storage. If none is stored, an empty Authorization header is
        // sent.
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        HashMap<String, String> params = new HashMap<>();
        params.put("examid", "" + examid);
        // The two values are joined with a comma, so title T and uuid U give "T,U".
        params.put("patient", title + "," + uuid);

        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, headers, URLExtension.getExamResultDetail, params, false, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // The body is decoded as UTF-8 and parsed by fastjson. The resulting object is
                // what onResponse receives.
                String responseString = new String(response.body().bytes(),"utf-8");
                JSONObject jsonObject = JSON.parseObject(responseString);
                return jsonObject;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.show(WBShowQuestionDetailActivity.this, "查询失败", 3, true);
                XLog.d("查询失败");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // getBooleanValue gives false when "success" is missing, so such a reply takes the
                // error branch and shows its "message".
                Boolean success = response.getBooleanValue("success");
                if (success) {
                    XLog.d("请求问卷详情成功");
                    Gson gson = new Gson();
                    JSONObject data = response.getJSONObject("data");
                    if (data != null){
                        //设置title和短描述
                        resultTitle = data.getString("title");
                        resultDescription = data.getString("description");
                        // getLongValue gives 0 when "fill_time" is missing. setupDefaultData later
                        // reads this value as epoch milliseconds.
                        resultTime = data.getLongValue("fill_time");
                        //JSONArray转为List
                        JSONArray array = data.getJSONArray("questionbygroup");
                        // Without "questionbygroup" nothing is added, not even the info group, so
                        // the empty view stays.
                        if (array != null){
                            // Must come after resultTitle and resultTime are assigned, since it
                            // copies them. It also runs before the loop, so the info group is
                            // always first.
                            setupDefaultData();
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject groupObject = array.getJSONObject(i);
                                // Each group is turned back into a JSON string by fastjson and
                                // then mapped by Gson onto WBResultGroupModel.
                                WBResultGroupModel model = gson.fromJson(groupObject.toString(), WBResultGroupModel.class);
                                dataSource.add(model);
                            }
                            // The cast relies on the WBQuestionResultDetailAdapter set in
                            // setupRecyclerView being a GroupedRecyclerViewAdapter.
                            GroupedRecyclerViewAdapter adapter = (GroupedRecyclerViewAdapter)recyclerView.getAdapter();
                            adapter.notifyDataChanged();
                        }
                    }
                }else {
                    WBDialogManager.show(WBShowQuestionDetailActivity.this, response.getString("message"), 3, true);
                    XLog.d(response.getString("message"));
                }
            }
        });
    }

    /**
     * Builds a group titled as questionnaire info, with score 0 and two rows: the questionnaire
     * name, then the fill date.
     */
    private void setupDefaultData(){
        WBResultGroupModel model = new WBResultGroupModel();
        model.group = "问卷信息";
        model.score = 0;
        WBResultAnswerModel answerModel = new WBResultAnswerModel();
        answerModel.question = "问卷名称";
        answerModel.answer = resultTitle;

        WBResultAnswerModel timeAnswerModel = new WBResultAnswerModel();
        timeAnswerModel.question = "填写时间";
        // Formats the date in the device's default time zone. For example, 86400000 ms gives
        // 1970-01-02 in UTC, and a missing fill_time gives the epoch date.
        timeAnswerModel.answer = new SimpleDateFormat("yyyy-MM-dd").format(new Date(resultTime));

        model.answers = new ArrayList<>();
        model.answers.add(answerModel);
        model.answers.add(timeAnswerModel);
        dataSource.add(model);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_show_question_detail;
    }
}
