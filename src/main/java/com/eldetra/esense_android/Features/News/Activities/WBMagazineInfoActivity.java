/*
 * Shows one magazine's issue list. Index 0 holds a header row built from the intent extras (name,
 * image, English name), and the entries from URLExtension.getMagazinePeriodicalList for that
 * magaid follow it. Paging works like the guide screen: currentPage advances on load-more,
 * responses overwrite currentPage, totalPage and loadedPage from pageInfo, and failures roll
 * currentPage back to loadedPage. A refresh clears the list and rebuilds the header before adding
 * the new rows. Tapping a row opens WBMagazineInfoPageActivity with that row's title and issue.
 */
package com.eldetra.esense_android.Features.News.Activities;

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
import com.google.gson.internal.LinkedTreeMap;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.News.Adapter.WBMagazineInfoAdapter;
import com.eldetra.esense_android.Features.News.Models.WBMagazineInfoModel;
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

public class WBMagazineInfoActivity extends BaseActivity {
    @BindView(R.id.magazine_info_recyclerview)
    XRecyclerView magazineInfoRecyclerview;
    /**
     * Comes from the "magazineModelid" extra, defaults to 0 when absent, and is sent as the magaid
     * parameter.
     */
    private int magazineModelid;
    private String magazineModelImg;
    private String magazineModelName;
    private String magazineModelEnName;
    /**
     * Index 0 is the header model from setupDefaultData, and fetched rows follow it, so the list
     * is never empty after onCreate.
     */
    private ArrayList<WBMagazineInfoModel> dataSource = new ArrayList<>();
    private int currentPage = 1;
    private int totalPage = 0;
    /**
     * Page of the last successful response; error paths restore currentPage to it.
     */
    private int loadedPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_magazine_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        magazineModelid = intent.getIntExtra("magazineModelid",0);
        magazineModelImg = intent.getStringExtra("magazineModelImg");
        magazineModelName = intent.getStringExtra("magazineModelName");
        magazineModelEnName = intent.getStringExtra("magazineModelEnName");

        setupNav();

        // The header is added before the adapter is attached and before any fetched rows, which
        // keeps it at index 0.
        setupDefaultData();

        // setup recylerView
        setupRecylerView();

