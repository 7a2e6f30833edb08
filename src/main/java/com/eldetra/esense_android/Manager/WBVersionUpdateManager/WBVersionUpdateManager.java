/*
 * Checks the server for a newer app version, asks the user in a dialog, downloads the APK with the
 * system DownloadManager into the app's external downloads folder, and builds the install intent.
 * Control runs from checkUpdateVersion through compareVersion to showUpdateTipdialog, then either
 * hands a settings intent to the listener or calls downloadAPK. Once the caller registers
 * DownloadManagerReceiver, it reports downloadCompleted for the matching id, and the caller can
 * then call install. updateVersion and downloadId are instance state shared across these steps, so
 * install must use the same manager that ran the check.
 */
package com.eldetra.esense_android.Manager.WBVersionUpdateManager;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.tencent.mmkv.MMKV;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class WBVersionUpdateManager {

    /**
     * This request code travels with the settings intent to haveNoInstallPermission, so the caller
     * can match the activity result.
     */
    public static int WBVersionUpdateManagerPermissionCode = 8;

    private Context mContext;
    private versionUpdateListener mListener;
    private DownloadManagerReceiver downloadManagerReceiver;
    private DownloadManager downloadManager;
    /**
     * -1 means nothing has been enqueued yet, and the receiver ignores ids of -1.
     */
    private long downloadId = -1;
    public String updateVersion;
    public String downloadURL;
    /**
     * Defaults to true, so below Android O the permission is assumed; the value is only updated in
     * checkUpdateVersion on O and later.
     */
    private Boolean haveInstallPermission = true;

    public interface versionUpdateListener {
        void clickCancel();
        void downloadCompleted();
        void haveNoInstallPermission(Intent install, int permissionCode);
        void alreadyLastVersion();
    }

    public WBVersionUpdateManager(Context context, versionUpdateListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public void checkUpdateVersion() {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "0");
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, headers, URLExtension.getServerUpdateVersion, params, false, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // The body is decoded as UTF-8 and parsed by fastjson into the JSONObject that
                // onResponse receives.
                String body = new String(response.body().bytes(),"utf-8");
                JSONObject json = JSON.parseObject(body);
                return json;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                XLog.d("检查更新接口报错");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                if (response.getBoolean("success")){
                    XLog.d("检查更新接口请求成功");

                    JSONObject data = response.getJSONObject("data");
                    // Only type 0 leads on to the version check; any other type ends the flow
                    // silently.
                    if (data.getIntValue("type") != 0) {
                        //不更新
                    }
                    else {
                        updateVersion = data.getString("version");
                        downloadURL = data.getString("downloadurl");

                        // If the package lookup fails, localVersion stays empty and is still
                        // passed to compareVersion.
                        String localVersion = "";
                        try {
                            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0);
                            localVersion = info.versionName;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only a strictly newer server version shows the dialog; an equal or older
                        // one calls alreadyLastVersion.
                        if (compareVersion(updateVersion, localVersion) == 1) {
                            // canRequestPackageInstalls exists only from API 26, which is why it
                            // is guarded.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                haveInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
                            }
                            showUpdateTipdialog(updateVersion, data.getString("updatemes"), downloadURL);
                        }
                        else {
                            mListener.alreadyLastVersion();
                        }
                    }
                }
                else {

                    XLog.d("检查更新接口请求失败, Message = " + response.getString("message"));
                }
            }
        });
    }

    /**
     * Returns 1 when newversion is newer, -1 when it is older and 0 when they are equal. Both
     * strings are split on dots and each part is compared as an integer, so every part must be
     * numeric, or parseInt throws NumberFormatException. For example, "1.2.10" against "1.2.9"
     * gives 1, because 10 is greater than 9.
     */
    private int compareVersion(String newversion, String localVersion) {
        if (newversion.equals(localVersion)){
            return 0;
        }
        String[] v1Arr = newversion.split("\\.");
        String[] v2Arr = localVersion.split("\\.");

        int minLen = Math.min(v1Arr.length, v2Arr.length);
        int diff = 0;
        int i = 0;

        /**
         * 比较版本号的 重要依据是每个元素
         */
        while (i < minLen && (diff = Integer.parseInt(v1Arr[i]) - Integer.parseInt(v2Arr[i])) == 0) {
            i++;
        }

        if (diff != 0) {
            return diff > 0 ? 1 : -1;
        } else {
            /**
             * 如果 长度不同的话
             */
            diff = v1Arr.length - v2Arr.length;
            if (diff > 0) {
                for (int j = i; j < v1Arr.length; j++) {
                    if (Integer.parseInt(v1Arr[j]) > 0) {
                        return 1;
                    }
                }
            } else {
                for (int j = i; j < v2Arr.length; j++) {
                    if (Integer.parseInt(v2Arr[j]) > 0) {
                        return -1;
                    }
                }
            }
        }
        return 0;
    }

    private void showUpdateTipdialog(String version, String message, String url) {
        // Each "0.0" substring in the server message becomes a line break before display.
        String messageNew = message.replace("0.0", "\n");
        // Records in the default MMKV instance, not the encrypted one from WBMMKVManager, that
        // this version's prompt was shown.
        MMKV.defaultMMKV().putBoolean("Version-" + version, true);
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(mContext)
                .setTitle("检查到有新版本")
                .setMessage("V" + version +"\n" + "\n" + messageNew)
                .setCanceledOnTouchOutside(false)
                .setSkinManager(QMUISkinManager.defaultInstance(mContext))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        mListener.clickCancel();
                        dialog.dismiss();
                    }
                });
        // The positive action closes the dialog first, then either sends the unknown-sources
        // settings intent for this package to the listener or starts the download.
        builder.addAction(0, "立即更新", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();

                XLog.d("点击立即更新");
                if (!haveInstallPermission) {
                    Toast.makeText(mContext, "请打开安装未知来源应用的权限", Toast.LENGTH_SHORT).show();
                    Uri selfPackageUri = Uri.parse("package:" + mContext.getPackageName());
                    Intent getInstall = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, selfPackageUri);
                    mListener.haveNoInstallPermission(getInstall, WBVersionUpdateManagerPermissionCode);
                }
                else {
                    downloadAPK(version, url);
                }
            }
        })
                .create(R.style.QMUI_Dialog)
                .show();
    }

    public void downloadAPK(String version, String url) {
        // Both values come from the server response, so a missing version or URL ends the call
        // without downloading.
        if (version == null || url == null) {
            return;
        }
        String fileName = "esense_"+ version + ".apk";
        // The version goes into the file name, so a name containing "/" or the platform separator
        // is refused, and the file stays directly in the downloads folder.
        if (!isPlainFileName(fileName)) {
            return;
        }
        Toast.makeText(mContext, "正在下载....", Toast.LENGTH_LONG).show();
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        File fileDir = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),fileName);
        // An earlier file of the same name is removed so the new download can be written under
        // exactly the name getUri later rebuilds.
        if (fileDir.exists()) {
            fileDir.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(mContext,Environment.DIRECTORY_DOWNLOADS,fileName);
        request.setMimeType("application/vnd.android.package-archive");
        // The enqueue id is kept for the receiver to match; a second call replaces it, so only the
        // latest download reports completion.
        downloadId = downloadManager.enqueue(request);
    }

    private boolean isPlainFileName(String name) {
        return name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0;
    }

    public void install(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the installer open the content URI that getUri returns on Android
        // 7.0 and later.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(getUri(), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    private Uri getUri() {
        Uri uri;
        // The path is rebuilt from updateVersion, not from the version given to downloadAPK; the
        // two match when the download was started from the update dialog.
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/esense_"+ updateVersion + ".apk");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //Android 7.0以上
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
        }
        else {
            uri = Uri.fromFile(file);
        }
        XLog.d(uri);
        return uri;
    }

    public void registerDownloadBroadcast(Context context) {
        // The null check makes a repeated register call a no-op, so the receiver is never
        // registered twice.
        if (downloadManagerReceiver != null) return;
        downloadManagerReceiver = new DownloadManagerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(downloadManagerReceiver, filter);
    }

    public void unregisterDownloadBroadcast(Context context) {
        if (downloadManagerReceiver == null) return;
        // Unregistering must use the same context that registered the receiver; the field is
        // cleared so registration can happen again.
        context.unregisterReceiver(downloadManagerReceiver);
        downloadManagerReceiver = null;
    }

    public class DownloadManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                // Completion is reported only for this manager's own download id, and only when
                // DownloadManager records it as successful.
                if (id != -1 && id == downloadId && isDownloadSuccessful(id)) mListener.downloadCompleted();
            }
        }

        private boolean isDownloadSuccessful(long id) {
            if (downloadManager == null) return false;
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
            if (cursor == null) return false;
            try {
                // moveToFirst is false when the id is unknown, which counts as not successful; the
                // finally block closes the cursor on every path.
                return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
            } finally {
                cursor.close();
            }
        }
    }
}
