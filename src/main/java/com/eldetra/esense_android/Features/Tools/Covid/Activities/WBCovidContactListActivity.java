/*
 * Shows the signed-in user's family contacts in a list and lets the user open, add or delete them.
 * The list is loaded by a POST to the contact-list endpoint with the user's phone number. onCreate
 * binds the views, sets up the top bar, reads the mode extra, attaches the adapter to the shared
 * dataSource list, and then fetches data. The listType mode decides where a tapped row leads and
 * whether rows show a QR image. Adding goes through a child screen started for a result, and a
 * matching result reloads the whole list, while deleting posts the row's id and removes that row
 * locally on success.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Features.Tools.Covid.Adapters.WBCovidContactListAdapter;
import com.eldetra.esense_android.Features.Tools.Covid.Models.WBCovidContactListModel;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class WBCovidContactListActivity extends BaseActivity {
    @BindView(R.id.emptyview_covid_contact_list)
    QMUIEmptyView emptyView;
    @BindView(R.id.recyclerview_covid_contact_list)
    XRecyclerView recyclerView;

    /*
    * 1:打开报告列表  2:打开流程页并展示二维码
    * */
    private int listType = 2;
    /**
     * The adapter is given this same list instance, so every add, clear or remove here must be
     * followed by notifyDataSetChanged for the rows to match. Its size also enforces the
     * five-contact limit.
     */
    private ArrayList<WBCovidContactListModel> dataSource = new ArrayList<WBCovidContactListModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before setupRecyclerView, which uses recyclerView and emptyView.
        // requestData runs last, so the adapter is already set when the response calls
        // getAdapter().
        ButterKnife.bind(this);
        setup();
        setupRecyclerView();
        // false appends to the still-empty list; only reload clears the list first.
        requestData(false);
    }

    private void setup() {
        topBar.setTitle("选择家人");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.addRightImageButton(R.mipmap.esense_tool_covid_add, 99).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XLog.d("点击添加家人");
                // Caps the list at five. With five contacts loaded the tap only shows a dialog,
                // and with four it opens the add screen.
                if (dataSource.size() >= 5) {
                    //提示不可以再添加了
                    WBDialogManager.show(WBCovidContactListActivity.this, "家人已满", 4, true);
                } else {
                    //跳转至添加页面
                    gotoAddContactActivity(true,null);
                }
            }
        });
        Intent intent = getIntent();
        // Overwrites the field's initial 2 before any data is requested, so a caller that sends no
        // listtype extra gets mode 1: tapping a row opens the report list, and rows get no QR
        // image.
        listType = intent.getIntExtra("listtype", 1);
    }

    private void requestData(Boolean isReload) {
        Boolean cancelable = false;
        // The loading dialog cannot be cancelled, and every callback path below dismisses it
        // first.
        WBDialogManager.show(WBCovidContactListActivity.this, "", 1, cancelable);
        WBCurrentUserModel currentUserModel = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);
        Map headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        Map parameters = new HashMap<>();
        // The request is keyed on the phone number of the user model decoded from MMKV storage.
        parameters.put("tel", currentUserModel.phone);
        NetworkManager.asynchronousCovidRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.requestCovidContactListData, parameters, cancelable, new com.zhy.http.okhttp.callback.Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // Decodes the raw body as UTF-8 and parses it with fastjson. This runs before
                // onResponse, which then receives the parsed object.
                String resultString = new String(response.body().bytes(), "utf-8");
                JSONObject json = JSON.parseObject(resultString);
                return json;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBCovidContactListActivity.this, "服务器错误", 3, true);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                WBDialogManager.dismiss();
                Gson gson = new Gson();
                // Responses carry a nested result object with status, data and message. Without
                // result the handler stops after closing the loading dialog and leaves the list
                // unchanged.
                JSONObject resultObject = response.getJSONObject("result");
                if (resultObject == null) {
                    return;
                }
                if (resultObject.getIntValue("status") == 200) {
                    XLog.d("请求数据成功");
                    // 重新加载时清空数据源，全量加载
                    if (isReload) {
                        dataSource.clear();
                    }
                    JSONArray jsonArray = resultObject.getJSONArray("data");
                    // 请求成功，数据处理
                    for (int i = 0; i < jsonArray.size(); i++) {
                        // Each element is turned back into a JSON string by fastjson and mapped to
                        // the model by Gson. showQRImage is true only in mode 2.
                        WBCovidContactListModel contactListModel = gson.fromJson(jsonArray.get(i).toString(), WBCovidContactListModel.class);
                        contactListModel.showQRImage = listType == 2;
                        dataSource.add(contactListModel);
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    XLog.d("请求数据失败");
                    // A non-200 status shows the server's message in a dialog, and the list is
                    // left as it was.
                    WBDialogManager.show(WBCovidContactListActivity.this, resultObject.getString("message"), 3, false);
                }
            }
        });
    }

    private void setupRecyclerView() {
        // XRecyclerView shows this view in place of the list when there are no rows. Its text
        // points the user to the top-right add button.
        recyclerView.setEmptyView(emptyView);
        emptyView.setTitleText("请点击右上角按钮\"+\"添加家人");
        // 关闭下拉刷新
        recyclerView.setPullRefreshEnabled(false);
        // 关闭上拉加载更多
        recyclerView.setLoadingMoreEnabled(false);
        // 设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        //加入适配器
        recyclerView.setAdapter(new WBCovidContactListAdapter(this, dataSource, new WBCovidContactListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Mode 1 opens the report list and mode 2 opens the flow screen. Both receive the
                // tapped contact, serialized by Gson, under contactModel. Any other mode ignores
                // the tap.
                if (listType == 1) {
                    //跳转至报告列表
                    WBCovidContactListModel contactListModel = dataSource.get(pos);
                    Intent intent = new Intent(WBCovidContactListActivity.this, WBCovidReportListActivity.class);
                    intent.putExtra("contactModel", new Gson().toJson(contactListModel));
                    WBCovidContactListActivity.this.startActivity(intent);
                } else if (listType == 2) {
                    //跳转至流程页
                    WBCovidContactListModel contactListModel = dataSource.get(pos);
                    Intent intent = new Intent(WBCovidContactListActivity.this, WBCovidFlowActivity.class);
                    intent.putExtra("contactModel", new Gson().toJson(contactListModel));
                    WBCovidContactListActivity.this.startActivity(intent);
                }
            }

            @Override
            public void onLongPress(int pos) {
                // A long press asks for confirmation before deleting and shows the contact's name
                // in the dialog.
                WBCovidContactListModel contactListModel = dataSource.get(pos);
                new QMUIDialog.MessageDialogBuilder(WBCovidContactListActivity.this)
                        .setTitle("删除家人")
                        .setMessage(contactListModel.customerName)
                        .setSkinManager(QMUISkinManager.defaultInstance(WBCovidContactListActivity.this))
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // pos is the position from the long press. The delete request
                                // removes that same index once the server confirms.
                                requestDeleteContact(pos);
                                dialog.dismiss();
                            }
                        })
                        .create(R.style.QMUI_Dialog).show();
            }
        }));
    }

    private void requestDeleteContact(int pos) {
        Boolean cancelable = false;
        WBDialogManager.show(WBCovidContactListActivity.this, "", 1, cancelable);
        // The model is read when the request starts, so the id sent is the one at pos at that
        // moment.
        WBCovidContactListModel contactListModel = dataSource.get(pos);
        Map headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        Map parameters = new HashMap<>();
        parameters.put("id", contactListModel.id);
        NetworkManager.asynchronousCovidRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.deleteCovidContct, parameters, cancelable, new com.zhy.http.okhttp.callback.Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                String resultString = new String(response.body().bytes(), "utf-8");
                JSONObject json = JSON.parseObject(resultString);
                return json;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBCovidContactListActivity.this, "服务器错误", 3, true);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                WBDialogManager.dismiss();
                Gson gson = new Gson();
                JSONObject resultObject = response.getJSONObject("result");
                if (resultObject == null) {
                    return;
                }
                if (resultObject.getIntValue("status") == 200) {
                    XLog.d("请求数据成功");
                    //展示成功信息
                    //删除对应数据
                    WBDialogManager.show(WBCovidContactListActivity.this, "操作成功", 2, true);
                    // Removes the index locally instead of reloading, so the list matches the
                    // server without a second request.
                    dataSource.remove(pos);
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    XLog.d("请求数据失败");
                    WBDialogManager.show(WBCovidContactListActivity.this, resultObject.getString("message"), 3, false);
                }
            }
        });
    }

    //刷新数据源
    private void reload() {
        // Full refresh: dataSource is cleared before the fetched contacts are appended.
        requestData(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code used when opening the add screen. Only result code 12 from that
        // screen triggers a reload, so any other result, such as backing out, leaves the list as
        // it is.
        if (requestCode == 11 && resultCode == 12) {
            XLog.d("准备更新列表");
            reload();
        }
    }

    private void gotoAddContactActivity(boolean addContact, WBCovidContactListModel contactListModel) {
        Intent intent = new Intent(WBCovidContactListActivity.this, WBCovidAddContactActivity.class);
        // The given model is serialized into the contactModel extra only when addContact is true.
        // The add button passes true with a null model.
        if (addContact) {
            intent.putExtra("contactModel", new Gson().toJson(contactListModel));
        }
        // onActivityResult matches request code 11 to decide whether to reload.
        startActivityForResult(intent, 11);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_covid_contact_list;
    }
}
