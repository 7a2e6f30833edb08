/*
 * Runs a sample-collection screen in which a mixed barcode is first checked locally and then
 * looked up on the server, which returns the samples already recorded under it. Only after the
 * server accepts the barcode can the user add samples, either by scanning a QR code or by
 * returning from the ID card screen, and each one is posted and put at the top of the list.
 * barcodeNum holds the accepted barcode and dataSource the list shared with the adapter, and
 * resetBackgroundInfoState works out the locked and enabled states from both after each server
 * success. The login JSON from the intent sets the per-barcode limit, and the screen closes only
 * through the confirmed finish dialog.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.eldetra.esense_android.Base.BaseNoNavActivity;
import com.eldetra.esense_android.Features.Tools.Covid.Adapters.WBCovidCollectAdapter;
import com.eldetra.esense_android.Features.Tools.Covid.Models.WBCovidCollectLoginModel;
import com.eldetra.esense_android.Features.Tools.Covid.Models.WBCovidCollectModel;
import com.eldetra.esense_android.Features.Tools.Covid.Models.WBCovidScanIdCardModel;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

public class WBCovidCollectActivity extends BaseNoNavActivity {
    @BindView(R.id.btn_scan_barcode)
    Button btn_scan_barcode;
    @BindView(R.id.guideline_covid_collect)
    Guideline guidelineCovidCollect;
    @BindView(R.id.etv_covid_collect_barcode)
    EditText etv_barcode;
    @BindView(R.id.btn_scan_qrcode)
    Button btn_scan_qrcode;
    @BindView(R.id.btn_scan_idcard)
    Button btn_scan_idcard;
    @BindView(R.id.etv_covid_collect_remark)
    EditText etv_remark;
    @BindView(R.id.btn_covid_collect_finish)
    Button btn_finish;
    @BindView(R.id.recyclerview_covid_home)
    RecyclerView recyclerView;
    @BindView(R.id.layout_info_bg)
    ConstraintLayout layoutInfoBg;

    // Validated mixed-sample barcode; empty when none is accepted yet
    private String barcodeNum = "";
    /**
     * Read from the "loginModel" extra in setup and used for the site, group code, staff name and
     * phone, and sample type in every upload.
     */
    private WBCovidCollectLoginModel loginModel;
    /**
     * This same list object is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged. Assigning a new list would cut it off from the adapter.
     */
    private ArrayList<WBCovidCollectModel> dataSource = new ArrayList<>();
    // Maximum number of samples per barcode
    private int amountCount ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_b_covid_collect_home);
        // Binding has to happen before setup and setupRecyclerView, because both use the bound
        // views.
        ButterKnife.bind(this);
        setup();
        setupRecyclerView();
    }

    private void setup(){
        String loginModelString = getIntent().getStringExtra("loginModel");
        // Gson returns null for a null string, so a missing extra leaves loginModel null and is
        // caught by the check below.
        this.loginModel = new Gson().fromJson(loginModelString, WBCovidCollectLoginModel.class);

        if(loginModel == null) {
            // Without a login model the method stops before attaching any listener, so none of the
            // buttons or the barcode field react.
            return;
        }

        // One maps to 1, Five maps to 5, and any other value, null included, falls through to 10.
        if(loginModel.amount == WBCovidCollectLoginModel.WBCovidAmountType.WBCovidAmountType_One) {
            amountCount = 1;
        }else if(loginModel.amount == WBCovidCollectLoginModel.WBCovidAmountType.WBCovidAmountType_Five){
            amountCount = 5;
        }else {
            amountCount = 10;
        }

        // The keyboard's editor action checks whatever text is in the field. Returning false does
        // not consume the event, so the default action handling still runs.
        etv_barcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                setBarCodeState(etv_barcode.getText().toString());
                return false;
            }
        });


        btn_scan_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XLog.d("\u70b9\u51fb\u626b\u6761\u5f62\u7801");
                scanBarCode();
            }
        });

        btn_scan_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XLog.d("\u70b9\u51fb\u626b\u4e8c\u7ef4\u7801");
                // This empty-text check is needed because the equality check below passes when
                // both the field and barcodeNum are empty.
                if(etv_barcode.getText().toString().isEmpty()){
                    WBDialogManager.show(WBCovidCollectActivity.this, "\u8bf7\u6dfb\u52a0\u6761\u5f62\u7801", 4, true);
                    return;
                }

                // This blocks scanning when the field was edited after the server accepted a
                // barcode. For example, if barcodeNum is 123456789 and the field reads 123456780,
                // no scan starts.
                if(!barcodeNum.equals(etv_barcode.getText().toString())){
                    WBDialogManager.show(WBCovidCollectActivity.this, "\u8bf7\u6dfb\u52a0\u6761\u5f62\u7801", 4, true);
                    return;
                }
                scanQRCode();
            }
        });

        // Uses the same two guards as the QR button, so it opens the ID card screen only for the
        // barcode the server accepted.
        btn_scan_idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XLog.d("\u70b9\u51fb\u626b\u8eab\u4efd\u8bc1");
                if(etv_barcode.getText().toString().isEmpty()){
                    WBDialogManager.show(WBCovidCollectActivity.this, "\u8bf7\u6dfb\u52a0\u6761\u5f62\u7801", 4, true);
                    return;
                }

                if(!barcodeNum.equals(etv_barcode.getText().toString())){
                    WBDialogManager.show(WBCovidCollectActivity.this, "\u8bf7\u6dfb\u52a0\u6761\u5f62\u7801", 4, true);
                    return;
                }
                gotoScanIdCard();
            }
        });

        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XLog.d("\u70b9\u51fb\u7ed3\u675f");

                // The confirm action is the only way this screen finishes, because onBackPressed
                // does nothing. Cancel only closes the dialog.
                new QMUIDialog.MessageDialogBuilder(WBCovidCollectActivity.this)
                        .setTitle("\u786e\u5b9a\u7ed3\u675f\u91c7\u96c6\u5417?")
                        .setMessage("")
                        .setSkinManager(QMUISkinManager.defaultInstance(WBCovidCollectActivity.this))
                        .addAction("\u53d6\u6d88", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "\u786e\u5b9a", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .create(R.style.QMUI_Dialog).show();
            }
        });
    }

    private void setupRecyclerView() {
        // The adapter gets the shared dataSource list and shows whatever that list holds when it
        // is notified.
        WBCovidCollectAdapter adapter = new WBCovidCollectAdapter(this, dataSource);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    // Barcode must be 9 digits and must not start with 0
    private void setBarCodeState(String barcodeStr){
        // Every failed check also clears barcodeNum, so a barcode accepted earlier stops unlocking
        // the scan buttons. For example, 012345678 passes the length and digit checks but is
        // rejected by the leading-zero check.
        if(barcodeStr.length() != 9) {
            WBDialogManager.show(WBCovidCollectActivity.this, "\u6761\u5f62\u7801\u683c\u5f0f\u9519\u8bef", 4, true);
            barcodeNum = "";
            return ;
        }

        // Empty input never reaches this point, because the length check above requires exactly 9
        // characters.
        if(!isNumeric(barcodeStr)) {
            WBDialogManager.show(WBCovidCollectActivity.this, "\u6761\u5f62\u7801\u683c\u5f0f\u9519\u8bef", 4, true);
            barcodeNum = "";
            return ;
        }

        if(barcodeStr.substring(0,1).equals("0")) {
            WBDialogManager.show(WBCovidCollectActivity.this, "\u6761\u5f62\u7801\u683c\u5f0f\u9519\u8bef", 4, true);
            barcodeNum = "";
            return ;
        }

        // Only strings that pass all three checks reach the server, and barcodeNum is set only
        // when the server accepts the barcode.
        requestBarCodeData(barcodeStr);
    }

    private void scanBarCode(){
        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText("")
                .setShowDes(false)
                .setShowLight(false)
                .setShowTitle(true)
                .setShowAlbum(false)
                .setCornerColor(Color.WHITE)
                .setLineColor(Color.WHITE)
                .setLineSpeed(2000)
                .setScanType(3)
                .setScanViewType(2)
                .setCustombarcodeformat(25)
                .setPlaySound(true)
                .setNeedCrop(true)
                .setIsOnlyCenter(false)
                .setTitleText("\u626b\u6761\u5f62\u7801")
                .setTitleTextColor(Color.WHITE)
                .setShowZoom(false)
                .setAutoZoom(true)
                .setFingerZoom(false)
                .setScreenOrientation(SCREEN_ORIENTATION_PORTRAIT)
                .setDoubleEngine(false)
                .setLooperScan(false)
                .setLooperWaitTime(1000 * 5)
                .setScanLineStyle(1)
                .setAutoLight(false)
                .setShowVibrator(true)
                .create();

        // Scanned content goes through the same validation and server lookup as typed input. A
        // result with null content is ignored.
        QrManager.getInstance().init(qrConfig).startScan(WBCovidCollectActivity.this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(ScanResult result) {
                if(result.content != null) {
                    XLog.d("\u626b\u63cf\u6210\u529f");
                    XLog.d(result.content);
                    setBarCodeState(result.content);
                }
            }
        });
    }

    private void scanQRCode(){
        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText("")
                .setShowDes(false)
                .setShowLight(false)
                .setShowTitle(true)
                .setShowAlbum(false)
                .setCornerColor(Color.WHITE)
                .setLineColor(Color.WHITE)
                .setLineSpeed(2000)
                .setPlaySound(true)
                .setNeedCrop(true)
                .setTitleText("\u626b\u4e8c\u7ef4\u7801")
                .setTitleTextColor(Color.WHITE)
                .setShowZoom(false)
                .setAutoZoom(false)
                .setFingerZoom(false)
                .setScreenOrientation(SCREEN_ORIENTATION_PORTRAIT)
                .setDoubleEngine(true)
                .setLooperScan(false)
                .setLooperWaitTime(1000 * 5)
                .setScanLineStyle(1)
                .setAutoLight(false)
                .setShowVibrator(true)
                .create();

        QrManager.getInstance().init(qrConfig).startScan(WBCovidCollectActivity.this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(ScanResult result) {
                if(result.content != null) {
                    // This check runs again when the result arrives, because the scan finishes
                    // asynchronously after the button's guard.
                    if(barcodeNum.isEmpty()){
                        WBDialogManager.show(WBCovidCollectActivity.this, "\u5931\u8d25, \u8bf7\u5148\u6dfb\u52a0\u6761\u5f62\u7801!", 4, true);
                        return;
                    }

                    XLog.d("\u626b\u63cf\u6210\u529f");
                    XLog.d(result.content);
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("qrCodeId", result.content);
                    params.put("collectSite", loginModel.place);
                    params.put("groupCode", loginModel.placeCode);
                    params.put("mixBarCode", barcodeNum);
                    // This is the 1-based position of the new sample under the barcode. For
                    // example, with 3 samples already listed it sends "4".
                    params.put("mixBarCodeNum", (dataSource.size()+1)+"");
                    params.put("collectStaff", loginModel.name);
                    params.put("collectStaffTel", loginModel.phone);
                    params.put("mySampleType", loginModel.type);
                    params.put("deviceSerial", "Android");
                    params.put("applyDesc", etv_remark.getText().toString());

                    // On success, requestData adds the returned record to the front of the list
                    // and refreshes the button states.
                    requestData(params, URLExtension.request_covid_collect_adduser);
                }else{
                    // Only the result object is logged when it has no content, and no request is
                    // sent.
                    XLog.d(result);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the ID card entry screen started by gotoScanIdCard
        if(requestCode == 1000 && resultCode == 2000) {
            XLog.d("\u8eab\u4efd\u8bc1\u5f55\u5165\u6210\u529f, \u51c6\u5907\u4e0a\u4f20\u6570\u636e");
            // The new Handler posts to the thread running onActivityResult, and the upload starts
            // 500 ms later. A missing data intent is skipped quietly.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(data != null) {
                        handleRequestIdCard(data);
                    }
                }
            }, 500);
        }
    }

    private void handleRequestIdCard(Intent data) {
        // This guard also applies here, because the ID card result can arrive some time after the
        // scan button's check.
        if(barcodeNum.isEmpty()){
            WBDialogManager.show(WBCovidCollectActivity.this, "\u5931\u8d25, \u8bf7\u5148\u6dfb\u52a0\u6761\u5f62\u7801!", 4, true);
            return;
        }

        String json = data.getStringExtra("model");
        // The ID card screen returns the person's details as JSON under the "model" extra.
        WBCovidScanIdCardModel model = new Gson().fromJson(json, WBCovidScanIdCardModel.class);

        // Sends the same barcode, position and staff fields as the QR upload, plus the person's
        // details, but to a separate URL.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("customerName", model.name);
        params.put("sex", model.sex);
        params.put("age", model.age);
        params.put("idCard", model.idCard);
        params.put("idType", model.idCardType);
        params.put("tel", model.phone);
        params.put("collectSite", loginModel.place);
        params.put("groupCode", loginModel.placeCode);
        params.put("mixBarCode", barcodeNum);
        params.put("mixBarCodeNum", (dataSource.size()+1)+"");
        params.put("collectStaff", loginModel.name);
        params.put("collectStaffTel", loginModel.phone);
        params.put("mySampleType", loginModel.type);
        params.put("deviceSerial", "Android");
        params.put("applyDesc", etv_remark.getText().toString());

        requestData(params, URLExtension.requestCovidCollectAddUserIdCard);
    }

    private void gotoScanIdCard(){
        Intent intent = new Intent(WBCovidCollectActivity.this, WBCovidScanIdCardActivity.class);
        // Request code 1000 is the code that onActivityResult looks for, together with result code
        // 2000.
        startActivityForResult(intent, 1000);
    }

    // Loads the samples already recorded under the given barcode
    private void requestBarCodeData(String barcodeStr) {
        // Shows a blocking dialog, and each of the callbacks below dismisses it before doing
        // anything else.
        WBDialogManager.show(WBCovidCollectActivity.this, "", 1, false);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json;charset=UTF-8");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mixBarCode", barcodeStr);

        NetworkManager.asynchronousCovidRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.request_covid_barcode, params, false, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // The response body is decoded as UTF-8 and parsed with fastjson before onResponse
                // or onError is called.
                JSONObject jsonObject = JSON.parseObject(new String(response.body().bytes(),"utf-8"));
                return jsonObject;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBCovidCollectActivity.this, "\u670d\u52a1\u5668\u9519\u8bef", 3, true);
                // A network or server failure clears barcodeNum, so the scan buttons stay guarded
                // until a barcode is accepted.
                barcodeNum = "";
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                WBDialogManager.dismiss();
                Gson gson = new Gson();

                // If there is no "result" object, nothing changes, and barcodeNum keeps its
                // previous value.
                JSONObject rtnModel = response.getJSONObject("result");
                if(rtnModel == null) {
                    return;
                }

                // Success is decided by the status field inside the response body, not by the HTTP
                // status.
                if(rtnModel.getIntValue("status") == 200) {
                    XLog.d("\u8bf7\u6c42\u6570\u636e\u6210\u529f");
                    WBDialogManager.show(WBCovidCollectActivity.this, "\u626b\u63cf\u6210\u529f!", 2, true);
                    // The list is cleared first, so it holds only the server's records for this
                    // barcode rather than those of an earlier one.
                    dataSource.clear();

                    JSONArray jsonArrBarCodeList = rtnModel.getJSONArray("data");

                    for(int index = 0; index < jsonArrBarCodeList.size(); index++) {
                        // Each array element is turned back into a string and parsed again with
                        // Gson into the app's model.
                        WBCovidCollectModel tmpModel = gson.fromJson(jsonArrBarCodeList.get(index).toString(), WBCovidCollectModel.class);
                        dataSource.add(tmpModel);
                    }

                    // A scanned barcode is written into the field so that the later check on the
                    // scan buttons, which compares the field with barcodeNum, can pass.
                    etv_barcode.setText(barcodeStr);
                    barcodeNum = barcodeStr;

                    resetBackgroundInfoState();
                }else {
                    XLog.d("\u8bf7\u6c42\u6570\u636e\u5931\u8d25");
                    barcodeNum = "";
                    WBDialogManager.show(WBCovidCollectActivity.this, rtnModel.getString("message"), 3, true);
                }
            }
        });
    }

    // Locks the barcode once samples exist and disables scanning when the limit is reached
    private void resetBackgroundInfoState(){
        // The barcode field can be edited only while the list is empty, so once a sample exists
        // the barcode is fixed.
        etv_barcode.setEnabled(dataSource.isEmpty());
        etv_barcode.setTextColor(dataSource.isEmpty() ? getResources().getColor(R.color.color_black) : getResources().getColor(R.color.text_gray));

        // Both scan buttons turn off when the count reaches the limit. For example, with
        // amountCount 5 and 5 samples, the label shows (5/5) and the button is disabled.
        btn_scan_qrcode.setEnabled(dataSource.size() < amountCount);
        btn_scan_qrcode.setTextColor(dataSource.size() >= amountCount ? getResources().getColor(R.color.text_gray) : getResources().getColor(R.color.white));
        btn_scan_qrcode.setText("\u626b\u4e8c\u7ef4\u7801 ("+dataSource.size()+"/"+amountCount+")");

        btn_scan_idcard.setEnabled(dataSource.size() < amountCount);
        btn_scan_idcard.setTextColor(dataSource.size() >= amountCount ? getResources().getColor(R.color.text_gray) : getResources().getColor(R.color.white));

        // A full refresh covers both cases that call this method: reloading the whole list and
        // inserting at position 0.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public static boolean isNumeric(String str){
        // Because of the star, an empty string counts as numeric. setBarCodeState checks the
        // length first, so it never relies on this.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    // Back key is ignored; collection ends through the finish button
    @Override
    public void onBackPressed() {
    }

    /**
     * Posts one sample upload for both the QR path and the ID card path. On failure it leaves
     * barcodeNum and the list unchanged.
     */
    private void requestData(HashMap<String, String> parameter, String url) {
        WBDialogManager.show(WBCovidCollectActivity.this, "", 1, false);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json;charset=UTF-8");

        NetworkManager.asynchronousCovidRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, url, parameter, false, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                JSONObject jsonObject = JSON.parseObject(new String(response.body().bytes(),"utf-8"));
                return jsonObject;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBCovidCollectActivity.this, "\u670d\u52a1\u5668\u9519\u8bef", 3, true);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                WBDialogManager.dismiss();
                Gson gson = new Gson();

                JSONObject rtnModel = response.getJSONObject("result");
                if(rtnModel == null) {
                    return;
                }

                if(rtnModel.getIntValue("status") == 200) {
                    XLog.d("\u8bf7\u6c42\u6570\u636e\u6210\u529f");
                    WBDialogManager.show(WBCovidCollectActivity.this, "\u626b\u63cf\u6210\u529f!", 2, true);


                    JSONObject jsonObj = rtnModel.getJSONObject("data");
                    WBCovidCollectModel tmpModel = gson.fromJson(jsonObj.toString(), WBCovidCollectModel.class);
                    // Inserting at index 0 keeps the newest sample at the top of the list.
                    dataSource.add(0, tmpModel);

                    resetBackgroundInfoState();
                }else {
                    XLog.d("\u8bf7\u6c42\u6570\u636e\u5931\u8d25");
                    WBDialogManager.show(WBCovidCollectActivity.this, rtnModel.getString("message"), 3, true);
                }
            }
        });

    }
}
