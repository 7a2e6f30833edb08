/*
 * Collects a person's name, sex, age, ID type, ID number and phone number on a form that can be
 * pre-filled from a photographed ID card. On first creation it asks for camera and storage
 * permissions and launches the system camera, which writes the shot to imageUri. onActivityResult
 * hands that URI to compression, the compressed file is uploaded, and the JSON reply fills the
 * form fields. imageUri and imageFile link these steps and are kept through recreation in the
 * saved-instance bundle. Commit validates the fields, returns the form as JSON to the caller, then
 * finishes.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.eldetra.esense_android.Base.BaseNoNavActivity;
import com.eldetra.esense_android.Features.Tools.Covid.Models.WBCovidScanIdCardModel;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

public class WBCovidScanIdCardActivity extends BaseNoNavActivity {

    //基本信息
    @BindView(R.id.tv_covid_collect_scanidcard_close) TextView tv_close;
    @BindView(R.id.tv_covid_collect_scanidcard_title_nav) TextView tv_title;

    //表单信息

    //姓名
    @BindView(R.id.etv_covid_collect_scanidcard_name) EditText etv_name;

    //性别
    @BindView(R.id.tv_covid_collect_scanidcard_select_sex) TextView tv_sex;
    @BindView(R.id.guideline2) Guideline guideline2;

    //年龄
    @BindView(R.id.etv_covid_collect_scanidcard_age) EditText etv_age;

    //证件类型
    @BindView(R.id.tv_covid_collect_scanidcard_select_idcardtype) TextView tv_idCardType; //选择证件类型

    //证件号码
    @BindView(R.id.etv_covid_collect_scanidcard_idcard) EditText etv_idCard;

    //手机号
    @BindView(R.id.etv_covid_collect_scanidcard_phone) EditText etv_phone;

    //摄像头扫码
    @BindView(R.id.btn_covid_collect_scanidcard_scanidcard) Button btn_scanIdCard;

    //提交按钮
    @BindView(R.id.btn_covid_collect_scanidcard_commit) Button btn_commit;

    /**
     * True on API 24 and later. It selects the MediaStore-insert path for the camera target and
     * gates the MediaStore cleanup after a cancelled shot or an upload.
     */
    private boolean isAndroidQ = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;

    /**
     * Built at field initialisation with the activity itself, so it already exists when onCreate
     * calls openCamera.
     */
    final RxPermissions rxPermissions = new RxPermissions(this);

    /**
     * Camera output target. getImageFromCamera sets it, and onActivityResult reads it after the
     * camera returns. On the API 24+ path it is deleted from MediaStore when the shot is cancelled
     * or after the upload.
     */
    Uri imageUri;

    /**
     * Set only on the pre-24 path, where the camera writes to a plain file. The upload callbacks
     * delete it if it still exists.
     */
    File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_b_covid_collect_scan_idcard);
        ButterKnife.bind(this);
        // A restored instance keeps its pending camera target instead of opening the camera again.
        // Without this, recreation while the camera app is in front would lose the URI that
        // onActivityResult reads.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            String imagePath = savedInstanceState.getString("imageFile");
            if (imagePath != null) {
                imageFile = new File(imagePath);
            }
        } else {
            openCamera();
        }
        setup();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys that onCreate reads back. The file is kept as a path string
        // and rebuilt into a File on restore.
        outState.putParcelable("imageUri", imageUri);
        if (imageFile != null) {
            outState.putString("imageFile", imageFile.getPath());
        }
    }

    private void setup() {

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XLog.d("点击取消");
                finish();
            }
        });

        tv_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen item's text becomes the label itself; checkData compares that label
                // with the placeholder, and getModel sends it as the sex value.
                String []iditems = {"男","女"};
                new QMUIDialog.MenuDialogBuilder(WBCovidScanIdCardActivity.this)
                        .setSkinManager(QMUISkinManager.defaultInstance(WBCovidScanIdCardActivity.this))
                        .addItems(iditems, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tv_sex.setText(iditems[which]);
                                dialog.dismiss();
                            }
                        })
                        .create(R.style.QMUI_Dialog).show();
            }
        });

        tv_idCardType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkData applies its 18-character length rule only when this label equals the
                // first option in this list.
                String []iditems = {"身份证","护照"};
                new QMUIDialog.MenuDialogBuilder(WBCovidScanIdCardActivity.this)
                        .setSkinManager(QMUISkinManager.defaultInstance(WBCovidScanIdCardActivity.this))
                        .addItems(iditems, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tv_idCardType.setText(iditems[which]);
                                dialog.dismiss();
                            }
                        })
                        .create(R.style.QMUI_Dialog).show();
            }
        });

        btn_scanIdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XLog.d("点击扫身份证");
                openCamera();
            }
        });

        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XLog.d("点击提交");
                // When a check fails, checkData has already shown a dialog, so the activity stays
                // open for editing.
                if(checkData()) {
                    Intent intent = new Intent();
                    // The caller gets the form as a JSON string under the extra key model,
                    // together with result code 2000.
                    intent.putExtra("model", new Gson().toJson(getModel()));
                    setResult(2000, intent);
                    finish();
                } else {
                    return;
                }
            }
        });

    }

    /**
     * Reads each field's current text. Only the phone number is trimmed; sex and ID type come from
     * the label text of their menus.
     */
    private WBCovidScanIdCardModel getModel() {
        return WBCovidScanIdCardModel.createModel(etv_name.getText().toString(), etv_age.getText().toString(), etv_idCard.getText().toString(), tv_idCardType.getText().toString(), tv_sex.getText().toString(), etv_phone.getText().toString().trim());
    }

    /**
     * All three permissions must be granted, otherwise a dialog is shown and the camera is not
     * started. The callback runs only after the user answers, so the camera launch waits for the
     * request to finish.
     */
    private void openCamera() {
        rxPermissions.request(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE ).subscribe(granted -> {
            if (granted) {
                XLog.d("允许了相机权限");
                getImageFromCamera();

            } else {
                XLog.d("拒绝了相机权限");
                WBDialogManager.show(WBCovidScanIdCardActivity.this, "没有相关权限, 请先打开再进行操作",3,true);
            }
        });
    }

    /**
     * Prepares a target the camera writes into, then starts capture with request code 100, which
     * onActivityResult matches. On API 24+ the target is a new MediaStore image row. Otherwise it
     * is tempImage.jpg in the external storage root, recreated empty before each shot.
     */
    private void getImageFromCamera() {
        File outputImage = new File(Environment.getExternalStorageDirectory(), "tempImage.jpg");

        if(isAndroidQ) {
            imageUri = createImageUri();
        } else {
            try {
                if (outputImage.exists()) {
                    outputImage.delete();
                }
                // A failed createNewFile is only logged; imageFile then keeps its previous value
                // while the URI is still built for outputImage.
                outputImage.createNewFile();
                imageFile = outputImage;

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Uses the FileProvider authority made of the package name plus .fileprovider on API
            // 24 and later, and a plain file URI below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", outputImage);
            } else {
                imageUri = Uri.fromFile(outputImage);
            }
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 100);
    }

    /**
     * Inserts an empty image row and returns its content URI. The row goes on the external volume
     * when external storage is mounted, otherwise on the internal one.
     */
    private Uri createImageUri(){
        String status= Environment.getExternalStorageState();
        if(status.equals(Environment.MEDIA_MOUNTED)){
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,new ContentValues());
        }else{
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI,new ContentValues());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful shot is processed. The image is read from imageUri rather than from
        // the data intent, because EXTRA_OUTPUT made the camera write to that target.
        if (requestCode == 100 && resultCode == RESULT_OK) {


            XLog.d("获取到图片");
            try {
                handleImageOnKitkat(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 100 && isAndroidQ && imageUri != null) {
            getContentResolver().delete(imageUri, null, null);
            imageUri = null;
        }
    }

    /**
     * Compresses the shot and uploads it; a null URI or a failed compression stops here. After a
     * failed compression the MediaStore row is removed on the API 24+ path. The local compressed
     * file shadows the imageFile field, which still names the raw camera file.
     */
    private void handleImageOnKitkat(Intent data) throws IOException {

        Uri uri = imageUri;

        if (uri == null) {
            return;
        }

        // 压缩
        File imageFile = bitmapCompress(uri);
        if(imageFile == null) {
            if (isAndroidQ) {
                getContentResolver().delete(uri, null, null);
            }
            return;
        }

        //请求
        requestScanIdCard(imageFile);

    }

    /**
     * This re-encodes the image to shrink the upload and writes it over a fixed temp.png in the
     * external storage root. It returns null when decoding or compressing failed, after a dialog
     * or a log line.
     */
    public File bitmapCompress(Uri uri) {
        // If decoding fails, bm stays null, which later shows the error dialog and makes the
        // method return null.
        Bitmap bm = null;
        FileOutputStream bos = null;
        try {
            bm = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The output is always temp.png in this root, so each scan overwrites the previous one.
        String path =  Environment. getExternalStorageDirectory ().getPath(); //SD卡根目录
        File file =  new  File (path);
        File outFile =  new  File (file.toString() + "/temp.png" );
        try  {
            bos =  new  FileOutputStream (outFile.getPath());
        }  catch  (FileNotFoundException e)  {
            e.printStackTrace();
        }

        boolean isSuccess = false;

        if(bm != null) {
            try {
                // Writes JPEG data at quality 10 on the 0 to 100 scale.
                isSuccess =bm.compress(Bitmap.CompressFormat.JPEG,10,bos);
            } catch(Exception e) {
                WBDialogManager.show(WBCovidScanIdCardActivity.this, "图像处理失败, 请重试!", 4, true);
            }
        } else {
            WBDialogManager.show(WBCovidScanIdCardActivity.this, "图像处理失败, 请重试!", 4, true);
        }

        // An error on close also marks the result as failed, so the method returns null in that
        // case.
        if (bos != null) {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
                isSuccess = false;
            }
        }

        if(isSuccess) {
            XLog.d("压缩成功");
        } else {
            XLog.d("压缩失败");
            return null;
        }

        return outFile;
    }

    /**
     * Opens a dialog that each callback dismisses, then uploads the compressed file under the part
     * name file. Both callbacks delete the compressed file and, if it still exists, the raw camera
     * file. On the API 24+ path they also remove the MediaStore row.
     */
    private void requestScanIdCard(File imageFile) {
        WBDialogManager.show(WBCovidScanIdCardActivity.this, "", 1, false);

        Map<String,String> headMap = new HashMap<>();
        headMap.put("Content-Type","application/json;charset=UTF-8");
        NetworkManager.uploadCovidFile(URLExtension.requestCovidScanIdCard, headMap, imageFile, "file", "file", new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // Decodes the raw body as UTF-8 before parsing it into the JSON object that
                // onResponse receives.
                return JSON.parseObject(new String(response.body().bytes(),"utf-8"));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBCovidScanIdCardActivity.this, "服务器错误", 3, true);
                if(imageFile.exists()) {
                    XLog.d("删除file");
                    imageFile.delete();
                }

                if(WBCovidScanIdCardActivity.this.imageFile != null && WBCovidScanIdCardActivity.this.imageFile.exists()) {
                    XLog.d("删除imageFile");
                    WBCovidScanIdCardActivity.this.imageFile.delete();
                }

                if(isAndroidQ) {
                    if (imageUri != null) {
                        XLog.d("根据imageURi删除imageFile");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // On API 29+ this copies the row's content into the cache directory
                            // before the row is deleted; the returned File is not used here.
                            WBCovidScanIdCardActivity.uriToFileApiQ(imageUri, WBCovidScanIdCardActivity.this);

                        }
                        getContentResolver().delete(imageUri,null,null);
                    }
                }

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                if(imageFile.exists()) {
                    XLog.d("删除file");
                    imageFile.delete();
                }

                if(WBCovidScanIdCardActivity.this.imageFile != null && WBCovidScanIdCardActivity.this.imageFile.exists()) {
                    XLog.d("删除imageFile");
                    WBCovidScanIdCardActivity.this.imageFile.delete();
                }

                if(isAndroidQ) {
                    if (imageUri != null) {
                        XLog.d("根据imageURi删除imageFile");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            WBCovidScanIdCardActivity.uriToFileApiQ(imageUri, WBCovidScanIdCardActivity.this);

                        }
                        getContentResolver().delete(imageUri,null,null);
                    }
                }

                // Dismissal follows the cleanup and comes before any early return, so a null reply
                // or a missing result still closes the dialog opened before the upload.
                WBDialogManager.dismiss();
                if (response == null) return;

                Gson gson = new Gson();
                JSONObject result = response.getJSONObject("result");
                if (result == null) return;

                // Success is judged by result.status, not by the HTTP code. For example, a reply
                // whose result has status 200 and a data object with Name fills the form. Any
                // other status, including a missing one read as 0, shows result.message instead.
                if(result.getIntValue("status") == 200) {
                    XLog.d("请求数据成功");
                    WBDialogManager.show(WBCovidScanIdCardActivity.this, "扫描成功!", 2,true);
                    JSONObject data = result.getJSONObject("data");
                    if(data == null) return;
                    handleResponse(data);

                } else {
                    XLog.d("请求数据失败");
                    WBDialogManager.show(WBCovidScanIdCardActivity.this, result.getString("message"), 3, true);
                }
            }

        });
    }

    /**
     * A field is overwritten only when its key maps to a non-null value, so missing keys keep what
     * the user typed. ID type and phone are never filled from the scan.
     */
    private void handleResponse(JSONObject data) {
        if(data.getString("Name") != null) {
            etv_name.setText(data.getString("Name"));
        }
        if(data.getString("Sex") != null) {
            tv_sex.setText(data.getString("Sex"));
        }
        if(data.getString("IdNum") != null) {
            etv_idCard.setText(data.getString("IdNum"));
        }
        if(data.getString("Age") != null) {
            etv_age.setText(data.getString("Age"));
        }

    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing one message. The
     * order is name, digits in name, ID number, the length rule, sex placeholder, age, phone and
     * phone length. Age is only checked for being non-blank.
     */
    private boolean checkData() {
        if(etv_name.getText().toString().trim().isEmpty()) {
            XLog.d("姓名为空");
            WBDialogManager.show(this, "请填写姓名", 4, true);
            return false;
        }

        if(isContainNumber(etv_name.getText().toString())) {
            XLog.d("姓名包含数字");
            WBDialogManager.show(this, "姓名格式有误", 4, true);
            return false;
        }

        if(etv_idCard.getText().toString().trim().isEmpty()) {
            XLog.d("证件号为空");
            WBDialogManager.show(this, "请填写证件号", 4, true);
            return false;
        }

        // Example: with the first type selected, a 17- or 19-character number is rejected. With
        // the other type, any non-blank number passes.
        if(tv_idCardType.getText().equals("身份证")) {
            if(etv_idCard.getText().toString().trim().length() != 18) {
                XLog.d("证件号格式有误");
                WBDialogManager.show(this, "证件号格式有误", 4, true);
                return false;
            }
        }

        // Only the exact placeholder text is rejected; any value picked from the menu or filled in
        // by the scan passes.
        if(tv_sex.getText().equals("请选择性别")) {
            XLog.d("未选择性别");
            WBDialogManager.show(this, "请选择性别", 4, true);
            return false;
        }

        if(etv_age.getText().toString().trim().isEmpty()) {
            XLog.d("年龄为空");
            WBDialogManager.show(this, "请填写年龄", 4, true);
            return false;
        }


        if(etv_phone.getText().toString().trim().isEmpty()) {
            XLog.d("手机号为空");
            WBDialogManager.show(this, "请填写手机号", 4, true);
            return false;
        }

        if(!isPhoneNumber(etv_phone.getText().toString().trim())) {
            XLog.d("手机号格式有误");
            WBDialogManager.show(this, "手机号格式有误", 4, true);
            return false;
        }

        return true;
    }

    /**
     * For a file URI it returns a File for the path. For a content URI it copies the content into
     * the cache directory. It returns null for a null URI, another scheme or an I/O failure.
     * FileUtils.copy requires API 29.
     */
    public static File uriToFileApiQ(Uri uri, Context context) {
        File file = null;
        if (uri == null) return file;
        //android10以上转换
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //把文件保存到沙盒
            ContentResolver contentResolver = context.getContentResolver();
            // The two longs are added before the string join. Example: a time of 5000 and a random
            // value of 0.25 give round(1250) = 1250, so the name is 6250 plus a dot and the
            // extension.
            String displayName = System.currentTimeMillis() + Math.round((Math.random() + 1) * 1000)
                    + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
            InputStream is = null;
            try {
                is = contentResolver.openInputStream(uri);
                File cache = new File(context.getCacheDir().getAbsolutePath(), displayName);
                FileOutputStream fos = new FileOutputStream(cache);
                FileUtils.copy(is, fos);
                file = cache;
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * True if any digit 0-9 appears anywhere, so a name such as A1 is rejected.
     */
    public boolean isContainNumber(String company) {
        Pattern p = Pattern.compile("[0-9]");
        Matcher m = p.matcher(company);
        return m.find();
    }

    /**
     * Only length is checked: any 11 characters pass, while 10 or 12 characters fail.
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        if(phoneNumber.length() != 11) {
            return false;
        } else {
            return true;
        }

    }


}
