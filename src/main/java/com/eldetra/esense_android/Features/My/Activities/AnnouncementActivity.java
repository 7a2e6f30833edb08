/*
 * Shows a list of announcements fetched once from the server when the screen opens, and opens the
 * tapped one in WBWebViewActivity. onCreate builds the top bar and the list, then requestData
 * posts with the stored token, appends parsed WBAnnounceModel items to dataSource and notifies the
 * adapter, which holds that same list. The screen slides in and out from the bottom by pairing
 * transitions in onCreate and finish.
 */
package com.eldetra.esense_android.Features.My.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.Features.My.Adapter.AnnouncementAdapter;
import com.eldetra.esense_android.Features.My.Models.WBAnnounceModel;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AnnouncementActivity extends BaseActivity {
    @BindView(R.id.Announcement_recyclerview)
    XRecyclerView AnnouncementRecyclerview;
    @BindView(R.id.tv_announce_empty)
    TextView tvAnnounceEmpty;
    @BindView(R.id.ln_announce_empty)
    ConstraintLayout lnAnnounceEmpty;

    /**
     * Shared with the adapter created in setupRecyclerView, so items appended here appear after
     * notifyDataSetChanged without handing over a new list.
     */
    private ArrayList<WBAnnounceModel> dataSource = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_announcement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        overridePendingTransition(R.anim.bottomin_enter,R.anim.bottomin_exit);

        setupTopBar();
        // The adapter must be set before requestData, because the response callback calls
        // getAdapter() and would get null otherwise.
        setupRecyclerView();
        requestData();
    }

    private void setupTopBar() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorTint));
        topBar.setTitle("公告");

        // Cancel closes the screen through finish, which also plays the slide-out animation.
        Button button = topBar.addRightTextButton("取消",10);

        button.setTextColor(Color.WHITE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnnouncementActivity.this.finish();
            }
        });
    }

    private void setupRecyclerView() {
        AnnouncementRecyclerview.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        AnnouncementRecyclerview.setRefreshProgressStyle(2);
        AnnouncementRecyclerview.setDragRate(1.5f);
        LoadingMoreFooter loadingMoreFooter = AnnouncementRecyclerview.getDefaultFootView();
        loadingMoreFooter.setLoadingHint("正在加载更多数据...");
        loadingMoreFooter.setNoMoreHint("已经全部加载完毕");
        loadingMoreFooter.setProgressStyle(2);
        View emptyView = findViewById(R.id.ln_announce_empty);

        // Shows ln_announce_empty while the adapter has no items.
        AnnouncementRecyclerview.setEmptyView(emptyView);

        // With load-more and pull-to-refresh both off, the list is filled only by the single
        // request made in onCreate.
        AnnouncementRecyclerview.setLoadingMoreEnabled(false);

        AnnouncementRecyclerview.setPullRefreshEnabled(false);

        AnnouncementRecyclerview.setLayoutManager(new LinearLayoutManager(this));

        AnnouncementRecyclerview.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));

        AnnouncementRecyclerview.setAdapter(new AnnouncementAdapter(this, dataSource, new AnnouncementAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(AnnouncementActivity.this, WBWebViewActivity.class);
                // The tapped position indexes dataSource directly; url, title and the type "asco"
                // are passed as extras to the web view screen.
                intent.putExtra("url",dataSource.get(position).url);
                intent.putExtra("title",dataSource.get(position).title);
                intent.putExtra("type","asco");
                startActivity(intent);
            }
        }));
    }

    private void requestData() {
        Map<String,String> header = new HashMap<>();
        // Sends the token saved in MMKV as the Authorization header, or an empty string when none
        // is stored.
        header.put("Authorization",WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken,""));

        Boolean needToken = false;

        // The loading dialog opened here is dismissed first in both onError and onResponse.
        WBDialogManager.show(this,"",1,needToken);

        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, header, URLExtension.requestAnnounceListData, new HashMap<String, String>(), needToken, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // Decodes the raw body as UTF-8 text and parses it into a fastjson object that is
                // handed to onResponse.
                String string = new String(response.body().bytes(),"utf-8");
                JSONObject json = JSON.parseObject(string);
                return json;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(AnnouncementActivity.this,"服务器错误",3,true);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                WBDialogManager.dismiss();
                // A response without a "success" key yields null here and unboxing it throws.
                if (response.getBoolean("success")){
                    Gson gson = new Gson();
                    JSONArray data = response.getJSONArray("data");
                    // A missing data array adds nothing, yet the adapter is still notified so the
                    // empty view appears.
                    if (data != null){
                        for (int i = 0; i < data.size(); i++) {
                            // Each element is turned back into a JSON string and mapped by Gson;
                            // items are appended, so a second call would duplicate the list.
                            WBAnnounceModel announceModel = gson.fromJson(data.get(i).toString(),WBAnnounceModel.class);
                            dataSource.add(announceModel);
                        }
                    }
                    AnnouncementRecyclerview.getAdapter().notifyDataSetChanged();
                }else {
                    // On a false success flag the server's message is shown and the list is left
                    // untouched.
                    WBDialogManager.show(AnnouncementActivity.this,response.getString("message"),3,true);
                }
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the bottom slide-out animation replaces the default close
        // transition.
        overridePendingTransition(R.anim.bottomout_enter,R.anim.bottomout_exit);
    }
}
