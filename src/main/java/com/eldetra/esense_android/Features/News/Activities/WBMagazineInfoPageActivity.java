/*
 * Shows the articles of one magazine issue as a paged list with pull-to-refresh and load-more, and
 * opens each article either as a PDF in a web view or as a text page. onCreate reads the title and
 * issue from the launching intent, builds the top bar and the list, then requests the first page.
 * The list's refresh and load-more callbacks call requestData again, passing flags that say which
 * loading indicator to stop. currentPage, totalPage and loadedPage are shared between these
 * callbacks and the network callbacks. Each successful reply appends to dataSource, or replaces it
 * on refresh, before the adapter is told to redraw.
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
import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.Features.Home.Activities.WBTextViewActivity;
import com.eldetra.esense_android.Features.News.Adapter.WBMagazineInfoPageAdapter;
import com.eldetra.esense_android.Features.News.Models.WBMagazineinfoPageModel;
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

public class WBMagazineInfoPageActivity extends BaseActivity {

    @BindView(R.id.magazine_info_page_recyclerview)
    XRecyclerView magazineInfoPageRecyclerview;

    /**
     * Title and issue come from the launching intent's extras. The issue is sent as the "issue"
     * query parameter on every page request.
     */
    private String magazineInfoModelTitle;
    private String magazineInfoModelIssue;
    /**
     * The same list instance is passed to the adapter, and item clicks index into it, so it is
     * cleared and filled in place rather than reassigned.
     */
    private ArrayList<WBMagazineinfoPageModel> dataSource = new ArrayList<>();
    /**
     * The page number sent with the next request. It is moved ahead before a load-more, and reset
     * to loadedPage when a request fails.
     */
    private int currentPage = 1;
    /**
     * Page count reported by the server. It stays 0 until the first successful reply.
     */
    private int totalPage = 0;
    /**
     * The last page number that loaded successfully, used to roll currentPage back on failure.
     * Example: page 2 has loaded, load-more sets currentPage to 3, the request fails, and
     * currentPage returns to 2.
     */
    private int loadedPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_magazine_info_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        magazineInfoModelTitle = intent.getStringExtra("magazineInfoModelTitle");
        magazineInfoModelIssue = intent.getStringExtra("magazineInfoModelIssue");
        setupNav();
        setupRecylerView();
        requestData(false,false);
    }

    private void setupNav(){
        // An empty title falls back to a fixed default heading.
        topBar.setTitle(magazineInfoModelTitle.equals("") ? " 文章" : magazineInfoModelTitle);
        topBar.addLeftBackImageButton().setOnClickListener(v -> {
            finish();
        });
    }


    private void setupRecylerView(){
        magazineInfoPageRecyclerview.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        magazineInfoPageRecyclerview.setRefreshProgressStyle(2);
        magazineInfoPageRecyclerview.setDragRate(1.5f);
        LoadingMoreFooter loadingMoreFooter = magazineInfoPageRecyclerview.getDefaultFootView();
        loadingMoreFooter.setLoadingHint("正在加载更多数据...");
        loadingMoreFooter.setNoMoreHint("已经全部加载完毕");
        loadingMoreFooter.setProgressStyle(2);
        magazineInfoPageRecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                XLog.d("下拉刷新");
                // A refresh always restarts from page 1. The true pullDown flag makes the
                // successful reply clear the old rows before adding the new ones.
                currentPage = 1;
                requestData(true,false);
            }
            @Override
            public void onLoadMore() {
                XLog.d("上拉加载");

                // If nothing has loaded yet, for example after the first request failed, the same
                // page is requested again without advancing currentPage.
                if (dataSource.size() == 0){
                    requestData(false, true);
                    return;
                }

                // Stops paging at the last reported page. Example: totalPage 3 and currentPage 3
                // switch load-more off, while currentPage 2 moves to 3 and requests it.
                if (currentPage == totalPage) {
                    magazineInfoPageRecyclerview.loadMoreComplete();
                    magazineInfoPageRecyclerview.setLoadingMoreEnabled(false);
                } else {
                    magazineInfoPageRecyclerview.setLoadingMoreEnabled(true);
                    currentPage += 1;
                    requestData(false, true);
                }
            }
        });
        magazineInfoPageRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        magazineInfoPageRecyclerview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        magazineInfoPageRecyclerview.setAdapter(new WBMagazineInfoPageAdapter(this, dataSource, new WBMagazineInfoPageAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                WBMagazineinfoPageModel model = dataSource.get(position);
                 // A non-empty cadrj_pdf opens that URL in the web view. Otherwise the article's
                 // id is handed to the text page with type 2. Both branches fall back to doi when
                 // title is null.
                 if(model.cadrj_pdf != null && !model.cadrj_pdf.equals("")){
                    Intent intent = new Intent(WBMagazineInfoPageActivity.this, WBWebViewActivity.class);
                    intent.putExtra("type", "magazine");
                    intent.putExtra("title", model.title == null ? model.doi : model.title);
                    intent.putExtra("url", model.cadrj_pdf);
                    startActivity(intent);
                 } else {
                     Intent intent = new Intent(WBMagazineInfoPageActivity.this, WBTextViewActivity.class);
                     intent.putExtra("type",2);
                     intent.putExtra("pageid",model.id);
                     intent.putExtra("pageTitle", model.title == null ? model.doi : model.title);
                     startActivity(intent);
                 }
            }
        }));
    }

    private void requestData(Boolean pullDown, Boolean pullUp){
        HashMap<String, String> headers = new HashMap<>();
        // The stored user token is sent as the Authorization header, or an empty string if none is
        // stored.
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        HashMap<String, String> params = new HashMap<>();
        params.put("issue", magazineInfoModelIssue + "");
        params.put("pageNum", currentPage + "");
        // Pages are 20 rows each, so pageNum 3 asks for rows 41 to 60.
        params.put("pageSize", 20 + "");
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, headers, URLExtension.getPeriodicalInformsList, params, false, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // The whole response body is decoded as UTF-8 and parsed into a fastjson object
                // before onResponse sees it.
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBMagazineInfoPageActivity.this, "服务器错误", 3, true);
                // Undoes any page increment made by onLoadMore, so the next load-more asks for the
                // same page again.
                currentPage = loadedPage;
                if (pullDown) {
                    magazineInfoPageRecyclerview.refreshComplete();
                }
                if (pullUp) {
                    magazineInfoPageRecyclerview.loadMoreComplete();
                }
            }
            @Override
            public void onResponse(JSONObject response, int id) {
                WBDialogManager.dismiss();
                if (response.getBoolean("success")){
                    XLog.d("请求数据成功");

                    // Only a refresh clears the list. The first load and load-more append.
                    if (pullDown){
                        dataSource.clear();
                    }

                    Gson gson = new Gson();
                    // Gson turns untyped JSON numbers into Double inside a LinkedTreeMap, which is
                    // why pageNum and totalPage are cast to Double and then narrowed to int.
                    LinkedTreeMap linkedTreeMap = gson.fromJson(response.getJSONObject("data").getString("pageInfo"), LinkedTreeMap.class);
                    double pageNum = (Double) linkedTreeMap.get("pageNum");
                    double totalPage = (Double) linkedTreeMap.get("totalPage");
                    // The server's pageNum overrides the requested one, and loadedPage records it
                    // as the latest good page.
                    currentPage = (int) pageNum;
                    // The qualified name is needed because the local totalPage above shadows the
                    // field.
                    WBMagazineInfoPageActivity.this.totalPage = (int) totalPage;
                    loadedPage = currentPage;

                    JSONArray jsonArray = response.getJSONObject("data").getJSONArray("magazineArticles");
                    for (int i = 0; i < jsonArray.size(); i++){
                        WBMagazineinfoPageModel model = gson.fromJson(jsonArray.get(i).toString(), WBMagazineinfoPageModel.class);
                        dataSource.add(model);
                    }

                    // Load-more stays on until the reply reports the last page. Example: pageNum 2
                    // of totalPage 5 keeps it on, and pageNum 5 of 5 turns it off.
                    magazineInfoPageRecyclerview.setLoadingMoreEnabled(currentPage == WBMagazineInfoPageActivity.this.totalPage ? false : true);
                    if (pullDown) {
                        magazineInfoPageRecyclerview.refreshComplete();
                    }
                    if (pullUp) {
                        magazineInfoPageRecyclerview.loadMoreComplete();
                    }
                    // Redraws after all rows are added, so the new page appears in one pass.
                    magazineInfoPageRecyclerview.getAdapter().notifyDataSetChanged();
                } else {
                    WBDialogManager.show(WBMagazineInfoPageActivity.this, response.getString("message"), 3, true);
                    XLog.d(response.getString("message"));
                    // The server returned success false: its message is shown, currentPage rolls
                    // back as on a network error, and the list is left unchanged.
                    currentPage = loadedPage;

                    if (pullDown){
                        magazineInfoPageRecyclerview.refreshComplete();
                    }
                    if (pullUp){
                        magazineInfoPageRecyclerview.loadMoreComplete();
                    }
                }
            }
        });
    }
}
