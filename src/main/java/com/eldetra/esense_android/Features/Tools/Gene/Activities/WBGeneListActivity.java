/*
 * Shows a searchable, paged list of gene records fetched by POST requests and opens a detail
 * screen for a tapped row. Submitting text from the keyboard sets the query and reloads page 1.
 * Pull-to-refresh reloads page 1 of the last query. Scrolling to the end loads the next page, and
 * the server's pageInfo then drives when loading more stops. currentPage, totalPage, searchText
 * and dataSource are shared between the listeners and the network callbacks, and the adapter reads
 * dataSource directly.
 */
package com.eldetra.esense_android.Features.Tools.Gene.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.eldetra.esense_android.Features.Tools.Gene.Adapters.WBGeneListAdapter;
import com.eldetra.esense_android.Features.Tools.Gene.Models.WBGeneListModel;
import com.eldetra.esense_android.MainActivity;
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

public class WBGeneListActivity extends BaseActivity {

    @BindView(R.id.emptyview_gene_list)
    QMUIEmptyView emptyView;
    @BindView(R.id.recycler_view_gene_list)
    XRecyclerView recyclerView;

    /**
     * The adapter is given this same list, so clearing or appending here and then calling
     * notifyDataSetChanged is what updates the screen. A refresh that succeeds replaces the rows,
     * and load-more appends to them.
     */
    private ArrayList<WBGeneListModel> dataSource = new ArrayList<>();
    /**
     * A 1-based page number sent as pageNum. A successful response overwrites it with the server's
     * pageNum, and a failed load-more can roll it back.
     */
    private int currentPage = 1;
    /**
     * Holds 0 until a response with pageInfo arrives. Load-more compares currentPage against it to
     * decide whether another page exists.
     */
    private int totalPage = 0;
    /**
     * The last submitted query, which refresh and load-more reuse. Before any search it is empty,
     * so a pull-to-refresh sends an empty value.
     */
    private String searchText = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_gene_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before setup, because both setup methods use emptyView and
        // recyclerView.
        ButterKnife.bind(this);

