/*
 * Shows either the saved search history or paged search results in one XRecyclerView, switching
 * modes by swapping its header, item decoration, empty-view title and adapter. Local broadcasts
 * drive the switch: a search action stores the keyword, resets to page one and requests results,
 * while an empty-text action reloads history and returns to history mode. History is kept in MMKV
 * as a Java-serialized list of strings. The in-memory copy gets an extra trailing marker entry
 * whenever it is non-empty, and that entry is removed before every save. Results build up in one
 * list across pages, and currentPage, totalPage and orderType are shared by the scroll, sort and
 * request code.
 */
package com.eldetra.esense_android.Features.Home.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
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
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.eldetra.esense_android.Base.BaseFragment;
import com.eldetra.esense_android.Features.Home.Activities.WBTextViewActivity;
import com.eldetra.esense_android.Features.Home.Adapter.HomeAdapter;
import com.eldetra.esense_android.Features.Home.Adapter.SearchAdapter;
import com.eldetra.esense_android.Features.Home.Models.WBHomeModel;
import com.eldetra.esense_android.MainActivity;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBBoardcastManager.WBLocalBroadcastReceiver;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SearchViewFragment extends BaseFragment {
    private LocalBroadcastManager localBroadcastManager; //查看页面销毁时从内存中移除注册表
    private WBLocalBroadcastReceiver receiver;//注册广播接受者

    @BindView(R.id.recycler_view_search)
    XRecyclerView recyclerViewSearch;

    private View orderHeader; //排序按钮头模型
    private TextView tv_order;//排序按钮
    @BindView(R.id.emptyview_search)
    QMUIEmptyView emptyviewSearch;

    private View header; //搜索历史头模型
    private RecyclerView.ItemDecoration historyDecoration; //历史模式分割线
    private RecyclerView.ItemDecoration searchDecoration; //搜索模式分割线
    /**
     * When non-empty, this list ends with the marker "esense_clearhistory". The marker is added
     * after each load and dropped before each save. The field is replaced on reload, so the
     * history adapter must be rebuilt after that.
     */
    private ArrayList<String> dataSourceHistory = new ArrayList<>(); //历史搜索展示模型
    /**
     * Only ever cleared or appended to, never replaced, so the HomeAdapter built over it keeps
     * showing new pages after notifyDataSetChanged.
     */
    private ArrayList<WBHomeModel> dataSourceSearch =   new ArrayList<>(); //搜索模式展示模型
    private int currentPage = 1; //搜索模式当前页面
    private int totalPage = 0; //搜索模式页面总页数
    private String searchText = ""; //搜索内容
    private int orderType = 0; //搜索排序方式（0:关联度，1:时间，2:影响因子）

    /**
     * Lets the host react when a history row is tapped. It receives the stored keyword text.
     */
    public interface  OnHistoryItemClickListener {
        public void  historyItemClick(String keyword);
    }
    private OnHistoryItemClickListener mlistener;

    /**
     * 创建
     * */
    public  SearchViewFragment() {
    }

    /**
     * Only this constructor sets the listener. With the no-argument constructor, taps on history
     * rows are ignored by the null check.
     */
    public  SearchViewFragment(OnHistoryItemClickListener listener) {
        this.mlistener = listener;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both header views are inflated once and kept in fields, because initView uses tv_order
        // and each mode switch re-attaches the same header instance.
        header = inflater.inflate(R.layout.layout_sectionview, container, false);
        TextView sectionTitle = header.findViewById(R.id.tv_sectionview_title);
        sectionTitle.setText("历史搜索记录");
        ConstraintLayout backView = header.findViewById(R.id.ln_sectionview_backview);
        backView.setBackgroundColor(Color.WHITE);

        orderHeader = inflater.inflate(R.layout.layout_search_order, container, false);
        tv_order = (TextView)orderHeader.findViewById(R.id.tv_search_order);
        tv_order.setText("关联度优先");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Needs a MainActivity host, or the cast throws. The order of steps matters: history is loaded
     * before setupRecyclerView, so the history adapter wraps the loaded list and not the empty
     * initial one.
     */
    @Override
    protected void initView(View view) {
        ((MainActivity)getActivity()).topBar.setVisibility(View.VISIBLE);//展示导航栏
        historyDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        // Two decoration instances are kept so each mode switch can remove both by identity before
        // adding the right one. This way, repeated switches never stack dividers.
        searchDecoration = new SearchViewFragment.SearchDecoration();

        tv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击排序");
                // Each label's index equals the orderType code sent to the server (0 relevance, 1
                // time, 2 impact factor), so the tapped position is stored directly.
                final String[] listItems = new String[]{"关联度优先", "时间优先", "影响因子优先"};
                final List<String> orderList = new ArrayList<>();
                Collections.addAll(orderList, listItems);
                ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, orderList);
                AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tv_order.setText(listItems[position]);
                        if (mNormalPopup != null) {
                            mNormalPopup.dismiss();
                        }
                        // Picking the current order only closes the popup. A different order
                        // restarts at page one and passes needRemove true, so the old results are
                        // replaced and not appended to.
                        if (position == orderType) {
                            return;
                        }
                        orderType = position;
                        currentPage = 1;
                        requestData(searchText, true);
                    }
                };

                // A new popup is built on every tap and kept in mNormalPopup so the item handler
                // above can dismiss it.
                mNormalPopup = QMUIPopups.listPopup(getContext(),
                        QMUIDisplayHelper.dp2px(getContext(), 150),
                        QMUIDisplayHelper.dp2px(getContext(), 300),
                        adapter,
                        onItemClickListener)
                        .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                        .preferredDirection(QMUIPopup.DIRECTION_TOP)
                        .shadow(true)
                        .dimAmount(0.3f)
                        .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                        .skinManager(QMUISkinManager.defaultInstance(getContext()))
                        .onDismiss(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
                mNormalPopup.show(v);
            }
        });
        setupDefaultSearchHistoryData();//设置初始历史数据
        receiverBroadcast();//广播刷新列表
        setupRecyclerView();//设置RecyclerView
    }

    /**
     * 配置历史搜索模型数据
     * */
    private void setupDefaultSearchHistoryData() {
        // On first run an empty serialized list is written. Later loads, and the key check in
        // searchviewEmptyRefreshData, then find the key. The in-memory list stays empty.
        if (!WBMMKVManager.getMMKV().contains(WBMMKVManager.searchHistory)) {//是否包含历史搜索键
            WBMMKVManager.getMMKV().putBytes(WBMMKVManager.searchHistory, getInfoBytesFromObject(dataSourceHistory));//设置空数据
        } else {//获取历史数据
            byte[] historyByteArray = WBMMKVManager.getMMKV().getBytes(WBMMKVManager.searchHistory, null);
            dataSourceHistory = getInfoListFromBytes(historyByteArray);
            if (dataSourceHistory.size() != 0) {
                // Adds the marker for display only. For example, stored [a, b] is shown as [a, b,
                // esense_clearhistory].
                dataSourceHistory.add("esense_clearhistory");
            }
        }
    }

    /**
     * 配置搜索列表视图
     * */
    private void setupRecyclerView() {
        // Pull refresh stays off in both modes. Loading more is turned on only by
        // setupRecyclerViewData and the request responses.
        recyclerViewSearch.setPullRefreshEnabled(false);//下拉刷新关闭
        recyclerViewSearch.setLoadingMoreEnabled(false);//上拉加载关闭
        recyclerViewSearch.setEmptyView(emptyviewSearch);//设置空数据视图
        setupRecyclerViewHistory();
    }

    /**
     * 配置历史记录
     * */
    private void setupRecyclerViewHistory() {
        // Undoes what setupRecyclerViewData adds: the order header, load-more and the result
        // divider. A new SearchAdapter is created on each call so it wraps the current
        // dataSourceHistory object.
        recyclerViewSearch.removeAllHeaderView();//移除具有历史展示状态的头视图
        recyclerViewSearch.addHeaderView(header);//添加历史展示状态的头视图
        recyclerViewSearch.setPullRefreshEnabled(false);//下拉刷新关闭
        recyclerViewSearch.setLoadingMoreEnabled(false);//上拉加载关闭
        recyclerViewSearch.removeItemDecoration(historyDecoration);//移除原有历史模式分割线
        recyclerViewSearch.removeItemDecoration(searchDecoration);//移除原有搜索模式分割线
        recyclerViewSearch.addItemDecoration(historyDecoration);//展示历史模式分割线
        emptyviewSearch.setTitleText("没有历史搜索记录");
        recyclerViewSearch.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewSearch.setAdapter(new SearchAdapter(getActivity(), dataSourceHistory, new SearchAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                XLog.d("点击搜索记录");
                if (mlistener != null) {
                    // Passes the raw entry text at that row to the host.
                    mlistener.historyItemClick(dataSourceHistory.get(position));
                }
            }

            @Override
            public void onDeleteButtonClick(int position) {
                XLog.d("点击删除按钮");
                // Removes the row, then the marker, so the save holds only real keywords. Example:
                // [a, b, marker] minus row 0 gives [b, marker], then [b], which is saved and
                // re-marked as [b, marker]. Deleting b leaves [marker], which has size 1, so the
                // list is cleared and saved empty with no marker.
                dataSourceHistory.remove(position);
                if (dataSourceHistory.size() == 1) {
                    dataSourceHistory.clear();
                } else {
                    dataSourceHistory.remove(dataSourceHistory.size() - 1);
                }
                WBMMKVManager.getMMKV().putBytes(WBMMKVManager.searchHistory, getInfoBytesFromObject(dataSourceHistory));
                if (dataSourceHistory.size() > 0) {
                    dataSourceHistory.add("esense_clearhistory");
                }
                recyclerViewSearch.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onClickClear() {
                XLog.d("点击清空历史记录");
                // Clearing leaves no marker, so the saved list and the shown list are both empty.
                dataSourceHistory.clear();
                WBMMKVManager.getMMKV().putBytes(WBMMKVManager.searchHistory, getInfoBytesFromObject(dataSourceHistory));
                recyclerViewSearch.getAdapter().notifyDataSetChanged();
            }
        }));
    }

    /**
     * 配置搜索视图(设置上拉加载)
     * */
    private void setupRecyclerViewData() {
        // Puts the shared list into result mode. Load-more stays on until a response shows the
        // last page.
        recyclerViewSearch.removeAllHeaderView();//移除具有历史展示状态的头视图
        recyclerViewSearch.addHeaderView(orderHeader);//添加具有搜索展示状态的头试图
        recyclerViewSearch.setLoadingMoreEnabled(true);//上拉加载开启
        LoadingMoreFooter loadingMoreFooter = recyclerViewSearch.getDefaultFootView();
        loadingMoreFooter.setLoadingHint("正在加载更多数据...");
        loadingMoreFooter.setNoMoreHint("已经全部加载完毕");
        loadingMoreFooter.setProgressStyle(2);
        recyclerViewSearch.removeItemDecoration(historyDecoration);//移除原有历史模式分割线
        recyclerViewSearch.removeItemDecoration(searchDecoration);//移除原有搜索模式分割线
        recyclerViewSearch.addItemDecoration(searchDecoration);//展示搜索模式分割线
        recyclerViewSearch.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                XLog.d("上拉加载");
                // At the last page the footer is closed and load-more is turned off without a
                // request. Otherwise the page is advanced first, and requestData steps it back if
                // the request fails. Example: with totalPage 3 and currentPage 2, page 3 is
                // requested.
                if (currentPage == totalPage) {
                    recyclerViewSearch.loadMoreComplete();
                    recyclerViewSearch.setLoadingMoreEnabled(false);
                } else {
                    currentPage += 1;
                    requestData(searchText, false);
                }
            }
        });
        emptyviewSearch.setTitleText("没有数据");
        recyclerViewSearch.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A HomeAdapter is created only when no results are held. That is true on the first search
        // and after searchviewEmptyRefreshData clears the results. A new search while results are
        // showing keeps the existing adapter, and the response clears the list in place.
        if (dataSourceSearch.isEmpty()) {
            recyclerViewSearch.setAdapter(new HomeAdapter(getActivity(), dataSourceSearch, new HomeAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // The position is used as an index straight into dataSourceSearch. The chosen
                    // article's id, title, publisher and DOI are passed as extras to the detail
                    // screen.
                    WBHomeModel homeModel = dataSourceSearch.get(position);
                    Intent intent = new Intent(getActivity(), WBTextViewActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("pageid", homeModel.id);
                    intent.putExtra("pageTitle", homeModel.title);
                    intent.putExtra("isHomeModel", true);
                    intent.putExtra("pageTextviewTitle", homeModel.title);
                    intent.putExtra("pageCompany", homeModel.publishCompany);
                    intent.putExtra("pageEnTitle", homeModel.title);
                    intent.putExtra("pageDoi", homeModel.doi);
                    startActivity(intent);
                }
            }));
        }
    }

    /**
     * 网络请求数据
     * */
    private void requestData(String keyword, Boolean needRemove) {
        // needRemove true means a fresh search or re-sort that replaces the results. False means a
        // load-more page that is appended. The page sent is whatever currentPage the caller set
        // beforehand.
        Map headers = new HashMap();
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken,""));
        headers.put("Content-Type","application/json");

        Map params = new HashMap();
        Map pageInfoDic = new HashMap();
        // Page fields are sent as strings with a fixed page size of 20. The totals are sent as
        // zero, and onResponse takes the real totalPage from the reply.
        pageInfoDic.put("pageNum", currentPage+"");
        pageInfoDic.put("pageSize", 20+"");
        pageInfoDic.put("totalInfo", 0+"");
        pageInfoDic.put("totalPage", 0+"");
        params.put("pageInfo", pageInfoDic);
        params.put("value", keyword);
        params.put("order_type", orderType);

        // The dialog shown here is dismissed in both onError and onResponse.
        WBDialogManager.show(getActivity(),"",1,false);
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.requestPageData, params, true, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // Reads the whole body as UTF-8 text and parses it with fastjson into the object
                // that onResponse receives.
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(getActivity(),"服务器错误",3,true);
                // Only a load-more request advanced the page before calling, so only then is it
                // stepped back. For example, a failed page 3 returns currentPage to 2, so the next
                // scroll retries page 3.
                if (!needRemove) {
                    currentPage -= 1;
                }
                recyclerViewSearch.loadMoreComplete();
            }
            @Override
            public void onResponse(JSONObject response, int id) {
                WBDialogManager.dismiss();
                if (response.getBoolean("success")) {
                    XLog.d("搜索数据成功");
                    if (needRemove) {
                        dataSourceSearch.clear();
                    }
                    Gson gson = new Gson();
                    // The server's counters overwrite the local ones. Later onLoadMore checks and
                    // the load-more toggle below compare against this totalPage.
                    currentPage = response.getIntValue("pageNum");
                    totalPage =  response.getIntValue("totalPage");

                    JSONArray jsonArray = response.getJSONArray("data");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            WBHomeModel model = gson.fromJson(jsonArray.get(i).toString(), WBHomeModel.class);
                            // Each result is marked for highlighting and carries the keyword it
                            // was found by.
                            model.textHighlight = true;
                            model.key = keyword;
                            // Strips ASCII and full-width square brackets from the title. For
                            // example, "【Review】 Title [1]" becomes "Review Title 1".
                            model.title = model.title.replaceAll("[\\[\\]【】]", "");
                            dataSourceSearch.add(model);
                        }
                    }
                    // For example, pageNum 2 with totalPage 5 keeps load-more on, while pageNum 5
                    // of 5 turns it off.
                    recyclerViewSearch.setLoadingMoreEnabled((currentPage != totalPage) ? true : false);//未到最后一页时开启上拉加载
                    recyclerViewSearch.loadMoreComplete();
                    recyclerViewSearch.getAdapter().notifyDataSetChanged();
                } else {
                    WBDialogManager.show(getActivity(),response.getString("message"),3,true);
                    XLog.d(response.getString("message"));
                    if (!needRemove) {
                        currentPage -= 1;
                    }
                    recyclerViewSearch.loadMoreComplete();
                }
            }
        });
    }

    /**
     * 搜索页面没有搜索内容时，重新刷新数据
     * */
    private void searchviewEmptyRefreshData() {
        // Returns early if no history was ever stored, or if the SearchAdapter is already
        // attached, meaning history is already showing. Otherwise it resets results and paging, so
        // the next search starts at page one with a new HomeAdapter.
        if (!WBMMKVManager.getMMKV().contains(WBMMKVManager.searchHistory)) { return; }
        if (recyclerViewSearch.getAdapter() != null && recyclerViewSearch.getAdapter().getClass().equals(SearchAdapter.class)) { return; }//正在展示历史搜索记录
        dataSourceSearch.clear();
        currentPage = 1;
        dataSourceHistory.clear();
        byte[] historyByteArray = WBMMKVManager.getMMKV().getBytes(WBMMKVManager.searchHistory, null);
        dataSourceHistory = getInfoListFromBytes(historyByteArray);
        if (dataSourceHistory.size() != 0) {
            dataSourceHistory.add("esense_clearhistory");
        }
        setupRecyclerViewHistory();//设置历史数据
    }

    /**
     * 执行网络查找
     * */
    private void networkSearchData(String key) {
        // searchText is kept so that re-sorting and load-more reuse the last submitted keyword.
        searchText = key;
        currentPage = 1;
        setupRecyclerViewData();
        requestData(searchText, true);
    }

    //    ------------------广播处理------------------
    /**
     * 开启广播
     * */
    private void receiverBroadcast() {
        //注册广播接受者
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // A search action takes the keyword from the "value" extra and enters result mode. The
        // empty-text action returns to history mode.
        receiver = new WBLocalBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(WBLocalBroadcastReceiver.searchViewDidSearchActon)) {
                    String key = intent.getStringExtra("value");
                    networkSearchData(key);
                }
                if (intent.getAction().equals(WBLocalBroadcastReceiver.searchViewTextSizeEmpty)) {
                    searchviewEmptyRefreshData();
                }
            }
        };
        //实例化intentFilter对象
        IntentFilter filter = new IntentFilter();
        filter.addAction(WBLocalBroadcastReceiver.searchViewDidSearchActon);
        filter.addAction(WBLocalBroadcastReceiver.searchViewTextSizeEmpty);
        // Registered each time initView runs. onDestroy removes it.
        localBroadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁时从内存中移除
        if (localBroadcastManager != null && receiver != null) {
            // The null check covers a fragment destroyed before initView registered the receiver.
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    //    将list对象转成二进制数组
    public byte[] getInfoBytesFromObject(ArrayList<String> array) {
        // Serializes the whole ArrayList with Java object serialization. It flushes before
        // toByteArray so buffered bytes are included, and returns null if writing throws.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(outStream);
            oos.writeObject(array);
            oos.flush();
            byte[] bytes = outStream.toByteArray();
            oos.close();
            outStream.close();
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //    将二进制数组转成list对象
    private ArrayList<String> getInfoListFromBytes(byte[] bytes) {
        // Reverses getInfoBytesFromObject and returns null when the bytes cannot be read back. The
        // unchecked cast assumes the stored object is an ArrayList of strings.
        ArrayList<String> list = null;
        ByteArrayInputStream byteInput = new ByteArrayInputStream(bytes);
        try {
            ObjectInputStream objInput = new ObjectInputStream(byteInput);
            list = (ArrayList<String>) objInput.readObject();
            objInput.close();
            byteInput.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain both views bound by SearchViewFragment_ViewBinding.
        return R.layout.fragment_search_view;
    }

    /**
     * Gives adapter positions 0 to 2 no offset and every later position an 8 dp top gap. The
     * parent must use a LinearLayoutManager, or the cast in getItemOffsets throws.
     */
    class SearchDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            int childCount = parent.getAdapter().getItemCount();
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            setLinearOffset(orientation, outRect, childAdapterPosition, childCount);
        }

        private void setLinearOffset(int orientation, Rect outRect, int childAdapterPosition, int childCount) {
            if (childAdapterPosition == 0) {
                outRect.set(0, 0, 0, 0);
            } else if (childAdapterPosition == 1) {
                outRect.set(0, 0, 0, 0);
            } else if (childAdapterPosition == 2) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, dip2px(getActivity(), 8), 0, 0);
            }
        }

        public int dip2px(Context ctx, float dpValue) {
            // Rounds to the nearest pixel. For example, 8 dp at density 2.75 gives 22 + 0.5 =
            // 22.5, which is truncated to 22.
            int padding_in_dp = (int) (dpValue * ctx.getResources().getDisplayMetrics().density + 0.5F);
            return padding_in_dp;
        }
    }

    /**
     * Holds the latest order popup, which is rebuilt on each tap of the order button.
     */
    private QMUIPopup mNormalPopup;
}