        // 拉取数据
        requestData(false,false);

    }

    private void setupNav() {
        topBar.setTitle("期刊");
        topBar.addLeftBackImageButton().setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupDefaultData() {
        WBMagazineInfoModel model = new WBMagazineInfoModel();
        model.title = magazineModelName;
        model.image = magazineModelImg;
        model.summary = magazineModelEnName;

        // Inserting at index 0 keeps the header first; on refresh the list was just cleared, so it
        // is the only element.
        dataSource.add(0,model);
    }

    private void setupRecylerView() {
        magazineInfoRecyclerview.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        magazineInfoRecyclerview.setRefreshProgressStyle(2);
        magazineInfoRecyclerview.setDragRate(1.5f);

        LoadingMoreFooter footView = (LoadingMoreFooter) magazineInfoRecyclerview.getDefaultFootView();
        //设置加载中提示文字
        footView.setLoadingHint("正在加载更多数据...");
        //设置全部加载完毕提示文字
        footView.setNoMoreHint("已经全部加载完毕");
        //设置加载进度样式
        footView.setProgressStyle(2);

        magazineInfoRecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                XLog.d("下拉刷新");

                // 刷新数据
                // 刷新的时候需要重置 currentPage 为 1
                currentPage = 1;
                // isRefresh true makes the success branch clear the list and re-add the header, so
                // the old rows stay if the request fails.
                requestData(true,false);

            }

            @Override
            public void onLoadMore() {
                XLog.d("上拉加载");

                if (dataSource.size() == 0) {
                    requestData(false,true);
                    return;
                }
                // 加载数据需要分页
                if (currentPage == totalPage) {
                    magazineInfoRecyclerview.loadMoreComplete();
                    magazineInfoRecyclerview.setLoadingMoreEnabled(false);
                    return;
                }else {
                    magazineInfoRecyclerview.setLoadingMoreEnabled(true);

                    // Advanced before the request; the response overwrites it with the server's
                    // pageNum, or an error restores loadedPage.
                    currentPage++;
                    requestData(false,true);
                }

            }
        });

        magazineInfoRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        magazineInfoRecyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        magazineInfoRecyclerview.setAdapter(new WBMagazineInfoAdapter(this, dataSource, new WBMagazineInfoAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Position 0 is the header model, which has only title, image and summary set from
                // the extras.
                WBMagazineInfoModel model = dataSource.get(position);
                Intent intent = new Intent(WBMagazineInfoActivity.this, WBMagazineInfoPageActivity.class);
                // A null title is sent as an empty string so the next screen always gets a
                // non-null value.
                intent.putExtra("magazineInfoModelTitle", model.title == null ? "" : model.title);
                intent.putExtra("magazineInfoModelIssue", dataSource.get(position).issue);
                startActivity(intent);
            }
        }));
    }

    /**
     * Same flow as the guide screen, with the magazine id added. The flags are primitive booleans
     * here, so no unboxing is involved.
     */
    private void requestData(boolean isRefresh,boolean isLoadingMore) {
        // 设置 headers
        HashMap<String,String> headers = new HashMap<>();
        // An absent token is sent as an empty Authorization value.
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken,""));
        headers.put("Content-Type", "application/json");
        // 设置 params
        HashMap<String,String> params = new HashMap<>();
        params.put("magaid",""+magazineModelid);
        params.put("pageNum", currentPage + "");
        params.put("pageSize", "20");
        // 发起请求
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, headers, URLExtension.getMagazinePeriodicalList, params, false, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {

                // Decodes the body as UTF-8 and parses it with fastjson before onResponse runs.
                JSONObject responseJson = JSON.parseObject(new String(response.body().bytes(),"utf-8"));

                return responseJson;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBMagazineInfoActivity.this, "服务器错误", 3, true);
                // Undoes the load-more increment so the same page is asked for on the next pull.
                currentPage = loadedPage;
                // 刷新数据
                if(isRefresh){
                    magazineInfoRecyclerview.refreshComplete();

                }
                // 加载更多数据
                if (isLoadingMore) {
                    magazineInfoRecyclerview.loadMoreComplete();
                }
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                WBDialogManager.dismiss();
                boolean success = response.getBoolean("success");
                if (success){
                    XLog.d("请求数据成功");
                    // 刷新
                    if (isRefresh){
                        // Clearing removes the header too, so setupDefaultData is called right
                        // away to put it back at index 0.
                        dataSource.clear();
                        // 添加头部
                        setupDefaultData();
                    }

                    String pageInfoString = response.getJSONObject("data").getString("pageInfo");
                    Gson gson = new Gson();
                    // Gson parses untyped numbers as Double, hence the double casts before
                    // narrowing to int.
                    LinkedTreeMap pageInfo = gson.fromJson(pageInfoString, LinkedTreeMap.class);
                    double pageNum = (double)pageInfo.get("pageNum");
                    double totalPageNum = (double)pageInfo.get("totalPage");
                    currentPage = (int)pageNum;
                    totalPage = (int)totalPageNum;
                    loadedPage = currentPage;

                    // Rows come from the "collections" array and are appended after the header and
                    // any earlier pages.
                    JSONArray array = response.getJSONObject("data").getJSONArray("collections");
                    for (int i = 0;i < array.size();i++){
                        WBMagazineInfoModel model = gson.fromJson(array.get(i).toString(),WBMagazineInfoModel.class);
                        dataSource.add(model);
                    }

                    // Load-more stays enabled only while the loaded page is below totalPage.
                    magazineInfoRecyclerview.setLoadingMoreEnabled(currentPage == totalPage ? false : true);

                    if(isRefresh){
                        magazineInfoRecyclerview.refreshComplete();

                    }
                    // 加载更多数据
                    if (isLoadingMore) {
                        magazineInfoRecyclerview.loadMoreComplete();
                    }

                    // A single full refresh of the adapter after the list and spinners are
                    // updated.
                    magazineInfoRecyclerview.getAdapter().notifyDataSetChanged();

                }else {
                    WBDialogManager.show(WBMagazineInfoActivity.this, response.getString("message"), 3, true);
                    XLog.d(response.getString("message"));
                    // On success false the page rolls back, as on a network error; unlike the
                    // guide screen, no retry view is shown here.
                    currentPage = loadedPage;

                    if(isRefresh){
                        magazineInfoRecyclerview.refreshComplete();

                    }
                    // 加载更多数据
                    if (isLoadingMore) {
                        magazineInfoRecyclerview.loadMoreComplete();
                    }

                }
            }
        });
    }
}
