/*
 * Shows the current user's own reports in a paged list with pull-to-refresh, load-more and a type
 * filter. Every load goes through requestData. It posts the stored user's sign, currentPage and
 * selectedType, and its callback fills dataSource, the list the adapter renders, and sets
 * currentPage and totalPage from the reply. Pull-down, choosing a type and the local refresh
 * broadcast all go back to page 1 and replace the list on success. Pull-up asks for the next page
 * and appends it. A failed request switches the empty view to a retry state.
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
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBBoardcastManager.WBLocalBroadcastReceiver;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class WBMyReportFragment extends BaseFragment {
    @BindView(R.id.emptyview_mailuo_report)
    QMUIEmptyView emptyView;
    @BindView(R.id.recycler_view_mailuo_report)
    XRecyclerView recyclerView;
    @BindView(R.id.tv_mailuo_report_type)
    TextView tvMailuoReportType;

    //消息通知广播相关
    private WBLocalBroadcastReceiver receiver;
    /**
     * Kept with receiver so onDestroyView unregisters the same receiver from the same manager.
     * Both stay null until initView runs, and the null check there covers that case.
     */
    private LocalBroadcastManager lm;

    /**
     * Sent as the type parameter. It is empty for all types, otherwise day, week or month as
     * picked in the popup. Only refreshData and the popup change it.
     */
    private String selectedType = "";

    /**
     * Held so the item click handler can dismiss the popup it belongs to. Each tap on the type
     * label replaces it with a new popup.
     */
    private QMUIPopup mNormalPopup; //下拉框
    /**
     * Shared with the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<WBMyReportListModel> dataSource = new ArrayList<>();
    /**
     * Page number from the last successful reply, compared with totalPage to decide whether more
     * can be loaded.
     */
    private int currentPage = 1; //当前页数
    /**
     * pageCount from the last successful reply. It is 0 before any reply, so currentPage ==
     * totalPage is false until data arrives.
     */
    private int totalPage = 0; //总页数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view goes away stops broadcasts from reaching refreshData,
        // which touches the bound views.
        if (lm != null && receiver != null) lm.unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_w_b_my_report;
    }

    /**
     * The recycler view gets its listener and adapter before the first request, because
     * requestData's callback calls getAdapter. This first load passes neither flag, so nothing is
     * cleared and no refresh or load-more animation is ended.
     */
    @Override
    protected void initView(View rootView) {
        //接收广播
        receiverBroadcast();
        //空白页面
        showNoDataEmptyView();
        //初始化recyclerView
        setupRecylerView();

        //开始请求
        requestData(false, false);
    }

    /**
     * 接收特定广播
     */
    private void receiverBroadcast() {
        // 注册广播
        lm = LocalBroadcastManager.getInstance(getActivity());
        receiver = new WBLocalBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(WBLocalBroadcastReceiver.notification_refresh_myReport_list)) {
                    //刷新列表
                    refreshData();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(WBLocalBroadcastReceiver.notification_refresh_myReport_list);
        lm.registerReceiver(receiver, filter);
    }

    /**
     * Full reload driven by the broadcast. It drops the type filter back to all types, label
     * included, and requests page 1 with pullDown set so the list is replaced rather than
     * appended.
     */
    private void refreshData() {
        //更新列表
        currentPage = 1;
        tvMailuoReportType.setText("全部类型");
        selectedType = "";
        requestData(true, false);
    }

    //初始化recylerview
    private void setupRecylerView() {
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        recyclerView.setRefreshProgressStyle(2);
        recyclerView.setDragRate(1.5f);
        //上拉控件
        LoadingMoreFooter footer = recyclerView.getDefaultFootView();
        footer.setLoadingHint("正在加载更多数据...");
        footer.setNoMoreHint("已经全部加载完毕");
        footer.setProgressStyle(2);
        recyclerView.setEmptyView(emptyView);
        emptyView.setTitleText("暂无数据");
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //下拉
                XLog.d("下拉刷新");
                currentPage = 1;
                requestData(true, false);
            }

            @Override
            public void onLoadMore() {
                //上拉
                XLog.d("上拉加载");
                // With nothing loaded there is no page count to compare against, so the current
                // page is requested again and appended.
                if (dataSource.size() == 0) {
                    requestData(false, true);
                    return;
                }
                // When the last reported page equals the page count, the footer is closed and
                // load-more is turned off. For example, pageNo 3 of pageCount 3 stops here, while
                // 2 of 3 goes on to request page 3.
                if (currentPage == totalPage) {
                    recyclerView.loadMoreComplete();
                    recyclerView.setLoadingMoreEnabled(false);
                    return;
                } else {
                    recyclerView.setLoadingMoreEnabled(true);
                }
                // Advanced only while the request is built. On success the server's pageNo overwrites it.
                currentPage += 1;
                requestData(false, true);
                currentPage -= 1;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // A click opens the log viewer with that item's logId under the logid extra. The position
        // indexes dataSource directly.
        recyclerView.setAdapter(new WBMyReportListAdapter(getActivity(), dataSource, new WBMyReportListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(getActivity(), WBLookLogActivity.class);
                intent.putExtra("logid", dataSource.get(position).logId);
                startActivity(intent);
            }
        }));

        setupTypeSelectedListener();
    }

    /**
     * 日志类型选择监听
     */
    private void setupTypeSelectedListener() {
        tvMailuoReportType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击日志分类");
                // The order of these labels matches the switch below: index 0 is all types (empty
                // type), 1 day, 2 week, 3 month.
                final String[] listItems = new String[]{"全部类型", "工作日报", "工作周报", "工作月报"};
                ArrayList<String> listStr = new ArrayList<>();
                Collections.addAll(listStr, listItems);
                ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item, listStr);
                AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tvMailuoReportType.setText(listItems[position]);
                        switch (position) {
                            case 0:
                                selectedType = "";
                                break;
                            case 1:
                                //日报
                                selectedType = "day";
                                break;
                            case 2:
                                //周报
                                selectedType = "week";
                                break;
                            case 3:
                                //月报
                                selectedType = "month";
                                break;
                            default:
                                selectedType = "";
                                break;
                        }
                        // Choosing a type closes the popup and restarts at page 1 with pullDown
                        // set, so the first page of the new filter replaces the current list.
                        if (mNormalPopup != null) mNormalPopup.dismiss();
                        currentPage = 1;
                        requestData(true, false);
                    }
                };
                // A new popup, 150 by 300 dp, is built on each tap and anchored to the tapped
                // label, preferring to open above it. The empty onDismiss leaves nothing to clean
                // up.
                mNormalPopup = QMUIPopups.listPopup(getActivity(),
                        QMUIDisplayHelper.dp2px(getActivity(), 150),
                        QMUIDisplayHelper.dp2px(getActivity(), 300),
                        adapter,
                        onItemClickListener)
                        .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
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
                mNormalPopup.show(v);
            }
        });
    }

    /**
     * 网络请求
     *
     * @param pullDown 是否为下拉刷新
     * @param pullUp   是否为上拉加载
     */
    private void requestData(final Boolean pullDown, final Boolean pullUp) {
        // The stored current user supplies mySign, so a user must have been saved under this key
        // before any request is made.
        WBMailuoUserModel info = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.esense_mailuo_currentusermodel, WBMailuoUserModel.class);
        final Map<String, String> headers = new HashMap<>(16);
        headers.put("Content-Type", "application/json;charset=UTF-8");
        // Page size is fixed at 20. pageNo is currentPage as a string, so a load-more call sends
        // the advanced value.
        Map<String, String> params = new HashMap<>(16);
        params.put("logDate", "");
        params.put("mySign", info.mySign);
        params.put("pageLimit", "20");
        params.put("pageNo", (currentPage + ""));
        params.put("type", selectedType);

        NetworkManager.asynchronousMaiLuoRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.requestMyReportLogData, params, true, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // The whole body is read and decoded as UTF-8 before parsing, whatever charset the
                // server declares.
                byte[] b = response.body().bytes();
                String jsonStr = new String(b, "utf-8");
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                return jsonObject;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a transport or parse failure, an error dialog replaces the current one and
                // the empty view offers a retry. Whichever of the refresh header or the load-more
                // footer started this request is then closed.
                WBDialogManager.dismiss();
                WBDialogManager.show(getActivity(), "服务器错误", 3, true);
                showLoadFaildEmptyView();
                //关闭刷新视图
                if (pullDown) recyclerView.refreshComplete();
                if (pullUp) recyclerView.loadMoreComplete();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // The HTTP call can succeed while the body reports failure. Only a status field of
                // 200 is treated as data.
                int status = response.getIntValue("status");
                if (status == 200) {
                    XLog.d("请求数据成功");
                    // The list is cleared only after a successful reply, so a failed refresh
                    // leaves the old items on screen.
                    if (pullDown) {
                        //清空数组
                        dataSource.clear();
                    }
                    //返回数组
                    Gson gson = new Gson();
                    JSONObject data = response.getJSONObject("data");
                    // A reply without data still ends the spinner and redraws, which after a
                    // pull-down shows an emptied list.
                    if (data == null) {
                        if (pullDown) recyclerView.refreshComplete();
                        if (pullUp) recyclerView.loadMoreComplete();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        return;
                    }
                    // For example, a load-more that sent page 2 and got back pageNo 2 of pageCount
                    // 5 leaves currentPage at 2 with load-more still enabled.
                    totalPage = data.getIntValue("pageCount");
                    currentPage = data.getIntValue("pageNo");
                    JSONArray dataList = data.getJSONArray("list");
                    for (int i = 0; i < dataList.size(); i++) {
                        // Each element is turned back into a string and parsed with Gson into a
                        // model. The model is then flagged as coming from the my-report list.
                        WBMyReportListModel model = gson.fromJson(dataList.get(i).toString(), WBMyReportListModel.class);
                        model.isMyReportList = true;
                        dataSource.add(model);
                    }
                    // Load-more stays on until the reported page reaches the page count; page 5 of
                    // 5 turns it off.
                    recyclerView.setLoadingMoreEnabled(currentPage == totalPage ? false : true);
                    //关闭刷新视图
                    if (pullDown) recyclerView.refreshComplete();
                    if (pullUp) recyclerView.loadMoreComplete();
                    //刷新数据
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    // A reply with any other status shows the server's message and leaves the list
                    // and page state unchanged.
                    WBDialogManager.show(getActivity(), response.getString("message"), 3, true);
                    XLog.d(response.getString("message"));
                    //关闭刷新视图
                    if (pullDown) recyclerView.refreshComplete();
                    if (pullUp) recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Failure state for the empty view. Tapping retry requests the current page and filter again
     * with no flags and returns the empty view to its plain state.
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

    /**
     * Shows the empty view without its loading indicator.
     */
    private void showNoDataEmptyView() {
        emptyView.show(false);
    }
}
