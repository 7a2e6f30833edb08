/*
 * Shows a paged list of guide entries fetched from the server, with pull-to-refresh and load-more.
 * initView shows the loading state, sets up the list and its listeners, then requests the first
 * page. The refresh and load-more listeners and the retry button all go through requestData, whose
 * callback appends parsed models to dataSource and then notifies the adapter; dataSource is the
 * same list the adapter holds. currentPage, totalPage and loadedPage are shared between the
 * listeners and the callback: a listener moves currentPage before a request, a successful response
 * overwrites it with the server's page number, and a failure rolls it back to loadedPage.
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
import com.google.gson.internal.LinkedTreeMap;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.Base.BaseFragment;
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

public class GuideFragment extends BaseFragment {
    @BindView(R.id.recycler_view_guide)
    WBCustomRecyclerView recyclerViewGuide;
    @BindView(R.id.emptyview_guide)
    QMUIEmptyView mEmptyView;
    /**
     * Holds every row shown; the adapter is built over this same list, so it is changed in place
     * and never replaced, and changes only appear after notifyDataSetChanged.
     */
    private ArrayList<WBGuideModel> dataSource = new ArrayList<>();
    /**
     * Page sent with the next request; starts at 1 and is set back to 1 by pull-to-refresh.
     */
    private int currentPage = 1;
    /**
     * Page count from the last successful response; it stays 0 until the first page arrives.
     */
    private int totalPage = 0;
    // Page number of the last successful response; currentPage falls back to it when a request fails.
    private int loadedPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initView(View view) {
        // Showing the loading state first means the empty view already shows progress while the
        // first request runs; the recycler shows it for as long as dataSource is empty.
        showNoDataEmptyView();
        setupRecyclerView();
        requestData(false, false);
    }

    //设置table view相关控件
    private void setupRecyclerView() {
        recyclerViewGuide.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        recyclerViewGuide.setRefreshProgressStyle(2);
        recyclerViewGuide.setDragRate(1.5f);
        LoadingMoreFooter footerView = recyclerViewGuide.getDefaultFootView();
        footerView.setLoadingHint("正在加载更多数据...");
        footerView.setNoMoreHint("已经全部加载完毕");
        footerView.setProgressStyle(2);
        recyclerViewGuide.setEmptyView(mEmptyView);
        recyclerViewGuide.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                XLog.d("下拉刷新");
                // Refresh always restarts from page 1, and the success path clears dataSource
                // before adding that page, so rows are not duplicated.
                currentPage = 1;
                requestData(true, false);
            }

            @Override
            public void onLoadMore() {
                XLog.d("上拉加载");
                // With no rows yet, for example after a failed first load, load-more requests the
                // current page again instead of advancing.
                if (dataSource.size() == 0) {
                    requestData(false, true);
                } else if (currentPage == totalPage) {
                    recyclerViewGuide.loadMoreComplete();
                    recyclerViewGuide.setLoadingMoreEnabled(false);
                } else {
                    recyclerViewGuide.setLoadingMoreEnabled(true);
                    // The page is advanced before the request so requestData sends the new number;
                    // if the request fails, the callback restores loadedPage so the same page is
                    // asked for next time.
                    currentPage = currentPage + 1;
                    requestData(false, true);
                }
            }
        });
        recyclerViewGuide.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewGuide.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerViewGuide.setAdapter(new MagazineOthersAdapter(getActivity(), dataSource, new MagazineOthersAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Items open only when the stored login flag is true; otherwise a dialog asks the
                // user to log in and nothing is launched.
                if (!WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false)) {
                    XLog.d("用户没有登录");
                    WBDialogManager.show(getActivity(), "您需要先登录再使用此功能", 4, true);
                    return;
                }
                //点击cell响应
                WBGuideModel guideModel = dataSource.get(position);
                // The web view activity gets the entry's id, download flag, Chinese title and
                // score, plus fixed type, title and pageType extras.
                Intent intent = new Intent(getActivity(), WBWebViewActivity.class);
                intent.putExtra("type", "guide");
                intent.putExtra("title", "在线预览");
                intent.putExtra("pageType", 3);
                intent.putExtra("guideModelid", guideModel.id);
                intent.putExtra("guideModelIsDownload", guideModel.isdownload);
                intent.putExtra("guideModelSimName", guideModel.titleZh);
                intent.putExtra("guideModelScore", guideModel.score);
                startActivity(intent);
            }
        }));
    }

    /**
     * The two flags only decide whether rows are cleared and which spinner is closed; the page
     * sent is whatever currentPage holds at call time. Each page asks for 20 rows, and the stored
     * token, or an empty string, goes in the Authorization header.
     */
    private void requestData(Boolean isRefresh, Boolean isLoadMore) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("pageNum", "" + currentPage);
        parameters.put("pageSize", "20");
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, headers, URLExtension.getNCCNList,
                parameters, false, new Callback<JSONObject>() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is read once and decoded as UTF-8 before fastjson parses it;
                        // the parsed object is what onResponse receives.
                        String string2 = new String(response.body().bytes(), "utf-8");
                        JSONObject object = JSON.parseObject(string2);
                        return object;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        WBDialogManager.dismiss();
                        WBDialogManager.show(getActivity(), "服务器错误", 3, true);
                        //加载失败时显示加载失败的空页面
                        showLoadFaildEmptyView();
                        // Rolling back undoes the increment made in onLoadMore, e.g. currentPage 3
                        // with loadedPage 2 becomes 2 again.
                        currentPage = loadedPage;
                        // The header and footer spinners have to be closed on failure too, or they
                        // keep spinning.
                        if (isRefresh == true) {
                            recyclerViewGuide.refreshComplete();
                        }
                        if (isLoadMore == true) {
                            recyclerViewGuide.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        WBDialogManager.dismiss();
                        // A body whose success flag is false is handled in the else branch as a
                        // failure, with the server's message shown.
                        boolean isRequestSuccess = object.getBoolean("success");
                        if (isRequestSuccess) {
                            XLog.d("请求数据成功");
                            if (isRefresh) {
                                //刷新，清空所有数据源
                                dataSource.clear();
                            }
                            Gson gson = new Gson();
                            // pageInfo is parsed again with Gson into an untyped map, where Gson
                            // stores JSON numbers as Double, hence the casts; a pageNum of 2.0
                            // becomes currentPage 2.
                            String guideListInfoJSONString = object.getJSONObject("data").getString("pageInfo");
                            LinkedTreeMap guideListInfoMap = gson.fromJson(guideListInfoJSONString, LinkedTreeMap.class);
                            double pageNum = (Double) guideListInfoMap.get("pageNum");
                            double totoalPageNum = (Double) guideListInfoMap.get("totalPage");
                            currentPage = (int) pageNum;
                            totalPage = (int) totoalPageNum;
                            // loadedPage advances only here, after the server has confirmed the
                            // page.
                            loadedPage = currentPage;
                            JSONArray guideInfoJsonArray = object.getJSONObject("data").getJSONArray("medicalGuidelistinfos");
                            // Each array element is turned back into a string and mapped onto
                            // WBGuideModel by Gson, then appended after rows from earlier pages.
                            for (int i = 0; i < guideInfoJsonArray.size(); i++) {
                                WBGuideModel guideModel = gson.fromJson(guideInfoJsonArray.get(i).toString(), WBGuideModel.class);
                                dataSource.add(guideModel);
                            }
                            // Load-more stays on only while pages remain: with totalPage 5, pages
                            // 1 to 4 leave it on and page 5 turns it off.
                            if (currentPage == totalPage) {
                                recyclerViewGuide.setLoadingMoreEnabled(false);
                            } else {
                                recyclerViewGuide.setLoadingMoreEnabled(true);
                            }
                            if (isRefresh) {
                                recyclerViewGuide.refreshComplete();
                            }
                            if (isLoadMore) {
                                recyclerViewGuide.loadMoreComplete();
                            }
                            recyclerViewGuide.getAdapter().notifyDataSetChanged();
                        } else {
                            WBDialogManager.show(getActivity(), object.getString("message"), 3, true);
                            XLog.d(object.getString("message"));
                            // A server-side failure rolls the page back the same way as a network
                            // error, but the current rows stay and the failure empty view is not
                            // shown.
                            currentPage = loadedPage;
                            if (isRefresh) {
                                recyclerViewGuide.refreshComplete();
                            }
                            if (isLoadMore) {
                                recyclerViewGuide.loadMoreComplete();
                            }
                        }
                    }
                });
    }

    /**
     * show(true) puts the empty view into its loading state.
     */
    private void showNoDataEmptyView() {
        //显示加载动画
        mEmptyView.show(true);
    }

    private void showLoadFaildEmptyView() {
        //显示加载失败页面，包括断网等情况
        mEmptyView.show(false, "加载失败", null, "点击重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击重试");
                requestData(false, false);
                showNoDataEmptyView();
            }
        });
    }

}
