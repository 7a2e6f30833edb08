/*
 * Shows a list of profile rows and sends them to the server, either to edit the signed-in user's
 * stored profile ("common" type) or to finish a signup (any other type). onCreate reads the type,
 * then setup configures the top bar, setupData fills dataSouce, and setupRecyclerView hands that
 * same list to UserinfoAdapter and routes its clicks. Row edits return through onActivityResult,
 * where the request code is the row index. Avatar changes run through the camera and crop flow or
 * the gallery flow, then reach a single upload. Save, skip, finish-signup and logout each build a
 * request from dataSouce and MMKV values, and they close the page after the server reports
 * success.
 */
package com.eldetra.esense_android.Features.My.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.arialyy.aria.core.Aria;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Login.Activities.WBSignup2Activity;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Features.My.Adapter.UserinfoAdapter;
import com.eldetra.esense_android.Features.My.Models.userinfoModel;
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

import okhttp3.Call;
import okhttp3.Response;

public class WBUserinfoActivity extends BaseActivity {
    @BindView(R.id.tv_userinfo_title)
    TextView tvUserinfoTitle;
    @BindView(R.id.userinfo_recyclerview)
    RecyclerView userinfoRecyclerview;

    /**
     * Filled from the "type" intent extra in onCreate. setup, setupData, the click handler,
     * networkUploadAvg and finish all call equals on it, so the extra must be present. "common"
     * selects profile editing, and every other value selects the signup layout.
     */
    private String userinfoType = "";
    /**
     * Row models shared by reference with UserinfoAdapter. Index 0 is the header, 1 to 6 are name,
     * sex, age, identity, station and phone, and the last entry is the footer. finishSignup,
     * saveUserinfo and the dialog handlers read and write these fixed indices, so changing the
     * order in setupData changes which field each request sends.
     */
    private ArrayList<userinfoModel> dataSouce = new ArrayList<>();
    /**
     * Built with this activity when the field initialises. changeAvga uses it to ask for storage
     * or camera permission before either image flow starts.
     */
    final RxPermissions rxPermissions = new RxPermissions(this);
    private WBLocalBroadcastReceiver receiver = new WBLocalBroadcastReceiver();
    private LocalBroadcastManager lm;
    private IntentFilter intentFilter;
    private BroadcastReceiver myBroadcastReceiver;
    /**
     * True when SDK_INT is at least Build.VERSION_CODES.N (API 24). When true, the camera flow
     * stores its capture in a new MediaStore row and reads the path back through a query. When
     * false, it uses a plain file.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    /**
     * Target of the current capture, shared between the selectImage methods and onActivityResult.
     * It lets the crop step and the path lookup reach the same image after the camera activity
     * returns.
     */
    Uri imageUri;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_userinfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before setup, because setup changes the layout params of
        // tvUserinfoTitle and would dereference an unbound view otherwise.
        ButterKnife.bind(this);
        //注册下载观察者
        Aria.download(this).register();
        // The order below matters: setupData fills dataSouce before setupRecyclerView creates the
        // adapter, so the first layout already shows every row.
        userinfoType = getIntent().getStringExtra("type");
        setup();
        setupData();
        setupRecyclerView();
    }

    private void setup() {
        // In common mode the title text row is collapsed to height 0 and a save button (id 1) goes
        // on the right. In the signup branch the row is given a height of 110 pixels and a skip
        // button (id 2) is added instead.
        if (userinfoType.equals("common")) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvUserinfoTitle.getLayoutParams();
            params.height = 0;
            tvUserinfoTitle.setLayoutParams(params);
            topBar.setTitle("个人信息");
            topBar.addRightTextButton("保存", 1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XLog.d("点击保存");
                    saveUserinfo();
                }
            });
        }else{
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvUserinfoTitle.getLayoutParams();
            params.height = 110;
            tvUserinfoTitle.setLayoutParams(params);
            topBar.setTitle("快速注册");
            topBar.addRightTextButton("跳过", 2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XLog.d("点击跳过");
                    jumpStep();
                }
            });
        }
        // The back button in both modes calls the overridden finish, which picks the exit
        // animation from userinfoType.
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupData() {
        // Reads the stored current user, so common mode expects a WBCurrentUserModel to already be
        // saved in MMKV. Stored sex -1 maps to an empty value, 0 to the first option and any other
        // number to the second. For example, sex 1 shows "女". Age -1 shows as blank, and any other
        // age is shown as its number.
        if (userinfoType.equals("common")) {
            WBCurrentUserModel currentModel = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);
            String sex = "";
            if (currentModel.sex == -1) {
                sex = "";
            } else if (currentModel.sex == 0) {
                sex = "男";
            } else {
                sex = "女";
            }
            String age = "";
            if (currentModel.age == -1) {
                age = "";
            } else {
                age = "" + currentModel.age;
            }
            userinfoModel username = new userinfoModel();
            username.itemTitle = "姓名";
            // Null string fields become "" so the later equals checks and request bodies never
            // meet a null value.
            username.itemValue = currentModel.userName == null ? "" : currentModel.userName;
            userinfoModel sexmodel = new userinfoModel();
            sexmodel.itemTitle = "性别";
            sexmodel.itemValue = sex;
            userinfoModel agemodel = new userinfoModel();
            agemodel.itemTitle = "年龄";
            agemodel.itemValue = age;
            userinfoModel identitymodel = new userinfoModel();
            identitymodel.itemTitle = "身份";
            identitymodel.itemValue = currentModel.identity == null ? "" : currentModel.identity;
            userinfoModel stationmodel = new userinfoModel();
            stationmodel.itemTitle = "岗位";
            stationmodel.itemValue = currentModel.station == null ? "" : currentModel.station;
            userinfoModel phonenumbermodel = new userinfoModel();
            phonenumbermodel.itemTitle = "手机";
            phonenumbermodel.itemValue = currentModel.phone == null ? "" : currentModel.phone;
            userinfoModel setpasswordmodel = new userinfoModel();
            setpasswordmodel.itemTitle = "修改密码";
            setpasswordmodel.itemValue = "";
            dataSouce.add(username);
            dataSouce.add(sexmodel);
            dataSouce.add(agemodel);
            dataSouce.add(identitymodel);
            dataSouce.add(stationmodel);
            dataSouce.add(phonenumbermodel);
        }else{
            // Signup mode starts every field blank except the phone, which comes from the number
            // saved under signupPhoneNumber (empty if that key is missing).
            userinfoModel username = new userinfoModel();
            username.itemTitle = "姓名";
            username.itemValue = "";
            userinfoModel sexmodel = new userinfoModel();
            sexmodel.itemTitle = "性别";
            sexmodel.itemValue = "";
            userinfoModel agemodel = new userinfoModel();
            agemodel.itemTitle = "年龄";
            agemodel.itemValue = "";
            userinfoModel identitymodel = new userinfoModel();
            identitymodel.itemTitle = "身份";
            identitymodel.itemValue = "";
            userinfoModel stationmodel = new userinfoModel();
            stationmodel.itemTitle = "岗位";
            stationmodel.itemValue = "";
            userinfoModel phonenumbermodel = new userinfoModel();
            phonenumbermodel.itemTitle = "手机";
            phonenumbermodel.itemValue = WBMMKVManager.getMMKV().getString(WBMMKVManager.signupPhoneNumber,"");
            dataSouce.add(username);
            dataSouce.add(sexmodel);
            dataSouce.add(agemodel);
            dataSouce.add(identitymodel);
            dataSouce.add(stationmodel);
            dataSouce.add(phonenumbermodel);
        }
        // The header is inserted at index 0 after the six fields are added, which shifts them to
        // positions 1 to 6. The footer is then appended, so it is always the last index.
        userinfoModel headermodel = new userinfoModel();
        headermodel.itemTitle = "header";
        headermodel.itemValue = "";
        dataSouce.add(0, headermodel);
        userinfoModel footermodel = new userinfoModel();
        footermodel.itemTitle = "footer";
        footermodel.itemValue = "";
        dataSouce.add(footermodel);
    }

    private void setupRecyclerView() {
        userinfoRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        userinfoRecyclerview.addItemDecoration(new UserinfoDecoration());
        userinfoRecyclerview.setAdapter(new UserinfoAdapter(this, dataSouce, new UserinfoAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Positions match dataSouce indices, so the request code used for an edit page is
                // also the row that onActivityResult updates. The values 10001 and 10002 are the
                // codes the adapter sends for the avatar and for the bottom button.
                switch (position) {
                    case 10001://头像点击
                        XLog.d("点击头像");
                        changeAvga();
                        break;
                    case 1://姓名点击
                        XLog.d("点击姓名");
                        Intent intent = new Intent(WBUserinfoActivity.this, WBUserinfoEditActivity.class);
                        intent.putExtra("title", dataSouce.get(position).itemTitle);
                        // Launches the edit page with the row title, using the row index 1 as the
                        // request code. A result of 999 then writes the returned value into
                        // dataSouce[1].
                        startActivityForResult(intent, position);
                        break;
                    case 2://性别点击
                        XLog.d("点击性别");
                        // Sex is chosen from a two-item menu. The chosen text is written straight
                        // into row 2, and finishSignup and saveUserinfo later turn it into "0" or
                        // "1".
                        String[] sexs = new String[]{"男", "女"};
                        new QMUIDialog.MenuDialogBuilder(WBUserinfoActivity.this)
                                .setSkinManager(QMUISkinManager.defaultInstance(WBUserinfoActivity.this))
                                .addItems(sexs, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        WBUserinfoActivity.this.dataSouce.get(2).itemValue = sexs[which];
                                        WBUserinfoActivity.this.userinfoRecyclerview.getAdapter().notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                        break;
                    case 3://年龄点击
                        XLog.d("点击年龄");
                        Intent intent3 = new Intent(WBUserinfoActivity.this, WBUserinfoEditActivity.class);
                        intent3.putExtra("title", dataSouce.get(position).itemTitle);
                        startActivityForResult(intent3, position);
                        break;
                    case 4://身份点击
                        XLog.d("点击身份");
                        // Identity is also chosen from a menu. The chosen text is stored as-is in
                        // row 4 and sent unchanged as the identity field.
                        String[] identity = new String[]{"医生", "患者"};
                        new QMUIDialog.MenuDialogBuilder(WBUserinfoActivity.this)
                                .setSkinManager(QMUISkinManager.defaultInstance(WBUserinfoActivity.this))
                                .addItems(identity, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        WBUserinfoActivity.this.dataSouce.get(4).itemValue = identity[which];
                                        WBUserinfoActivity.this.userinfoRecyclerview.getAdapter().notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                        break;
                    case 5://岗位点击
                        XLog.d("点击岗位");
                        Intent intent5 = new Intent(WBUserinfoActivity.this, WBUserinfoEditActivity.class);
                        intent5.putExtra("title", dataSouce.get(position).itemTitle);
                        startActivityForResult(intent5, position);
                        break;
                    // The phone row only logs. Its value comes from MMKV and cannot be edited on
                    // this page.
                    case 6://手机号点击
                        XLog.d("点击手机");
                        break;
                    case 7://修改密码点击
                        XLog.d("点击修改密码");
                        // Opens the signup page in "modifypassword" mode and closes this page at
                        // the same time, so any unsaved edits on this page are dropped.
                        Intent intent7 = new Intent(WBUserinfoActivity.this, WBSignup2Activity.class);
                        intent7.putExtra("type", "modifypassword");
                        startActivity(intent7);
                        WBUserinfoActivity.this.finish();
                        break;
                    case 10002://退出登录
                        // The same bottom button logs out in common mode and submits the form as a
                        // signup otherwise.
                        if (userinfoType.equals("common")) {
                            loginout();
                        } else {
                            finishSignup();
                        }
                        break;
                    default://其他条目进入编辑页
                        // Any other position, apart from the codes handled above, opens the
                        // generic edit page with that row index as the request code.
                        Intent editIntent = new Intent(WBUserinfoActivity.this, WBUserinfoEditActivity.class);
                        editIntent.putExtra("title", dataSouce.get(position).itemTitle);
                        startActivityForResult(editIntent, position);
                        break;
                }
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is the result code of the edit page, and requestCode is the row index passed when it
        // was launched. data must carry a "value" extra in this case. For example, requestCode 3
        // with value "30" sets the age row to "30", and the list is redrawn.
        if (resultCode == 999) {
            this.dataSouce.get(requestCode).itemValue = data.getStringExtra("value");
            userinfoRecyclerview.getAdapter().notifyDataSetChanged();
        }

        // 处理从相机页面返回
        if (requestCode == 199 && resultCode == Activity.RESULT_OK) {
            // After the camera returns with request code 199, the system crop action is opened on
            // the captured image. Its output is written back to the same imageUri, and request
            // code 198 marks the crop result.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, 198); // 设置裁剪参数，显示界面
        }

        // 处理从裁剪页面返回
        if (requestCode == 198 && resultCode == Activity.RESULT_OK) {
            try {
                // The crop result passes imageUri, not the returned intent's data, so the path is
                // resolved from the capture location.
                handleImageOnKitkat(data, imageUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 处理从相册页面返回
        if (requestCode == 197 && resultCode == Activity.RESULT_OK) {
            try {
                // The gallery result passes a null uri, which makes handleImageOnKitkat read the
                // picked image from data.getData().
                handleImageOnKitkat(data, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void changeAvga() {
        String[] changetype = new String[]{"相册", "相机"};
        new QMUIDialog.MenuDialogBuilder(WBUserinfoActivity.this)
                .setSkinManager(QMUISkinManager.defaultInstance(WBUserinfoActivity.this))
                .addItems(changetype, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the gallery, which first asks for WRITE_EXTERNAL_STORAGE. Item
                        // 1 is the camera, which asks for CAMERA. A denial shows a message dialog
                        // and starts nothing.
                        if (which == 0) {//相册
                            rxPermissions
                                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(granted -> {
                                        if (granted) {
                                            XLog.d("允许了相册权限");
                                            selectImageFromPhoto();
                                        } else {
                                            // At least one permission is denied
                                            XLog.d("拒绝了相册权限");
                                            WBDialogManager.show(WBUserinfoActivity.this, "没有相关权限, 请先打开再进行操作", 3, true);
                                        }
                                    });
                        }else{//相机
                            rxPermissions
                                    .request(Manifest.permission.CAMERA)
                                    .subscribe(granted -> {
                                        if (granted) {
                                            XLog.d("允许了相机权限");
                                            selectImageFromCamera();
                                        } else {
                                            // At least one permission is denied
                                            XLog.d("拒绝了相机权限");
                                            WBDialogManager.show(WBUserinfoActivity.this, "没有相关权限, 请先打开再进行操作", 3, true);
                                        }
                                    });
                        }
                        // The menu closes right away. The permission request keeps running on its
                        // own and calls back later.
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    // 利用startAvityForResult打开手机相册
    private void selectImageFromPhoto() {
        // Deletes and recreates outputImage.jpg in the external storage root before pointing
        // imageUri at it. A failure while creating the file is ignored.
        File outputImage = new File(Environment.getExternalStorageDirectory(), "outputImage.jpg");
        if (outputImage.exists()) {
            outputImage.delete();
        }
        try {
            outputImage.createNewFile();
        } catch (IOException e) {
        }
        imageUri = Uri.fromFile(outputImage);
        // ACTION_GET_CONTENT restricted to image types. The scale, crop and output extras are
        // requests to the picker, and the chosen image is read from the result intent's data.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // 显示缩放
        intent.putExtra("scale", true);
        // 设置裁剪
        intent.putExtra("crop", true);
        intent.setType("image/*");
        // 应用结果存储为imageUri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // 打开手机相册页面并设置返回 request Code
        startActivityForResult(intent, 197);
    }

    // 打开手机相机
    private void selectImageFromCamera() {
        File outputImage = new File(Environment.getExternalStorageDirectory(), "tempImage.jpg");
        // When isAndroidQ is true, the capture target is a new MediaStore row. Otherwise
        // tempImage.jpg is recreated, and its URI is built through FileProvider on API 24 and
        // above or as a plain file URI below that.
        if (isAndroidQ) {
            imageUri = createImageUri();
        } else {
            try {
                if (outputImage.exists()) {
                    outputImage.delete();
                }
                outputImage.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".fileprovider", so a provider with
                // exactly that authority must be declared for getUriForFile to succeed.
                imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", outputImage);
            } else {
                imageUri = Uri.fromFile(outputImage);
            }
        }
        // 启动相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 199 routes the result to the crop step in onActivityResult.
        startActivityForResult(intent, 199);
    }

    private Uri createImageUri() {
        // Inserts an empty row into external images when storage is mounted, and into internal
        // images otherwise. The returned URI becomes the camera's output target.
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡，优先使用SD卡存储，当没有SD卡时使用手机存储
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    // 对返回的Uri进行处理，不同来源有不同的处理方式
    private void handleImageOnKitkat(Intent data, Uri uri) throws IOException {

        // Gallery picks (uri null) are resolved from data.getData() by URI kind, while camera and
        // crop results use the supplied uri. Any path left null is dropped in displayImage.
        String imagePath = null;
        if (uri == null) {
            uri = data.getData();
            // 如果返回的是document类型的Uri，则通过document进行处理
            if (DocumentsContract.isDocumentUri(this, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // Media document IDs look like "type:number". For example "image:42" splits
                    // into "42", which gives the selection "_id=42" against external images.
                    String id = docId.split(":")[1]; // 解析出数字格式的ID
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // Download document IDs are parsed as a long and appended to the public
                    // downloads URI. A non-numeric ID is queried through the document URI itself.
                    try {
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                        imagePath = getImagePath(contentUri, null);
                    } catch (NumberFormatException e) {
                        imagePath = getImagePath(uri, null);
                    }
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                // 如果是content类型的Uri，则使用普通方式处理
                imagePath = getImagePath(uri, null);
            }
        } else {
            // With isAndroidQ the uri is the MediaStore row from createImageUri, so it must be
            // queried. Otherwise it is a file URI whose path is already the file location.
            if (isAndroidQ) {
                imagePath = getImagePath(uri, null);
            } else {
                imagePath = uri.getPath();
            }
        }
        displayImage(imagePath); // 根据图片路径上传图片
    }

    // 通过Uri和selection来获取真实的图片路径，从相册获取图片时要用
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        // Returns the DATA column of the first row. It returns null when the query gives no cursor
        // or no rows, or when the column is absent. The finally block closes the cursor on every
        // path.
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (index >= 0) {
                        path = cursor.getString(index);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    // 上传选中的图片
    private void displayImage(String imagePath) throws IOException {
        // A path that could not be resolved only logs, and no upload starts.
        if (imagePath == null) {
            XLog.d("无法获取图片路径");
            return;
        }
        networkUploadAvg(new File(imagePath));
    }

    private void loginout() {
        XLog.d("点击退出登录");
        // Logging out needs confirmation. Cancel only closes the dialog, and the positive action
        // starts networkLoginout.
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("确定退出账号吗?")
                .setMessage("此操作将清除您所有的信息")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        WBUserinfoActivity.this.networkLoginout();
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    private void networkLoginout() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        // Sends a GET to the logout URL with the stored token as Authorization and no parameters.
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET,
                headers,
                URLExtension.logout,
                new HashMap<String, String>(),
                false, new Callback<JSONObject>() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                        JSONObject result = JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                        return result;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        WBDialogManager.show(WBUserinfoActivity.this, "服务器错误", 3, true);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // On success every MMKV value and its memory cache are cleared, including
                        // the token and the stored user. Then downloads are stopped, a broadcast
                        // asks listeners to reload default home data, and after 1000 ms the page
                        // finishes with result 111.
                        Boolean responseSuccess = response.getBoolean("success");
                        if (responseSuccess) {
                            XLog.d("退出账号成功");
                            //MMkv清除
                            WBMMKVManager.getMMKV().clearAll();
                            WBMMKVManager.getMMKV().clearMemoryCache();//清空全部状态
                            //取消下载
                            Aria.download(this).stopAllTask();
                            //发送广播刷新default状态
                            lm = LocalBroadcastManager.getInstance(WBUserinfoActivity.this);
                            Intent intent = new Intent(WBLocalBroadcastReceiver.userLoginoutRequestDefaultHomeData);
                            lm.sendBroadcast(intent);
                            WBDialogManager.show(WBUserinfoActivity.this, "退出成功", 2, false);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    WBUserinfoActivity.this.setResult(111);
                                    WBUserinfoActivity.this.finish();
                                }
                            }, 1000);
                        } else {
                            // On failure the server's message is both logged and shown, and the
                            // page stays open.
                            XLog.d("退出账号失败 ERROR = " + response.getString("message"));
                            WBDialogManager.show(WBUserinfoActivity.this, response.getString("message"), 3, true);
                        }
                    }
                });
    }

    //上传头像
    private void networkUploadAvg(File file) {
        HashMap<String, String> headers = new HashMap<String, String>();
        // The stored token is sent as Authorization, and a loading dialog (type 1) stays up until
        // either callback dismisses it.
        headers.put("Content-Type", "multipart/from-data");
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        WBDialogManager.show(this, "", 1, false);
        // Uploads the file under the form field "file" with the fixed file name "test.png", so the
        // server never receives the local file's own name.
        NetworkManager.uploadFile(URLExtension.uploadavatar, headers, file, "file", "test.png", new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                JSONObject result = JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                return result;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBUserinfoActivity.this, "服务器错误", 3, true);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                WBDialogManager.dismiss();
                Boolean responseSuccess = response.getBoolean("success");
                if (responseSuccess) {
                    //成功, 获取data
                    XLog.d("上传头像成功");
                    WBDialogManager.show(WBUserinfoActivity.this, "上传成功", 2, true);
                    // The returned "data" string is the avatar URL. During signup it goes under
                    // userHeaderURL, where networkSignup, jumpStep and finishSignup read it.
                    // Otherwise it replaces headurl on the stored current user, which must already
                    // exist.
                    if (userinfoType.equals("signup")) {
                        WBMMKVManager.getMMKV().putString(WBMMKVManager.userHeaderURL, response.getString("data"));
                    } else {
                        //保存到MMKV
                        WBCurrentUserModel currentModel = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);
                        currentModel.headurl = response.getString("data");
                        WBMMKVManager.getMMKV().encode(WBMMKVManager.currentUserModel, currentModel);
                    }
                    // Redraws the list so the header row can show the new avatar.
                    WBUserinfoActivity.this.userinfoRecyclerview.getAdapter().notifyDataSetChanged();
                } else {
                    XLog.d("修改头像失败 ERROR = " + response.getString("message"));
                    WBDialogManager.show(WBUserinfoActivity.this, response.getString("message"), 3, true);
                }
            }
        });
    }

    private void finishSignup() {
        XLog.d("点击完成注册");
        // Converts display values into request codes: an empty sex becomes "-1", the first option
        // "0" and anything else "1", and an empty age becomes "-1". For example, sex "女" with a
        // blank age sends sex "1" and age "-1".
        String sex = dataSouce.get(2).itemValue.equals("") ? "-1" : dataSouce.get(2).itemValue.equals("男") ? "0" : "1";
        String age = dataSouce.get(3).itemValue.equals("") ? "-1" : dataSouce.get(3).itemValue;
        HashMap<String, String> bodyParmas = new HashMap<String, String>();
        bodyParmas.put("age", age);
        bodyParmas.put("identity", dataSouce.get(4).itemValue);
        // Location, password, phone and avatar URL come from MMKV. A missing key sends an empty
        // string.
        bodyParmas.put("location", WBMMKVManager.getMMKV().getString(WBMMKVManager.userlocation, ""));
        bodyParmas.put("password", WBMMKVManager.getMMKV().getString(WBMMKVManager.signupSetPassword, ""));
        bodyParmas.put("phone", WBMMKVManager.getMMKV().getString(WBMMKVManager.signupPhoneNumber, ""));
        bodyParmas.put("sex", sex);
        // The type field is always "0" and wechat is empty for signups from this page.
        bodyParmas.put("type", "0");
        bodyParmas.put("userName", dataSouce.get(1).itemValue);
        bodyParmas.put("wechat", "");
        bodyParmas.put("headurl", WBMMKVManager.getMMKV().getString(WBMMKVManager.userHeaderURL, ""));
        bodyParmas.put("station", dataSouce.get(5).itemValue);
        networkSignup(bodyParmas);
    }

    private void jumpStep() {
        XLog.d("点击跳过");
        HashMap<String, String> bodyParmas = new HashMap<String, String>();
        // Skipping sends the same keys as finishSignup, with blank profile fields and -1 for age
        // and sex. Only the stored location, password, phone and avatar URL carry values.
        bodyParmas.put("age", "-1");
        bodyParmas.put("identity", "");
        bodyParmas.put("location", WBMMKVManager.getMMKV().getString(WBMMKVManager.userlocation, ""));
        bodyParmas.put("password", WBMMKVManager.getMMKV().getString(WBMMKVManager.signupSetPassword, ""));
        bodyParmas.put("phone", WBMMKVManager.getMMKV().getString(WBMMKVManager.signupPhoneNumber, ""));
        bodyParmas.put("sex", "-1");
        bodyParmas.put("type", "0");
        bodyParmas.put("userName", "");
        bodyParmas.put("wechat", "");
        bodyParmas.put("headurl", WBMMKVManager.getMMKV().getString(WBMMKVManager.userHeaderURL, ""));
        bodyParmas.put("station", "");
        networkSignup(bodyParmas);
    }

    private void networkSignup(HashMap<String, String> bodyParmas) {
        HashMap<String, String> headers = new HashMap<String, String>();
        // The token is sent even during signup, and it is empty if none is stored yet.
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        WBDialogManager.show(this, "", 1, false);
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST,
                headers,
                URLExtension.register,
                bodyParmas,
                true, new Callback<JSONObject>() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                        JSONObject result = JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                        return result;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        WBDialogManager.dismiss();
                        WBDialogManager.show(WBUserinfoActivity.this, "服务器错误", 3, true);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        WBDialogManager.dismiss();
                        int code = response.getIntValue("code");
                        // Code 201 means the phone number is already registered. The user is told
                        // to log in, and nothing is saved.
                        if (code == 201) {
                            XLog.d("手机号已注册");
                            WBDialogManager.show(WBUserinfoActivity.this, "手机号已注册, 请直接登录", 4, true);
                        } else {
                            Boolean responseSuccess = response.getBoolean("success");
                            if (responseSuccess) {
                                //注册成功, 获取data, 保存信息
                                XLog.d("注册成功");
                                // The data object is read twice: once through Gson into a map to
                                // extract the token, and once through fastjson to get
                                // accountInfoDto, which is turned into the user model. The token
                                // is saved before the model.
                                String strFromJson = response.getString("data");
                                Gson gson = new Gson();
                                LinkedTreeMap<String, Object> linkedTreeMap = gson.fromJson(strFromJson, LinkedTreeMap.class);
                                String token = linkedTreeMap.get("token").toString();
                                WBMMKVManager.getMMKV().putString(WBMMKVManager.userToken, token);
                                //序列化信息保存到MMKV
                                JSONObject dataJSON = response.getJSONObject("data");
                                String modelJSON = dataJSON.getString("accountInfoDto");
                                WBCurrentUserModel currentModel = gson.fromJson(modelJSON, WBCurrentUserModel.class);
                                if (currentModel != null) {
                                    // An avatar uploaded during this signup, meaning a non-empty
                                    // userHeaderURL, replaces whatever headurl the server
                                    // returned.
                                    if (WBMMKVManager.getMMKV().contains(WBMMKVManager.userHeaderURL) && !WBMMKVManager.getMMKV().getString(WBMMKVManager.userHeaderURL, "").equals("")) {
                                        XLog.d("修改过头像");
                                        currentModel.headurl = WBMMKVManager.getMMKV().getString(WBMMKVManager.userHeaderURL, "");
                                    }
                                    if (WBMMKVManager.getMMKV().encode(WBMMKVManager.currentUserModel, currentModel)) {
                                        XLog.d("MMKV存储currentModel成功");
                                    }
                                    // Marks the user as logged in, then broadcasts two events so
                                    // listeners reload home data and fetch user info.
                                    WBMMKVManager.getMMKV().putBoolean(WBMMKVManager.isUserLogined, true);
                                    //提示成功 延时关闭页面
                                    //发送广播给default
                                    WBDialogManager.show(WBUserinfoActivity.this, "注册成功", 2, false);
                                    lm = LocalBroadcastManager.getInstance(WBUserinfoActivity.this);
                                    Intent requestDefaultHomeDataIntent = new Intent(WBLocalBroadcastReceiver.requestDefaultHomeData);
                                    lm.sendBroadcast(requestDefaultHomeDataIntent);
                                    Intent notification_getuserInfoIntent = new Intent(WBLocalBroadcastReceiver.notification_getuserInfo);
                                    lm.sendBroadcast(notification_getuserInfoIntent);

                                    // The result code 10011 is set before the delayed finish, so
                                    // the caller gets it when the page closes 1000 ms later. If
                                    // the model parsed to null, the page stays open without any
                                    // message.
                                    WBUserinfoActivity.this.setResult(10011);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            WBDialogManager.dismiss();
                                            WBUserinfoActivity.this.finish();
                                        }
                                    }, 1000);
                                }
                            } else {
                                XLog.d("注册失败 ERROR = " + response.getString("message"));
                                WBDialogManager.show(WBUserinfoActivity.this, response.getString("message"), 3, true);
                            }
                        }
                    }
                });
    }

    private void saveUserinfo() {
        WBCurrentUserModel currentModel = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);
        // Prefers the number saved under signupPhoneNumber and falls back to the stored user's
        // phone. The userid below also comes from the stored user, so a saved WBCurrentUserModel
        // is required.
        String phone = WBMMKVManager.getMMKV().getString(WBMMKVManager.signupPhoneNumber, currentModel.phone);
        // Uses "".equals, so a null item value maps like an empty one. The mapping is the same as
        // in finishSignup, for example an empty age becomes "-1".
        String sex = "".equals(dataSouce.get(2).itemValue) ? "-1" : "男".equals(dataSouce.get(2).itemValue) ? "0" : "1";
        String age = !"".equals(dataSouce.get(3).itemValue) ? dataSouce.get(3).itemValue : "-1";
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        HashMap<String, String> bodyPmrams = new HashMap<String, String>();
        bodyPmrams.put("age", age);
        bodyPmrams.put("identity", dataSouce.get(4).itemValue);
        bodyPmrams.put("location", WBMMKVManager.getMMKV().getString(WBMMKVManager.userlocation, ""));
        bodyPmrams.put("phone", phone);
        bodyPmrams.put("sex", sex);
        bodyPmrams.put("userName", dataSouce.get(1).itemValue);
        bodyPmrams.put("userid", "" + currentModel.userId);
        bodyPmrams.put("station", dataSouce.get(5).itemValue);
        WBDialogManager.show(this, "", 1, false);
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST,
                headers,
                URLExtension.updateuserinfo,
                bodyPmrams,
                true, new Callback<JSONObject>() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                        JSONObject result = JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                        return result;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        WBDialogManager.dismiss();
                        WBDialogManager.show(WBUserinfoActivity.this, "服务器错误", 3, true);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        WBDialogManager.dismiss();
                        Boolean responseSuccess = response.getBoolean("success");
                        if (responseSuccess) {
                            //修改信息成功, 获取data, 保存信息
                            XLog.d("修改个人信息成功");
                            String strFromJson = response.getString("data");
                            Gson gson = new Gson();
                            // The server's data is parsed as a full user model and replaces the
                            // stored one. On success the page closes with result 111 after 1000
                            // ms.
                            WBCurrentUserModel currentModel = gson.fromJson(strFromJson, WBCurrentUserModel.class);
                            if (currentModel != null) {
                                //提示成功, 延时关闭页面
                                WBDialogManager.show(WBUserinfoActivity.this, "修改成功", 2, false);
                                if (WBMMKVManager.getMMKV().encode(WBMMKVManager.currentUserModel, currentModel)) {
                                    XLog.d("MMKV更新currentModel成功");
                                }
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        WBDialogManager.dismiss();
                                        WBUserinfoActivity.this.setResult(111);
                                        WBUserinfoActivity.this.finish();
                                    }
                                }, 1000);
                            }
                        } else {
                            XLog.d("修改个人信息失败 ERROR = " + response.getString("message"));
                            WBDialogManager.show(WBUserinfoActivity.this, response.getString("message"), 3, true);
                        }
                    }
                });
    }

    /**
     * Gives the header (position 0) and the footer (last position) zero offsets. Every other row
     * keeps whatever super left in outRect. With 8 items, count is 7, so positions 0 and 7 get
     * zero offsets.
     */
    class UserinfoDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter().getItemCount() - 1;
            if (childAdapterPosition == 0) {
                outRect.set(0, 0, 0, 0);
            } else if (childAdapterPosition == count) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(outRect);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (userinfoType.equals("common")) {
            overridePendingTransition(R.anim.rightout_enter, R.anim.rightout_exit);
        } else {
            overridePendingTransition(R.anim.bottomout_enter, R.anim.bottomout_exit);
        }
    }
}
