/*
 * Shows paged results of an advanced search: it reads the criteria from the launching Intent,
 * posts them with a page number and sort order to the advanced-search endpoint, and appends the
 * parsed items to a list shown in an XRecyclerView that has a sort-order header. onCreate must run
 * setupRecyclerView before setup, because setup attaches a listener to tv_order, which
 * setupRecyclerView inflates. currentPage, totalPage and orderType are shared by the load-more
 * listener, the sort popup and the response callback. Each successful request appends to
 * dataSourceSearch, while a sort change clears the list and restarts at page 1. Tapping a result
 * opens WBTextViewActivity.
 */
package com.eldetra.esense_android.Features.Home.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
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
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Home.Adapter.HomeAdapter;
import com.eldetra.esense_android.Features.Home.Models.WBHomeModel;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class WBAdvancedSearchResultActivity extends BaseActivity {
    /**
     * Search criteria read from Intent extras in setup and sent by requestData; startTime and
     * endTime fall back to 0 when the extra is absent.
     */
    public String searchText;
    public String magazine;
    public long startTime;
    public long endTime;
    public String iflow;
    public String ifhigh;

    /**
     * Item list handed to HomeAdapter; every change is followed by notifyDataSetChanged, and item
     * clicks index into it by position.
     */
    private ArrayList<WBHomeModel> dataSourceSearch = new ArrayList<WBHomeModel>();

    /**
     * 1-based page sent as pageNum; replaced by the server's pageNum on success and stepped back
     * on failure.
     */
    private int currentPage = 1;
    /**
     * Stays 0 until the first successful response supplies totalPage.
     */
    private int totalPage = 0;
    /**
     * Index of the chosen sort item (0 is the default first item), sent as order_type.
     */
    private int orderType = 0;

    @BindView(R.id.emptyview_advancedsearch_result)
    QMUIEmptyView emptyView;
    @BindView(R.id.recycler_view_advancedsearch_result)
    XRecyclerView recyclerView;

    private View orderHeader;
    private TextView tv_order;

    private QMUIPopup mNormalPopup;

    @Override
    protected  int getLayoutId() { return R.layout.activity_w_b_advanced_search_result; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        setupNav();
        setupRecyclerView();
        setup();
    }

    /**
     * 导航栏初始化
     */
    private void setupNav() {
        this.topBar.setVisibility(View.VISIBLE);
        this.topBar.setTitle("搜索结果");
        this.topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setup(){

        // The sort popup is rebuilt on every tap, and mNormalPopup keeps the latest one so an item
        // click can dismiss it.
        tv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击排序");

                final String[] listItems = new String[]{
                        "关联度优先",
                        "时间优先",
                        "影响因子优先"
                };
                List<String> data = new ArrayList<>();
                Collections.addAll(data, listItems);

                ArrayAdapter adapter = new ArrayAdapter<>(WBAdvancedSearchResultActivity.this, R.layout.simple_list_item, data);
                AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The label changes even when the same option is picked again.
                        tv_order.setText(listItems[position]);
                        if(mNormalPopup != null){
                            mNormalPopup.dismiss();
                        }
                        // Re-picking the current order sends no request and keeps the loaded
                        // pages.
                        if(position == orderType){
                            return;
                        }else {
                            orderType = position;

                            // A new order restarts paging: the page is reset, the list is emptied
                            // and the view refreshed before the request, so old rows vanish while
                            // page 1 loads.
                            currentPage = 1;
                            dataSourceSearch.clear();
                            recyclerView.getAdapter().notifyDataSetChanged();
                            requestData();
                        }
                    }
                };
                // The popup is 150x300dp, anchored to the tapped label and placed above it when
                // there is room.
                mNormalPopup = QMUIPopups.listPopup(WBAdvancedSearchResultActivity.this,
                        QMUIDisplayHelper.dp2px(WBAdvancedSearchResultActivity.this, 150),
                        QMUIDisplayHelper.dp2px(WBAdvancedSearchResultActivity.this, 300),
                        adapter,
                        onItemClickListener)
                        .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                        .preferredDirection(QMUIPopup.DIRECTION_TOP)
                        .shadow(true)
                        .dimAmount(0.3f)
                        .skinManager(QMUISkinManager.defaultInstance(WBAdvancedSearchResultActivity.this))
                        .onDismiss(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        })
                        .offsetYIfTop(QMUIDisplayHelper.dp2px(WBAdvancedSearchResultActivity.this, 5));
                mNormalPopup.show(v);
            }
        });

        // The extras must be read before the first requestData, which sends them.
        Intent intent = getIntent();
        searchText = intent.getStringExtra("searchText");
        magazine = intent.getStringExtra("magazine");
        startTime = intent.getLongExtra("startTime", 0);
        endTime = intent.getLongExtra("endTime", 0);
        iflow = intent.getStringExtra("iflow");
        ifhigh = intent.getStringExtra("ifhigh");

        requestData();

    }

    private void setupRecyclerView(){
        // Only load-more paging is used; pull-to-refresh is off, so onRefresh stays empty.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        LoadingMoreFooter footView = recyclerView.getDefaultFootView();
        footView.setLoadingHint("正在加载更多数据...");
        footView.setNoMoreHint("已经全部加载完毕");
        footView.setProgressStyle(2);

        recyclerView.setEmptyView(emptyView);

        recyclerView.addItemDecoration(new SearchDecoration());
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                XLog.d("上拉加载");
                // On the last page the footer is stopped and further loading disabled; otherwise
                // the page is advanced before the request, and the error paths roll it back.
                if(currentPage == totalPage){
                    recyclerView.loadMoreComplete();
                    recyclerView.setLoadingMoreEnabled(false);
                }else {
                    currentPage ++;
                    requestData();
                }
            }
        });

        emptyView.setTitleText("没有检索到数据\n请换其他条件试试");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is always empty at this point in onCreate, so the adapter is created here.
        if(dataSourceSearch.isEmpty()) {
            recyclerView.setAdapter(new HomeAdapter(this, dataSourceSearch, new HomeAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    WBHomeModel model = dataSourceSearch.get(position);

                    Intent intent = new Intent(WBAdvancedSearchResultActivity.this, WBTextViewActivity.class);
                    // The model title is passed as three different extras.
                    intent.putExtra("type", 1);
                    intent.putExtra("pageid", model.id);
                    intent.putExtra("pageTitle", model.title);
                    intent.putExtra("isHomeModel", true);
                    intent.putExtra("pageTextviewTitle", model.title);
                    intent.putExtra("pageCompany", model.publishCompany);
                    intent.putExtra("pageEnTitle", model.title);
                    intent.putExtra("pageDoi", model.doi);
                    startActivity(intent);
                }
            }));
        }

        // The header is inflated against recyclerView for its layout params but not attached
        // (false), then added as an XRecyclerView header.
        orderHeader = LayoutInflater.from(this).inflate(R.layout.layout_search_order, recyclerView, false);
        tv_order = orderHeader.findViewById(R.id.tv_search_order);
        tv_order.setText("关联度优先");
        recyclerView.addHeaderView(orderHeader);

    }

    /**
     * The request carries the stored token in Authorization (empty string if none) and a body of
     * pageInfo, value and order_type. For example, loading the second page sorted by time sends
     * pageNum "2", pageSize "20" and order_type 1. The totalInfo and totalPage fields are always
     * sent as "0".
     */
    private void requestData(){

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        headers.put("Content-Type", "application/json");

        HashMap<String, Object> params = new HashMap<>();

        Map<String, String> pageInfo = new HashMap<>();
        pageInfo.put("pageNum", ""+currentPage);
        pageInfo.put("pageSize", "20");
        pageInfo.put("totalInfo", "0");
        pageInfo.put("totalPage", "0");

        Map<String, Object> value = new HashMap<>();
        // The impact-factor range is sent as a two-item list [iflow, ifhigh], and publish_time
        // likewise as [startTime, endTime].
        List<String> ifectersValue = new ArrayList<>();
        ifectersValue.add(iflow);
        ifectersValue.add(ifhigh);

        value.put("ifecters", ifectersValue);
        value.put("keywords", searchText);
        value.put("publishCompany", magazine);
        List<Long> time = new ArrayList<>();
        time.add(startTime);
        time.add(endTime);
        value.put("publish_time", time);

        params.put("pageInfo", pageInfo);
        params.put("value", value);
        params.put("order_type", orderType);

         // A dialog is shown before the call and dismissed at the start of both onError and
         // onResponse.
         WBDialogManager.show(this, "", 1, false);
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.requestAdvancedSearch, params, true, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // The raw body is decoded as UTF-8 and parsed with fastjson before onResponse
                // receives it.
                JSONObject object = JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                return  object;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBAdvancedSearchResultActivity.this, "服务器错误", 3, true);
                // This undoes onLoadMore's increment, so the next scroll retries the same page;
                // page 1 is never decremented.
                if (currentPage > 1) {
                    currentPage--;
                }
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // response就是上面的返回对象
                WBDialogManager.dismiss();
                boolean success = response.getBoolean("success");
                if (success) {
                    XLog.d("搜索数据成功");
                    Gson gson = new Gson();

                    // The server's page counters replace the local ones; getIntValue yields 0 when
                    // a key is missing.
                    currentPage = response.getIntValue("pageNum");
                    totalPage = response.getIntValue("totalPage");

                    JSONArray dataJsonArray = response.getJSONArray("data");
                    if (dataJsonArray != null) {
                        for (int i = 0; i < dataJsonArray.size(); i++){
                            WBHomeModel model = gson.fromJson(dataJsonArray.get(i).toString(), WBHomeModel.class);

                            // textHighlight and key are set from the current search text on each
                            // model so the adapter receives them.
                            model.textHighlight = true;
                            model.key = searchText;
                            // Square brackets, ASCII and full-width (【】), are stripped from each
                            // title.
                            model.title = model.title.replaceAll("[\\[\\]【】]", "");
                            dataSourceSearch.add(model);
                        }
                    }

                    // Loading more stays enabled until pageNum equals totalPage; for example,
                    // pageNum 3 with totalPage 3 turns it off.
                    recyclerView.setLoadingMoreEnabled(currentPage != totalPage);
                    recyclerView.loadMoreComplete();
                    recyclerView.getAdapter().notifyDataSetChanged();

                } else {
                    WBDialogManager.show(WBAdvancedSearchResultActivity.this, response.getString("message"), 3, true);
                    XLog.d(response.getString("message"));
                    // A failure reported by the server rolls the page back just like a network
                    // error.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    recyclerView.loadMoreComplete();
                }

            }
        });
    }

    /**
     * Adds spacing between rows: adapter positions 0, 1 and 2 get no offset, and every later
     * position gets an 8dp top gap.
     */
    class SearchDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            // The position is counted in the XRecyclerView adapter, so headers take up positions
            // before the first result.
            int position = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter().getItemCount();
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            setLinearOffset(orientation, outRect, position, count);
        }

        private void setLinearOffset(int orientation, Rect rect, int position, int count) {
            if(position == 0){
                rect.set(0, 0, 0, 0);
            } else if(position == 1){
                rect.set(0, 0, 0, 0);
            } else if(position == 2){
                rect.set(0, 0, 0, 0);
            }else {
                rect.set(0, dip2px(WBAdvancedSearchResultActivity.this, 8), 0, 0);
            }
        }

        /**
         * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
         */
        public  int dip2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
    }

}
