/*
 * Shows the user's browsing history as one unpaged list and opens the detail page for a tapped
 * entry. onCreate binds the views, sets up the top bar and the list, then sends one GET request
 * carrying the stored token in the Authorization header. The callback parses the body and converts
 * each entry into a WBStarModel. It then appends the entry to dataSource and asks the adapter to
 * redraw. dataSource is the list handed to the adapter, and the click handler reads it by the
 * tapped position.
 */
package com.eldetra.esense_android.Features.My.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Home.Activities.WBTextViewActivity;
import com.eldetra.esense_android.Features.My.Adapter.CollectionAdapter;
import com.eldetra.esense_android.Features.My.Models.WBStarModel;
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

/**
 * The three view fields are null until ButterKnife.bind runs in onCreate, and everything that
 * touches them runs after that call.
 */
public class WBHistoryActivity extends BaseActivity {

    @BindView(R.id.tv_history_empty)
    TextView tvHistoryEmpty;
    @BindView(R.id.ln_history_empty)
    ConstraintLayout lnHistoryEmpty;
    @BindView(R.id.recycler_view_history)
    XRecyclerView recyclerViewHistory;
    /**
     * Only requestData fills this list; item clicks read it by the adapter position they receive.
     */
    private ArrayList<WBStarModel> dataSource = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setupRecyclerView, which reads recyclerViewHistory and would otherwise
        // find it null.
        ButterKnife.bind(this);
        setupNav();
        setupRecyclerView();
        // Runs after the adapter is attached, so the callback's notifyDataSetChanged has an
        // adapter to reach.
        requestData();
    }

    /**
     * topBar comes from BaseActivity; the back button just closes this screen.
     */
    private void setupNav() {
        topBar.setTitle("足迹");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupRecyclerView() {
        recyclerViewHistory.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        recyclerViewHistory.setRefreshProgressStyle(2);
        recyclerViewHistory.setDragRate(1.5f);

        LoadingMoreFooter footView = recyclerViewHistory.getDefaultFootView();
        footView.setLoadingHint("正在加载更多数据...");
        footView.setNoMoreHint("已经全部加载完毕");
        footView.setProgressStyle(2);

        // The empty layout is given to XRecyclerView as its empty view, so the library can show it
        // while the list has no items, for example before the request returns or when the history
        // is empty.
        View emptyView = findViewById(R.id.ln_history_empty);
        recyclerViewHistory.setEmptyView(emptyView);
        // History arrives in a single request, so load-more and pull-to-refresh are both switched
        // off and no LoadingListener is set.
        recyclerViewHistory.setLoadingMoreEnabled(false);
        recyclerViewHistory.setPullRefreshEnabled(false);

        recyclerViewHistory.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewHistory.addItemDecoration(new HistoryDecoration());
        // COLLECTION_ITEM_TYPE_HISTORY tells the shared CollectionAdapter that it is rendering
        // history entries; the listener receives the tapped position.
        recyclerViewHistory.setAdapter(new CollectionAdapter(this, dataSource, CollectionAdapter.CollectionItemType.COLLECTION_ITEM_TYPE_HISTORY, new CollectionAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                int pageid = 0;
                String pageTitle;

                WBStarModel item = dataSource.get(pos);
                Intent intent = new Intent(WBHistoryActivity.this, WBTextViewActivity.class);
                // An entry without an article is handled as a magazine, and only its id and title
                // are sent. An article entry also sends isHomeModel, its title a second and third
                // time as pageTextviewTitle and pageEnTitle, the publishing company and the DOI.
                if (item.article == null) {
                    pageid = item.magazine.id;
                    pageTitle = item.magazine.title;
                } else {
                    pageid = item.article.id;
                    pageTitle = item.article.title;
                    intent.putExtra("isHomeModel", true);
                    intent.putExtra("pageTextviewTitle", item.article.title);
                    intent.putExtra("pageCompany", item.article.publishCompany);
                    intent.putExtra("pageEnTitle", item.article.title);
                    intent.putExtra("pageDoi", item.article.doi);
                }
                // These four extras go out for both kinds of entry; indexPath is the list position
                // of the tapped row.
                intent.putExtra("type", item.type);
                intent.putExtra("pageid", pageid);
                intent.putExtra("pageTitle", pageTitle);
                intent.putExtra("indexPath", pos);
                // Started without a request code, so this list does not react when the detail page
                // closes.
                startActivity(intent);
            }

            // Long presses do nothing on this screen.
            @Override
            public void onLongPress(int pos) {

            }
        }));
    }

    /**
     * The parameter map is empty, so no page is asked for and the whole history comes back in one
     * response. If no token is stored, the Authorization header is the empty string.
     */
    private void requestData() {
        HashMap<String,String> headers = new HashMap<>();
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));

        HashMap<String,String> params = new HashMap<>();

        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, headers, URLExtension.getHistoryList, params, false, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // Reads the raw body as UTF-8 text and parses it with fastjson; onResponse
                // receives the object returned here.
                JSONObject json = JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                return json;
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                // Dismisses any dialog already showing before the error message is shown.
                WBDialogManager.dismiss();
                WBDialogManager.show(WBHistoryActivity.this, "服务器错误", 3, true);
            }
            @Override
            public void onResponse(JSONObject response, int id) {
                WBDialogManager.dismiss();
                // When the success flag is false, the server's message is shown and dataSource is
                // left untouched.
                if (response.getBoolean("success")) {
                    Gson gson = new Gson();
                    // A missing data array is treated as an empty history: the loop is skipped,
                    // but the adapter is still notified.
                    JSONArray list = response.getJSONArray("data");
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            // Each element is turned back into JSON text so that Gson can map it
                            // onto WBStarModel, because the response itself was parsed with
                            // fastjson.
                            WBStarModel model = gson.fromJson(list.get(i).toString(), WBStarModel.class);
                            // Magazine entries carry no article
                            if (model.article != null) {
                                // Strip square and CJK brackets from the title
                                String tempTitle = model.article.title.replaceAll("[\\[\\]【】]", "");
                                // Example: the title "[Review] Cells【Note】" is stored as "Review
                                // CellsNote".
                                model.article.title = tempTitle;
                            }
                            dataSource.add(model);
                        }
                    }
                    // A single notify after the whole batch, so the list redraws once per
                    // response.
                    recyclerViewHistory.getAdapter().notifyDataSetChanged();
                } else {
                    WBDialogManager.show(WBHistoryActivity.this, response.getString("message"), 3, true);
                }
            }
        });
    }

    /**
     * Spaces the rows apart: the first row gets no offset, and every later row gets a top gap of 4
     * dp converted to pixels.
     */
    class HistoryDecoration extends RecyclerView.ItemDecoration {

        @Override

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            int position = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter().getItemCount();

            // The cast holds because setupRecyclerView installs a LinearLayoutManager.
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            setLinearOffset(orientation, outRect, position, itemCount);
        }

        /**
         * Position 0 gets an empty rect and any other position gets a top inset only, so the gap
         * falls between rows and never above the first one.
         */
        private void setLinearOffset(int orientation, Rect outRect, int position, int itemCount) {
            if (position == 0) {
                outRect.set(0,0,0,0);
            } else {
                outRect.set(0, dip2px(WBHistoryActivity.this, 4), 0, 0);
            }
        }

        /**
         * Multiplies dp by the screen density and adds 0.5 before truncating, which rounds to the
         * nearest pixel. At density 2.625, 4 dp gives 10.5 + 0.5 = 11.0, so the result is 11 px.
         */
        public int dip2px(Context context, float dpValue) {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }

    }
}
