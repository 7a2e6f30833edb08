/*
 * Shows the signed-in user's comments as a paged list fetched by POST, optionally filtered to one
 * day chosen in a date picker, and opens a log viewer when a row is tapped. initView registers a
 * local broadcast receiver, configures the XRecyclerView, and issues the first request.
 * Pull-to-refresh, picking or clearing a date, and the refresh broadcast all reset currentPage to
 * 1 and request with pullDown set, so rows are replaced. Load-more advances currentPage and
 * appends rows. currentPage and totalPage are shared between the scroll listener and the response
 * handler, which overwrites both with the server's pageNo and pageCount.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.Base.BaseFragment;
import com.eldetra.esense_android.Features.Tools.Mailuo.Activities.WBLookLogActivity;
import com.eldetra.esense_android.Features.Tools.Mailuo.Adapters.WBCommentAdapter;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBCommentModel;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBMailuoUserModel;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBBoardcastManager.WBLocalBroadcastReceiver;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class WBCommentFragment extends BaseFragment {

    @BindView(R.id.emptyview_mailuo_comment)
    QMUIEmptyView emptyView;
    @BindView(R.id.recycler_view_mailuo_comment)
    XRecyclerView recyclerView;
    @BindView(R.id.tv_mailuo_comment_selectDate)
    TextView tvMailuoCommentSelectDate;
    /**
     * Sent as logDate on every request. It is empty until a date is picked, and the picker's clear
     * button sets it back to empty.
     */
    private String selectedDate = "";
    /**
     * Handed to the adapter at setup and only ever cleared or appended to, never reassigned, so
     * notifyDataSetChanged sees the current rows.
     */
    private ArrayList<WBCommentModel> dataSource = new ArrayList<>();
    /**
     * One-based page index. It is advanced before a load-more request and rolled back if that
     * request fails.
     */
    private int currentPage = 1;
    /**
     * Stays 0 until a response carries a data object with pageCount.
     */
    private int totalPage = 0;

    // 全局接收
    private LocalBroadcastManager lm; // 本地管理
    private WBLocalBroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_w_b_comment;
    }

    @Override
    protected void initView(View rootView) {
        // The empty view is shown before the first request so the list area is not blank while
        // loading.
        showNoDataEmptyView();
        this.receiverBroadcast();
        this.setupRecylerView();
        // Both flags are false, so a successful first load appends without clearing and stops no
        // refresh or load-more animation.
        this.requestData(false,false);
    }


    //MARK:- RecylerView
    private void setupRecylerView(){
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(false); // 隐藏下拉刷新的刷新时间
        recyclerView.setRefreshProgressStyle(2);
        recyclerView.setDragRate(1.5f);
        LoadingMoreFooter footer = (LoadingMoreFooter)recyclerView.getDefaultFootView();
        footer.setLoadingHint("正在加载更多数据...");
        footer.setNoMoreHint("已经全部加载完毕");
        footer.setProgressStyle(2);

        recyclerView.setEmptyView(emptyView);
        emptyView.setTitleText("暂无数据");
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                XLog.d("下拉刷新");
                currentPage =1;
                requestData(true,false);
            }

            @Override
            public void onLoadMore() {
                XLog.d("上拉加载");
                // With no rows yet, for example after a failed first load, load-more re-requests
                // the current page instead of advancing past it.
                if (dataSource.size() == 0){
                    requestData(false,true);
                    return;
                }
                // On the last page the footer is stopped and load-more disabled. For example, with
                // pageCount 3 and pageNo 3, no fourth page is requested.
                if(currentPage == totalPage) {
                    recyclerView.loadMoreComplete();
                    recyclerView.setLoadingMoreEnabled(false);
                    return;
                }else {
                    recyclerView.setLoadingMoreEnabled(true);
                }
                // The page is advanced before the request; onError and the non-200 branch step it
                // back.
                currentPage += 1;
                requestData(false,true);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new WBCommentDecoration());
        // A tapped row opens the log viewer, passing that row's logId as the "logid" extra.
        recyclerView.setAdapter(new WBCommentAdapter(getActivity(), dataSource, new WBCommentAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                Intent intent = new Intent(getActivity(), WBLookLogActivity.class);
                intent.putExtra("logid",dataSource.get(pos).logId);
                startActivity(intent);
            }
        }));
        this.setupTypeSelectedListener();
    }

    // 按日期查找的事件
    private void setupTypeSelectedListener(){
        // Each tap builds a new picker anchored to the date label.
        tvMailuoCommentSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 监听日期的选择
                XLog.d("点击选择日期");
                TimePickerView pickerView = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The same yyyy-MM-dd string is used for the label and for the logDate
                        // filter, so they always match.
                        SimpleDateFormat TempSdf = new SimpleDateFormat("yyyy-MM-dd");
                        tvMailuoCommentSelectDate.setText(TempSdf.format(date));
                        selectedDate = TempSdf.format(date);
                        // A new filter restarts at page 1, and pullDown clears the old rows once
                        // the response succeeds.
                        currentPage = 1;
                        requestData(true,false);
                    }
                }).setCancelText("清空")
                        .addOnCancelClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                XLog.d("选择清空");
                                // Clearing restores the "all dates" label and drops the filter
                                // before reloading page 1.
                                tvMailuoCommentSelectDate.setText("全部日期");
                                currentPage = 1;
                                selectedDate = "";
                                requestData(true,false);
                            }
                        })
                        .setRangDate(null, Calendar.getInstance())
                        .build();
                pickerView.show(tvMailuoCommentSelectDate);
            }
        });
    }

    /*
     * 监听全局广播，收到通知后刷新列表
     */
    private void receiverBroadcast(){
        this.lm = LocalBroadcastManager.getInstance(getActivity());
        this.receiver = new WBLocalBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the my-comment refresh action triggers a reload; the filter below registers
                // just that action.
                if (intent.getAction().equals(notification_refresh_myComment_list)){
                    refreshData();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WBLocalBroadcastReceiver.notification_refresh_myComment_list);
        // Registered in initView and unregistered in onDestroyView, so each created view holds one
        // registration.
        lm.registerReceiver(this.receiver,intentFilter);
    }

    @Override
    public void onDestroyView() {
        // The guard covers a view destroyed before receiverBroadcast ran.
        if (lm != null && receiver != null) {
            lm.unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    //MARK:- 网络请求
    /*
     * 刷新第一页
     */
    private void refreshData(){
        currentPage = 1;
        requestData(true,false);
    }
    /*
     * pullDown为下拉刷新，此时先清空已有数据
     * pullUp为上拉加载，此时追加数据
     */
    private void requestData(Boolean pullDown,Boolean pullUp) {
        // The current user is read from MMKV on every request; its mySign identifies whose
        // comments are listed.
        WBMailuoUserModel currentUser = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.esense_mailuo_currentusermodel,WBMailuoUserModel.class);

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");

        Map<String, String> params = new HashMap<>();
        params.put("logDate", selectedDate);
        params.put("mySign", currentUser.mySign);
        // Fixed page size of 20 rows; pageNo is the string form of currentPage.
        params.put("pageLimit", "20");
        params.put("pageNo", currentPage+"");
        params.put("staffName","");
        params.put("type","");

        NetworkManager.asynchronousMaiLuoRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.requestMyCommentData, params, true, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // The body is decoded as UTF-8 and parsed with fastjson before onResponse or
                // onError runs.
                String str = new String(response.body().bytes(), "utf-8");
                JSONObject json = JSON.parseObject(str);
                return json;
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed load-more restores the page it advanced to.
                if (pullUp && dataSource.size() != 0) {
                    // The rollback applies only with rows present, because onLoadMore does not
                    // advance the page when the list is empty.
                    currentPage -= 1;
                }
                //隐藏加载框
                WBDialogManager.dismiss();
                // Any loading dialog is dismissed first, then a short error message is shown and
                // the retry empty view is set.
                WBDialogManager.show(getActivity(),"服务器错误",3,true);
                showLoadFaildEmptyView();
                //停止刷新
                if (pullDown) {
                    recyclerView.refreshComplete();
                }
                if (pullUp){
                    recyclerView.loadMoreComplete();
                }
            }
            @Override
            public void onResponse(final JSONObject json, int id) {
                // Only status 200 counts as success; any other status shows the server's message.
                int status = json.getIntValue("status");
                if (status == 200) {
                    XLog.d("请求数据成功");
                    if (pullDown){
                        // Rows are cleared only after a successful refresh, so a failed refresh
                        // keeps the old list on screen.
                        dataSource.clear();
                    }
                    Gson gson = new Gson();
                    JSONObject dataObject = json.getJSONObject("data");
                    // With no data object, a pull-down leaves the list empty, and totalPage and
                    // currentPage are left unchanged.
                    if (dataObject == null){
                        if (pullDown) {
                            recyclerView.refreshComplete();
                        }
                        if (pullUp) {
                            recyclerView.loadMoreComplete();
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                        return;
                    }
                    totalPage = dataObject.getIntValue("pageCount");
                    // The server's page number replaces the local one. For example, a request for
                    // page 3 that returns pageNo 3 keeps currentPage at 3.
                    currentPage = dataObject.getIntValue("pageNo");
                    JSONArray dataArr = dataObject.getJSONArray("list");
                    for (int i=0;i<dataArr.size();i++){
                        // Each fastjson element is turned back into a JSON string and parsed by
                        // Gson into a WBCommentModel.
                        WBCommentModel model = gson.fromJson(dataArr.get(i).toString(), WBCommentModel.class);
                        dataSource.add(model);
                    }
                    // 处理分页数据
                    recyclerView.setLoadingMoreEnabled(currentPage == totalPage ? false : true);
                    if (pullDown) {
                        //停止刷新
                        recyclerView.refreshComplete();
                    }
                    if (pullUp) {
                        //停止加载更多
                        recyclerView.loadMoreComplete();
                    }
                    //更新UI
                    recyclerView.getAdapter().notifyDataSetChanged();
                }else{
                    WBDialogManager.show(getActivity(),json.getString("message"),3,true);
                    XLog.d(json.getString("message"));
                    // Same rollback as in onError, so the failed page is requested again on the
                    // next load-more.
                    if (pullUp && dataSource.size() != 0) {
                        currentPage -= 1;
                    }
                    if (pullDown) {
                        //停止刷新
                        recyclerView.refreshComplete();
                    }
                    if (pullUp) {
                        //停止加载更多
                        recyclerView.loadMoreComplete();
                    }
                }
            }
        });
    }

    // 加载失败设置
    private void showLoadFaildEmptyView(){
        // The retry button repeats the request with both flags false, so the result is appended
        // without clearing.
        emptyView.show(false,"加载失败",null,"点击重试",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击重试");
                requestData(false,false);
                // Immediately after the request is sent, the retry prompt is replaced by the plain
                // empty view.
                showNoDataEmptyView();
            }
        });
    }

    private void showNoDataEmptyView(){
        emptyView.show(false);
    }

    /**
     * Adds top spacing between rows: positions 0 and 1 get none, position 2 gets 5dp, and every
     * later position gets 8dp.
     */
    class WBCommentDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            int position = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter().getItemCount();
            // The cast relies on the LinearLayoutManager set in setupRecylerView.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
            setLinearOffset(linearLayoutManager.getOrientation(), outRect, position, count);
        }

        /**
         * Only itemPosition decides the offset; outRect is overwritten in each branch.
         */
        private void setLinearOffset(int orientation, Rect outRect, int itemPosition, int spanCount) {
            if (itemPosition == 0) {
                //第一项
                outRect.set(0, 0, 0, 0);
            } else if (itemPosition == 1) {
                outRect.set(0, 0, 0, 0);
            }else if (itemPosition == 2){
                outRect.set(0, dip2px(getActivity(),5f), 0, 0);
            }
            else {
                outRect.set(0, dip2px(getActivity(),8f), 0, 0);
            }
        }

        //根据手机分辨率从 dp 的单位 转成为 px
        public int dip2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Rounds to the nearest pixel. For example, 8dp at density 2.75 gives 22.0 plus 0.5,
            // which is 22.5 and truncates to 22.
            return (int) (dpValue * scale + 0.5f);
        }
    }
}
