/*
 * Shows a paged, searchable list of reports for the user ID passed in the intent, and lets each
 * row open its file, show its status steps, download it or share a downloaded copy. onCreate
 * registers the activity with Aria and asks for storage permission, and only a grant builds the
 * list and sends the first request. requestData posts the page number, search text and user ID. A
 * worker thread then turns the JSON into models, marks those whose file Aria has already finished
 * downloading, and hands them back to the main thread to fill dataSource. Pull-down, pull-up,
 * search and clearing the search box each set currentPage, totalPage and dataSource before they
 * call requestData.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.Features.Tools.Adapter.WBReportListAdapter;
import com.eldetra.esense_android.Features.Tools.Models.WBReportListModel;
import com.eldetra.esense_android.Features.Tools.Models.WBReportStatusModel;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.rxjava3.functions.Consumer;
import okhttp3.Call;
import okhttp3.Response;

public class WBReportListActivity extends BaseActivity {
    @BindView(R.id.emptyview_report_result)
    QMUIEmptyView emptyView;
    @BindView(R.id.recycler_view_report_result)
    XRecyclerView recyclerView;
    /**
     * Read from the "userReportID" intent extra in setup() and sent as doctor_code on every
     * request; it is null if the extra is absent.
     */
    private String userReportID = "";
    private ArrayList<WBReportListModel> dataSource = new ArrayList<>();
    /**
     * One-based page to request next; after each successful response it is overwritten with the
     * server's pageNum.
     */
    private int currentPage = 1;
    /**
     * Page count reported by the server; it stays 0 until the first response and is reset to 0 by
     * each new search or clear.
     */
    private int totalPage = 0;
    /**
     * Sent as sample_code on every request; an empty string is sent when no search is active.
     */
    public String searchText = "";
    /**
     * Created as a field so it already exists when onCreate calls requestPermission.
     */
    final RxPermissions rxPermissions = new RxPermissions(this);
    /**
     * Search box row, inflated in setupRecyclerView and added as the list's header so it scrolls
     * with the results.
     */
    private View header;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_report_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Registers this activity with Aria's download manager; the later getAllCompleteTask
        // lookups go through the same Aria.download(this) entry point.
        Aria.download(this).register();
        setup();
        setupNav();
        // Comes last because the permission result drives the list setup and the first load.
        requestPermission();
    }

    private void setup(){
        // getStringExtra returns null when the extra is missing, and that null then goes into the
        // request parameters.
        userReportID = getIntent().getStringExtra("userReportID");
    }

    private void setupNav(){
        topBar.setTitle("报告查询");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WBReportListActivity.this.finish();
            }
        });
        topBar.addRightImageButton(R.mipmap.tools_report_services, 1001).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击客服");
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000"));
                startActivity(intent);
            }
        });
    }

    /**
     * 申请相关权限
     */
    private void requestPermission(){
        /**
         * 文件访问权限 WRITE_EXTERNAL_STORAGE
         **/
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override public void accept(Boolean granted) {
                        if (granted) {
                            XLog.d("允许权限");
                            // The adapter must exist before requestData, because its response
                            // handlers call recyclerView.getAdapter().notifyDataSetChanged(). On
                            // denial neither runs, so the list gets no adapter.
                            setupRecyclerView();
                            requestData(false, false);
                        } else {
                            XLog.d("拒绝权限");
                            WBDialogManager.show(WBReportListActivity.this, "没有相关权限, 请设置打开后重试", 3, true);
                        }
                    }
                });
    }

    private void setupRecyclerView(){
        recyclerView.setItemAnimator(null);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        LoadingMoreFooter foot= recyclerView.getDefaultFootView();
        foot.setLoadingHint("正在加载更多数据...");
        foot.setNoMoreHint("已经全部加载完毕");
        foot.setProgressStyle(2);
        recyclerView.setEmptyView(emptyView);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                XLog.d("下拉刷新");
                // Only the page is reset here. dataSource is cleared in onResponse once the
                // refresh succeeds, so the old rows stay visible while it loads and also stay
                // after a failure.
                currentPage = 1;
                requestData(true, false);
            }

            @Override
            public void onLoadMore() {
                XLog.d("上拉加载");
                // On the last page pull-up just ends the spinner and turns loading off. Otherwise
                // the next page is requested; for example, with page 2 of 3 this asks for page 3,
                // and the next pull-up finds 3 == 3 and stops.
                if (currentPage == totalPage){
                    recyclerView.loadMoreComplete();
                    recyclerView.setLoadingMoreEnabled(false);
                }else{
                    currentPage++;
                    requestData(false, true);
                }
            }
        });

        emptyView.setTitleText("暂无数据");
        recyclerView.setLayoutManager(new LinearLayoutManager(WBReportListActivity.this));
        // dataSource starts empty, so the adapter is created on this first and only call; it
        // shares the dataSource list, so changes to that list reach it through the notify calls.
        if (dataSource.isEmpty()){
            recyclerView.setAdapter(new WBReportListAdapter(WBReportListActivity.this,
                    dataSource,
                    new WBReportListAdapter.OnItemClickListener() {
                        @Override
                        public void onClickItem(int position) {
                            // The position given by the adapter is used directly as an index into
                            // dataSource.
                            WBReportListModel m = dataSource.get(position);
                            Intent intent = new Intent(WBReportListActivity.this, WBWebViewActivity.class);
                            intent.putExtra("type", "report");
                            intent.putExtra("url", m.accessFilePath);
                            intent.putExtra("title", m.sampleCode);
                            startActivity(intent);
                        }

                        @Override
                        public void onClickStatusTV(int position) {
                            // A copy: the row shows its list's last step, which must not become the added estimate.
                            ArrayList<WBReportStatusModel> dataList = new ArrayList<>(dataSource.get(position).stepList);
                            Intent intent = new Intent(WBReportListActivity.this, WBReportStatusActivity.class);
                            //如果数据状态不满100, 则添加预计完成时间
                            if (dataList.get(dataList.size() - 1).step != 100){
                                WBReportStatusModel model = new WBReportStatusModel();
                                if (dataSource.get(position).expireTime != null){
                                    model.upMachineTime = dataSource.get(position).expireTime;
                                }else{
                                    model.upMachineTime = "暂无时间";
                                }
                                model.stepName = "预计完成日期";
                                model.step = 100;
                                dataList.add(model);
                            }
                            // The ArrayList goes through the Serializable overload of putExtra, so
                            // WBReportStatusModel must be serializable; WBReportStatusActivity
                            // casts it back from getSerializableExtra.
                            intent.putExtra("dataSource", dataList);
                            startActivity(intent);
                        }

                        @Override
                        public void onClickDownload(String sampleCode, int percent) {
                            // Every row with a matching sampleCode is updated. isDownload is 1
                            // while progress arrives and 2 once the download is complete, the same
                            // 2 that requestData sets for files Aria has already finished.
                            for (WBReportListModel r : dataSource){
                                if (r.sampleCode.equals(sampleCode)){
                                    r.progress = percent;
                                    r.isDownload = 1;
                                    XLog.d(dataSource.indexOf(r));
                                    recyclerView.notifyItemChanged(dataSource.indexOf(r));
                                }
                            }
                        }

                        @Override
                        public void downloadSuccess(String sampleCode) {
                            XLog.d("下载完成");
                            for (WBReportListModel r : dataSource){
                                if (r.sampleCode.equals(sampleCode)){
                                    r.isDownload = 2;
                                    r.progress = 100;
                                    // The whole list is redrawn, not just the matching row,
                                    // because the adapter is asked for a full refresh.
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onClickShared(WBReportListModel model) {
                            String filePath = "";
                            //通过AllCompleteTask去查找已下载的文件路径
                            for (DownloadEntity e : Aria.download(WBReportListActivity.this).getAllCompleteTask()){
                                // A task's key is compared with the row's accessFilePath, the same
                                // match requestData uses. If several tasks match, the last one's
                                // path wins.
                                if (e.getKey().equals(model.accessFilePath)) filePath = e.getFilePath();
                            }

                            Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                            intentShareFile.setType("application/pdf");
                            intentShareFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentShareFile.addCategory(Intent.CATEGORY_DEFAULT);
                            intentShareFile.putExtra(Intent.EXTRA_STREAM, getFileUri(WBReportListActivity.this, filePath));
                            // These grants let the app that receives the share open the content
                            // URI built by FileProvider.
                            intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            // The chooser is titled with the sample code so the user sees which
                            // report is being shared.
                            startActivity(Intent.createChooser(intentShareFile, model.sampleCode));

                        }
                    }));
        }
        // Inflating with attachToRoot false uses the list's layout parameters without adding the
        // view; addHeaderView at the end of this method puts it in the list.
        header = LayoutInflater.from(this).inflate(R.layout.esense_tools_reportlist_header, recyclerView, false);
        EditText searchEtv = (EditText)header.findViewById(R.id.etv_tools_reportlist_header);

        searchEtv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action with non-empty text starts a search. Returning
                // false lets the default editor handling continue.
                if (actionId==EditorInfo.IME_ACTION_SEARCH){
                    if (!searchEtv.getText().toString().isEmpty()){
                        XLog.d("搜索了");
                        //点击键盘搜索按钮
                        ((InputMethodManager)searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        //清除EditText控件的焦点
                        searchEtv.clearFocus();
                        // A new search starts from page 1 with an empty list, and requestData is
                        // called with both flags false, so nothing else clears or resets paging.
                        searchText = searchEtv.getText().toString();
                        currentPage = 1;
                        totalPage = 0;
                        dataSource.clear();
                        requestData(false, false);
                    }
                }
                return false;
            }
        });

        searchEtv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, but only an emptied box reloads the unfiltered list;
                // typing text does not search until the search key is pressed.
                if (s.toString().isEmpty()){
                    XLog.d("清空了");
                    searchText = "";
                    currentPage = 1;
                    totalPage = 0;
                    dataSource.clear();
                    requestData(false, false);
                }
            }
        });

        recyclerView.addHeaderView(header);
    }

    /**
     * 请求网络数据
     * @param isPullDown
     * @param isLoadMore
     */
    private void requestData(final Boolean isPullDown, final Boolean isLoadMore){
        HashMap<String, String> headers = new HashMap<String, String>();
        // The stored user token goes in the Authorization header, or an empty string if none is
        // stored.
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        headers.put("Content-Type", "application/json");

        HashMap<String, Object> params = new HashMap<>();
        //参数1
        HashMap<String, String> pageInfo = new HashMap<String, String>();
        // Page numbers go as strings with a fixed page size of 20; totalInfo and totalPage are
        // always sent as "0".
        pageInfo.put("pageNum", currentPage+"");
        pageInfo.put("pageSize", "20");
        pageInfo.put("totalInfo", "0");
        pageInfo.put("totalPage", "0");
        params.put("pageInfo", pageInfo);

        params.put("sample_code", searchText);
        params.put("doctor_code", userReportID);
        // A blocking loading dialog is shown; onError and onResponse both dismiss it before doing
        // anything else.
        WBDialogManager.show(this, "", 1, false);
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.getReportList, params, true, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // The body is decoded as UTF-8 and parsed with fastjson; the resulting object is
                // what onResponse receives.
                JSONObject json = JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                return json;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBReportListActivity.this, "服务器错误", 3, true);
                if (isPullDown) recyclerView.refreshComplete();
                // After a failed load-more the page is stepped back, so the next pull-up asks for
                // the same page again; for example, a failed request for page 3 leaves currentPage
                // at 2.
                if (isLoadMore) { recyclerView.loadMoreComplete(); currentPage--; }
            }

            @Override
            public void onResponse(JSONObject responseBody, int id) {
                WBDialogManager.dismiss();
                if (responseBody.getBoolean("success") == true){
                    XLog.d("请求数据成功");
                    // Old rows are cleared only after a successful refresh, and the new ones are
                    // appended later on the main thread.
                    if (isPullDown){dataSource.clear();}//如果下拉,清空数组
                    final Gson gson = new Gson();
                    final JSONObject data = responseBody.getJSONObject("data");
                    // Without a data object, paging state is left as it was and only the spinners
                    // are stopped.
                    if (data == null){
                        XLog.d("没有data字段");
                        if (isPullDown) recyclerView.refreshComplete();
                        if (isLoadMore) recyclerView.loadMoreComplete();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        return;
                    }
                    // These server values drive onLoadMore's last-page check and the load-more
                    // toggle below.
                    WBReportListActivity.this.currentPage = data.getIntValue("pageNum");
                    WBReportListActivity.this.totalPage = data.getIntValue("totalPage");
                    final JSONArray array = data.getJSONArray("data");
                    /**
                     * 开启子线程操作是为了判断 reportModel 是否下载过了
                     */
                    new Thread(){
                        @Override
                        public void run() {
                            //Json to model
                            final ArrayList<WBReportListModel> models = new ArrayList<>();
                            for (int i = 0; i < array.size(); i++) {
                                // Each element's JSON text is parsed again with Gson into the
                                // model class.
                                WBReportListModel reportModel = gson.fromJson(array.get(i).toString(), WBReportListModel.class);
                                //做数据判断，看当前是否有下载任务完成 , 并且符合当前的accessFilePath , 那么则标记为已下载
                                if (Aria.download(WBReportListActivity.this).getAllCompleteTask() != null) {
                                    for (DownloadEntity k : Aria.download(WBReportListActivity.this).getAllCompleteTask()) {
                                        //防止accessFilePath为null
                                        if (reportModel.accessFilePath != null && k.getKey().equals(reportModel.accessFilePath)) {
                                            reportModel.isDownload = 2;
                                        }
                                    }
                                }
                                models.add(reportModel);
                            }

                            // View updates must run on the main thread, so the worker hands back
                            // here and dataSource is filled on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Load-more stays on while pages remain: pageNum 1 of
                                    // totalPage 3 keeps it on, and 3 of 3 turns it off.
                                    recyclerView.setLoadingMoreEnabled((currentPage != totalPage));
                                    if (isPullDown) recyclerView.refreshComplete();
                                    if (isLoadMore) recyclerView.loadMoreComplete();
                                    // Appending puts a loaded page after the existing rows; after
                                    // a refresh the list was already cleared in onResponse.
                                    dataSource.addAll(models);
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                    // The search box is a header of the list: a search that finds nothing must not hide it.
                                    if (!searchText.isEmpty()) recyclerView.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }.start();
                }else{
                    // The server's message is shown, and paging state and rows are left as they
                    // were.
                    WBDialogManager.show(WBReportListActivity.this, responseBody.getString("message"), 3, true);
                    XLog.d(responseBody.getString("message"));
                    if (isPullDown) recyclerView.refreshComplete();
                    if (isLoadMore) recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * 获取文件的Uri路径
     * @return
     */
    public Uri getFileUri(Context context, String filePath) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            fileUri = Uri.fromFile(new File(filePath));
        } else {
            XLog.d(filePath);
            File f = new File(filePath);
            XLog.d(f);
            // Android 7.0 及以上通过 FileProvider 以 content 方式共享文件
            fileUri = FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", f);
        }
        return fileUri;
    }
}