        setupTopBar();
        setupRecylerView();
    }

    private void setupTopBar() {
        setupSearchView();
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupSearchView() {
        searchView.setVisibility(View.VISIBLE);
        // A tap makes the field focusable again, since searchViewWillSearch turns focus off after
        // each submit.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setFocusableInTouchMode(true);
                searchView.setFocusable(true);
                searchView.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
        searchView.setFocusableInTouchMode(true);
        searchView.setFocusable(true);
        searchView.requestFocus();
        searchView.setHint("基因,变异,药物,癌种,用空格分隔");
        searchView.setTextSize(15);
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) searchView.getLayoutParams();
        relativeLayoutParams.setMarginStart(MainActivity.dip2px(this, 60));
        relativeLayoutParams.setMarginEnd(MainActivity.dip2px(this, 10));
        searchView.setLayoutParams(relativeLayoutParams);

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchString = s.toString();
                // Only clearing the field has an effect here. Typing never starts a request; only
                // the editor action does.
                if (searchString.isEmpty()) {
                    clearData();
                }
            }
        });
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String aut = v.getText().toString();
                // Returning false for empty text leaves the key to default handling, and no
                // request is sent.
                if (aut.isEmpty()) {
                    return false;
                }
                searchViewWillSearch(v.getText().toString());
                return true;
            }
        });
    }

    private void searchViewWillSearch(String searchString) {
        searchView.clearFocus();
        searchView.setFocusable(false);
        InputMethodManager inputMethodManager = (InputMethodManager) searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

        // The page resets before the empty check, so it goes back to 1 even when no request
        // follows.
        currentPage = 1;

        if (searchString.isEmpty()) {
            return;
        }

        searchText = searchString;
        // isRefresh is true, so a successful response replaces the old rows instead of adding to
        // them.
        requestData(true, false, searchText);
    }

    /**
     * searchText and totalPage are kept, so a later pull-to-refresh still repeats the previous
     * query.
     */
    private void clearData() {
        currentPage = 1;
        dataSource.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void setupRecylerView() {
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        recyclerView.setRefreshProgressStyle(2);//设置刷新样式
        recyclerView.setDragRate(1.5f);

        LoadingMoreFooter loadingMoreFooter = recyclerView.getDefaultFootView();
        loadingMoreFooter.setLoadingHint("正在加载更多数据...");
        loadingMoreFooter.setNoMoreHint("已经全部加载完毕");
        loadingMoreFooter.setProgressStyle(2);//设置刷新样式

        recyclerView.setEmptyView(emptyView);
        emptyView.setTitleText("暂无数据");
        emptyView.setDetailText("尝试搜索一下吧~");

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                XLog.d("下拉刷新");
                currentPage = 1;
                requestData(true, false, searchText);
            }

            @Override
            public void onLoadMore() {
                XLog.d("上拉加载");
                int dataCount = dataSource.size();
                Boolean isRefresh = false;
                Boolean isLoadMore = true;
                // With an empty list the page is not advanced. For example, after clearData sets
                // currentPage to 1, page 1 of searchText is fetched and its rows are appended.
                if (dataCount == 0) {
                    requestData(isRefresh, isLoadMore, searchText);
                } else if (currentPage == totalPage) {
                    recyclerView.loadMoreComplete();
                    recyclerView.setLoadingMoreEnabled(false);
                } else {
                    recyclerView.setLoadingMoreEnabled(true);
                    // The page is advanced before the request. If the request fails, onError can
                    // step it back so the same page is retried.
                    currentPage += 1;
                    requestData(isRefresh, isLoadMore, searchText);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new WBGeneDecoration());
        recyclerView.setAdapter(new WBGeneListAdapter(WBGeneListActivity.this, dataSource, new WBGeneListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                WBGeneListModel geneListModel = dataSource.get(position);

                Intent intent = new Intent(WBGeneListActivity.this, WBGeneDetailActivity.class);
                // The detail screen receives the row as a Gson JSON string under the key "model"
                // and must deserialize it.
                intent.putExtra("model", new Gson().toJson(geneListModel));
                startActivity(intent);
            }
        }));
    }

    /**
     * isRefresh true is the refresh/new-search path: the list is cleared on success and
     * refreshComplete ends the spinner. isLoadMore true is the load-more path: rows are
     * appended and loadMoreComplete ends it.
     */
    private void requestData(Boolean isRefresh, Boolean isLoadMore, String searchString) {
        HashMap<String, String> headers = new HashMap<>();
        // Uses the stored user token, or an empty string when none is saved.
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        headers.put("Content-Type", "application/json");
        HashMap<String, Object> paramaters = new HashMap<>();
        HashMap<String, String> pageInfo = new HashMap<>();
        // Values go as strings: pageNum is the current page and pageSize is a fixed 20. totalInfo
        // and totalPage are sent as "0"; the real values come back in the response.
        pageInfo.put("pageNum", "" + currentPage);
        pageInfo.put("pageSize", "20");
        pageInfo.put("totalInfo", "0");
        pageInfo.put("totalPage", "0");
        paramaters.put("pageInfo", pageInfo);
        paramaters.put("value", searchString);

        // A dialog is shown for each request, and both onError and onResponse dismiss it.
        WBDialogManager.show(WBGeneListActivity.this, "", 1, false);
        // Captures the page this request asked for, so onError can tell whether currentPage has
        // changed since.
        final int requestedPage = currentPage;

        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.requestGeneListData, paramaters, true, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                String resString = new String(response.body().bytes(), "utf-8");
                return JSON.parseObject(resString);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBGeneListActivity.this, "服务器错误", 3, true);

                // Rolls back only a failed load-more that is still current, past page 1, with rows
                // already shown. For example, a failed request for page 3 sets currentPage back to
                // 2, so the next load-more asks for 3 again.
                if (isLoadMore && currentPage == requestedPage && requestedPage > 1 && !dataSource.isEmpty()) {
                    currentPage = requestedPage - 1;
                }
                // The flags are checked separately: refresh calls pass (true, false), and
                // load-more calls pass (false, true).
                if (isRefresh) {
                    recyclerView.refreshComplete();
                }
                if (isLoadMore) {
                    recyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                WBDialogManager.dismiss();
                // fastjson's getBooleanValue returns false when the key is absent, so a response
                // without "success" takes the failure branch.
                boolean success = jsonObject.getBooleanValue("success");
                if (success) {
                    XLog.d("请求数据成功");
                    if (isRefresh) {
                        // Clearing happens before the null check below, so a refresh whose
                        // response lacks data or pageInfo leaves the list empty.
                        dataSource.clear();
                    }

                    Gson gson = new Gson();
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    JSONObject pageJsonObject = jsonObject.getJSONObject("pageInfo");

                    if (jsonArray == null || pageJsonObject == null) {
                        if (isRefresh) {
                            recyclerView.refreshComplete();
                        }
                        if (isLoadMore) {
                            recyclerView.loadMoreComplete();
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                        return;
                    }

                    totalPage = pageJsonObject.getIntValue("totalPage");
                    // Takes the page number from the server; getIntValue yields 0 if the key is
                    // absent.
                    currentPage = pageJsonObject.getIntValue("pageNum");

                    for (int i = 0; i < jsonArray.size(); i++) {
                        WBGeneListModel geneListModel = gson.fromJson(jsonArray.get(i).toString(), WBGeneListModel.class);
                        // Keeps each row's raw JSON alongside the parsed fields.
                        geneListModel.orginData = jsonArray.get(i).toString();
                        dataSource.add(geneListModel);
                    }

                    // A totalPage of 0 turns load-more off. Otherwise it stays on only while more
                    // pages remain: pageNum 1 of 3 keeps it on, and 3 of 3 turns it off.
                    if (totalPage == 0) {
                        recyclerView.setLoadingMoreEnabled(false);
                    } else {
                        recyclerView.setLoadingMoreEnabled(currentPage != totalPage);
                    }
                    if (isRefresh) {
                        recyclerView.refreshComplete();
                    }
                    if (isLoadMore) {
                        recyclerView.loadMoreComplete();
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    // Shows the server's message. The list and currentPage are left as they were.
                    WBDialogManager.show(WBGeneListActivity.this, jsonObject.getString("message"), 3, true);
                    XLog.d(jsonObject.getString("message"));

                    if (isRefresh) {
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
     * Adds top spacing between list rows that depends on each row's adapter position.
     */
    class WBGeneDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            int position = parent.getChildAdapterPosition(view);
            int dataSize = parent.getAdapter().getItemCount();
            setLinearOffset(((LinearLayoutManager) layoutManager).getOrientation(), outRect, position, dataSize);
        }

        private void setLinearOffset(int orientation, Rect outRect, int itemPosition, int dataSize) {
            // Positions 0 and 1 get no offset, position 2 gets 5dp on top, and every later
            // position gets 8dp.
            if (itemPosition == 0) {
                //第一个元素
                outRect.set(0, 0, 0, 0);
            } else if (itemPosition == 1) {
                //第二个元素
                outRect.set(0, 0, 0, 0);
            } else if (itemPosition == 2) {
                // 第三个元素
                outRect.set(0, dip2px(WBGeneListActivity.this, 5), 0, 0);
            } else {
                // 其余元素
                outRect.set(0, dip2px(WBGeneListActivity.this, 8), 0, 0);
            }
        }

        /**
         * Converts dp to pixels and rounds half up. At density 3.0, 8dp gives 24.5, which becomes
         * 24; at density 2.75, 5dp gives 14.25, which becomes 14.
         */
        public int dip2px(Context mContext, float dpValue) {
            final float scale = mContext.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
    }
}
