/*
 * Shows a paged, pull-to-refresh list of ASCO, CSCO or ESMO meeting entries chosen by the
 * launching intent, and opens a detail screen for some of them. onCreate reads the title and list
 * type, sets up the top bar and the XRecyclerView, then fetches the first page. requestData sends
 * a GET with the stored user token and the current page number. Its reply replaces or extends the
 * shared dataSource list, stores pageNum and totalPage from the server, and stops whichever pull
 * indicator started it. The adapter reads the same list, so each change is followed by
 * notifyDataSetChanged.
 */
package com.eldetra.esense_android.Features.News.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.Features.News.Adapter.WBASCOListAdapter;
import com.eldetra.esense_android.Features.News.Models.WBASCOModel;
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

public class WBASCOListActivity extends BaseActivity {
    //页面类型
    public enum WBASCOListType {
        WBASCO_LIST_TYPE_ASCO,
        WBASCO_LIST_TYPE_CSCO,
        WBASCO_LIST_TYPE_ESMO
    }

    private String listTitle;
    /**
     * Chooses both the type value sent to the server and what tapping an entry does. It must be
     * non-null before requestData runs, since a switch on a null enum throws NullPointerException.
     */
    private WBASCOListType type;
    /**
     * Shared with the adapter built in setupRecylerView, and clicks index into it by adapter
     * position, so it should only change together with a notifyDataSetChanged.
     */
    private ArrayList<WBASCOModel> dataSource = new ArrayList<>();
    /**
     * Page to request next, 1-based; replaced by the server's pageNum after each successful reply.
     */
    private int currentPage = 1;
    /**
     * Last page reported by the server; stays 0 until the first successful reply.
     */
    private int totalPage = 0;

    @BindView(R.id._asco_list_recyclerview)
    XRecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_a_s_c_o_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds recyclerView before setupRecylerView touches it.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        listTitle = intent.getStringExtra("listTitle");
        // The launcher must put a WBASCOListType under listType; any other Serializable fails this
        // cast.
        type = (WBASCOListType) intent.getSerializableExtra("listType");

