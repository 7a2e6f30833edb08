/*
 * Shows one contact's reports for either the last 7 or the last 30 days, loaded from a server.
 * onCreate binds views, sets up the list with an adapter over dataSource, reads the contact from
 * the intent, and then makes the first request. setup must run before requestData, because the
 * request reads the contact's name and id card number. Picking a range in the header popup changes
 * type and reloads the list. Tapping a row whose reportStatus is 3 opens WBCovidWebViewActivity
 * with that row passed as JSON.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Tools.Covid.Adapters.WBCovidReportListAdapter;
import com.eldetra.esense_android.Features.Tools.Covid.Models.WBCovidContactListModel;
import com.eldetra.esense_android.Features.Tools.Covid.Models.WBCovidReportListModel;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WBCovidReportListActivity extends BaseActivity {

    /**
     * Given to the adapter and filled by requestData, which then calls notifyDataSetChanged.
     */
    private ArrayList<WBCovidReportListModel> dataSource = new ArrayList<>();
    /**
     * Always equals the chosen popup position plus one, and is sent as the request's type
     * parameter.
     */
    private int type = 1; //1代表近7天  2代表近30天
    private WBCovidContactListModel contactModel;
    @BindView(R.id.emptyview_covid_report_list)
    QMUIEmptyView emptyView;
    @BindView(R.id.recyclerview_covid_report_list)
    XRecyclerView recyclerView;
    @BindView(R.id.tv_covid_reportlist_header)
    TextView tv_header;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_covid_reportlist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setupRecyclerView();
        setup();

        // false means nothing is cleared first, which is fine here because the list starts empty.
        requestData(false);

    }

    private void setup(){
        topBar.setTitle("报告列表");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The contact arrives as a JSON string extra and is parsed with Gson.
        String myModel = getIntent().getStringExtra("contactModel");
        contactModel = new Gson().fromJson(myModel, WBCovidContactListModel.class);

        tv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击日期范围");

                final String[] listItems = new String[]{
                        "近7天",
                        "近30天"
                };

                List<String> data = new ArrayList<>();
                Collections.addAll(data, listItems);
                ArrayAdapter adapter = new ArrayAdapter<>(WBCovidReportListActivity.this, R.layout.simple_list_item, data);
                AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The header text is updated even when the current range is picked again.
                        tv_header.setText(listItems[position]);

                        if (mNormalPopup != null){
                            mNormalPopup.dismiss();
                        }

                        // Re-picking the active range sends no request: with type 1, position 0
                        // gives 0 == 0 and returns. Picking position 1 sets type to 2, changes the
                        // empty title to 30 days and reloads with clearing.
                        if (position == (type - 1)){
                            return;
                        }

                        type = position + 1;
                        emptyView.setTitleText("近" + (type == 1 ? "7" : "30") + "天无报告");
                        requestData(true);

                    }
                };

                // A new popup is built on every header tap and stored in mNormalPopup so the item
                // listener can dismiss it. It is 150dp wide, 300dp tall and shown above the
                // header.
                mNormalPopup = QMUIPopups.listPopup(WBCovidReportListActivity.this,
                        QMUIDisplayHelper.dp2px(WBCovidReportListActivity.this, 150),
                        QMUIDisplayHelper.dp2px(WBCovidReportListActivity.this, 300),
                        adapter,
                        onItemClickListener)
                        .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                        .preferredDirection(QMUIPopup.DIRECTION_TOP)
                        .shadow(true)
                        .dimAmount(0.3f)
                        .offsetYIfTop(QMUIDisplayHelper.dp2px(WBCovidReportListActivity.this, 5))
                        .skinManager(QMUISkinManager.defaultInstance(WBCovidReportListActivity.this))
                        .onDismiss(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        })
                        .show(v);

            }
        });
    }

    private void setupRecyclerView(){

        // The recycler view shows emptyView whenever it has no items.
        recyclerView.setEmptyView(emptyView);

        // type is still 1 on the first call, so the initial empty title says 7 days.
        String day = "";
        if (type == 1){
            day = "7";
        }else{
            day = "30";
        }
        emptyView.setTitleText("近" + day + "天无报告");

        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Row taps are handled only here; pull-to-refresh and load-more are turned off above.
        recyclerView.setAdapter(new WBCovidReportListAdapter(this, dataSource, new WBCovidReportListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Rows with any other status ignore taps.
                if (dataSource.get(position).reportStatus == 3){
                    WBCovidReportListModel model = dataSource.get(position);



                    Gson gson = new Gson();
                    Intent intent = new Intent(WBCovidReportListActivity.this, WBCovidWebViewActivity.class);
                    intent.putExtra("reportModel", gson.toJson(model));
                    startActivity(intent);
                }
            }
        }));
    }

    private void requestData(boolean isReload){

        // The loading dialog is dismissed in both onError and onResponse.
        WBDialogManager.show(this, "", 1, false);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");

        HashMap<String, String> params = new HashMap<String, String>();
        // The range, the contact's name and the id card number are posted as string fields.
        params.put("type", "" + type);
        params.put("customerName", contactModel.customerName);
        params.put("idCard", contactModel.idCard);

        NetworkManager.asynchronousCovidRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.requestReportData, params, false, new Callback<JSONObject>() {

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // The body is decoded as UTF-8 and parsed into a fastjson object, which becomes
                // onResponse's argument.
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The loading dialog is replaced by an error dialog, and the list keeps its
                // current rows.
                WBDialogManager.dismiss();
                WBDialogManager.show(WBCovidReportListActivity.this, "服务器错误", 3, true);
            }


            @Override
            public void onResponse(JSONObject response, int id) {
                WBDialogManager.dismiss();

                Gson gson = new Gson();

                JSONObject result = response.getJSONObject("result");

                // A response without a result object is ignored silently, and the loading dialog
                // is already gone.
                if (result == null){
                    return;
                }

                int statusCode = result.getIntValue("status");
                // status is read from the nested result object, not from the HTTP response code.
                if (statusCode == 200){
                    XLog.d("请求数据成功");



                    // Clearing happens only after a successful reply, so a failed reload leaves
                    // the previous range's rows on screen.
                    if (isReload){
                        dataSource.clear();
                    }


                    JSONArray array = result.getJSONArray("data");
                    // Each element is converted back to a JSON string and parsed with Gson into a
                    // report model.
                    for (int i = 0;i < array.size();i++){
                        WBCovidReportListModel model = gson.fromJson(array.get(i).toString(), WBCovidReportListModel.class);
                        dataSource.add(model);
                    }


                    recyclerView.getAdapter().notifyDataSetChanged();

                }else{
                    XLog.d("请求数据失败");
                    // The server's message text is shown in the dialog, and dataSource is left
                    // unchanged.
                    WBDialogManager.show(WBCovidReportListActivity.this, result.getString("message"), 3, false);
                }

            }
        });
    }

    /**
     * This is null until the header is first tapped, which is why the item listener checks it
     * before dismissing.
     */
    private QMUIPopup mNormalPopup;

}
