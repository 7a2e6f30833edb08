/*
 * Tests COVID sample collection: signing in at a sample site, pooling samples under a barcode,
 * adding people by QR code and by ID card photo, and the form checks on each screen. Scans are
 * answered through the "zbar.scan.result" system property, which is set before a scan button is
 * pressed and cleared after each test. The ID card screen's camera request is answered with a
 * generated photo of text, and DecodingMedia makes MediaStore.Images.Media.getBitmap decode that
 * photo so that recognition works on real pixels. Results are checked both on screen and in the
 * server's "covidSamples" records.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * DecodingMedia applies to every test in this class, and NATIVE graphics gives decoded bitmaps
 * real pixel data to recognise.
 */
@Config(shadows = CovidCollectTest.DecodingMedia.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CovidCollectTest extends CovidTestBase {

    @After
    public void noScan() {
        // Clearing the property stops one test's scan result from answering a scan in the next
        // test.
        System.clearProperty("zbar.scan.result");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs in at the sample site as the Tools row opens it; answers the collection screen's intent. */
    private Intent signIn(String code, String type, String amount) {
        // The method returns whatever next gives after the sign-in button, which is null when
        // sign-in is refused, as the second test checks.
        loginAs(PHONE);
        WBCovidCollectLoginActivity login = open(WBCovidCollectLoginActivity.class, new Intent(app, WBCovidCollectLoginActivity.class));
        View root = login.getWindow().getDecorView();
        type(login, R.id.etv_covid_login_place, "示例社区采样点");
        type(login, R.id.etv_covid_login_place_code, code);
        type(login, R.id.etv_covid_login_name, "张护士");
        // Tapping a current choice label opens a choice dialog, and tapDialog picks the wanted
        // entry; the pooling size is chosen the same way.
        tap(root, "口咽拭子");
        tapDialog(type);
        tap(root, "十混一");
        tapDialog(amount);
        press(login.findViewById(R.id.tv_covid_login_login));
        return next(login);
    }

    private void barcode(WBCovidCollectActivity collect, String code) {
        EditText field = collect.findViewById(R.id.etv_covid_collect_barcode);
        field.setText(code);
        // The done action submits the barcode, and settle is called so that the screen's response
        // is in place before anything is checked.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }

    /** Robolectric's getBitmap answers a blank picture; this one decodes the photo the camera left at the Uri. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Decodes whatever bytes are registered for the Uri; BitmapFactory gives null if they
            // are not an image.
            return BitmapFactory.decodeStream(resolver.openInputStream(uri));
        }
    }

    /** Answers the camera the screen opened with this photo, written where the screen asked. */
    private void photo(WBCovidScanIdCardActivity scan, byte[] image) {
        // The screen must have asked the camera for a result, and its EXTRA_OUTPUT Uri is where it
        // expects the photo.
        ShadowActivity.IntentForResult camera = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The bytes are registered at that Uri before RESULT_OK is delivered, so the screen's read
        // of its output finds the photo.
        shadowOf(scan.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(image));
        shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, null);
        settle();
    }

    @Test
    public void collectorSignsInPoolsByBarcodeAndAddsSamplesByQrCodeAndByIdCard() {
        Intent home = signIn("KY001", "鼻咽拭子", "五混一");
        WBCovidCollectActivity collect = open(WBCovidCollectActivity.class, home);
        RecyclerView samples = collect.findViewById(R.id.recyclerview_covid_home);
        // A barcode the server already knows shows its existing sample and then locks the barcode
        // field.
        barcode(collect, "123456789");
        shownRow(samples, 0);
        shows(samples, "姓名: 赵强", "123456789");
        assertFalse(collect.findViewById(R.id.etv_covid_collect_barcode).isEnabled());
        // The QR button counts the samples in the pool against the chosen pooling size: one sample
        // in a pool of five reads "(1/5)".
        assertEquals("扫二维码 (1/5)", ((Button) collect.findViewById(R.id.btn_scan_qrcode)).getText().toString());

        // The next scan answers with this QR code, and the new person then appears in the first
        // row.
        System.setProperty("zbar.scan.result", "KY-QR-2-77c1");
        press(collect.findViewById(R.id.btn_scan_qrcode));
        shownRow(samples, 0);
        shows(shownRow(samples, 0), "姓名: 王芳", "女");
        JSONObject stored = server.find("covidSamples", "idCard", "110101198803152345");
        // The stored sample holds 2 in mixBarCodeNum after the pool's second sample, along with
        // the sample type, collector name and site chosen at sign-in.
        assertEquals("2|鼻咽拭子|张护士|示例社区采样点", String.join("|", stored.getString("mixBarCodeNum"), stored.getString("mySampleType"),
                stored.getString("collectStaff"), stored.getString("collectSite")));

        press(collect.findViewById(R.id.btn_scan_idcard));
        ShadowActivity.IntentForResult idCard = shadowOf(collect).getNextStartedActivityForResult();
        // The ID card screen is opened with request code 1000 and finishes with result code 2000
        // on commit, and the test hands that result back itself.
        assertEquals(1000, idCard.requestCode);
        // Camera and storage permissions are granted before the screen opens; without them it
        // shows the no-permission dialog, as the third test checks.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WBCovidScanIdCardActivity scan = open(WBCovidScanIdCardActivity.class, idCard.intent);
        photo(scan, photoOfText("姓名 陈静", "性别 女", "公民身份号码 120104199002024567"));
        dialogShows("扫描成功!");
        shows(scan.getWindow().getDecorView(), "陈静", "女", "120104199002024567");
        type(scan, R.id.etv_covid_collect_scanidcard_phone, "13600000000");
        press(scan.findViewById(R.id.btn_covid_collect_scanidcard_commit));
        assertTrue(scan.isFinishing());
        assertEquals(2000, shadowOf(scan).getResultCode());

        // Handing the scan screen's result intent back to the collection screen adds the person,
        // and later(500) lets the delayed work run before the list is read.
        shadowOf(collect).receiveResult(idCard.intent, 2000, shadowOf(scan).getResultIntent());
        later(500);
        shows(shownRow(samples, 0), "姓名: 陈静", "证件号: 120104199002024567");
        // The third sample of five moves the counter to "(3/5)".
        assertEquals("扫二维码 (3/5)", ((Button) collect.findViewById(R.id.btn_scan_qrcode)).getText().toString());
        // The phone number typed on the scan screen is stored with the sample.
        assertEquals("13600000000", server.find("covidSamples", "idCard", "120104199002024567").getString("tel"));
    }

    @Test
    public void signInAndBarcodesAreCheckedAndTheLimitStopsScanning() {
        loginAs(PHONE);
        WBCovidCollectLoginActivity login = open(WBCovidCollectLoginActivity.class, new Intent(app, WBCovidCollectLoginActivity.class));
        // Each step fills one more field, so the dialog names the first empty field in order:
        // site, site code, then name.
        String[][] steps = {{"", "", "", "请填写采样点"}, {"示例社区采样点", "", "", "请填写采样点编码"}, {"示例社区采样点", "KY001", "", "请填写姓名"}};
        for (String[] step : steps) {
            type(login, R.id.etv_covid_login_place, step[0]);
            type(login, R.id.etv_covid_login_place_code, step[1]);
            type(login, R.id.etv_covid_login_name, step[2]);
            press(login.findViewById(R.id.tv_covid_login_login));
            dialogShows(step[3]);
        }
        // No attempt passed the checks, so no screen was started.
        assertEquals(null, next(login));
        // A site code the server does not accept is refused, and no screen is started.
        assertEquals(null, signIn("KY999", "口咽拭子", "单采"));
        dialogShows("采样点或采样点编码错误");

        WBCovidCollectActivity collect = open(WBCovidCollectActivity.class, signIn("KY001", "口咽拭子", "单采"));
        // Scanned barcodes are checked for format: "012345678" is refused while "987654321" is
        // accepted.
        System.setProperty("zbar.scan.result", "012345678");
        press(collect.findViewById(R.id.btn_scan_barcode));
        dialogShows("条形码格式错误");
        System.setProperty("zbar.scan.result", "987654321");
        press(collect.findViewById(R.id.btn_scan_barcode));
        dialogShows("扫描成功!");
        // Single sampling gives a pool size of 1.
        assertEquals("扫二维码 (0/1)", ((Button) collect.findViewById(R.id.btn_scan_qrcode)).getText().toString());

        // With a barcode in the field that has not been added, a QR scan asks for a barcode first;
        // typing the added barcode back lets scanning go on.
        type(collect, R.id.etv_covid_collect_barcode, "987654322");
        press(collect.findViewById(R.id.btn_scan_qrcode));
        dialogShows("请添加条形码");
        type(collect, R.id.etv_covid_collect_barcode, "987654321");
        System.setProperty("zbar.scan.result", "NO-SUCH-CODE");
        press(collect.findViewById(R.id.btn_scan_qrcode));
        dialogShows("二维码无效");
        System.setProperty("zbar.scan.result", "KY-QR-1-5e0a");
        press(collect.findViewById(R.id.btn_scan_qrcode));
        assertEquals("扫二维码 (1/1)", ((Button) collect.findViewById(R.id.btn_scan_qrcode)).getText().toString());
        // Once the pool is full, both the QR and the ID card buttons are disabled.
        assertFalse(collect.findViewById(R.id.btn_scan_qrcode).isEnabled());
        assertFalse(collect.findViewById(R.id.btn_scan_idcard).isEnabled());
        // The sample is stored under the pool's barcode.
        assertEquals("987654321", server.find("covidSamples", "idCard", "110101199501011234").getString("barCode"));
    }

    @Test
    public void idCardScreenNeedsTheCameraReportsUnreadPhotosAndChecksTheForm() {
        loginAs(PHONE);
        // Without camera and storage permissions the screen reports the missing permission as soon
        // as it opens.
        WBCovidScanIdCardActivity denied = open(WBCovidScanIdCardActivity.class, new Intent(app, WBCovidScanIdCardActivity.class));
        dialogShows("没有相关权限, 请先打开再进行操作");

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WBCovidScanIdCardActivity scan = open(WBCovidScanIdCardActivity.class, new Intent(app, WBCovidScanIdCardActivity.class));
        // A photo with no text is reported as having no ID card information.
        photo(scan, photoOfText());
        dialogShows("未识别到身份证信息, 请重新拍摄");

        View root = scan.getWindow().getDecorView();
        View commit = scan.findViewById(R.id.btn_covid_collect_scanidcard_commit);
        // Each step fixes the previous error, so each dialog names the next failing check: empty
        // name, name with a digit, empty ID number, a 14-digit ID number, then no gender chosen.
        String[][] steps = {{"", "", "请填写姓名"}, {"刘1", "", "姓名格式有误"}, {"刘洋", "", "请填写证件号"},
                {"刘洋", "12010419900202", "证件号格式有误"}, {"刘洋", "120104199002021234", "请选择性别"}};
        for (String[] step : steps) {
            type(scan, R.id.etv_covid_collect_scanidcard_name, step[0]);
            type(scan, R.id.etv_covid_collect_scanidcard_idcard, step[1]);
            press(commit);
            dialogShows(step[2]);
        }
        // Tapping the gender placeholder opens a choice dialog, and "男" is picked from it.
        tap(root, "请选择性别");
        tapDialog("男");
        press(commit);
        dialogShows("请填写年龄");
        type(scan, R.id.etv_covid_collect_scanidcard_age, "36");
        press(commit);
        dialogShows("请填写手机号");
        // A seven-digit phone number fails the format check.
        type(scan, R.id.etv_covid_collect_scanidcard_phone, "1360000");
        press(commit);
        dialogShows("手机号格式有误");
        // Failed checks keep the screen open.
        assertFalse(scan.isFinishing());
        press(scan.findViewById(R.id.tv_covid_collect_scanidcard_close));
        assertTrue(scan.isFinishing());
        // Closing the screen returns RESULT_CANCELED, while a successful commit returns 2000.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
    }
}