        setupNav();
        setupRecylerView();
        //配好当前页面需要参数后，开始请求加载数据
        requestData(false, false);
    }

    private void setupNav() {
        topBar.setTitle(listTitle);
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WBASCOListActivity.this.finish();
            }
        });
    }

    private void setupRecylerView() {
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        recyclerView.setRefreshProgressStyle(2);
        recyclerView.setDragRate(1.5f);
        LoadingMoreFooter footer = recyclerView.getDefaultFootView();
        footer.setLoadingHint("正在加载更多数据...");
        footer.setNoMoreHint("已经全部加载完毕");
        footer.setProgressStyle(2);

        // Shown in place of the list while the adapter holds no items.
        View emptyView = findViewById(R.id.ln_ascolist_empty);
        recyclerView.setEmptyView(emptyView);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                XLog.d("下拉刷新");
                // A refresh always restarts at page 1, and passing isPullDown makes a successful
                // reply clear the old entries before adding the new ones.
                currentPage = 1;
                requestData(true, false);
            }

            @Override
            public void onLoadMore() {
                XLog.d("上拉加载");
                int count = dataSource.size();
                // With no entries yet, the current page is requested again without advancing, for
                // example after a failed first load.
                if (count == 0) {
                    requestData(false, true);
                } else {
                    // On the last page the footer is stopped and load-more is turned off instead
                    // of sending a request.
                    if (currentPage == totalPage) {
                        recyclerView.loadMoreComplete();
                        recyclerView.setLoadingMoreEnabled(false);
                    } else {
                        recyclerView.setLoadingMoreEnabled(true);
                        // Example: currentPage 2 and totalPage 5 sends pageNum 3, then the field
                        // drops back to 2. A successful reply sets it to 3, while an error leaves
                        // it at 2, so the next pull asks for page 3 again.
                        currentPage += 1;
                        requestData(false, true);
                        // pageNum is already built; a successful reply sets the field from the server.
                        currentPage -= 1;
                    }
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new WBASCOListDecoration());
        // The adapter gets the same list object, so the appends and clears in requestData show up
        // once notifyDataSetChanged runs.
        WBASCOListAdapter adapter = new WBASCOListAdapter(this, dataSource, new WBASCOListAdapter.OnItemClickListener() {
            @Override
            public void onClick(final int position) {
                WBASCOModel model = dataSource.get(position);

                // Only non-null strings and a non-zero meetingTime are passed, which matches the
                // detail screen's defaults of null and 0 for absent extras.
                if (type == WBASCOListType.WBASCO_LIST_TYPE_ASCO) {
                    Intent intent = new Intent(WBASCOListActivity.this, WBASCOPageActivity.class);
                    if (model.titleZh != null)
                        intent.putExtra("titleZh", model.titleZh);
                    if (model.ascoAbstract != null) {
                        if (model.ascoAbstract.backgroundZh != null)
                            intent.putExtra("backgroundZh", model.ascoAbstract.backgroundZh);
                        if (model.ascoAbstract.methodsZh != null)
                            intent.putExtra("methodsZh", model.ascoAbstract.methodsZh);
                        if (model.ascoAbstract.resultsZh != null)
                            intent.putExtra("resultsZh", model.ascoAbstract.resultsZh);
                        if (model.ascoAbstract.conclusionsZh != null)
                            intent.putExtra("conclusionsZh", model.ascoAbstract.conclusionsZh);
                    }
                    if (model.authors != null)
                        intent.putExtra("authors", model.authors);
                    if (model.name != null)
                        intent.putExtra("name", model.name);
                    if (model.topic != null)
                        intent.putExtra("topic", model.topic);
                    if (model.meetingTime != 0)
                        intent.putExtra("meetingTime", model.meetingTime);
                    if (model.url != null)
                        intent.putExtra("url", model.url);

                    startActivity(intent);
                }

                // CSCO entries open in the web view with the entry's url and title, tagged with
                // type csco.
                if (type == WBASCOListType.WBASCO_LIST_TYPE_CSCO) {
                    Intent intent = new Intent(WBASCOListActivity.this, WBWebViewActivity.class);
                    intent.putExtra("url", model.url);
                    intent.putExtra("type","csco");
                    intent.putExtra("title", model.title);
                    startActivity(intent);
                }

                if (type == WBASCOListType.WBASCO_LIST_TYPE_ESMO) {
                    //ESMO 条目暂无跳转
                }
            }
        });
        recyclerView.setAdapter(adapter);

    }

    //加载数据
    private void requestData(final Boolean isPullDown, final Boolean isPullUp) {
        //根据type决定请求的类型
        String typeName = "";
        // Maps each list type to the lowercase type value sent as a query parameter.
        switch (this.type) {
            case WBASCO_LIST_TYPE_ASCO:
                typeName = "asco";
                break;

            case WBASCO_LIST_TYPE_CSCO:
                typeName = "csco";
                break;

            case WBASCO_LIST_TYPE_ESMO:
                typeName = "esmo";
                break;
        }
        HashMap<String, String> params = new HashMap<>();
        // Sends the stored user token as the Authorization header, or an empty string when none is
        // stored.
        params.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));

        HashMap<String, String> reqParams = new HashMap<>();
        // Read from the field at call time, which is why onLoadMore can bump and restore it around
        // this call.
        reqParams.put("pageNum", "" + this.currentPage);
        reqParams.put("pageSize", "20");
        reqParams.put("type", typeName);

        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET,
                params,
                URLExtension.getASCOList,
                reqParams,
                false,
                new Callback<JSONObject>() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                        // Reads the whole body as UTF-8 and parses it with fastjson before
                        // onResponse sees it.
                        return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //request error
                        WBDialogManager.dismiss();  //隐藏Loading
                        WBDialogManager.show(WBASCOListActivity.this, "服务器错误", 3, true);
                        // Only the indicator that started this request is stopped; the initial
                        // load passes false for both.
                        if (isPullDown)
                            recyclerView.refreshComplete();
                        if (isPullUp)
                            recyclerView.loadMoreComplete();
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        WBDialogManager.dismiss();  //隐藏Loading
                        // The server's success flag decides between merging the page and showing
                        // the server's message.
                        Boolean success = response.getBoolean("success");
                        //success request
                        if (success) {
                            XLog.d("请求数据成功");
                            // Only a pull-down replaces the list; the first load and load-more
                            // append to it.
                            if (isPullDown) {
                                dataSource.clear();
                            }
                            Gson gson = new Gson();
                            //分页数据处理
                            LinkedTreeMap pageInfo = gson.fromJson(response.getJSONObject("data").getString("pageInfo"), LinkedTreeMap.class);
                            //判断下一页是否存在
                            double currentPage = (double) pageInfo.get("pageNum");
                            double totalPage = (double) pageInfo.get("totalPage");
                            // Gson stores numbers in an untyped map as Double, hence the double
                            // casts above. The server's pageNum then becomes the page that the
                            // next load-more moves on from.
                            WBASCOListActivity.this.currentPage = (int) currentPage;
                            WBASCOListActivity.this.totalPage = (int) totalPage;
                            //资源列表数据处理
                            JSONArray meetingList = response.getJSONObject("data").getJSONArray("meetingList");
                            // Each meetingList element is turned back into JSON text and parsed by
                            // Gson into a WBASCOModel, then appended in server order.
                            for (int i = 0; i < meetingList.size(); i++) {
                                WBASCOModel model = gson.fromJson(meetingList.get(i).toString(), WBASCOModel.class);
                                dataSource.add(model);
                            }

                            // Uses the reply's values: pageNum 3 of totalPage 3 turns load-more
                            // off, while pageNum 2 of 3 keeps it on.
                            recyclerView.setLoadingMoreEnabled(!(currentPage == totalPage));
                            if (isPullDown)
                                recyclerView.refreshComplete();
                            if (isPullUp)
                                recyclerView.loadMoreComplete();
                            //数据刷新
                            recyclerView.getAdapter().notifyDataSetChanged();
                        } else {
                            //request error
                            WBDialogManager.show(WBASCOListActivity.this, response.getString("message"), 3, true);
                            XLog.d(response.getString("message"));
                            // Failure replies still stop the pull indicator, so it does not keep
                            // spinning.
                            if (isPullDown)
                                recyclerView.refreshComplete();
                            if (isPullUp)
                                recyclerView.loadMoreComplete();
                        }
                    }
                });

    }

    /**
     * Adds vertical gaps above list rows by adapter position. It needs the LinearLayoutManager set
     * in setupRecylerView because of the cast in getItemOffsets.
     */
    class WBASCOListDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            int currentPosition = parent.getChildAdapterPosition(view);
            int totalCount = parent.getAdapter().getItemCount();

            setLinearOffset(((LinearLayoutManager) layoutManager).getOrientation(), outRect, currentPosition, totalCount);
        }

        private void setLinearOffset(int orientation, Rect outRect, int currentPosition, int totalCount) {
            // Positions 0 and 1 get no gap, position 2 gets 5dp, and every later position gets 8dp
            // above it.
            if (currentPosition == 0) {
                outRect.set(0, 0, 0, 0);
            } else if (currentPosition == 1) {
                outRect.set(0, 0, 0, 0);
            } else if (currentPosition == 2) {
                outRect.set(0, dip2px(WBASCOListActivity.this, 5), 0, 0);
            } else {
                outRect.set(0, dip2px(WBASCOListActivity.this, 8), 0, 0);
            }
        }

        /**
         * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
         */
        public int dip2px(Context context, float dpValue) {
            // The +0.5 rounds to the nearest pixel: 5dp at density 2.75 is 13.75, plus 0.5 gives
            // 14.25, truncated to 14.
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
    }

}
