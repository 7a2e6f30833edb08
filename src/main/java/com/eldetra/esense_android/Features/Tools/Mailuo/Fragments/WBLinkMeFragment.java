/*
 * Shows a paged list of log reports from the server, filtered by organization code, log type and
 * date. initView registers a local broadcast receiver, sets up the pull-to-refresh list and the
 * two filter pickers, and then requests the organization tree. The first page of reports is
 * requested only after that tree loads, using the root node as the selected organization.
 * selectedOrgCode, selectedType, selectedDate, currentPage and totalPage are shared state: the
 * broadcast handler, the pickers and the list callbacks write them, and requestData reads them to
 * build each request. Each filter change or refresh resets currentPage to 1 and requests with
 * pullRefresh true, so the old rows are cleared before the new page is added.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.eldetra.esense_android.Base.BaseFragment;
import com.eldetra.esense_android.Features.Tools.Mailuo.Activities.WBLookLogActivity;
import com.eldetra.esense_android.Features.Tools.Mailuo.Adapters.WBMyReportListAdapter;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBMailuoUserModel;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBMyReportListModel;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBOrganizeTreeModel;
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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class WBLinkMeFragment extends BaseFragment {

    //选中的日期
    private String selectedDate = "";
    //已选中的日志类型
    private String selectedType = "";
    //数据源
    private ArrayList<WBMyReportListModel> dataSource = new ArrayList<>();

    @BindView(R.id.emptyview_mailuo_link)
    QMUIEmptyView emptyView;
    @BindView(R.id.recycler_view_mailuo_link)
    XRecyclerView recyclerView;
    @BindView(R.id.tv_mailuo_link_selecttype)
    TextView tvMailuoLinkSelecttype;
    @BindView(R.id.tv_mailuo_link_selectdate)
    TextView tvMailuoLinkSelectdate;

    /**
     * currentPage is the 1-based page number sent as pageNo, and each successful response
     * overwrites it with the server's pageNo. totalPage stays 0 until the first successful
     * response sets it from pageCount, and a value of 0 keeps load-more disabled.
     */
    private int currentPage = 1;
    private int totalPage = 0;

    //上下文
    private Context mContext;

    //树形控件数据源
    private ArrayList<WBOrganizeTreeModel> treeDataSource = new ArrayList<>();

    //类型选择
    private QMUIPopup mNormalPopup;

    //当前选中的部门
    private String selectedOrgCode = "";

    /**
     * The manager and receiver are kept in fields so onDestroyView can unregister the same
     * receiver that initView registered.
     */
    private LocalBroadcastManager lm;
    private WBLocalBroadcastReceiver receiver;

    /**
     * This is null when the no-argument constructor was used, so every call on it is guarded.
     */
    private OnItemClickListener mlistener;

    /**
     * Once the tree loads, onClickOrganize receives the name of each root node (a node with no
     * pId), and requestTreeDataSuccess then receives the whole parsed node list.
     */
    public interface OnItemClickListener {
        void onClickOrganize(String orgName);
        void requestTreeDataSuccess(ArrayList<WBOrganizeTreeModel> dataSource);
    }

    /**
     * Used when the system restores the fragment; such a copy has no listener to tell.
     */
    public WBLinkMeFragment() {
    }

    public WBLinkMeFragment(Context context, OnItemClickListener listener) {
        mContext = context;
        mlistener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_w_b_link_me;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Both fields are set only by receiverBroadcast, which runs from initView, so they can
        // still be null when this runs.
        if (lm != null && receiver != null) {
            lm.unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    @Override
    protected void initView(View view) {
        //注册刷新广播
        receiverBroadcast();
        // The list must be set up before the tree request, because the tree response calls
        // requestData, which calls notifyDataSetChanged on the recyclerView's adapter.
        setupRecylerView();
        requestOrganizeTreeData();
    }

    private void receiverBroadcast() {
        lm = LocalBroadcastManager.getInstance(getActivity());
        receiver = new WBLocalBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The broadcast's orgCode extra replaces the selected organization. refreshData
                // then clears the type and date filters and reloads from page 1.
                if (action.equals(WBLocalBroadcastReceiver.notification_refresh_linkme_list)) {
                    String orgCode = intent.getStringExtra("orgCode");
                    selectedOrgCode = orgCode;
                    refreshData();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        // Only the refresh action is registered, so onReceive is called only for that action.
        intentFilter.addAction(WBLocalBroadcastReceiver.notification_refresh_linkme_list);
        lm.registerReceiver(receiver, intentFilter);
    }

    private void setupRecylerView() {
        //设置加载样式
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        recyclerView.setRefreshProgressStyle(2);
        recyclerView.setDragRate(1.5f);

        LoadingMoreFooter footer = recyclerView.getDefaultFootView();
        footer.setLoadingHint("正在加载更多数据...");
        footer.setNoMoreHint("已经全部加载完毕");
        footer.setProgressStyle(2);

        recyclerView.setEmptyView(emptyView);
        emptyView.setTitleText("暂无数据");

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                XLog.d("下拉刷新");
                // Pulling down restarts at page 1 with pullRefresh true, so requestData clears
                // dataSource before adding the new rows.
                currentPage = 1;
                requestData(true,false);
            }

            @Override
            public void onLoadMore() {
                XLog.d("上拉加载");
                // With no rows yet, this repeats the request for the current page without
                // incrementing it. For example, after a failed first load it asks for page 1
                // again.
                if (dataSource.size()==0){
                    //重新请求数据
                    requestData(false,true);
                } else {
                    // On the last page nothing is requested; the footer is stopped and load-more
                    // is switched off. Otherwise the page is incremented first, and requestData
                    // rolls it back if the request fails. Example: with currentPage 2 and
                    // totalPage 5 it asks for pageNo 3, and if that fails currentPage returns to
                    // 2.
                    if (currentPage == totalPage) {
                        //暂无更多数据
                        recyclerView.loadMoreComplete();
                        recyclerView.setLoadingMoreEnabled(false);
                    } else {
                        recyclerView.setLoadingMoreEnabled(true);
                        currentPage++;
                        requestData(false, true);
                    }
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // The same dataSource list is passed to the adapter, and requestData later changes it and
        // calls notifyDataSetChanged. A tapped row opens WBLookLogActivity with that row's logId
        // as the "logid" extra.
        WBMyReportListAdapter adapter = new WBMyReportListAdapter(getActivity(), dataSource, new WBMyReportListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                //点击了某项
                Intent intent = new Intent(getActivity(),WBLookLogActivity.class);
                intent.putExtra("logid",dataSource.get(position).logId);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        setupTypeSelectedListener();
    }

    private void setupTypeSelectedListener() {
        tvMailuoLinkSelecttype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XLog.d("点击日志分类");
                // The index of the tapped item picks both the label and selectedType: 0 gives ""
                // (no type filter), 1 gives "day", 2 gives "week" and 3 gives "month". A new popup
                // is built on every tap and stored in mNormalPopup so the item handler can dismiss
                // it.
                String[] listItems = new String[]{"全部类型","工作日报","工作周报", "工作月报"};
                List<String> data = new ArrayList<>();
                Collections.addAll(data, listItems);
                ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item, data);
                AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        tvMailuoLinkSelecttype.setText(listItems[i]);
                        switch (i) {
                            case 0:
                                //全部类型
                                selectedType = "";
                                break;
                            case 1:
                                selectedType = "day";
                                break;
                            case 2:
                                selectedType = "week";
                                break;
                            case 3:
                                selectedType = "month";
                                break;
                            default:
                                selectedType = "";
                                break;
                        }
                        if (mNormalPopup != null) {
                            mNormalPopup.dismiss();
                        }
                        // Changing the type restarts at page 1 with pullRefresh true, so the rows
                        // from the old filter are replaced.
                        currentPage = 1;
                        requestData(true,false);
                    }
                };
                // The popup is 150 by 300 dp, prefers to open above the tapped label and is offset
                // 5 dp when it does.
                mNormalPopup = QMUIPopups.listPopup(getActivity(),
                        QMUIDisplayHelper.dp2px(getActivity(), 150),
                        QMUIDisplayHelper.dp2px(getActivity(), 300),
                        adapter,
                        onItemClickListener
                ).animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                        .preferredDirection(QMUIPopup.DIRECTION_TOP)
                        .shadow(true)
                        .dimAmount(0.3f)
                        .offsetYIfTop(QMUIDisplayHelper.dp2px(getActivity(), 5))
                        .skinManager(QMUISkinManager.defaultInstance(getActivity()))
                        .onDismiss(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
                mNormalPopup.show(view);
            }
        });

        tvMailuoLinkSelectdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XLog.d("点击选择日期");
                TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The same year-month-day string, with zero-padded month and day, is used
                        // for the label and for the logDate request parameter.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        tvMailuoLinkSelectdate.setText(sdf.format(date));
                        selectedDate = sdf.format(date);
                        currentPage = 1;
                        requestData(true, false);
                    }
                }).setCancelText("清空").addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XLog.d("选择清空");
                        tvMailuoLinkSelectdate.setText("全部日期");
                        currentPage = 1;
                        selectedDate = "";
                        requestData(true, false);
                    }
                }).setRangDate(null,Calendar.getInstance()).build();
                pvTime.show(tvMailuoLinkSelectdate);
            }
        });
    }

    /**
     * Resets both filters and their labels to the "all" state but keeps selectedOrgCode, which the
     * broadcast handler sets just before calling this.
     */
    private void refreshData() {
        currentPage = 1;
        selectedType = "";
        selectedDate = "";
        tvMailuoLinkSelecttype.setText("全部类型");
        tvMailuoLinkSelectdate.setText("全部日期");
        requestData(true,false);
    }

    /**
     * POSTs an empty parameter map as JSON. A status field of 200 counts as success, and any other
     * value is shown to the user as the server's message.
     */
    private void requestOrganizeTreeData() {
        Map<String,String> headers = new HashMap<>();
        headers.put("Content-Type","application/json;charset=UTF-8");
        Map<String,String> params = new HashMap<>();
        NetworkManager.asynchronousMaiLuoRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.requestOrganizeTree,
                params, true, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // The response body is decoded as UTF-8 and parsed with fastjson, and the
                // resulting object is what onResponse receives.
                String res = new String(response.body().bytes(), "utf-8");
                JSONObject jsonObject = JSON.parseObject(res);
                return jsonObject;
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any dialog that is already showing is dismissed before the error dialog is
                // shown.
                WBDialogManager.dismiss();
                WBDialogManager.show(getActivity(), "服务器错误", 3, true);
            }
            @Override
            public void onResponse(JSONObject response, int id) {
                int statusCode = response.getIntValue("status");
                if (statusCode == 200) {
                    XLog.d("请求数据成功");
                    Gson gson = new Gson();
                    JSONArray jsonArray = response.getJSONArray("data");
                    // A missing data array ends here, so the listener is not told and no reports
                    // are requested.
                    if (jsonArray == null) {
                        return;
                    }
                    for (int i = 0; i < jsonArray.size(); i++) {
                        WBOrganizeTreeModel model = gson.fromJson(jsonArray.get(i).toString(), WBOrganizeTreeModel.class);
                        // A node with a null pId is treated as the root. It is marked selected,
                        // its id becomes selectedOrgCode and its name goes to the listener. If
                        // several nodes have no pId, the last one sets selectedOrgCode.
                        if (model.pId==null){
                            model.isSelected = true;
                            selectedOrgCode = model.id;
                            if (mlistener != null) mlistener.onClickOrganize(model.name);
                        }
                        treeDataSource.add(model);
                    }
                    if (mlistener != null) mlistener.requestTreeDataSuccess(treeDataSource);
                    selectedDate = "";
                    selectedType = "";
                    tvMailuoLinkSelecttype.setText("全部类型");
                    tvMailuoLinkSelectdate.setText("全部日期");
                    // The first report load passes neither flag, so dataSource is not cleared and
                    // no refresh or load-more animation is ended. currentPage is still at its
                    // starting value of 1.
                    requestData(false, false);
                } else {
                    WBDialogManager.show(getActivity(), response.getString("message"), 3, true);
                    XLog.d(response.getString("message"));
                }
            }
        });
    }

    /**
     * Builds the POST parameters from the shared filter state plus mySign from the user model
     * stored in MMKV, with a fixed page size of 20. pullRefresh means the list is cleared on
     * success and the header animation is ended. loadingMore means the footer animation is ended
     * and currentPage is rolled back on failure.
     */
    private void requestData(Boolean pullRefresh, Boolean loadingMore) {
        WBMailuoUserModel model = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.esense_mailuo_currentusermodel, WBMailuoUserModel.class);
        Map<String,String> headers = new HashMap<>();
        headers.put("Content-Type","application/json;charset=UTF-8");
        Map<String,String> params = new HashMap<>();
        // The "all types" and "clear date" choices leave selectedType and selectedDate empty, so
        // those choices send empty strings here. relatedType and staffName are always sent empty.
        params.put("logDate",selectedDate);
        params.put("mySign",model.mySign);
        params.put("orgCode",selectedOrgCode);
        params.put("pageLimit","20");
        params.put("pageNo",currentPage+"");
        params.put("relatedType","");
        params.put("staffName","");
        params.put("type",selectedType);
        NetworkManager.asynchronousMaiLuoRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.requestLinkmeData,
                params, true, new Callback<JSONObject>() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                        String res = new String(response.body().bytes(), "utf-8");
                        JSONObject jsonObject = JSON.parseObject(res);
                        return jsonObject;
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        WBDialogManager.dismiss();
                        WBDialogManager.show(getActivity(), "服务器错误", 3, true);
                        // Each flag ends only the animation that its own gesture started, so the
                        // header or footer stops spinning even when the request fails.
                        if (pullRefresh) {
                            recyclerView.refreshComplete();
                        }
                        if (loadingMore) {
                            recyclerView.loadMoreComplete();
                            // currentPage is rolled back only when rows exist, because onLoadMore
                            // increments it only when dataSource is not empty. Example: a failed
                            // request for page 3 sets it back to 2.
                            if (dataSource.size() != 0) {
                                currentPage--;
                            }
                        }
                    }
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        int statusCode = response.getIntValue("status");
                        if (statusCode == 200) {
                            XLog.d("请求数据成功");
                            // The list is cleared only after a 200 status, so a failed refresh
                            // keeps the old rows on screen.
                            if (pullRefresh) {
                                dataSource.clear();
                            }
                            Gson gson = new Gson();
                            JSONObject data = response.getJSONObject("data");
                            // With no data object, the animations are still ended and the adapter
                            // is notified. After a refresh this leaves the cleared list empty.
                            if (data == null) {
                                if (pullRefresh) {
                                    recyclerView.refreshComplete();
                                }
                                if (loadingMore) {
                                    recyclerView.loadMoreComplete();
                                }
                                recyclerView.getAdapter().notifyDataSetChanged();
                                return;
                            }
                            // The server's values replace the local paging state, so later
                            // load-more checks compare against the page the server reports.
                            totalPage = data.getIntValue("pageCount");
                            currentPage = data.getIntValue("pageNo");

                            JSONArray jsonArray = data.getJSONArray("list");
                            for (int i = 0; i < jsonArray.size(); i++) {
                                WBMyReportListModel model = gson.fromJson(jsonArray.get(i).toString(), WBMyReportListModel.class);
                                // Every row from this list is given an isMyReportList value of
                                // false before it is added.
                                model.isMyReportList = false;
                                dataSource.add(model);
                            }
                            // A pageCount of 0 keeps load-more off; otherwise it stays on only
                            // while pageNo differs from pageCount. Example: with pageCount 3,
                            // load-more stays on at pageNo 2 and turns off at pageNo 3.
                            if (totalPage==0){
                                recyclerView.setLoadingMoreEnabled(false);
                            } else {
                                recyclerView.setLoadingMoreEnabled(currentPage == totalPage ? false : true);
                            }
                            if (pullRefresh) {
                                recyclerView.refreshComplete();
                            }
                            if (loadingMore) {
                                recyclerView.loadMoreComplete();
                            }
                            recyclerView.getAdapter().notifyDataSetChanged();
                        } else {
                            // A status other than 200 shows and logs the server's message, then
                            // does the same cleanup and page rollback as onError.
                            WBDialogManager.show(getActivity(), response.getString("message"), 3, true);
                            XLog.d(response.getString("message"));
                            if (pullRefresh) {
                                recyclerView.refreshComplete();
                            }
                            if (loadingMore) {
                                recyclerView.loadMoreComplete();
                                if (dataSource.size() != 0) {
                                    currentPage--;
                                }
                            }
                        }
                    }
                });
    }
}
