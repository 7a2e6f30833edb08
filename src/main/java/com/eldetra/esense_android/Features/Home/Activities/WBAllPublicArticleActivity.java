/*
 * Shows a paged list of articles of one type, taken from the launching intent, and opens a tapped
 * article in a web view. onCreate binds the views, sets the title and type, then sets up the list
 * and asks for the first page. Pull-to-refresh and load-more both call requestData, which posts
 * the page number and type with the stored user token. Its callback appends parsed models to
 * dataSource, the same list the adapter reads, and updates currentPage and totalPage, which decide
 * whether load-more stays enabled. On a network error the empty view offers a retry that repeats
 * the request.
 */
package com.eldetra.esense_android.Features.Home.Activities;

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
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.Base.BaseActivity;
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

public class WBAllPublicArticleActivity extends BaseActivity {

    @BindView(R.id.emptyview_public_article_activity)
    QMUIEmptyView emptyView;
    @BindView(R.id.recycler_view_public_article_activity)
    WBCustomRecyclerView recyclerView;

    /**
     * Same list instance the adapter reads; requestData's callback clears or appends to it and
     * then notifies the adapter, so it must not be replaced by a new list.
     */
    private ArrayList<WBPublicArticleModel> dataSource = new ArrayList<>();
    /**
     * One-based page to request; onLoadMore raises it before a request and the callbacks step it
     * back if that request fails.
     */
    private int currentPage = 1;
    /**
     * Page count as set from the last good reply (server total plus one); zero until then, and
     * load-more compares currentPage against it.
     */
    private int totalPage = 0;

    /**
     * Sent as the articleVO.articleType filter; read from the intent in onCreate, so it is null if
     * that extra is absent.
     */
    private String articleType = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_all_article;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must happen before emptyView or recyclerView are used below.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        topBar.setTitle(intent.getStringExtra("title"));
        articleType = intent.getStringExtra("articleType");

        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Puts the empty view in its loading state until the first reply arrives.
        showNoDataEmptyView();

        setupRecyclerView();

