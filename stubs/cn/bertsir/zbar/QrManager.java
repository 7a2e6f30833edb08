// Stand-in for the ZBar scanner's QrManager (cn.bertsir.zbar): there is no camera here, so the text a scan
// reads comes from the system property "zbar.scan.result", or else the file named by "zbar.scan.result.file".
// When one is set, startScan delivers it to the callback on the main thread; when neither is, nothing is scanned.
package cn.bertsir.zbar;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import cn.bertsir.zbar.Qr.ScanResult;

public class QrManager {
    private static final QrManager INSTANCE = new QrManager();
    private QrConfig config;

    public interface OnScanResultCallback {
        void onScanSuccess(ScanResult result);
    }

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public QrManager init(QrConfig config) {
        this.config = config;
        return this;
    }

    public void startScan(Activity activity, final OnScanResultCallback callback) {
        final String text = scannedText();
        if (text != null && callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onScanSuccess(new ScanResult(text)));
        }
    }

    private static String scannedText() {
        String text = System.getProperty("zbar.scan.result");
        String file = System.getProperty("zbar.scan.result.file");
        if (text == null && file != null) {
            try {
                text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8).trim();
            } catch (IOException e) {
                text = null;
            }
        }
        return text;
    }
}
