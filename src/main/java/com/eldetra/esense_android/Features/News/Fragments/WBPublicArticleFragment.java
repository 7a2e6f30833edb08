/*
 * Shows a paged list of public articles, fetched 20 at a time from a POST endpoint, and opens a
 * tapped article in a web view activity. initView puts the empty view into its loading state, sets
 * up the list and sends the first request. Pull-down resets currentPage to 1 and requests with
 * isRefresh; pull-up moves currentPage forward and requests with isLoadMore. The request callbacks
 * share dataSource with the adapter, overwrite currentPage and totalPage from the reply's
 * pageInfo, and end whichever list animation their flags name. A failed request turns the empty
 * view into a retry prompt that calls requestData again.
 */
package com.eldetra.esense_android.Features.News.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.Base.BaseFragment;
import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.Features.News.Adapter.WBPublicArticleAdapter;
import com.eldetra.esense_android.Features.News.Models.WBPublicArticleModel;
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

public class WBPublicArticleFragment extends BaseFragment {

    @BindView(R.id.recycler_view_public_article)
    WBCustomRecyclerView recyclerView;
    @BindView(R.id.emptyview_public_article)
    QMUIEmptyView emptyView;

    /**
     * Passed to the adapter as its backing list. requestData appends to it, or clears it on
     * refresh, and then notifies the adapter.
     */
    private ArrayList<WBPublicArticleModel> dataSource = new ArrayList<>();
    /**
     * 1-based page number that the next request sends as pageNum. Each successful reply replaces
     * it with the server's pageNum.
     */
    private int currentPage = 1;
    /**
     * Holds the server's totalPage plus one, as set in onResponse. It starts at 0, so no page of 1
     * or more matches it until a reply arrives.
     */
    private int totalPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_public_article;
    }

    @Override
    protected void initView(View rootView) {
        showNoDataEmptyView();
        setupRecyclerView();
        // Neither flag is set, so no refresh or load-more animation is ended and currentPage is
        // never rolled back for this request.
        requestData(false, false);
    }

    private void setupRecyclerView(){
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        recyclerView.setRefreshProgressStyle(2);
        recyclerView.setDragRate(1.5f);

        LoadingMoreFooter loadingMoreFooter = recyclerView.getDefaultFootView();
        loadingMoreFooter.setLoadingHint("正在加载更多数据...");
        loadingMoreFooter.setNoMoreHint("已经全部加载完毕");
        loadingMoreFooter.setProgressStyle(-1);

        recyclerView.setEmptyView(emptyView);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                XLog.d("下拉刷新");
                // Reset before the request so that the body asks for page 1. onResponse then
                // clears dataSource because isRefresh is true.
                currentPage = 1;
                requestData(true, false);
            }

            @Override
            public void onLoadMore() {
                XLog.d("上拉加载");

                // 如果数据源为0，则直接请求第一页数据
                if (dataSource.size() == 0) {
                    requestData(false, true);
                    return;
                }

                // 没有更多数据了
                if (currentPage == totalPage) {
                    recyclerView.loadMoreComplete();
                    recyclerView.setLoadingMoreEnabled(false);
                    return;
                }

                // 请求下一页数据
                recyclerView.setLoadingMoreEnabled(true);
                // Incremented before the request so the body carries the next pageNum. The
                // response then overwrites it, and a failed request rolls it back.
                currentPage++;
                requestData(false, true);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(new WBPublicArticleAdapter(getActivity(), dataSource, new WBPublicArticleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                XLog.d("点击公众号文章");
                Intent intent = new Intent(getActivity(), WBWebViewActivity.class);
                // The position indexes dataSource directly, the same list the adapter draws from.
                WBPublicArticleModel publicArticleModel = dataSource.get(position);
                // A non-empty wechatUrl is used first and tags the intent "public_article_wechat".
                // Otherwise articleUrl is sent with the type "public_article".
                if (publicArticleModel.wechatUrl!=null && !publicArticleModel.wechatUrl.equals("")){
                    intent.putExtra("url", publicArticleModel.wechatUrl);
                    intent.putExtra("type","public_article_wechat");
                }else{
                    intent.putExtra("url", publicArticleModel.articleUrl);
                    intent.putExtra("type","public_article");
                }
                intent.putExtra("title", publicArticleModel.title);
                startActivity(intent);
            }
        }));
    }

    /**
     * Builds a POST body from pageInfo and articleVO. pageInfo holds pageNum from currentPage, a
     * fixed page size of 20 and zeroed totals; articleVO holds empty filter fields. The flags only
     * decide whether dataSource is cleared, whether currentPage is rolled back and which animation
     * ends. With both false, the reply is appended.
     */
    private void requestData(final Boolean isRefresh, final Boolean isLoadMore){
        // header
        HashMap<String, String> headers = new HashMap<String, String>();
        // Token read from MMKV; an empty string is sent when none is stored.
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));

        // body
        HashMap<String, Object> params = new HashMap<String, Object>();

        HashMap<String, Object> pageInfo = new HashMap<String, Object>();
        // Every pageInfo value is sent as a string.
        pageInfo.put("pageNum", ""+currentPage);
        pageInfo.put("pageSize", "20");
        pageInfo.put("totalInfo", "0");
        pageInfo.put("totalPage", "0");

        HashMap<String, Object> articleVO = new HashMap<String, Object>();
        articleVO.put("articleUrl", "");
        articleVO.put("imgUrl", "");
        articleVO.put("publicTime", "");
        articleVO.put("title", "");
        articleVO.put("articleType", "");

        params.put("pageInfo", pageInfo);
        params.put("articleVO", articleVO);

        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.getPublicArticleList, params, true, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // Reads the whole body as UTF-8 and parses it with fastjson before onResponse
                // receives it.
                String responseResult = new String(response.body().bytes(), "utf-8");
                JSONObject json = JSON.parseObject(responseResult);
                return json;
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(getActivity(),"服务器错误",3,true);
                showLoadFaildEmptyView();
                // Undoes the increment made in onLoadMore. It is skipped when dataSource is empty,
                // because that path sent the request without incrementing.
                if (isLoadMore && dataSource.size() > 0) {
                    currentPage--;
                }

                if (isRefresh) {
                    recyclerView.refreshComplete();
                }

                if (isLoadMore) {
                    recyclerView.loadMoreComplete();
                }
            }
            @Override
            public void onResponse(JSONObject response, int id) {
                WBDialogManager.dismiss();
                if (response.getBoolean("success")){
                    XLog.d("请求数据成功");

                    // Clearing happens before the checks below, so a refresh whose reply lacks
                    // data or pageInfo leaves the list empty.
                    if (isRefresh){
                        dataSource.clear();
                    }

                    Gson gson = new Gson();
                    JSONArray data = response.getJSONArray("data");
                    JSONObject pageInfo = response.getJSONObject("pageInfo");
                    // A reply missing data or pageInfo turns load-more off and ends the animations
                    // without changing the page counters.
                    if (data == null) {
                        recyclerView.setLoadingMoreEnabled(false);
                        XLog.d("服务器没有返回data字段");
                        finishLoading(isRefresh, isLoadMore);
                        return;
                    }

                    if (pageInfo == null) {
                        recyclerView.setLoadingMoreEnabled(false);
                        XLog.d("服务器没有返回pageInfo字段");
                        finishLoading(isRefresh, isLoadMore);
                        return;
                    }

                    currentPage = pageInfo.getIntValue("pageNum");
                    // Example: pageNum 1 with totalPage 3 stores totalPage as 4, so load-more
                    // stays on until currentPage reaches 4.
                    totalPage = pageInfo.getIntValue("totalPage") + 1;
                    for (int i=0; i<data.size(); i++){
                        // Each element is turned back into JSON text by fastjson and then parsed
                        // into the model by Gson.
                        WBPublicArticleModel publicArticleModel = gson.fromJson(data.get(i).toString(), WBPublicArticleModel.class);
                        dataSource.add(publicArticleModel);
                    }
                    recyclerView.setLoadingMoreEnabled(!(currentPage==totalPage));

                    if (isRefresh){
                        recyclerView.refreshComplete();
                    }

                    if (isLoadMore) {
                        recyclerView.loadMoreComplete();
                    }

                    // The adapter holds dataSource itself, so this redraws both appended and
                    // cleared items.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }else{
                    WBDialogManager.show(getActivity(),response.getString("message"),3,true);
                    XLog.d(response.getString("message"));
                    // Same rollback as in onError, for a reply that reports failure.
                    if (isLoadMore && dataSource.size() > 0) {
                        currentPage--;
                    }

                    if (isRefresh){
                        recyclerView.refreshComplete();
                    }

                    if (isLoadMore) {
                        recyclerView.loadMoreComplete();
                    }
                }
            }
        });
    }

    /**
     * Shared exit for replies missing data or pageInfo. It ends the running animation and redraws,
     * because a refresh may already have cleared dataSource.
     */
    private void finishLoading(Boolean isRefresh, Boolean isLoadMore) {
        if (isRefresh) {
            recyclerView.refreshComplete();
        }
        if (isLoadMore) {
            recyclerView.loadMoreComplete();
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void showNoDataEmptyView() {
        emptyView.show(true);
    }

    /**
     * Failure state with a retry button. The retry requests before it switches the view back to
     * loading.
     */
    private void showLoadFaildEmptyView() {
        emptyView.show(false, "加载失败", null, "点击重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击重试");
                // With no flags set, the retry reuses currentPage and appends its items to
                // whatever dataSource already holds.
                requestData(false, false);
                showNoDataEmptyView();
            }
        });
    }
}