        // First load: neither flag is set, so no refresh header or load-more footer is completed
        // when it returns.
        requestData(false, false);

    }

    private void setupRecyclerView() {
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);//在RefreshHeader中设置刷新时间显隐
        /**
         * 设置下拉刷新Progress样式
         * @param style
         */
        recyclerView.setRefreshProgressStyle(2);
        recyclerView.setDragRate(1.5f);

        LoadingMoreFooter loadingMoreFooter = recyclerView.getDefaultFootView();
        loadingMoreFooter.setLoadingHint("正在加载更多数据...");
        loadingMoreFooter.setNoMoreHint("已经全部加载完毕");
        loadingMoreFooter.setProgressStyle(-1);

        // The list shows emptyView while it has no items, so loading and failure states appear
        // there.
        recyclerView.setEmptyView(emptyView);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                XLog.d("下拉刷新");
                // A refresh always restarts from page one; the old items are cleared only once the
                // reply succeeds.
                currentPage = 1;
                requestData(true, false);
            }

            @Override
            public void onLoadMore() {
                XLog.d("上拉加载");
                // No items yet, for example after the first load failed: the current page is
                // requested again instead of advancing.
                if (dataSource.size() == 0) {
                    requestData(false, true);
                    return;
                }
                // Last page reached, so the footer is stopped and further load-more is turned off.
                if (currentPage == totalPage) {
                    recyclerView.loadMoreComplete();
                    recyclerView.setLoadingMoreEnabled(false);
                } else {
                    recyclerView.setLoadingMoreEnabled(true);
                    // Raised before the request is sent; the callbacks undo this if it fails.
                    currentPage += 1;
                    requestData(false, true);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        recyclerView.setAdapter(new WBPublicArticleAdapter(this, dataSource, new WBPublicArticleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int index) {
                XLog.d("点击公众号文章");

                Intent intent = new Intent(WBAllPublicArticleActivity.this, WBWebViewActivity.class);

                WBPublicArticleModel publicArticleModel = dataSource.get(index);

                // A non-empty wechatUrl wins; otherwise articleUrl is opened, and the type extra
                // tells the web view which kind of link it got.
                if (publicArticleModel.wechatUrl != null && !publicArticleModel.wechatUrl.equals("")) { // 公众号文章打开wechat链接
                    intent.putExtra("url", publicArticleModel.wechatUrl);
                    intent.putExtra("type", "public_article_wechat");
                } else {
                    intent.putExtra("url", publicArticleModel.articleUrl);
                    intent.putExtra("type", "public_article");
                }
                intent.putExtra("title", publicArticleModel.title);
                startActivity(intent);
            }
        }));

    }

    /**
     * Posts pageInfo (currentPage, 20 per page) and an articleVO filter that carries only
     * articleType, with the stored token, and handles the reply. isDown marks a pull-to-refresh
     * and isUp a load-more; they choose which list indicator is completed and whether the page is
     * rolled back on failure.
     */
    private void requestData(Boolean isDown, Boolean isUp) {

        HashMap headerParams = new HashMap<String, String>();
        // Empty string when no token is stored.
        headerParams.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));

        HashMap requstParams = new HashMap();
        HashMap pageInfoParams = new HashMap();
        pageInfoParams.put("pageNum", "" + currentPage);
        pageInfoParams.put("pageSize", "20");
        pageInfoParams.put("totalInfo", "0");
        pageInfoParams.put("totalPage", "0");

        HashMap articleVOParams = new HashMap();
        articleVOParams.put("articleUrl", "");
        articleVOParams.put("imgUrl", "");
        articleVOParams.put("publicTime", "");
        articleVOParams.put("title", "");
        articleVOParams.put("articleType", articleType);

        requstParams.put("pageInfo", pageInfoParams);
        requstParams.put("articleVO", articleVOParams);

        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headerParams, URLExtension.getPublicArticleList, requstParams, true, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // Decodes the body as UTF-8 and parses it as a fastjson object for onResponse.
                String stringResult = new String(response.body().bytes(), "utf-8");
                return JSON.parseObject(stringResult);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBAllPublicArticleActivity.this, "服务器错误", 3, true);
                showLoadFaildEmptyView();
                // Undoes the increment from onLoadMore: if page 3 fails after page 2 loaded,
                // currentPage goes back to 2 so the next load-more asks for 3 again. With no items
                // onLoadMore did not increment, so nothing is undone.
                if (isUp && dataSource.size() > 0) {
                    currentPage--;
                }

                if (isDown) {
                    recyclerView.refreshComplete();
                }
                if (isUp) {
                    recyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                WBDialogManager.dismiss();
                Boolean success = response.getBoolean("success");
                if (success) {
                    XLog.d("请求数据成功");

                    // Cleared only here, after a successful reply, so a failed refresh keeps the
                    // old items on screen.
                    if (isDown) { // 下拉刷新
                        dataSource.clear();
                    }

                    Gson gson = new Gson();
                    JSONArray jsonArray = response.getJSONArray("data");
                    JSONObject jsonObject = response.getJSONObject("pageInfo");

                    // A missing data or pageInfo field ends paging; finishLoading still completes
                    // the indicators and redraws, which matters after a refresh has cleared the
                    // list.
                    if (jsonArray == null) {
                        recyclerView.setLoadingMoreEnabled(false);
                        XLog.d("服务器没有返回data字段");
                        finishLoading(isDown, isUp);
                        return;
                    }
                    if (jsonObject == null) {
                        recyclerView.setLoadingMoreEnabled(false);
                        XLog.d("服务器没有返回pageInfo字段");
                        finishLoading(isDown, isUp);
                        return;
                    }

                    // Page state comes from the reply, not from the request. Example: pageNum 1
                    // and totalPage 3 give currentPage 1 and totalPage 4, so load-more stays
                    // enabled until a reply reports page 4.
                    currentPage = jsonObject.getIntValue("pageNum");
                    totalPage = jsonObject.getIntValue("totalPage") + 1;

                    for (int i = 0; i < jsonArray.size(); i++) {
                        // Each element is turned back into JSON text and parsed by Gson into a
                        // model, appended after any items already shown.
                        WBPublicArticleModel publicArticleModel = gson.fromJson(jsonArray.get(i).toString(), WBPublicArticleModel.class);
                        dataSource.add(publicArticleModel);
                    }
                    recyclerView.setLoadingMoreEnabled(currentPage != totalPage);
                    if (isDown) {
                        recyclerView.refreshComplete();
                    }
                    if (isUp) {
                        recyclerView.loadMoreComplete();
                    }

                    // The adapter reads dataSource directly, so this one redraw shows both the
                    // clearing and the new items.
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    // The server declined the request: its message is shown and a load-more page
                    // is rolled back as in onError.
                    WBDialogManager.show(WBAllPublicArticleActivity.this, response.getString("message"), 3, true);
                    XLog.d(response.getString("message"));
                    if (isUp && dataSource.size() > 0) {
                        currentPage--;
                    }
                    if (isDown) {
                        recyclerView.refreshComplete();
                    }
                    if (isUp) {
                        recyclerView.loadMoreComplete();
                    }
                }

            }
        });

    }

    /**
     * Used by the early returns in onResponse: completes whichever indicator started the request
     * and redraws the list.
     */
    private void finishLoading(Boolean isDown, Boolean isUp) {
        if (isDown) {
            recyclerView.refreshComplete();
        }
        if (isUp) {
            recyclerView.loadMoreComplete();
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void showNoDataEmptyView() {
        emptyView.show(true);
    }

    /**
     * Failure state with a retry button; retry asks again for the current page with neither flag
     * set, then switches back to the loading state.
     */
    private void showLoadFaildEmptyView() {
        emptyView.show(false, "加载失败", null, "点击重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击重试");
                requestData(false, false);
                showNoDataEmptyView();
            }
        });
    }

}
