/*
 * Displays a paged article list in an XRecyclerView backed by the shared dataSource list, which
 * the adapter, the paging callbacks and the detail-page result handler all read or change.
 * initView shows the loading view, configures the list, registers for local broadcasts and then
 * requests page 1. Every load goes through requestData, which posts the page number with the
 * stored token and then either replaces the list or appends to it. currentPage and totalPage come
 * back from the server and decide whether load-more stays enabled. Broadcasts trigger reloads or
 * the retry view, and onDestroy unregisters the receiver.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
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

import okhttp3.Call;
import okhttp3.Response;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.recycler_view_home)
    XRecyclerView recyclerViewHome;
    @BindView(R.id.emptyview_home)
    QMUIEmptyView mEmptyView;
    @BindView(R.id.ln_home_backlayout)
    ConstraintLayout lnHomeBacklayout;

    private View header;

    /**
     * Makes the default-data broadcast trigger a request at most once; the first load from
     * initView and the logout broadcast neither check nor set it.
     */
    private Boolean isRequestDefaultData = false; // 是否已经请求过默认首页数据
    private ArrayList<WBHomeModel> dataSource = new ArrayList<>(); // 列表数据源
    /**
     * 1-based page sent as pageNum; replaced by the server's pageNum on each success, incremented
     * before a load-more and stepped back when that load fails with items present.
     */
    private int currentPage = 1;
    /**
     * Total page count from the last successful response, 0 until then; load-more turns off once
     * currentPage equals it.
     */
    private int totalPage = 0;

    /**
     * Allows one silent retry when a request fails while the list is still empty; after it is
     * cleared, failures show a dialog and the failure view.
     */
    private Boolean isFirstRequest = true;

    private LocalBroadcastManager localBroadcastManager;
    private WBLocalBroadcastReceiver receiver;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        showNoDataEmptyView();
        setupRecylerView();

        // 接收广播
        receiverBroadcast();

        // 发起默认首页数据请求
        requestDefaultHomeData();
    }

    private void setupRecylerView() {
        // 关闭下拉刷新
        recyclerViewHome.setPullRefreshEnabled(false);
        recyclerViewHome.setRefreshProgressStyle(22);

        // 设定加载更多的footer和首页没有数据时的EmptyView
        LoadingMoreFooter footView = (LoadingMoreFooter) recyclerViewHome.getDefaultFootView();
        footView.setLoadingHint("正在加载更多数据...");
        footView.setNoMoreHint("已经全部加载完毕");
        footView.setProgressStyle(2);
        recyclerViewHome.setEmptyView(mEmptyView);

        recyclerViewHome.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                XLog.d("下拉刷新");
                // Restarts from page 1 with the replace flag set, so the list is cleared on
                // success instead of appended to.
                currentPage = 1;
                requestData(true, false);
            }

            @Override
            public void onLoadMore() {
                XLog.d("上拉加载");

                // With nothing loaded yet, the same page is requested again without advancing, for
                // example after the first request failed.
                if (dataSource.size() == 0) {
                    requestData(false, true);
                    return;
                }

                // Example: after page 2 of totalPage 3, the page advances to 3 and is requested;
                // once 3 equals totalPage, further scrolls only close the footer and disable
                // load-more.
                if (currentPage == totalPage) {
                    recyclerViewHome.loadMoreComplete();
                    recyclerViewHome.setLoadingMoreEnabled(false);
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
            public void onClick(int pos) {
                // pos indexes dataSource directly and is sent back as indexPath, so
                // onActivityResult can update the same model.
                WBHomeModel clickModel = dataSource.get(pos);
                Intent intent = new Intent(getActivity(), WBTextViewActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("pageid", clickModel.id);
                intent.putExtra("pageTitle", clickModel.title);
                intent.putExtra("indexPath", pos);
                intent.putExtra("isHomeModel", true);
                intent.putExtra("pageTextviewTitle", clickModel.title);
                intent.putExtra("pageCompany", clickModel.publishCompany);
                intent.putExtra("pageEnTitle", clickModel.title);
                intent.putExtra("pageDoi", clickModel.doi);
                // onActivityResult matches this request code.
                startActivityForResult(intent, 2000);
            }
        }));
    }

    /**
     * Both entry points reset to page 1 and send a replacing request; requestData builds the same
     * body for either, so only the trigger differs.
     */
    private void requestUserHomeData() {
        XLog.d("请求用户首页数据");
        currentPage = 1;
        requestData(true, false);
    }

    private void requestDefaultHomeData() {
        XLog.d("请求默认首页数据");
        currentPage = 1;
        requestData(true, false);
    }

    private void requestData(Boolean isPullDownReresh, Boolean loadMore) {
        HashMap<String, String> headers = new HashMap<>();
        // The stored user token is sent unchanged, or an empty string when none is saved.
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        headers.put("Content-Type", "application/json");

        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, String> pageInfo = new HashMap<>();
        // The size is fixed at 20 and the total fields are always sent as 0; the real totals are
        // read from the response.
        pageInfo.put("pageNum", "" + currentPage);
        pageInfo.put("pageSize", "20");
        pageInfo.put("totalInfo", "0");
        pageInfo.put("totalPage", "0");
        params.put("pageInfo", pageInfo);
        params.put("value", "");
        params.put("order_type", 1);
        params.put("article_type", "tumor");

        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.requestPageData, params, true, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                String str = new String(response.body().bytes(), "utf-8");
                JSONObject response_data = JSON.parseObject(str);
                // This parsed object is what onResponse receives.
                return response_data;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Example: the very first request fails with an empty list, so one plain retry is
                // issued and the flag is cleared; if that retry also fails, the dialog and the
                // retry view appear.
                if (isFirstRequest && dataSource.size() == 0) {
                    XLog.d("再请求一次首页列表数据");
                    requestData(false, false);
                    isFirstRequest = false;
                } else {
                    WBDialogManager.dismiss();
                    WBDialogManager.show(getActivity(), "服务器错误", 3, true);
                    showLoadFaildEmptyView();
                }
                // On every path the matching refresh or load-more indicator is closed so it does
                // not keep spinning.
                if (isPullDownReresh) {
                    recyclerViewHome.refreshComplete();
                }
                if (loadMore) {
                    // A load-more with data already loaded advanced the page; step back so it is retried.
                    if (dataSource.size() > 0) {
                        currentPage -= 1;
                    }
                    recyclerViewHome.loadMoreComplete();
                }
            }

            @Override
            public void onResponse(JSONObject object, int id) {
                Boolean success = object.getBoolean("success");
                if (success) {
                    XLog.d("请求数据成功");
                    if (isPullDownReresh) {
                        // Clearing happens only after success, so a failed replacing load leaves
                        // the old items on screen.
                        dataSource.clear();
                    }
                    Gson gson = new Gson();
                    // The server's paging replaces the local values, so currentPage follows what
                    // was actually returned.
                    currentPage = object.getIntValue("pageNum");
                    totalPage = object.getIntValue("totalPage");
                    JSONArray articles = object.getJSONArray("data");
                    for (int i = 0; i < articles.size(); i++) {
                        WBHomeModel model = gson.fromJson(articles.get(i).toString(), WBHomeModel.class);
                        // Strips ASCII and full-width square brackets from titles, e.g. "【Review】
                        // Tumor [2]" becomes "Review Tumor 2".
                        model.title = model.title.replaceAll("[\\[\\]【】]", "");
                        dataSource.add(model);
                    }
                    // Example: pageNum 2 of totalPage 3 keeps load-more on, while pageNum 3 of 3
                    // turns it off.
                    recyclerViewHome.setLoadingMoreEnabled(currentPage == totalPage ? false : true);
                    if (isPullDownReresh) {
                        recyclerViewHome.refreshComplete();
                    }
                    if (loadMore) {
                        recyclerViewHome.loadMoreComplete();
                    }
                    // Redraws the whole list, since items may have been cleared as well as
                    // appended.
                    recyclerViewHome.getAdapter().notifyDataSetChanged();
                } else {
                    // When success is false, the server's message is shown and logged, and the
                    // list is left as it was.
                    WBDialogManager.show(getActivity(), object.getString("message"), 3, true);
                    XLog.d(object.getString("message"));
                    if (isPullDownReresh) {
                        recyclerViewHome.refreshComplete();
                    }
                    if (loadMore) {
                        recyclerViewHome.loadMoreComplete();
                    }
                }
            }
        });

    }

    private void showNoDataEmptyView() {
        // Puts the empty view into its loading state.
        mEmptyView.show(true);
    }

    private void showLoadFaildEmptyView() {
        // 设定加载失败时有关的EmptyView
        mEmptyView.show(false, "加载失败", null, "点击重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击重试");
                requestData(false, false);
                showNoDataEmptyView();
            }
        });
    }

    private void receiverBroadcast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        receiver = new WBLocalBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each action is checked on its own, and an intent carries one action, so at most
                // one branch runs.
                if (intent.getAction().equals(WBLocalBroadcastReceiver.requestUserHomeData)) {
                    requestUserHomeData();
                }

                if (intent.getAction().equals(WBLocalBroadcastReceiver.requestDefaultHomeData)) {
                    if (!isRequestDefaultData) {
                        requestDefaultHomeData();
                        isRequestDefaultData = true;
                    }
                }

                if (intent.getAction().equals(WBLocalBroadcastReceiver.mainRequestUserinfoFailed)) {
                    XLog.d("首页请求个人信息失败");
                    showLoadFaildEmptyView();
                }

                // Unlike the default-data action above, logout reloads every time.
                if (intent.getAction().equals(WBLocalBroadcastReceiver.userLoginoutRequestDefaultHomeData)) {
                    requestDefaultHomeData();
                }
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
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2001 from the detail page opened with request code 2000 applies an
        // update; other results are ignored.
        if (requestCode == 2000 && resultCode == 2001) {
            // 从详情页返回时，刷新该item的usefulCount
            int indexPath = data.getIntExtra("indexPath", -1);
            int isUseBefore = data.getIntExtra("usefulCount", -1);
            // -1 marks a missing extra, and either one missing skips the update.
            if (indexPath == -1 || isUseBefore == -1) {
                return;
            }
            // indexPath is the position that was put into the click intent.
            dataSource.get(indexPath).useful = isUseBefore;
            recyclerViewHome.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a fragment destroyed before initView registered the receiver.
        if (localBroadcastManager != null && receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    class HomeDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            int pos = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter().getItemCount();
            // The cast relies on the LinearLayoutManager set in setupRecylerView; the orientation
            // is passed along but setLinearOffset does not use it.
            int orientation = ((LinearLayoutManager) lm).getOrientation();
            setLinearOffset(orientation, outRect, pos, itemCount);
        }

        private void setLinearOffset(int orientation, Rect outRect, int pos, int itemCount) {
            // Positions 0 and 1 get no gap and every later item gets a 4dp top gap; a position of
            // -1, returned for a view no longer in the adapter, also takes the 4dp branch.
            if (pos == 0) {
                outRect.set(0, 0, 0, 0);
            } else if (pos == 1) {
                outRect.set(0, 0, 0, 0);
            } else if (pos == 2) {
                outRect.set(0, dip2px(getActivity(), 4), 0, 0);
            } else {
                outRect.set(0, dip2px(getActivity(), 4), 0, 0);
            }
        }

        public int dip2px(Context context, float dpValue) {
            float scale = context.getResources().getDisplayMetrics().density;
            // Rounds to the nearest pixel, e.g. 4dp at density 2.75 gives 4*2.75+0.5 = 11.5,
            // truncated to 11.
            return (int) (dpValue * scale + 0.5f);
        }
    }

}
