/*
 * Shows the full magazine list, loaded in one request with no paging or pull-to-refresh. initView
 * sets up the list, whose adapter wraps dataSource, and then calls requestData. The callback fills
 * dataSource only while it is still empty and then notifies the adapter. A network or server-side
 * failure puts a retry button in the empty view, and the button calls requestData again. Tapping a
 * row opens the magazine details screen with that entry's id, image, name and English name.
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
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.Base.BaseFragment;
import com.eldetra.esense_android.Features.News.Activities.WBMagazineInfoActivity;
import com.eldetra.esense_android.Features.News.Adapter.MagazineAdapter;
import com.eldetra.esense_android.Features.News.Models.WBMagazineModel;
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

public class MagazineFragment extends BaseFragment {
    @BindView(R.id.emptyview_magazine)
    QMUIEmptyView mEmptyView;
    @BindView(R.id.magazine_fragment_recyclerview)
    XRecyclerView magazineFragmentRecyclerview;
    /**
     * Shared with the adapter; a later successful response adds nothing while this list already
     * holds rows.
     */
    private ArrayList<WBMagazineModel> dataSource = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_magazine;
    }

    @Override
    protected void initView(View view) {
        setupRecyclerView();
        requestData();
    }

    //设置RecyclerView相关控件
    private void setupRecyclerView() {
        // Both gestures are off because the whole list comes in one response and there is nothing
        // more to load.
        magazineFragmentRecyclerview.setLoadingMoreEnabled(false);
        magazineFragmentRecyclerview.setPullRefreshEnabled(false);
        // The recycler shows mEmptyView in place of rows while dataSource is empty.
        magazineFragmentRecyclerview.setEmptyView(mEmptyView);
        magazineFragmentRecyclerview = rootView.findViewById(R.id.magazine_fragment_recyclerview);
        magazineFragmentRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        magazineFragmentRecyclerview.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        magazineFragmentRecyclerview.setAdapter(new MagazineAdapter(getActivity(), dataSource, new MagazineAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The clicked position indexes dataSource, so the adapter must keep the list's
                // order.
                WBMagazineModel magazineModel = dataSource.get(position);
                Intent intent = new Intent(getActivity(), WBMagazineInfoActivity.class);
                intent.putExtra("magazineModelid", magazineModel.id);
                intent.putExtra("magazineModelImg", magazineModel.magazin_img);
                intent.putExtra("magazineModelName", magazineModel.name);
                intent.putExtra("magazineModelEnName", magazineModel.nameEN);
                getActivity().startActivity(intent);
            }
        }));
    }

    //请求杂志列表
    private void requestData() {
        HashMap<String, String> headers = new HashMap<>();
        // The stored token, or an empty string when none is saved, is sent as the Authorization
        // header; the request has no parameters.
        String userToken = WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, "");
        headers.put("Authorization", userToken);
        HashMap<String, String> parameters = new HashMap<>();
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, headers, URLExtension.getMagazineList, parameters, false, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // The body is decoded as UTF-8 and parsed by fastjson into the object onResponse
                // receives.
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
            }

            @Override
            public void onResponse(JSONObject object, int id) {
                WBDialogManager.dismiss();
                boolean isRequestSuccess = object.getBoolean("success");
                if (isRequestSuccess) {
                    XLog.d("杂志列表请求成功");
                    // Checking for rows first keeps a retry or a repeated response from adding the
                    // same magazines twice: a second success after 12 rows still leaves 12.
                    if (dataSource.isEmpty()) {
                        //如果没有数据源则进行数据赋值，因为杂志列表不具备分页加载逻辑，只需在没有数据源的情况下加载即可
                        Gson gson = new Gson();
                        JSONArray newsJSONArray = object.getJSONArray("data");
                        for (int i = 0; i < newsJSONArray.size(); i++) {
                            // Each element is turned back into a string and mapped by Gson onto
                            // WBMagazineModel.
                            WBMagazineModel magazineModel = gson.fromJson(newsJSONArray.get(i).toString(), WBMagazineModel.class);
                            dataSource.add(magazineModel);
                        }
                    }
                    // The adapter is notified even when nothing was added, so the recycler can
                    // switch between the empty view and the rows.
                    magazineFragmentRecyclerview.getAdapter().notifyDataSetChanged();
                } else {
                    WBDialogManager.show(getActivity(), object.getString("message"), 3, true);
                    XLog.d(object.getString("message"));
                    // A false success flag leads to the same retry view as a network error, after
                    // the server's message is shown.
                    showLoadFaildEmptyView();
                }
            }
        });
    }

    private void showLoadFaildEmptyView() {
        //显示加载失败页面，包括断网等情况
        mEmptyView.show(false, "加载失败", null, "点击重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击重试");
                requestData();
            }
        });
    }

}
