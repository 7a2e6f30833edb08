/*
 * Lists the meetings the signed-in user can see and opens the other screens from that list.
 * onCreate sets up the top bar and the recycler view with an adapter that wraps dataSource.
 * onStart then calls requestData every time the screen becomes visible. The request's callback
 * refills that same list and notifies the adapter. Tapping a row opens WBMeetingDetailActivity
 * with the meeting serialized to JSON. Tapping a row's sign button opens WBMeetingSignInfoActivity
 * with only the meeting id.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Tools.Adapter.WBMeetingSignAdapter;
import com.eldetra.esense_android.Features.Tools.Models.WBMeetingSignModel;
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

public class WBMeetingSignActivity extends BaseActivity {
    @BindView(R.id.emptyview_meeting_sign)
    QMUIEmptyView emptyView;

    @BindView(R.id.recycler_view_meeting_sign)
    XRecyclerView recyclerView;

    /**
     * Shared between the adapter and the network callback: the callback clears and refills it in
     * place, so the adapter always sees the current list without being replaced.
     */
    private ArrayList<WBMeetingSignModel> dataSource = new ArrayList<WBMeetingSignModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setupNav();

        setupRecyclerView();
    }

    /**
     * Running the request in onStart rather than onCreate reloads the list whenever the user comes
     * back, for example after signing in on the sign screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 请求数据
        requestData();
    }

    // MARK: - 初始化
    private void setupNav() {
        topBar.setTitle("会议列表");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WBMeetingSignActivity.this.finish();
            }
        });
    }

    // MARK: -  Setup RecyclerView
    private void setupRecyclerView() {
        recyclerView.setItemAnimator(null);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        // The empty view is shown while the adapter has no items, which includes the time before
        // the first response arrives.
        recyclerView.setEmptyView(emptyView);
        emptyView.setTitleText("暂无数据");

        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // In onCreate the list has just been created and is still empty, so the adapter is
        // attached here once.
        if (dataSource.isEmpty()) {
            WBMeetingSignAdapter adapter = new WBMeetingSignAdapter(this, dataSource, new WBMeetingSignAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // 进入详细页面
                    Intent intent = new Intent(WBMeetingSignActivity.this, WBMeetingDetailActivity.class);
                    Gson gson = new Gson();
                    // The whole model is sent as JSON so the detail screen can rebuild it without
                    // another request; position indexes dataSource directly.
                    String modelString = gson.toJson(dataSource.get(position));
                    intent.putExtra("model", modelString);
                    startActivity(intent);
                }

                @Override
                public void onClickSignButton(int position) {
                    XLog.d("点击签到按钮");

                    Intent intent = new Intent(WBMeetingSignActivity.this, WBMeetingSignInfoActivity.class);
                    // Only the id is passed; the sign screen reads it with getIntExtra and falls
                    // back to 0 if it is missing.
                    intent.putExtra("meetingid", dataSource.get(position).id);
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    // MARK: - 请求数据
    private void requestData() {
        HashMap<String, String> headers = new HashMap<>();
        // The stored token is sent as-is; if none is stored, an empty Authorization header is
        // sent.
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        headers.put("Content-Type", "application/json");

        HashMap<String, Object> parameters = new HashMap<>();

        // The loading dialog opened here is closed at the start of both onError and onResponse,
        // before any result dialog is shown.
        WBDialogManager.show(this, "", 1, false);

        NetworkManager.asynchronousRequestByHeaders(
                NetworkManager.NetworkType.NETWORK_TYPE_GET,
                headers,
                URLExtension.getMeetingList,
                parameters,
                true,
                new Callback<JSONObject>() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                        // The raw body is decoded as UTF-8 and parsed into a fastjson object; a
                        // body that is not JSON throws here.
                        return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        WBDialogManager.dismiss();
                        WBDialogManager.show(WBMeetingSignActivity.this, "服务器错误", 3, true);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        WBDialogManager.dismiss();
                        // The server reports its own result through the boolean "success" field,
                        // separately from the HTTP status.
                        if (response.getBoolean("success")) {
                            XLog.d("请求数据成功");
                            Gson gson = new Gson();

                            JSONArray dataJSONArray = response.getJSONArray("data");
                            // With no "data" array the old list is left as it is and the adapter
                            // is not notified.
                            if (dataJSONArray == null) {
                                XLog.d("没有data字段");
                                return;
                            }

                            // Cleared only once a data array is present, so a successful reply
                            // replaces the list instead of adding to it.
                            dataSource.clear();

                            for (int i = 0; i < dataJSONArray.size(); i++) {
                                Object meetingInfoObject = dataJSONArray.get(i);
                                // Each element is turned back into text and parsed with Gson into
                                // the same model class that later goes to the detail screen.
                                WBMeetingSignModel model = gson.fromJson(meetingInfoObject.toString(), WBMeetingSignModel.class);
                                dataSource.add(model);
                            }
                            recyclerView.getAdapter().notifyDataSetChanged();

                        } else {
                            // On failure the server's "message" text is shown and the list is left
                            // unchanged.
                            WBDialogManager.show(WBMeetingSignActivity.this, response.getString("message"), 3, true);
                            XLog.d(response.getString("message"));
                        }
                    }
                }
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_meeting_sign;
    }
}
