/*
 * Shows the user's favourites as a paged list of twenty per page, with pull-to-refresh, load-more,
 * tap-to-open and long-press removal. requestData fetches one page. currentPage is the page being
 * requested, totalPage comes from the server, and loadedPage is the last page that arrived; the
 * error paths use it to roll currentPage back. A refresh clears dataSource before appending, while
 * a load-more only appends. Rows leave the list in two ways: networkDeleteCollection removes one
 * after the server confirms, and onActivityResult removes the index the detail page returns.
 */
package com.eldetra.esense_android.Features.My.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Home.Activities.WBTextViewActivity;
import com.eldetra.esense_android.Features.My.Adapter.CollectionAdapter;
import com.eldetra.esense_android.Features.My.Models.WBStarModel;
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

public class WBStarActivity extends BaseActivity {

    @BindView(R.id.recycler_view_starlist)
    XRecyclerView recyclerViewStarlist;

    private ArrayList<WBStarModel> dataSource = new ArrayList<>();
    /**
     * Sent as pageNum. onLoadMore raises it before requesting, and a successful response
     * overwrites it with the server's pageNum.
     */
    private int currentPage = 1;
    /**
     * Stays zero until the first successful response; it is compared with currentPage to decide
     * whether more pages exist.
     */
    private int totalPage = 0;
    /**
     * Example: with page 2 loaded, a load-more sets currentPage to 3. If that request fails,
     * currentPage is set back to 2, so the next load-more asks for page 3 again.
     */
    private int loadedPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_star;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setupNav();
        setupRecyclerView();
        // The first load is neither a refresh nor a load-more: it requests page 1, clears nothing
        // and stops no spinner.
        requestData(false, false);
    }

    private void setupNav() {
        topBar.setTitle("收藏");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupRecyclerView() {
        recyclerViewStarlist.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        recyclerViewStarlist.setRefreshProgressStyle(2);
        recyclerViewStarlist.setDragRate(1.5f);

        LoadingMoreFooter footView = recyclerViewStarlist.getDefaultFootView();
        footView.setLoadingHint("正在加载更多数据...");
        footView.setNoMoreHint("已经全部加载完毕");
        footView.setProgressStyle(2);

        // The library can show this layout in place of the list while the adapter has no items.
        View emptyView = findViewById(R.id.ln_collection_empty);
        recyclerViewStarlist.setEmptyView(emptyView);

        recyclerViewStarlist.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                XLog.d("下拉刷新");
                // A refresh always restarts at page 1. requestData(true, …) clears the list only
                // once the response succeeds, so the old rows stay visible until then.
                currentPage = 1;
                requestData(true, false);
            }

            @Override
            public void onLoadMore() {
                XLog.d("上拉加载");
                // With nothing loaded yet, the current page is requested again instead of the next
                // one, for example after the first request failed.
                if (dataSource.size() == 0) {
                    requestData(false, true);
                } else {
                    // On the last page the footer is stopped and load-more is switched off;
                    // otherwise the page counter advances before the request. Example: with
                    // totalPage 3 and currentPage 2, currentPage becomes 3 and page 3 is fetched.
                    if (currentPage == totalPage) {
                        recyclerViewStarlist.loadMoreComplete();
                        recyclerViewStarlist.setLoadingMoreEnabled(false);
                    } else {
                        recyclerViewStarlist.setLoadingMoreEnabled(true);
                        currentPage ++;
                        requestData(false, true);
                    }
                }
            }
        });

        recyclerViewStarlist.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewStarlist.addItemDecoration(new CollectionDecoration());
        recyclerViewStarlist.setAdapter(new CollectionAdapter(this, dataSource, CollectionAdapter.CollectionItemType.COLLECTION_ITEM_TYPE_COLLECTION, new CollectionAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                int pageid = 0;
                String pageTitle;

                WBStarModel item = dataSource.get(pos);
                Intent intent = new Intent(WBStarActivity.this, WBTextViewActivity.class);
                // Uses the same extras as the history screen: a magazine entry sends only its id
                // and title, and an article entry adds its titles, company, DOI and isHomeModel.
                if (item.article == null) {
                    pageid = item.magazine.id;
                    pageTitle = item.magazine.title;
                } else {
                    pageid = item.article.id;
                    pageTitle = item.article.title;
                    intent.putExtra("isHomeModel", true);
                    intent.putExtra("pageTextviewTitle", item.article.title);
                    intent.putExtra("pageCompany", item.article.publishCompany);
                    intent.putExtra("pageEnTitle", item.article.title);
                    intent.putExtra("pageDoi", item.article.doi);
                }
                intent.putExtra("type", item.type);
                intent.putExtra("pageid", pageid);
                intent.putExtra("pageTitle", pageTitle);
                intent.putExtra("indexPath", pos);
                // Request code 3000 lets onActivityResult recognise the detail page's reply, and
                // indexPath lets that page report which row to drop.
                startActivityForResult(intent, 3000);
            }

            @Override
            public void onLongPress(int pos) {
                // Asks for confirmation. Only the positive action calls networkDeleteCollection,
                // passing the model found at pos when confirm is pressed; the later removal goes
                // by that object, not by position.
                QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(WBStarActivity.this)
                        .setTitle("取消收藏")
                        .setMessage("")
                        .setSkinManager(QMUISkinManager.defaultInstance(WBStarActivity.this))
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        networkDeleteCollection(dataSource.get(pos));
                        dialog.dismiss();
                    }
                });
                QMUIDialog dialog = builder.create(R.style.QMUI_Dialog);
                dialog.show();
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail page returns the index of an item to drop from the list
        if (requestCode == 3000 && resultCode == 3001) {
            // -1 is the fallback when the extra is absent, and in that case the list is left as it
            // is. The index refers to dataSource as it stood when the row was tapped.
            int index = data.getIntExtra("indexPath", -1);
            if (index != -1) {
                dataSource.remove(index);
                recyclerViewStarlist.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * isDown marks a pull-to-refresh and isUp a load-more; together they decide whether the list
     * is cleared and which spinner is stopped, and both are false for the first load. Each call
     * asks for 20 items of currentPage.
     */
    private void requestData(Boolean isDown, Boolean isUp) {
        HashMap<String,String> headers = new HashMap<>();
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));

        HashMap<String,String> params = new HashMap<>();
        params.put("pageNum", "" + currentPage);
        params.put("pageSize", "20");
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, headers, URLExtension.getCollectionList, params, false, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                JSONObject json = JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                return json;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBStarActivity.this, "服务器错误", 3, true);
                // Undoes any page increment from onLoadMore so the failed page is retried next
                // time.
                currentPage = loadedPage;

                // Stops only the spinner that started this request.
                if (isDown) {
                    recyclerViewStarlist.refreshComplete();
                }
                if (isUp) {
                    recyclerViewStarlist.loadMoreComplete();
                }
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                WBDialogManager.dismiss();
                if (response.getBoolean("success")) {
                    XLog.d("请求数据成功");
                    // Clearing only after a successful reply keeps the old rows visible when a
                    // refresh fails.
                    if (isDown) {
                        dataSource.clear();
                    }
                    Gson gson = new Gson();
                    // Gson stores JSON numbers as Double when it fills a plain map, hence the
                    // double casts before converting to int. Example: pageNum 2.0 and totalPage
                    // 5.0 give currentPage 2, totalPage 5 and loadedPage 2.
                    LinkedTreeMap pageInfo = gson.fromJson(response.getJSONObject("data").getString("pageInfo"), LinkedTreeMap.class);
                    double pageNum =  (double)pageInfo.get("pageNum");
                    double totalPageTemp = (double)pageInfo.get("totalPage");
                    currentPage = (int)pageNum;
                    totalPage = (int)totalPageTemp;
                    loadedPage = currentPage;
                    JSONArray list = response.getJSONObject("data").getJSONArray("collections");
                    for (int i = 0; i < list.size(); i++) {
                        // As on the history screen, each fastjson element goes back to text so
                        // Gson can build a WBStarModel.
                        WBStarModel model = gson.fromJson(list.get(i).toString(), WBStarModel.class);
                        // Magazine entries carry no article
                        if (model.article != null) {
                            // Strip square and CJK brackets from the title
                            String tempTitle = model.article.title.replaceAll("[\\[\\]【】]", "");
                            model.article.title = tempTitle;
                        }
                        dataSource.add(model);
                    }
                    // Load-more stays on until the server's page number equals totalPage; for
                    // example, page 5 of 5 switches it off.
                    recyclerViewStarlist.setLoadingMoreEnabled(currentPage == totalPage ? false : true);
                    if (isDown) {
                        recyclerViewStarlist.refreshComplete();
                    }
                    if (isUp) {
                        recyclerViewStarlist.loadMoreComplete();
                    }
                    recyclerViewStarlist.getAdapter().notifyDataSetChanged();
                } else {
                    WBDialogManager.show(WBStarActivity.this, response.getString("message"), 3, true);
                    XLog.d(response.getString("message"));
                    // Rolls back the page counter here as well, because the server declined the
                    // request.
                    currentPage = loadedPage;
                    if (isDown) {
                        recyclerViewStarlist.refreshComplete();
                    }
                    if (isUp) {
                        recyclerViewStarlist.loadMoreComplete();
                    }
                }
            }
        });
    }

    /**
     * Removes one favourite on the server and then from the list. The id comes from the article,
     * or from the magazine when there is no article, and is sent as num together with the entry's
     * type. A loading dialog is shown before the request and dismissed at the start of every
     * callback.
     */
    private void networkDeleteCollection(WBStarModel model) {
        HashMap<String,String> headers = new HashMap<>();
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));

        int pageid = 0;
        if (model.article == null) {
            pageid = model.magazine.id;
        } else {
            pageid = model.article.id;
        }
        HashMap<String,String> params = new HashMap<>();
        params.put("num", "" + pageid);
        params.put("type", "" + model.type);
        WBDialogManager.show(this, "", 1, false);
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, headers, URLExtension.deleteCollection, params, false, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                JSONObject json = JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                return json;
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBStarActivity.this, "服务器错误", 3, true);
            }
            @Override
            public void onResponse(JSONObject response, int id) {
                WBDialogManager.dismiss();
                if (response.getBoolean("success")) {
                    // The request can succeed while data is false; that case shows the server's
                    // message and keeps the row.
                    if (response.getBoolean("data") == true) {
                        XLog.d("取消收藏成功");
                        WBDialogManager.show(WBStarActivity.this, "取消收藏成功", 2, true);
                        // Removes by object, not index, so the entry is found even if positions
                        // shifted while the request was in flight, as long as it is still in the
                        // list.
                        dataSource.remove(model);
                        recyclerViewStarlist.getAdapter().notifyDataSetChanged();
                    } else {
                        XLog.d("取消收藏失败");
                        WBDialogManager.dismiss();
                        WBDialogManager.show(WBStarActivity.this, response.getString("message"), 3, true);
                    }
                } else {
                    WBDialogManager.dismiss();
                    WBDialogManager.show(WBStarActivity.this, response.getString("message"), 3, true);
                }
            }
        });
    }
    /**
     * Same spacing as the history list: no offset for position 0 and a 4 dp top gap for every
     * other row.
     */
    class CollectionDecoration extends RecyclerView.ItemDecoration {

        @Override

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            int position = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter().getItemCount();

            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            setLinearOffset(orientation, outRect, position, itemCount);
        }

        private void setLinearOffset(int orientation, Rect outRect, int position, int itemCount) {
            if (position == 0) {
                outRect.set(0,0,0,0);
            } else {
                outRect.set(0, dip2px(WBStarActivity.this, 4), 0, 0);
            }
        }

        /**
         * Rounds dp × density to the nearest pixel: 4 dp at density 3.0 gives 12 + 0.5 = 12.5,
         * which truncates to 12.
         */
        public int dip2px(Context context, float dpValue) {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }

    }
}
