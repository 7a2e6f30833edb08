/*
 * Shows a survey form for one contact, where the user fills in the health code, the travel code,
 * the risk-area travel history and pledges, then checks the answers and posts them to the server.
 * onCreate reads the contact JSON from the intent and builds dataSource as two groups of
 * WBCovidFlowModel rows: seven identity and code rows, then the risk-history radio with an
 * optional pledge checkbox. It hands this list to WBCovidFlowAdapter, whose callbacks write
 * answers straight into the shared rows and refresh the list. The commit callback runs
 * commitAction, which validates in a fixed order and only then calls requestData. On a 200 status
 * the form opens WBCovidQRCodeActivity with the same contact JSON and closes itself.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Features.Tools.Covid.Adapters.WBCovidFlowAdapter;
import com.eldetra.esense_android.Features.Tools.Covid.Models.WBCovidContactListModel;
import com.eldetra.esense_android.Features.Tools.Covid.Models.WBCovidFlowModel;
import com.eldetra.esense_android.Features.Tools.Covid.Models.WBCovidFlowType;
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

public class WBCovidFlowActivity extends BaseActivity {

    /**
     * Group 0 holds the seven rows added in setupDefaultData, and group 1 holds the radio at
     * position 0 plus, when present, the pledge checkbox at position 1. onClickSelectItem,
     * commitAction and requestData address rows by these fixed positions, so any reordering in
     * setupDefaultData must be mirrored there.
     */
    private ArrayList<ArrayList<WBCovidFlowModel>> dataSource = new ArrayList<>();
    /**
     * Parsed from the "contactModel" intent extra and null when that extra is absent; it is passed
     * on unchanged to the QR screen after a successful submit.
     */
    private WBCovidContactListModel contactListModel;
    /**
     * Set only by the footer checkbox callback; commitAction refuses to submit while it is false.
     */
    private Boolean isAllow = false;

    @BindView(R.id.recyclerview_covid_flow)
    RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_covid_flow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills recyclerView, which setupRecyclerView uses, so binding must happen before the
        // setup calls below.
        ButterKnife.bind(this);

        // setup must run first because setupDefaultData needs the parsed contact to build its
        // rows.
        setup();
        setupDefaultData();
        setupRecyclerView();
    }


    private void setup() {
        topBar.setTitle("流调信息表");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String string = getIntent().getStringExtra("contactModel");
        Gson gson = new Gson();
        contactListModel = gson.fromJson(string, WBCovidContactListModel.class);
    }

    private void setupDefaultData() {
        // Without a contact or a stored current user, the method returns and dataSource stays
        // empty, so no form rows are built.
        if (contactListModel==null){
            return;
        }

        // The phone row comes from the user stored in MMKV rather than from the contact.
        WBCurrentUserModel currentUserModel = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);
        if (currentUserModel==null){
            return;
        }

        WBCovidFlowModel m00 = WBCovidFlowModel.createModel("证件号", contactListModel.idCard, WBCovidFlowType.WBCovidFlowTypePlain);
        WBCovidFlowModel m01 = WBCovidFlowModel.createModel("姓名", contactListModel.customerName, WBCovidFlowType.WBCovidFlowTypePlain);
        WBCovidFlowModel m02 = WBCovidFlowModel.createModel("性别", contactListModel.sex, WBCovidFlowType.WBCovidFlowTypePlain);
        WBCovidFlowModel m03 = WBCovidFlowModel.createModel("年龄", contactListModel.age, WBCovidFlowType.WBCovidFlowTypePlain);
        WBCovidFlowModel m04 = WBCovidFlowModel.createModel("手机号", currentUserModel.phone, WBCovidFlowType.WBCovidFlowTypePlain);
        // Health and travel code start at the only values commitAction accepts, "绿" and "正常", so
        // an untouched form passes those two checks.
        WBCovidFlowModel m05 = WBCovidFlowModel.createModel("健康码", "绿", WBCovidFlowType.WBCovidFlowTypeSelect);
        WBCovidFlowModel m06 = WBCovidFlowModel.createModel("行程码", "正常", WBCovidFlowType.WBCovidFlowTypeSelect);

        // Starts at "0", which is neither answer; commitAction rejects "0" to force a choice, and
        // requestData maps "1" to 有 and "2" to 无.
        WBCovidFlowModel m10 = WBCovidFlowModel.createModel("有无中高风险地区旅居史", "0", WBCovidFlowType.WBCovidFlowTypeRadio);

        ArrayList<WBCovidFlowModel> a0 = new ArrayList<>();
        a0.add(m00);
        a0.add(m01);
        a0.add(m02);
        a0.add(m03);
        a0.add(m04);
        a0.add(m05);
        a0.add(m06);

        ArrayList<WBCovidFlowModel> a1 = new ArrayList<>();
        a1.add(m10);

        dataSource.add(a0);
        dataSource.add(a1);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(new WBCovidFlowAdapter(this, dataSource, new WBCovidFlowAdapter.OnItemClickListener() {
            @Override
            public void onClickSelectItem(int group, int child) {
                String[] items;
                final String[] targets;
                // Child 5 is the health code row; any other select row, which here can only be
                // child 6, gets the travel code choices. targets is a final copy so the dialog
                // listener can read it.
                if (child==5){
                    XLog.d("选择健康码状态");
                    items = new String[]{"绿", "橙", "红"};
                    targets = items;
                }else {
                    XLog.d("选择行程码状态");
                    items = new String[]{"正常", "异常"};
                    targets = items;
                }

                new QMUIDialog.MenuDialogBuilder(WBCovidFlowActivity.this)
                        .setSkinManager(QMUISkinManager.defaultInstance(WBCovidFlowActivity.this))
                        .addItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped menu position; for example, tapping the
                                // second health code entry stores "橙" in row 5.
                                dataSource.get(group).get(child).value = targets[which];
                                reloadRecyclerView();

                                dialog.dismiss();
                            }
                        })
                        .create(R.style.QMUI_Dialog).show();
            }

            @Override
            public void onClickRadioGroup(int group, int child, String value) {
                // "1" (has history) appends the pledge checkbox and "2" (no history) removes it;
                // both helpers guard on group size, so repeated taps never add or remove twice.
                dataSource.get(group).get(child).value = value;

                if (value.equals("1")){
                    addOptionValue();
                }

                if (value.equals("2")){
                    deleteOptionValue();
                }
            }

            @Override
            public void onClickCheckItem(int group, int child, Boolean check) {
                // Stored as the string "1" or "0", which commitAction and requestData compare
                // against.
                dataSource.get(group).get(child).value = check?"1":"0";
                reloadRecyclerView();
            }

            @Override
            public void onClickFooterCheck(Boolean check) {
                XLog.d("点击最后的承诺框");
                isAllow = check;
            }

            @Override
            public void onClickCommitButton() {
                XLog.d("点击提交");
                commitAction();
            }
        }));
    }

    /**
     * Adds the pledge row only when group 1 holds just the radio, so choosing "has history" twice
     * still leaves one checkbox; the new row starts at "0" and must be ticked before commit.
     */
    private void addOptionValue(){
        if (dataSource.get(1).size()!=1){
            return;
        }

        WBCovidFlowModel m11 = WBCovidFlowModel.createModel("本人承诺向在津居住地社区(村居)报备(请在报备后核酸检测)", "0", WBCovidFlowType.WBCovidFlowTypeCheck);
        dataSource.get(1).add(m11);
        reloadRecyclerView();
    }

    /**
     * Removes the pledge row only when it exists (size 2), so choosing "no history" again does
     * nothing; any tick it held is discarded.
     */
    private void deleteOptionValue(){
        if (dataSource.get(1).size()!=2){
            return;
        }
        dataSource.get(1).remove(1);
        reloadRecyclerView();
    }

    /**
     * Full refresh; the adapter reads the same dataSource lists that the callbacks change in
     * place.
     */
    private void reloadRecyclerView(){
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Stops at the first failed check: the radio must be answered, a shown pledge must be ticked,
     * the footer pledge must be ticked, then the health code must be green and the travel code
     * normal. The first three checks show the same required-fields message, and the last two tell
     * the user to contact staff.
     */
    private void commitAction(){
        if (dataSource.get(1).get(0).value.equals("0")){
            XLog.d("未勾选中高风险旅居史");
            WBDialogManager.show(WBCovidFlowActivity.this, "请填写必选项", 4, true);
            return;
        }

        // The size test comes first, so get(1) runs only when the pledge row exists.
        if (dataSource.get(1).size()==2&&dataSource.get(1).get(1).value.equals("0")){
            XLog.d("未勾选承诺报备选项");
            WBDialogManager.show(WBCovidFlowActivity.this, "请填写必选项", 4, true);
            return;
        }

        if (!isAllow){
            XLog.d("未勾选承诺如实填写");
            WBDialogManager.show(WBCovidFlowActivity.this, "请填写必选项", 4, true);
            return;
        }

        if (!dataSource.get(0).get(5).value.equals("绿")){
            XLog.d("健康码状态异常");
            WBDialogManager.show(WBCovidFlowActivity.this, "健康码状态异常, 请与工作人员联系", 4, false);
            return;
        }

        if (!dataSource.get(0).get(6).value.equals("正常")){
            XLog.d("行程码状态异常");
            WBDialogManager.show(WBCovidFlowActivity.this, "行程码状态异常, 请与工作人员联系", 4, false);
            return;
        }

        requestData();
    }

    private void requestData(){
        // Opens a dialog that onError and onResponse each dismiss before showing their own result.
        WBDialogManager.show(WBCovidFlowActivity.this, "", 1, false);
        WBCurrentUserModel userModel = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");

        // Values are read from fixed row positions; tel comes from row 4, which holds the stored
        // user's phone.
        String idCard = dataSource.get(0).get(0).value;
        String customerName = dataSource.get(0).get(1).value;
        String sex = dataSource.get(0).get(2).value;

        // Age falls back to 0 when parsing fails; for example, "35" is sent as "35", while an
        // empty or non-numeric value is sent as "0".
        int age = 0;
        try {
           age = Integer.parseInt(dataSource.get(0).get(3).value);
        }catch (NumberFormatException e) {
            XLog.d("age解析有误");
        }

        String tel = dataSource.get(0).get(4).value;
        String healthCode = dataSource.get(0).get(5).value;
        String travelCode = dataSource.get(0).get(6).value;
        // Maps the radio value "1" to 有 and "2" to 无; any other value gives an empty string,
        // though commitAction has already rejected "0".
        String riskHistory = dataSource.get(1).get(0).value.equals("1")?"有":(dataSource.get(1).get(0).value.equals("2")?"无":"");
        // Sends 是 when the pledge row exists and is ticked, 否 when it exists but is unticked, and
        // an empty string when the row is absent.
        String promiseTo = dataSource.get(1).size()==2?(dataSource.get(1).get(1).value.equals("1")?"是":"否"):"";

        HashMap<String, String> params = new HashMap<>();
        // Every submission sends this same fixed typeId.
        params.put("typeId", "1000007f57fe42a7b40c429f619bb001");
        params.put("idCard", idCard);
        params.put("customerName", customerName);
        params.put("sex", sex);
        params.put("age", age+"");
        params.put("tel", tel);
        params.put("healthCode", healthCode);
        params.put("travelCode", travelCode);
        params.put("riskHistory", riskHistory);
        params.put("promiseTo", promiseTo);
        
        // POSTs the params map with a JSON content-type header to the commit URL; the callback
        // first parses the body, then reports failure or success.
        NetworkManager.asynchronousCovidRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.commitCovidFlowInfo, params, false, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // Reads the whole body as UTF-8 text and parses it with fastjson; the resulting
                // object is what onResponse receives.
                String string = new String(response.body().bytes(),"utf-8");

                JSONObject jsonObject = JSON.parseObject(string);
                return jsonObject;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The pending dialog is dismissed first so the error message replaces it.
                WBDialogManager.dismiss();
                WBDialogManager.show(WBCovidFlowActivity.this, "服务器错误", 3, true);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                WBDialogManager.dismiss();

                Gson gson = new Gson();
                // Success is decided by the status field inside "result", not by the HTTP code; a
                // reply without "result" just ends after the dialog is dismissed.
                JSONObject result = response.getJSONObject("result");

                if (result == null) { return; }
                if (result.getIntValue("status")!=200){
                    XLog.d("请求数据失败");
                    WBDialogManager.show(WBCovidFlowActivity.this, result.getString("message"), 3, false);
                    return;
                }

                XLog.d("请求数据成功");
                WBDialogManager.show(WBCovidFlowActivity.this, "提交成功", 2, true);
                // Waits 1000 ms so the success message stays visible, then opens the QR screen
                // with the same contact JSON and finishes this form so that back does not return
                // to it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(WBCovidFlowActivity.this, WBCovidQRCodeActivity.class);
                        intent.putExtra("contactModel", gson.toJson(contactListModel));
                        startActivity(intent);

                        WBDialogManager.dismiss();
                        finish();
                    }
                }, 1000);
            }
        });
    }
}
