/*
 * Shows the tools list on the main screen and routes each tap to a feature screen; users who are
 * not logged in are sent to the login screen instead. setupDataSource fills five fixed entries,
 * and their order must match the position switch in the click handler. A sixth entry is appended
 * only after requestCheckCovidCollect gets status 200 for the saved user's phone, which it checks
 * on view creation and on each requestUserHomeData local broadcast. The image helpers chain
 * activity results by request code: camera 199 leads to crop 198, and both gallery 197 and crop
 * end in handleImageOnKitkat, which finds a file path and opens the OCR screen. imageUri carries
 * the output location along that chain.
 */
package com.eldetra.esense_android.Features.Tools.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.eldetra.esense_android.Base.BaseFragment;
import com.eldetra.esense_android.Features.Login.Activities.LoginActivity;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Features.Tools.Activities.WBMeetingSignActivity;
import com.eldetra.esense_android.Features.Tools.Activities.WBOCRActivity;
import com.eldetra.esense_android.Features.Tools.Activities.WBReportFirstActivity;
import com.eldetra.esense_android.Features.Tools.Adapter.ToolsAdapter;
import com.eldetra.esense_android.Features.Tools.Covid.Activities.WBCovidCollectLoginActivity;
import com.eldetra.esense_android.Features.Tools.Covid.Activities.WBCovidHomeActivity;
import com.eldetra.esense_android.Features.Tools.Gene.Activities.WBGeneListActivity;
import com.eldetra.esense_android.Features.Tools.Mailuo.Activities.WBMailuoActivity;
import com.eldetra.esense_android.Features.Tools.Mailuo.Activities.WBMailuoLoginActivity;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBMailuoUserModel;
import com.eldetra.esense_android.Features.Tools.Models.WBToolsModel;
import com.eldetra.esense_android.MainActivity;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBBoardcastManager.WBLocalBroadcastReceiver;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ToolsFragment extends BaseFragment {

    /**
     * Row spacing in dp, converted to pixels by MyDecoration.dip2px; the first row gets mSpace +
     * 10 on top.
     */
    private int mSpace = 10;
    private RecyclerView recyclerView;
    /**
     * Tool entries in display order; an entry's index is the position the click switch handles.
     */
    private ArrayList<WBToolsModel> dataSource = new ArrayList<>();
    /**
     * Created anew on every tool click; selectImage uses it for runtime permission requests.
     */
    private RxPermissions rxPermissions;
    private LocalBroadcastManager localBroadcastManager;
    private WBLocalBroadcastReceiver receiver;
    /**
     * Set when the camera or gallery is started and read again in onActivityResult for codes 199
     * and 198, so it must still hold the same uri when those results arrive.
     */
    Uri imageUri;
    /**
     * True on API level 24 (N) and above; it selects a MediaStore uri for the camera and a
     * content-resolver lookup when the captured path is read back.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tools, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        ((MainActivity)getActivity()).topBar.setVisibility(hidden ? View.GONE: View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tools;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so each view lifetime holds one
        // registration.
        receiverBroadcast();
        ((MainActivity)getActivity()).topBar.setVisibility(View.VISIBLE);

        // The list is filled before the adapter is built, so the adapter starts with all five
        // entries.
        setupDataSource();
        recyclerView = (RecyclerView) view.findViewById(R.id.tools_fragment_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new MyDecoration());
        // Positions are indexes into dataSource: 0 WBCovidHomeActivity, 1 the WBMailuo screens, 2
        // WBGeneListActivity, 3 WBReportFirstActivity, 4 WBMeetingSignActivity, 5 the appended
        // collection entry.
        recyclerView.setAdapter(new ToolsAdapter(getActivity(), dataSource, (position)->{
            rxPermissions = new RxPermissions(this);
            // A missing isUserLogined flag counts as logged out; the tap then only opens the login
            // screen, and the chosen tool is not opened afterwards by this code.
            if (WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false) == false) {
                XLog.d("用户没有登录");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("logintype", "vercode");
                intent.putExtra("showtype", "bottom");
                startActivity(intent);
            }
            else {
                switch (position) {
                    case 0:
                        XLog.d("点击核酸检测");
                        Intent transfarActivity = new Intent(getActivity(), WBCovidHomeActivity.class);
                        startActivity(transfarActivity);
                        break;
                    case 1:
                        XLog.d("点击康源协同");
                        // A stored key alone is not enough: if it decodes to null, the login
                        // screen opens as well. Request code 10000 ties the result to the branch
                        // in onActivityResult that opens WBMailuoActivity.
                        if (WBMMKVManager.getMMKV().containsKey(WBMMKVManager.esense_mailuo_currentusermodel)) { // 登录过了
                            WBMailuoUserModel currentMailuoUserModel = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.esense_mailuo_currentusermodel, WBMailuoUserModel.class);
                            if (currentMailuoUserModel == null) {
                                XLog.d("进入协同系统登录页");
                                startActivityForResult(new Intent(getActivity(), WBMailuoLoginActivity.class), 10000);
                            }
                            else {
                                XLog.d("直接进入协同系统页面");
                                startActivity(new Intent(getActivity(), WBMailuoActivity.class));
                            }
                        }
                        else {
                            XLog.d("进入协同系统登录页");
                            startActivityForResult(new Intent(getActivity(), WBMailuoLoginActivity.class), 10000);
                        }

                        break;
                    case 2:
                        XLog.d("点击解读知识库");
                        Intent geneActivity = new Intent(getActivity(), WBGeneListActivity.class);
                        startActivity(geneActivity);
                        break;
                    case 3:
                        XLog.d("点击查询报告");
                        startActivity(new Intent(getActivity(), WBReportFirstActivity.class));
                        break;
                    case 4:
                        XLog.d("点击会议签到");
                        startActivity(new Intent(getActivity(), WBMeetingSignActivity.class));
                        break;
                    // Position 5 exists only after addCovidCollectItem has appended the sixth
                    // entry.
                    case 5:
                        XLog.d("点击新冠采集");
                        startActivity(new Intent(getActivity(), WBCovidCollectLoginActivity.class));
                }
            }
        }));

        // Runs once for each view creation; later checks come from the requestUserHomeData
        // broadcast.
        requestCheckCovidCollect();
    }

    /**
     * This order defines click positions 0 to 4, so any reordering here needs the switch cases
     * changed to match.
     */
    private void setupDataSource() {
        WBToolsModel m1 = new WBToolsModel();
        m1.mTitle = "康源核酸检测";
        m1.image = R.mipmap.esense_tool_covid;

        WBToolsModel m2 = new WBToolsModel();
        m2.mTitle = "康源协同";
        m2.image = R.mipmap.esense_tool_mailuo;

        WBToolsModel m3 = new WBToolsModel();
        m3.mTitle = "基因解读知识库";
        m3.image = R.mipmap.esense_tool_gene;

        WBToolsModel m4 = new WBToolsModel();
        m4.mTitle = "基因检测报告查询";
        m4.image = R.mipmap.tools_queryreport;

        WBToolsModel m5 = new WBToolsModel();
        m5.mTitle = "会议签到";
        m5.image = R.mipmap.tool_meetnig_icon;

        dataSource.add(m1);
        dataSource.add(m2);
        dataSource.add(m3);
        dataSource.add(m4);
        dataSource.add(m5);
    }

    /**
     * Appends the sixth entry at most once, checked by title, and then redraws the list. The title
     * check also covers two overlapping requests that both succeed, since each one checked for the
     * entry before it was sent.
     */
    private void addCovidCollectItem() {
        for (WBToolsModel wbToolsModel : dataSource) {
            if (wbToolsModel.mTitle.equals("康源新冠采集系统")) {
                return;
            }
        }
        WBToolsModel m6 = new WBToolsModel();
        m6.mTitle = "康源新冠采集系统";
        m6.image = R.mipmap.esense_covid_collect;
        dataSource.add(m6);
        // recyclerView and its adapter are always set before this runs, because onViewCreated
        // starts the check only after setAdapter.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void receiverBroadcast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        receiver = new WBLocalBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter registers only requestUserHomeData, and this re-runs the check so the
                // entry can appear without recreating the view.
                if (intent.getAction().equals(requestUserHomeData)) {
                    XLog.d("刷新列表");
                    requestCheckCovidCollect();
                }
            }
        };

        // 指定自定义接收的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(WBLocalBroadcastReceiver.requestUserHomeData);
        localBroadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in receiverBroadcast during onViewCreated.
        localBroadcastManager.unregisterReceiver(receiver);
        super.onDestroyView();
    }

    // 查询是否需要显示新冠采集入口
    private void requestCheckCovidCollect() {
        // 查询列表里边是否有选项, 如果有的话, 则直接返回
        Boolean isExist = false;
        // An entry whose title matches means the server has already approved the entry, so no
        // request is sent.
        for (WBToolsModel wbToolsModel : dataSource) {
            if (wbToolsModel.mTitle.equals("康源新冠采集系统")) {
                isExist = true;
            }
        }

        // 已经有采集选项了, 直接返回
        if (isExist == true) {
            return;
        }

        // With no saved current user there is no phone to send, so no request is made and the list
        // stays at five entries.
        WBCurrentUserModel currentUserModel = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);
        if (currentUserModel == null) {
            return;
        }
        Map<String, String> headersMap = new HashMap<>();
        headersMap.put("Content-Type", "application/json;charset=UTF-8");
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("tel", currentUserModel.phone);
        // Sends the saved phone as tel; only the server's answer decides whether the sixth entry
        // is added.
        NetworkManager.asynchronousCovidRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headersMap,
                URLExtension.check_covoid_collect_item, parameters, false, new Callback<JSONObject>() {

                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                        // Reads the whole body as UTF-8 text and parses it into the fastjson
                        // object that onResponse receives.
                        JSONObject result = JSON.parseObject(new String(response.body().bytes(),"utf-8"));
                        return result;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Closes any loading dialog; on failure the list is left unchanged and no
                        // retry follows.
                        WBDialogManager.dismiss();
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        WBDialogManager.dismiss();
                        Gson gson = new Gson();
                        // The status is read from a nested result object, and a missing result
                        // leaves the list unchanged. Example: {"result":{"status":200}} adds the
                        // entry, while status 500 only logs.
                        JSONObject result = response.getJSONObject("result");
                        if (result == null) {
                            return;
                        }
                        if (result.getIntValue("status") == 200) {
                            XLog.d("请求数据成功");
                            XLog.d(result);
                            addCovidCollectItem();
                        }
                        else {
                            XLog.d("请求数据失败");
                        }
                    }
                });
    }

    /**
     * 选择相机或者相册
     */
    private void selectImage() {
        // Index 0 is the album and index 1 the camera; which is the index of the tapped item.
        String[] items = {"相册", "相机"};
        new QMUIDialog.MenuDialogBuilder(getActivity())
                .setSkinManager(QMUISkinManager.defaultInstance(getActivity()))
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) { // 是选择相册

                            // Uses the rxPermissions instance created by the latest tool click, so
                            // that instance must exist before this menu is used.
                            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                                if (granted) {
                                    XLog.d("允许了相册权限");
                                    selectImageFromPhoto();
                                }
                                else {
                                    XLog.d("拒绝了相册权限");
                                    WBDialogManager.show(getActivity(), "没有相关权限, 请先打开再进行操作", 3, true);
                                }
                            });
                        }
                        else { // 是拍摄照片
                            rxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
                                if (granted) {
                                    XLog.d("允许了相机权限");
                                    selectImageFromCamera();
                                }
                                else {
                                    XLog.d("拒绝了相机权限");
                                    WBDialogManager.show(getActivity(), "没有相关权限, 请先打开再进行操作", 3, true);
                                }
                            });
                        }

                        // The menu closes at once; the permission result arrives later through the
                        // subscription.
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    // 从相册获取图片
    private void selectImageFromPhoto() {
        // Recreates an empty outputImage.jpg at the root of external storage and passes its file
        // uri as the output, but the result for 197 is read from data, not from this file.
        File outputImage = new File(Environment.getExternalStorageDirectory(),"outputImage.jpg");//创建File对象用于存储选择的图片
        if(outputImage.exists()){
            outputImage.delete();
        }
        try{
            outputImage.createNewFile();
        }
        catch (IOException e){

        }
        imageUri = Uri.fromFile(outputImage);

        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.putExtra("scale", true);
        intent.putExtra("crop", true);
        intent.setType("image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);// 携带输出uri, 把得到的图片保存在该位置
        // The result comes back to onActivityResult with request code 197.
        startActivityForResult(intent, 197); // 打开相册
    }

    // 从相机获取照片
    private void selectImageFromCamera() {
        File outputImage = new File(Environment.getExternalStorageDirectory(),"tempImage.jpg");//创建File对象用于存储拍照后的图片
        // On API 24 and above the camera writes into a new MediaStore row; below that, the temp
        // file is recreated empty first.
        if (isAndroidQ) {
            imageUri = createImageUri();
        }
        else {
            try{
                if(outputImage.exists()){
                    outputImage.delete();
                }
                outputImage.createNewFile();
            }
            catch (IOException e){
                e.printStackTrace();
            }
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
                imageUri = Uri.fromFile(outputImage);
            }
            else{
                // The authority must equal the one the FileProvider is declared with, or
                // getUriForFile throws.
                imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName()+".fileprovider",outputImage);
            }
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);// 携带输出uri, 把得到的图片保存在该位置
        // The result comes back with request code 199, which starts the crop step.
        startActivityForResult(intent,199);// 打开相机
    }

    /**
     * Inserts an empty image row and returns its content uri. The external collection is used only
     * when the storage state is MEDIA_MOUNTED; otherwise the internal one is used.
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        }
        else {
            return getActivity().getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    // 回调函数
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful capture, the crop reads and writes the same imageUri in place; its
        // result returns as 198.
        if(requestCode == 199 && resultCode==Activity.RESULT_OK) { // 拍照之后的操作
            Intent intent = new Intent("com.android.camera.action.CROP");// 卷剪照片
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 裁剪后的图片 输出的位置
            startActivityForResult(intent, 198);
        }
        // After a successful crop, the path comes from imageUri, not from data.
        if(requestCode == 198 && resultCode==Activity.RESULT_OK){//裁剪照片之后的操作
            try {
                handleImageOnKitkat(data, imageUri); // 调用该函数进行图片识别
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A successful gallery pick passes null, which tells handleImageOnKitkat to take the
        // picked uri from data.
        if (requestCode == 197 && resultCode == Activity.RESULT_OK){//相册回调
            try {
                handleImageOnKitkat(data, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Only result code 10000 from the login screen counts as success; a cancel or any other
        // code opens nothing.
        if (requestCode == 10000 && resultCode == 10000) {
            // 登录成功后进入协同系统
            startActivity(new Intent(getActivity(), WBMailuoActivity.class));
        }
    }

    // 解析图片路径并打开文字识别页面
    private void handleImageOnKitkat(Intent data, Uri imageUri1) throws IOException {
        // imagePath stays null for a picked uri that is neither a document uri nor a content uri,
        // and the OCR screen still opens with that null extra.
        String imagePath = null;

        if (imageUri1 == null) {
            Uri uri = data.getData();
            if (DocumentsContract.isDocumentUri(getActivity(), uri)) {
                //如果是document类型的uri, 则通过document id处理
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // Example: docId "image:42" splits into "42", which gives the selection
                    // "_id=42" against the external images table.
                    String id = docId.split(":")[1];
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // A numeric docId is appended to the public downloads uri; any other docId is
                    // queried through the document uri itself.
                    try {
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                Long.valueOf(docId));
                        imagePath = getImagePath(contentUri, null);
                    } catch (NumberFormatException e) {
                        imagePath = getImagePath(uri, null);
                    }
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                //如果是content类型的uri 则用普通处理方式
                imagePath = getImagePath(uri, null);
            }
        } else {//相机拍照或者裁剪后调用此函数
            // With isAndroidQ the uri is a MediaStore content uri, so its path comes from the DATA
            // column; otherwise it is a file uri, and its path is the file path.
            if(isAndroidQ) {
                imagePath = getImagePath(imageUri1, null);
            }
            else {
                imagePath = imageUri1.getPath();
            }
        }

        Intent intent = new Intent(getActivity(), WBOCRActivity.class);
        // WBOCRActivity receives the path under the extra key screenshotImagePath.
        intent.putExtra("screenshotImagePath", imagePath);
        startActivity(intent);
    }

    /**
     * Returns the DATA column of the first row, or null when there is no cursor, row or DATA column.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        //通过Uri和selection来获取真是的图片路径
        Cursor cursor = getActivity().getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (index >= 0) {
                        path = cursor.getString(index);
                    }
                }
            } finally {
                // Closed in finally so the cursor is released even if reading the column throws.
                cursor.close();
            }
        }
        return path;
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    /**
     * Adds vertical space above and below each list row, sized from mSpace.
     */
    class MyDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

            int position = parent.getChildAdapterPosition(view);
            int layoutItemCount = parent.getAdapter().getItemCount();
            // The cast assumes a LinearLayoutManager, which onViewCreated sets.
            int layoutOritation =  ((LinearLayoutManager)layoutManager).getOrientation();

            setLinearOffset(layoutOritation, outRect, position, layoutItemCount);
        }

        private void setLinearOffset(int orientation, Rect outRect, int position, int itemCount) {
            // Only the first row gets extra top space; the last-row branch and the middle branch
            // set the same offsets. Example at density 2: the first row gets 20dp, or 40px, on top
            // and 10dp, or 20px, below.
            if (position == 0) {
                outRect.set(0, dip2px(getActivity(),mSpace + 10), 0, dip2px(getActivity(), mSpace));
            }
            else if (position == itemCount - 1) {
                outRect.set(0, dip2px(getActivity(),mSpace), 0, dip2px(getActivity(), mSpace));
            }
            else {
                outRect.set(0, dip2px(getActivity(),mSpace), 0, dip2px(getActivity(), mSpace));
            }
        }

        /**
         * Rounds to the nearest pixel by adding 0.5 before the cast truncates: 10dp at density
         * 2.75 gives 27.5 + 0.5 = 28.0, so 28px.
         */
        public int dip2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
    }
}
