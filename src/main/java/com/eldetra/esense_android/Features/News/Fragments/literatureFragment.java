/*
 * Lists literature items in a pull-to-refresh list, fed 20 at a time from a POST endpoint, and
 * opens a tapped item's id in a text view activity. Pull-down and pull-up copy currentPage into
 * previousPage before changing it. Either callback then restores it when the request fails or the
 * server reports failure. Successful replies read pageNum and totalPage from the top level of the
 * response, replace or extend dataSource, and turn load-more on or off by comparing the two
 * values.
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
import com.eldetra.esense_android.Features.Home.Activities.WBTextViewActivity;
import com.eldetra.esense_android.Features.Home.Models.WBHomeModel;
import com.eldetra.esense_android.Features.News.Adapter.MagazineOthersAdapter;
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

public class literatureFragment extends BaseFragment {

    @BindView(R.id.recycler_view_literature)
    XRecyclerView recyclerViewLiterature;
    @BindView(R.id.emptyview_literature)
    QMUIEmptyView mEmptyView;

    private ArrayList<WBHomeModel> dataSource = new ArrayList<>();
    private int currentPage = 1;
    /**
     * Taken from the reply as it stands, with no +1. Load-more turns off once currentPage equals
     * it.
     */
    private int totalPage = 0;
    /**
     * Page counter as it was before a refresh or load-more changed it, restored if that request fails.
     */
    private int previousPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_literature;
    }

    @Override
    protected void initView(View rootView) {
        showNoDataEmptyView();
        setupRecylerView();
        requestData(false, false);
    }

    private void setupRecylerView(){
        recyclerViewLiterature.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        recyclerViewLiterature.setRefreshProgressStyle(2);
        recyclerViewLiterature.setDragRate(1.5f);

        LoadingMoreFooter loadingMoreFooter = recyclerViewLiterature.getDefaultFootView();
        loadingMoreFooter.setLoadingHint("正在加载更多数据...");
        loadingMoreFooter.setNoMoreHint("已经全部加载完毕");
        loadingMoreFooter.setProgressStyle(2);

        recyclerViewLiterature.setEmptyView(mEmptyView);
        recyclerViewLiterature.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                XLog.d("下拉刷新");
                // Saved so that a failed refresh goes back to the page reached before the reset to
                // 1.
                previousPage = currentPage;
                currentPage = 1;
                requestData(true, false);
            }

            @Override
            public void onLoadMore() {
                XLog.d("上拉加载");
                // Saved before every branch, including those that leave currentPage unchanged,
                // where a later restore has no effect.
                previousPage = currentPage;

                // 如果数据源为0，则直接请求第一页数据
                if (dataSource.size() == 0) {
                    requestData(false, true);
                    return;
                }

                // 没有更多数据了
                if (currentPage == totalPage) {
                    recyclerViewLiterature.loadMoreComplete();
                    recyclerViewLiterature.setLoadingMoreEnabled(false);
                    return;
                }

                // 请求下一页数据
                recyclerViewLiterature.setLoadingMoreEnabled(true);
                currentPage++;
                requestData(false, true);
            }
        });

        recyclerViewLiterature.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewLiterature.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerViewLiterature.setAdapter(new MagazineOthersAdapter(getActivity(), dataSource, new MagazineOthersAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                WBHomeModel articleModel = dataSource.get(position);
                Intent intent = new Intent(getActivity(), WBTextViewActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("pageid",articleModel.id);
                intent.putExtra("pageTitle",articleModel.title);
                startActivity(intent);
            }
        }));
    }

    /**
     * Sends pageInfo (pageNum from currentPage as a string, page size 20) plus an empty value
     * field, with an explicit JSON Content-Type header. The flags decide whether dataSource is
     * cleared, whether previousPage is restored on failure and which animation ends.
     */
    private void requestData(final Boolean isRefresh, final Boolean isLoadMore){

        // header
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        headers.put("Content-Type", "application/json");

        // body
        HashMap<String, Object> params = new HashMap<String, Object>();
        HashMap<String, Object> pageInfo = new HashMap<String, Object>();
        pageInfo.put("pageNum", ""+currentPage);
        pageInfo.put("pageSize", "20");
        pageInfo.put("totalInfo", "0");
        pageInfo.put("totalPage", "0");
        params.put("pageInfo", pageInfo);
        params.put("value", "");

        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.requestPageData, params, true, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                String responseResult = new String(response.body().bytes(), "utf-8");
                JSONObject json = JSON.parseObject(responseResult);
                return json;
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(getActivity(),"服务器错误",3,true);
                showLoadFaildEmptyView();
                // Restores the page saved by onRefresh or onLoadMore. The first request and retry
                // requests carry neither flag and leave currentPage unchanged.
                if (isRefresh || isLoadMore) {
                    currentPage = previousPage;
                }

                if (isRefresh) {
                    recyclerViewLiterature.refreshComplete();
                }

                if (isLoadMore) {
                    recyclerViewLiterature.loadMoreComplete();
                }
            }
            @Override
            public void onResponse(JSONObject response, int id) {
                WBDialogManager.dismiss();
                if (response.getBoolean("success")){
                    XLog.d("请求数据成功");

                    if (isRefresh){
                        dataSource.clear();
                    }

                    Gson gson = new Gson();

                    // Both values come from the root of the reply, not from a nested pageInfo.
                    // fastjson's getIntValue gives 0 for a missing field.
                    currentPage = response.getIntValue("pageNum");
                    totalPage = response.getIntValue("totalPage");

                    JSONArray dataArray = response.getJSONArray("data");
                    for (int i=0; i<dataArray.size(); i++){
                        // Each element is turned back into JSON text by fastjson and then parsed
                        // into a WBHomeModel by Gson.
                        WBHomeModel archiveModel = gson.fromJson(dataArray.get(i).toString(), WBHomeModel.class);
                        dataSource.add(archiveModel);
                    }
                    // Example: pageNum 2 of totalPage 5 keeps load-more on, and pageNum 5 turns it
                    // off.
                    recyclerViewLiterature.setLoadingMoreEnabled(!(currentPage==totalPage));

                    if (isRefresh){
                        recyclerViewLiterature.refreshComplete();
                    }

                    if (isLoadMore) {
                        recyclerViewLiterature.loadMoreComplete();
                    }

                    // The adapter shares dataSource, so this redraws the items that were cleared
                    // or appended.
                    recyclerViewLiterature.getAdapter().notifyDataSetChanged();
                }else{
                    WBDialogManager.show(getActivity(),response.getString("message"),3,true);
                    XLog.d(response.getString("message"));
                    // Same restore as in onError, for a reply whose success flag is false.
                    if (isRefresh || isLoadMore) {
                        currentPage = previousPage;
                    }

                    if (isRefresh){
                        recyclerViewLiterature.refreshComplete();
                    }

                    if (isLoadMore) {
                        recyclerViewLiterature.loadMoreComplete();
                    }
                }
            }
        });
    }

    private void showNoDataEmptyView() {
        mEmptyView.show(true);
    }

    private void showLoadFaildEmptyView() {
        mEmptyView.show(false, "加载失败", null, "点击重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击重试");
                // With no flags set, the retry appends to dataSource at the current page, and no
                // rollback is possible.
                requestData(false, false);
                showNoDataEmptyView();
            }
        });
    }

}
