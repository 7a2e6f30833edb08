/*
 * Shows a paged list of "inspect" articles, fetched by POST twenty per page, in an XRecyclerView
 * whose empty view switches between a loading state and a retry state. initView sets up the empty
 * view and the list with its load-more listener, registers a local broadcast receiver, then
 * requests page 1. Later requests come from load-more, retry taps or login-related broadcasts.
 * Every request goes through requestData, whose callback replaces or extends the shared
 * dataSource, copies pageNum and totalPage from the response and turns load-more on or off.
 * Tapping a row opens a detail screen for a result, and a returned count is written back into that
 * row.
 */
package com.eldetra.esense_android.Features.Home.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.eldetra.esense_android.Features.Home.Activities.WBTextViewActivity;
import com.eldetra.esense_android.Features.Home.Adapter.HomeAdapter;
import com.eldetra.esense_android.Features.Home.Models.WBHomeModel;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBBoardcastManager.WBLocalBroadcastReceiver;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class InspectFragment extends BaseFragment {

    @BindView(R.id.recycler_view_inspect)
    XRecyclerView recyclerViewHome;
    @BindView(R.id.emptyview_inspect)
    QMUIEmptyView mEmptyView;

    private LocalBroadcastManager localBroadcastManager;
    private WBLocalBroadcastReceiver receiver;
    /**
     * Set once the requestDefaultHomeData broadcast has triggered a load, so later copies of that
     * broadcast are ignored; the logout broadcast reloads without checking it.
     */
    private Boolean isRequestDefaultData = false;

    private View header;

    /**
     * Backing list for the adapter; requestData's callback clears it on pull-down and appends on
     * every success, and the click and activity-result handlers index into it by row position.
     */
    private ArrayList<WBHomeModel> dataSource = new ArrayList<>();

    /**
     * One-based page sent as pageNum; a success overwrites it and totalPage with the server's
     * values, so load-more stops once they match, e.g. pageNum 3 of totalPage 3.
     */
    private int currentPage = 1;
    private int totalPage = 0;
    /**
     * Allows a single automatic retry when a request fails while the list is still empty; later
     * failures show the error dialog and the retry view.
     */
    private Boolean isFirstRequest = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        // Puts the empty view in its loading state before the first response arrives.
        showNoDataEmptyView();
        setupRecylerView();
        receiverBroadcast();
        requestDefaultHomeData();
    }

    private void setupRecylerView() {

        // Pull-to-refresh is off; page-1 reloads come from initView and the broadcast handlers
        // instead.
        recyclerViewHome.setPullRefreshEnabled(false);

        recyclerViewHome.setRefreshProgressStyle(22);
        LoadingMoreFooter footView = (LoadingMoreFooter)recyclerViewHome.getDefaultFootView();
        footView.setLoadingHint("正在加载更多数据...");
        footView.setNoMoreHint("已经全部加载完毕");
        footView.setProgressStyle(2);

        recyclerViewHome.setEmptyView(mEmptyView);
        recyclerViewHome.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                XLog.d("下拉刷新");
                currentPage = 1;
                requestData(true, false);
            }

            @Override
            public void onLoadMore() {
                XLog.d("上拉加载");

                // With nothing loaded, load-more re-sends the current page instead of advancing,
                // so a failed first page is fetched again rather than skipped.
                if (dataSource.size() == 0) {
                    requestData(false, true);
                    return;
                }

                // On the last known page the spinner is stopped and load-more disabled without a
                // request; otherwise the page is advanced before sending, and onError steps it
                // back if the request fails.
                if (currentPage == totalPage) {
                    recyclerViewHome.loadMoreComplete();
                    recyclerViewHome.setLoadingMoreEnabled(false);
                    return;
                } else {
                    recyclerViewHome.setLoadingMoreEnabled(true);
                    currentPage += 1;
                    requestData(false, true);
                }

            }
        });
        recyclerViewHome.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewHome.addItemDecoration(new HomeDecoration());
        recyclerViewHome.setAdapter(new HomeAdapter(getActivity(), dataSource, new HomeAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Position maps straight into dataSource; the title goes out under three keys, and
                // indexPath lets onActivityResult update the same row later.
                WBHomeModel model = dataSource.get(position);
                Intent intent = new Intent(getActivity(), WBTextViewActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("pageid", model.id);
                intent.putExtra("pageTitle", model.title);
                intent.putExtra("indexPath", position);
                intent.putExtra("isHomeModel", true);
                intent.putExtra("pageTextviewTitle", model.title);
                intent.putExtra("pageCompany", model.publishCompany);
                intent.putExtra("pageEnTitle", model.title);
                intent.putExtra("pageDoi", model.doi);
                // Request code 2000 is the one onActivityResult checks for.
                startActivityForResult(intent, 2000);
            }
        }));
    }

    //请求用户的首页数据
    private void requestUserHomeData() {
        XLog.d("请求用户首页数据");
        // Resets to page 1 and replaces the list; the request body is the same as for the default
        // data, and only the stored token sent in the header varies with login state.
        currentPage = 1;
        requestData(true, false);
    }

    //请求默认的首页数据
    private void requestDefaultHomeData() {
        XLog.d("请求默认首页数据");
        currentPage = 1;
        requestData(true, false);
    }

    /**
     * isPullDown replaces the list on success and ends the refresh spinner; isPullUp appends, ends
     * the load-more spinner and rolls the page back on failure. With both false (the automatic
     * retry or a retry tap) rows are appended and neither spinner is touched.
     */
    private void requestData(Boolean isPullDown, Boolean isPullUp) {
        Map<String, String> headerMap = new HashMap<>();
        // Stored user token, or an empty string when none has been saved.
        headerMap.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        headerMap.put("Content-Type", "application/json");

        Map<String, Object> bodyMap = new HashMap<>();
        Map<String, String> pageInfo = new HashMap<>();
        // pageNum goes as a string, the page size is fixed at 20, and both totals are sent as 0.
        pageInfo.put("pageNum", "" + currentPage);
        pageInfo.put("pageSize", "20");
        pageInfo.put("totalInfo", "0");
        pageInfo.put("totalPage", "0");
        bodyMap.put("pageInfo", pageInfo);
        bodyMap.put("value", "");
        bodyMap.put("order_type", 1);
        bodyMap.put("article_type", "inspect");
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headerMap, URLExtension.requestPageData, bodyMap, true, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // Body bytes are decoded as UTF-8 and parsed into one fastjson object for
                // onResponse.
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }

            @Override
            public void onError(Call call, Exception e, int id) {

                //第一次请求如果失败, 则再请求一次. 请求两次都失败, 则显示异常view
                if (isFirstRequest && dataSource.size() == 0) {
                    XLog.d("再请求一次首页列表数据");
                    requestData(false, false);
                    isFirstRequest = false;
                } else {
                    //否则显示失败的view
                    WBDialogManager.dismiss();
                    // Any open dialog is dismissed first so the error dialog does not stack on it.
                    WBDialogManager.show(getActivity(), "服务器错误", 3, true);
                    showLoadFaildEmptyView();
                }

                if (isPullDown) {
                    recyclerViewHome.refreshComplete();
                }

                if (isPullUp) {
                    // A load-more with data already loaded advanced the page; step back so it is retried.
                    if (dataSource.size() > 0) {
                        currentPage -= 1;
                    }
                    recyclerViewHome.loadMoreComplete();
                }
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // On a false success flag the server's message is shown and the spinners stop, but
                // dataSource and both page counters stay unchanged.
                boolean isSuccess = response.getBoolean("success");
                if (isSuccess) {

                    XLog.d("请求数据成功");

                    if (isPullDown) {
                        // Cleared only after a successful response, so a failed reload keeps the
                        // old rows on screen.
                        dataSource.clear();
                    }

                    Gson gson = new Gson();
                    // getIntValue yields 0 for a missing key, which would then be stored as the
                    // page numbers.
                    currentPage = response.getIntValue("pageNum");
                    totalPage = response.getIntValue("totalPage");
                    JSONArray objectList = response.getJSONArray("data");
                    for (int i = 0; i < objectList.size(); i++) {
                        WBHomeModel goodsModel = gson.fromJson(objectList.get(i).toString(), WBHomeModel.class);
                        // Strips ASCII and full-width square brackets from titles, e.g. "【Review】
                        // Notes" becomes "Review Notes".
                        goodsModel.title = goodsModel.title.replaceAll("[\\[\\]【】]", "");
                        dataSource.add(goodsModel);
                    }
                    // Example: pageNum 1 of totalPage 4 keeps load-more on; pageNum 4 of 4 turns
                    // it off.
                    recyclerViewHome.setLoadingMoreEnabled((currentPage != totalPage));


                    if (isPullDown) {
                        recyclerViewHome.refreshComplete();
                    }

                    if (isPullUp) {
                        recyclerViewHome.loadMoreComplete();
                    }

                    // The adapter is refreshed once, after all rows have been appended.
                    recyclerViewHome.getAdapter().notifyDataSetChanged();
                } else {
                    WBDialogManager.show(getActivity(), response.getString("message"), 3, true);
                    XLog.d(response.getString("message"));

                    if (isPullDown) {
                        recyclerViewHome.refreshComplete();
                    }

                    if (isPullUp) {
                        recyclerViewHome.loadMoreComplete();
                    }
                }
            }
        });
    }

    //显示无数据的view
    private void showNoDataEmptyView() {
        mEmptyView.show(true);
    }

    //显示布局加载失败的view
    private void showLoadFaildEmptyView() {
        // Tapping retry re-sends currentPage with both flags false and puts the empty view back
        // into its loading state until the response arrives.
        mEmptyView.show(false, "加载失败", null, "点击重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击重试");
                requestData(false, false);
                showNoDataEmptyView();
            }
        });
    }

    //注册广播
    private void receiverBroadcast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        receiver = new WBLocalBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Each action is tested on its own, so one intent runs every branch whose constant
                // it matches.
                if (intent.getAction().equals(WBLocalBroadcastReceiver.requestUserHomeData))
                    requestUserHomeData();

                if (intent.getAction().equals(WBLocalBroadcastReceiver.requestDefaultHomeData))
                    if (!isRequestDefaultData) {
                        requestDefaultHomeData();
                        isRequestDefaultData = true;
                    }

                // 请求个人信息失败,显示异常view
                if (intent.getAction().equals(WBLocalBroadcastReceiver.mainRequestUserinfoFailed)) {
                    XLog.d("首页请求个人信息失败");
                    showLoadFaildEmptyView();
                }

                //用户退出登录, 刷新首页
                if (intent.getAction().equals(WBLocalBroadcastReceiver.userLoginoutRequestDefaultHomeData))
                    requestDefaultHomeData();
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(WBLocalBroadcastReceiver.requestUserHomeData);
        filter.addAction(WBLocalBroadcastReceiver.requestDefaultHomeData);
        filter.addAction(WBLocalBroadcastReceiver.userLoginoutRequestDefaultHomeData);
        filter.addAction(WBLocalBroadcastReceiver.mainRequestUserinfoFailed);
        localBroadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //点赞列表更新
        if (requestCode == 2000 && resultCode == 2001) {
            int indexPath = data.getIntExtra("indexPath", -1);
            int usefulCount = data.getIntExtra("usefulCount", -1);
            if (indexPath != -1 && usefulCount != -1) {
                WBHomeModel homeModel = dataSource.get(indexPath);
                homeModel.useful = usefulCount;
                recyclerViewHome.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where receiverBroadcast never ran, so nothing was
        // registered.
        if (localBroadcastManager != null && receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_inspect;
    }

    /**
     * Gives rows from position 2 on a 4dp top gap; positions 0 and 1 get no offset.
     */
    class HomeDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            int position = parent.getChildAdapterPosition(view);
            int childCount = parent.getAdapter().getItemCount();

            // The cast relies on the LinearLayoutManager set in setupRecylerView.
            int orientation = ((LinearLayoutManager)layoutManager).getOrientation();
            setLinearOffset(orientation, outRect, position, childCount);
        }

        private void setLinearOffset(int orientation, Rect outRect, int position, int childCount) {

            if (position == 0) {
                outRect.set(0, 0, 0, 0); //全部设置为统一由0
            } else if (position == 1) {
                outRect.set(0, 0, 0, 0);
            } else if (position == 2) {
                outRect.set(0, dip2px(InspectFragment.this.getActivity(), 4), 0, 0);
            } else {
                outRect.set(0, dip2px(InspectFragment.this.getActivity(), 4), 0, 0); //设置item离顶部高度
            }
        }

        /**
         * Multiplies dp by screen density and adds 0.5 before truncating to round, e.g. 4dp at
         * density 2.75 gives 11.5, which becomes 11.
         */
        public int dip2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
    }
}
