/*
 * Shows the questionnaire results of one exam as a read-only list. The flow is fixed: onCreate
 * binds the views, setup reads the exam id, setupRecyclerView attaches an adapter over dataSource,
 * and requestData fires a GET request. Only a reply with success true fills dataSource, and a tap
 * on a row opens the detail screen for that row. setup must run before requestData because the
 * request reads examid, and the adapter must exist before the callback calls getAdapter.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Tools.Adapter.WBQuestionResultAdapter;
import com.eldetra.esense_android.Features.Tools.Models.WBQuestionListDetailModel;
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

public class WBQuestionResultActivity extends BaseActivity {
    
    @BindView(R.id.tv_questionlistdetail_empty)
    TextView tvQuestionlistdetailEmpty;
    @BindView(R.id.ln_questionlistdetail_empty)
    ConstraintLayout lnQuestionlistdetailEmpty;
    
    @BindView(R.id.recycler_view_questionlistdetail)
    XRecyclerView recyclerView;
    /**
     * Stays -1 when the intent has no "examid" extra, and that -1 is still sent to the server and
     * passed on to the detail screen.
     */
    private int examid;
    /**
     * The same list instance is handed to the adapter, so appending here is what fills the screen.
     * It is only appended to and never cleared, so a second load would duplicate rows.
     */
    private ArrayList<WBQuestionListDetailModel> dataSource = new ArrayList<>();
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_question_result;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setupRecyclerView, since recyclerView is null until the bound fields are
        // filled.
        ButterKnife.bind(this);
        
        setup();
        setupRecyclerView();
        requestData();
    }
    
    /**
     * 页面基础配置
     */
    private void setup() {
        this.examid = getIntent().getIntExtra("examid", -1);
        
        topBar.setTitle("问卷结果");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WBQuestionResultActivity.this.finish();
            }
        });
    }
    
    /**
     * 设置RecyclerView
     */
    private void setupRecyclerView() {
        // 关闭上滑上拉
        recyclerView.setLoadingMoreEnabled(false);
        // With both gestures off, the list is loaded once in onCreate and has no refresh or paging
        // path.
        recyclerView.setPullRefreshEnabled(false);
        
        // 空白视图
        View emptyView = findViewById(R.id.ln_questionlistdetail_empty);
        // The empty layout stays visible when the request fails, when success is false, or when
        // "data" is missing, because none of those paths adds a row.
        recyclerView.setEmptyView(emptyView);
        
        // 配置RecyclerView的布局方式
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        
        // 将自定义适配器 和 数据源添加
        recyclerView.setAdapter(new WBQuestionResultAdapter(this, dataSource, new WBQuestionResultAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                XLog.d("点击某个问卷");
                // The position reported by the adapter is used directly as an index into
                // dataSource.
                WBQuestionListDetailModel listDetailModel = dataSource.get(position);
                Intent intent = new Intent(WBQuestionResultActivity.this, WBShowQuestionDetailActivity.class);
                intent.putExtra("title", listDetailModel.name);
                intent.putExtra("uuid", listDetailModel.uuid);
                // The exam id is forwarded alongside the row's name and uuid, so the detail screen
                // receives the same exam this list was loaded for.
                intent.putExtra("examid", examid);
                startActivity(intent);
            }
        }));
    }
    
    /**
     * 请求数据
     */
    private void requestData() {
        HashMap<String, String> headerParams = new HashMap<>();
        // Falls back to an empty string when no token is stored, and the header is still sent.
        headerParams.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        
        HashMap<String, String> commonParams = new HashMap<>();
        // The int is turned into query text, so 12 becomes "12" and a missing id becomes "-1".
        commonParams.put("examid", this.examid + "");
        
        // 发送请求
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, headerParams, URLExtension.getExamResultList, commonParams, false, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // Reads the whole body as UTF-8 and parses it into a fastjson object, which
                // becomes the argument of onResponse.
                String string = new String(response.body().bytes(), "utf-8");
                return JSON.parseObject(string);
            }
            
            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.show(WBQuestionResultActivity.this, "查询失败", 3, true);
                XLog.d("查询失败");
            }
            
            @Override
            public void onResponse(JSONObject response, int id) {
                // getBooleanValue yields false when the key is absent, so a reply without
                // "success" takes the error branch.
                boolean success = response.getBooleanValue("success");
                if (success) {
                    XLog.d("请求成功");
                    Gson gson = new Gson();
                    JSONArray array = response.getJSONArray("data");
                    // A successful reply whose "data" is null adds nothing and skips the refresh.
                    if (array != null) {
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject questionModel = array.getJSONObject(i);
                            // Each element is serialised back to text and mapped onto the model by
                            // Gson field names, so fastjson parses the body and Gson builds the
                            // objects.
                            WBQuestionListDetailModel model = gson.fromJson(questionModel.toString(), WBQuestionListDetailModel.class);
                            dataSource.add(model);
                        }
                        // One refresh after the loop covers all appended rows at once.
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
                else {
                    // Shows the server's "message" text, which is null if the reply has no such
                    // key.
                    WBDialogManager.show(WBQuestionResultActivity.this, response.getString("message"), 3, true);
                    XLog.d(response.getString("message"));
                }
            }
        });

    }
}
