/*
 * Shows a paged list of medical guideline entries fetched from the URLExtension.getNCCNList
 * endpoint. onCreate binds the views, sets up the top bar, shows the loading empty view and
 * configures the list, then requests the first page. Pull-to-refresh resets to page 1. Load-more
 * advances currentPage until it reaches totalPage. All requests go through requestData. Its
 * callbacks take currentPage, loadedPage and totalPage from the server's pageInfo, and stop
 * whichever spinner the isRefresh and isLoadingMore flags name. Tapping a row opens
 * WBWebViewActivity only when the stored login flag is true.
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
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.Features.News.Adapter.MagazineOthersAdapter;
import com.eldetra.esense_android.Features.News.Models.WBGuideModel;
import com.eldetra.esense_android.Features.News.Views.WBCustomRecyclerView;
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

public class WBGuideActivity extends BaseActivity {
    @BindView(R.id.recycler_view_guide_activity)
    WBCustomRecyclerView recyclerViewGuide;
    @BindView(R.id.emptyview_guide_activity)
    QMUIEmptyView mEmptyView;
    /**
     * The adapter is given this same list instance, so adding to or clearing it followed by
     * notifyDataSetChanged is how rows change on screen; a refresh clears it only once a
     * successful response arrives.
     */
    private ArrayList<WBGuideModel> dataSource = new ArrayList<>();
    /**
     * One-based page number sent as pageNum; the pull handlers change it before a request and the
     * response handlers overwrite or roll it back afterwards.
     */
    private int currentPage = 1;
    /**
     * Stays 0 until the first successful response, so before then the currentPage == totalPage
     * check in onLoadMore is false.
     */
    private int totalPage = 0;
    /**
     * Page reported by the last successful response. A failed request puts currentPage back to it.
     */
    private int loadedPage = 1;
    /**
     * The layout must contain both ids bound below, or the generated binding throws when the
     * screen opens.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding has to come before showNoDataEmptyView and setupRecyclerView, which use
        // recyclerViewGuide and mEmptyView; both are null until this call.
        ButterKnife.bind(this);

        topBar.setTitle("医学指南");
        topBar.addLeftBackImageButton().setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // show(true) puts the empty view in its loading state while the first page is fetched.
        showNoDataEmptyView();

        setupRecyclerView();

        // The initial load passes neither flag, so no refresh or load-more spinner is completed
        // when it returns.
        requestData(false,false);

    }

    private void setupRecyclerView() {

        recyclerViewGuide.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        recyclerViewGuide.setRefreshProgressStyle(2);
        recyclerViewGuide.setDragRate(1.5f);

        LoadingMoreFooter footView = (LoadingMoreFooter) recyclerViewGuide.getDefaultFootView();
        //设置加载中提示文字
        footView.setLoadingHint("正在加载更多数据...");
        //设置全部加载完毕提示文字
        footView.setNoMoreHint("已经全部加载完毕");
        //设置加载进度样式
        footView.setProgressStyle(2);

        // Lets the list switch to mEmptyView when it has no rows.
        recyclerViewGuide.setEmptyView(mEmptyView);

        recyclerViewGuide.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                XLog.d("下拉刷新");

                // 刷新数据
                // 刷新的时候需要重置 currentPage 为 1
                currentPage = 1;
                // The old rows stay until the new page arrives, because dataSource is cleared only
                // in the success branch; a failed refresh leaves them on screen.
                requestData(true,false);


            }

            @Override
            public void onLoadMore() {
                XLog.d("上拉加载");

                // With nothing loaded yet, the same currentPage is requested again instead of
                // being advanced.
                if (dataSource.size() == 0) {
                    requestData(false,true);
                    return;
                }
                // 加载数据需要分页
                if (currentPage == totalPage) {
                    recyclerViewGuide.loadMoreComplete();
                    recyclerViewGuide.setLoadingMoreEnabled(false);
                    return;
                }else {
                    recyclerViewGuide.setLoadingMoreEnabled(true);

                    // Advanced before the request. A successful onResponse then overwrites it with
                    // the pageNum the server reports, and a failure puts it back.
                    currentPage++;
                    requestData(false,true);
                }

            }
        });

        recyclerViewGuide.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewGuide.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerViewGuide.setAdapter(new MagazineOthersAdapter(this, dataSource, new MagazineOthersAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Reads the login flag from MMKV; if the key is absent it defaults to false and
                // the dialog is shown.
                Boolean userLogined = WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false);
                if (!userLogined){
                    XLog.d("用户没有登录");
                    WBDialogManager.show(WBGuideActivity.this, "您需要先登录再使用此功能", 4, true);
                    return;
                }

                // position is used directly as an index into dataSource.
                WBGuideModel model = dataSource.get(position);
                Intent intent = new Intent(WBGuideActivity.this, WBWebViewActivity.class);
                // These extra keys and the pageType value 3 are what WBWebViewActivity receives;
                // renaming any of them here changes that contract.
                intent.putExtra("type", "guide");
                intent.putExtra("title", "在线预览");
                intent.putExtra("pageType", 3);
                intent.putExtra("guideModelid", model.id);
                intent.putExtra("guideModelIsDownload",model.isdownload);
                intent.putExtra("guideModelSimName",model.titleZh);
                intent.putExtra("guideModelScore",model.score);
                startActivity(intent);
            }
        }));

    }

    /**
     * Sends a GET with the stored token and pageNum/pageSize (20 rows) for currentPage. The two
     * flags only decide which spinner to stop and whether to clear the list. They are boxed
     * Booleans unboxed in the callbacks, so callers must pass non-null values.
     */
    private void requestData(Boolean isRefresh, Boolean isLoadingMore) {
        HashMap<String,String> headers = new HashMap<>();
        // If no token is stored, the Authorization header is sent as an empty string.
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken,""));

        HashMap<String,String> params = new HashMap<>();
        params.put("pageNum", currentPage + "");
        params.put("pageSize", "20");
        // 发起请求
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, headers, URLExtension.getNCCNList, params, false, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // Runs before onResponse and turns the raw body, decoded as UTF-8, into a fastjson
                // object.
                JSONObject responseJson = JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                return responseJson;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBGuideActivity.this, "服务器错误", 3, true);
                // 加载数据失败时显示空视图
                showLoadFaildEmptyView();
                // Rolls back the optimistic increment. Example: a load-more moved the page from 2
                // to 3 and failed, so currentPage returns to loadedPage 2 and the next load-more
                // asks for 3 again.
                currentPage = loadedPage;
                // 刷新数据
                if(isRefresh){
                    recyclerViewGuide.refreshComplete();
                }
                // 加载更多数据
                if (isLoadingMore) {
                    recyclerViewGuide.loadMoreComplete();
                }
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                WBDialogManager.dismiss();
                Boolean success = response.getBoolean("success");
                if (success){
                    XLog.d("请求数据成功");
                    // 刷新
                    if (isRefresh){
                        dataSource.clear();
                    }

                    // pageInfo is read back as text and reparsed with Gson into a LinkedTreeMap;
                    // Gson gives untyped JSON numbers as Double, which is why both values are cast
                    // to double before being narrowed to int.
                    String pageInfoString = response.getJSONObject("data").getString("pageInfo");
                    Gson gson = new Gson();
                    LinkedTreeMap pageInfo = gson.fromJson(pageInfoString, LinkedTreeMap.class);
                    double pageNum = (double)pageInfo.get("pageNum");
                    double totalPageNum = (double)pageInfo.get("totalPage");
                    // Example: pageNum 2.0 becomes 2, and loadedPage is set to it, so it marks the
                    // last page that really loaded.
                    currentPage = (int)pageNum;
                    loadedPage = currentPage;
                    totalPage = (int)totalPageNum;

                    // Each element of medicalGuidelistinfos is turned back into text and parsed by
                    // Gson into a WBGuideModel, then appended after the existing rows.
                    JSONArray array = response.getJSONObject("data").getJSONArray("medicalGuidelistinfos");
                    for (int i = 0;i < array.size();i++){
                        WBGuideModel model = gson.fromJson(array.get(i).toString(),WBGuideModel.class);
                        dataSource.add(model);
                    }

                    // The footer stays enabled only while pages remain beyond the one just loaded.
                    recyclerViewGuide.setLoadingMoreEnabled(currentPage == totalPage ? false : true);

                    if(isRefresh){
                        recyclerViewGuide.refreshComplete();
                    }
                    // 加载更多数据
                    if (isLoadingMore) {
                        recyclerViewGuide.loadMoreComplete();
                    }

                    // Refreshes the whole list once, after the rows and the spinners have been
                    // updated.
                    recyclerViewGuide.getAdapter().notifyDataSetChanged();

                }else {
                    WBDialogManager.show(WBGuideActivity.this, response.getString("message"), 3, true);
                    XLog.d(response.getString("message"));
                    // A response with success false is treated like a network error: the page
                    // rolls back and the retry view is shown.
                    currentPage = loadedPage;
                    showLoadFaildEmptyView();

                    if(isRefresh){
                        recyclerViewGuide.refreshComplete();
                    }
                    // 加载更多数据
                    if (isLoadingMore) {
                        recyclerViewGuide.loadMoreComplete();
                    }

                }
            }
        });
    }

    private void showNoDataEmptyView() {
        // Loading state with no text or button.
        mEmptyView.show(true);
    }

    private void showLoadFaildEmptyView() {
        // Failure state with a retry button that requests currentPage again with no flags, then
        // switches back to the loading state.
        mEmptyView.show(false, "加载失败", null, "点击重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击重试");
                requestData(false,false);
                showNoDataEmptyView();
            }
        });
    }
}
