/*
 * Shows a screenshot whose file path arrives in the intent and sweeps a scan line over it. It
 * uploads the file for recognition and translation, then shows the original and translated text
 * with two buttons that copy either one to the clipboard. onCreate binds the views and runs setup
 * before requestData, because setup reads imagePath and creates translateAnimation, and the upload
 * uses both. On success the response's data fills the two text views, the result scroll view
 * appears, and the screenshot and scan line are hidden. Any failure shows a failure tip instead.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class WBOCRActivity extends BaseActivity {

    @BindView(R.id.img_screenshotImage)
    ImageView imgScreenshotImage;
    @BindView(R.id.img_scanline)
    ImageView imgScanline;
    @BindView(R.id.tv_ocr_title1)
    TextView tvOcrTitle1;
    @BindView(R.id.tv_ocr_translate)
    TextView tvOcrTranslate;
    @BindView(R.id.tv_ocr_title2)
    TextView tvOcrTitle2;
    @BindView(R.id.tv_ocr_origin)
    TextView tvOcrOrigin;
    @BindView(R.id.ln_ocr_lineview)
    ConstraintLayout lnOcrLineview;
    @BindView(R.id.constraintLayout3)
    ConstraintLayout constraintLayout3;
    @BindView(R.id.ln_ocr_lineview2)
    ConstraintLayout lnOcrLineview2;
    @BindView(R.id.constraintLayout4)
    ConstraintLayout constraintLayout4;
    @BindView(R.id.scrollview_ocr)
    ScrollView scrollviewOcr;
    @BindView(R.id.btn_ocr_translate_copy)
    Button btnOcrTranslateCopy;
    @BindView(R.id.btn_ocr_origin_copy)
    Button btnOcrOriginCopy;
    /**
     * Read from the "screenshotImagePath" extra in setup. requestData builds the uploaded File
     * from it.
     */
    private String imagePath;
    /**
     * Kept as a field so the upload's success callback can cancel the endlessly repeating
     * scan-line animation.
     */
    private Animation translateAnimation;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_o_c_r;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before setup, which uses every @BindView field.
        ButterKnife.bind(this);

        // setup must come first: requestData passes imagePath to new File, which throws a
        // NullPointerException while the path is still null.
        setup();
        requestData();
    }

    private void setup() {
        topBar.setTitle("OCR识别");

        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The result area stays hidden until a successful response makes it visible.
        scrollviewOcr.setVisibility(View.GONE);

        btnOcrTranslateCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("复制翻译的文字");
                copyToClipboard(tvOcrTranslate.getText().toString());
                WBDialogManager.show(WBOCRActivity.this, "已将翻译复制到剪贴板", QMUITipDialog.Builder.ICON_TYPE_SUCCESS, true);
            }
        });

        btnOcrOriginCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("复制识别的原文");
                copyToClipboard(tvOcrOrigin.getText().toString());
                WBDialogManager.show(WBOCRActivity.this, "已将原文复制到剪贴板", QMUITipDialog.Builder.ICON_TYPE_SUCCESS, true);
            }
        });

        imagePath = getIntent().getStringExtra("screenshotImagePath");
        // If the file cannot be decoded, decodeFile returns null and the image view shows nothing.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        imgScreenshotImage.setImageBitmap(bitmap);

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);

        // The scan line moves down from its start by the display height minus 226 pixels. For
        // example, 1920 - 100 - 56 - 70 = 1694 pixels.
        int height = wm.getDefaultDisplay().getHeight() ;
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
                height - 100 - 56 - 70);
        translateAnimation = animation;
        // Each sweep takes 6000 ms and repeats forever, until the success branch of requestData
        // cancels it.
        animation.setDuration(6000);
        animation.setRepeatCount(Animation.INFINITE);
        imgScanline.setAnimation(animation);
        animation.startNow();
    }

    /**
     * Replaces the system clipboard's primary clip with content2 as plain text under the label
     * "simple text".
     */
    private void copyToClipboard(String content2) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("simple text", content2);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
    }

    private void requestData() {
        File file = new File(imagePath);
        HashMap<String, String> headers = new HashMap<>();
        // Sends the token stored under userToken as the Authorization header, or an empty string
        // if no token is stored.
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        NetworkManager.uploadFile(URLExtension.ocr, headers, file, "file", "test.png", new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // Reads the whole body as UTF-8 and parses it with fastjson. The resulting object
                // is what onResponse receives.
                String string = new String(response.body().bytes(), "utf-8");
                JSONObject jsonObject = JSON.parseObject(string);
                return jsonObject;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // 上传失败
                WBDialogManager.show(WBOCRActivity.this, "翻译失败", QMUITipDialog.Builder.ICON_TYPE_FAIL, true);
                XLog.d("翻译失败");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // 上传成功
                if (response.getBooleanValue("success")) {
                    XLog.d("翻译成功");
                    JSONObject jsonObject = response.getJSONObject("data");
                    // A missing data object or missing fields leave those text views unchanged.
                    // The result area is still shown.
                    if (jsonObject != null) {
                        if (jsonObject.getString("translate") != null) {
                            tvOcrTranslate.setText(jsonObject.getString("translate"));
                        }
                        if (jsonObject.getString("ocr") != null) {
                            tvOcrOrigin.setText(jsonObject.getString("ocr"));
                        }
                    }

                    scrollviewOcr.setVisibility(View.VISIBLE);
                    // Cancelling stops the endless sweep. INVISIBLE, unlike GONE, keeps the hidden
                    // views' space in the layout.
                    translateAnimation.cancel();
                    imgScreenshotImage.setVisibility(View.INVISIBLE);
                    imgScanline.setVisibility(View.INVISIBLE);
                } else {
                    // Shows the server's "message" text as the failure tip and logs it.
                    WBDialogManager.show(WBOCRActivity.this, response.getString("message"), QMUITipDialog.Builder.ICON_TYPE_FAIL, true);
                    XLog.d(response.getString("message"));
                }
            }
        });

    }
}
