/*
 * Shows the app's version, links to the user agreement and privacy pages, an update check, and an
 * account-closing prompt that can open the phone dialer. The update flow runs through
 * WBVersionUpdateManager: a tap grays the label and shows a loading dialog. The listener callbacks
 * then restore the label, install a finished download, or send the user to grant install
 * permission, with onActivityResult restarting the download. The download receiver is registered
 * in onResume and unregistered in onPause.
 */
package com.eldetra.esense_android.Features.My.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.elvishew.xlog.XLog;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBVersionUpdateManager.WBVersionUpdateManager;
import com.eldetra.esense_android.R;

public class WBAboutEsenseActivity extends BaseActivity {
    private TextView tv_version;
    private TextView tv_userread;
    private TextView tv_privace;
    private TextView tv_checkVersion;
    private TextView tv_signout;

    /**
     * Created at the end of onCreate; click handlers read it only when tapped, and onResume, which
     * runs after onCreate, needs it non-null.
     */
    private WBVersionUpdateManager versionUpdateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv_version =  findViewById(R.id.tv_about);
        tv_userread =  findViewById(R.id.tv_about_userRead);
        tv_privace =  findViewById(R.id.tv_about_privace);
        tv_checkVersion =  findViewById(R.id.tv_about_checkVersion);
        tv_signout =  findViewById(R.id.tv_signout);

        tv_userread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击用户协议");
                Intent intent = new Intent(WBAboutEsenseActivity.this, WBWebViewActivity.class);
                // Both legal pages load paths under BASEURL in WBWebViewActivity with the type
                // extra "login".
                intent.putExtra("url",URLExtension.BASEURL + "/article/agreement");
                intent.putExtra("type","login");
                intent.putExtra("title","用户协议");
                startActivity(intent);
            }
        });

        tv_privace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击隐私政策");
                Intent intent = new Intent(WBAboutEsenseActivity.this, WBWebViewActivity.class);
                intent.putExtra("url",URLExtension.BASEURL + "/article/privacy");
                intent.putExtra("type","login");
                intent.putExtra("title","隐私政策");
                startActivity(intent);
            }
        });

        tv_checkVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击检查更新");
                // The label turns gray and a loading dialog opens before the check; every listener
                // callback sets the label back to its normal text and black color.
                tv_checkVersion.setText("正在检查更新...");
                tv_checkVersion.setTextColor(ContextCompat.getColor(WBAboutEsenseActivity.this, R.color.text_gray));
                WBDialogManager.show(WBAboutEsenseActivity.this,"",1,true);
                versionUpdateManager.checkUpdateVersion();
            }
        });

        tv_signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击注销账号");

                // Tapping outside does not close this dialog, so the user must pick an action.
                QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(WBAboutEsenseActivity.this)
                        .setTitle("注销账号提示")
                        .setMessage("注销账号需拨打人工客服处理, 将在7个工作日内给您答复（服务时段：8：30-18：00）")
                        .setCanceledOnTouchOutside(false)
                        .setSkinManager(QMUISkinManager.defaultInstance(WBAboutEsenseActivity.this))
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        });

                // The dial action is added at index 0 with the positive style, alongside the
                // cancel action added in the builder chain.
                builder.addAction(0, "拨打客服", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();

                        XLog.d("点击拨打客服");

                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-12345678"));

                        startActivity(intent);
                    }
                });

                builder.create(R.style.QMUI_Dialog).show();
            }
        });

        versionUpdateManager = new WBVersionUpdateManager(this, new WBVersionUpdateManager.versionUpdateListener() {
            @Override
            public void haveNoInstallPermission(Intent packageURI, int requestCode) {
                // Opens the install-permission screen for a result; onActivityResult checks the
                // grant and restarts the download.
                startActivityForResult(packageURI,requestCode);
                tv_checkVersion.setText("检查更新");
                tv_checkVersion.setTextColor(ContextCompat.getColor(WBAboutEsenseActivity.this, R.color.color_black));
            }

            @Override
            public void downloadCompleted() {
                // Installs the downloaded package and then drops the download receiver, since the
                // download is finished.
                versionUpdateManager.install(WBAboutEsenseActivity.this);
                versionUpdateManager.unregisterDownloadBroadcast(WBAboutEsenseActivity.this);
                tv_checkVersion.setText("检查更新");
                tv_checkVersion.setTextColor(ContextCompat.getColor(WBAboutEsenseActivity.this, R.color.color_black));
            }

            @Override
            public void alreadyLastVersion() {
                // No newer version: close the loading dialog and tell the user with a short toast.
                WBDialogManager.dismiss();
                tv_checkVersion.setText("检查更新");
                tv_checkVersion.setTextColor(ContextCompat.getColor(WBAboutEsenseActivity.this, R.color.color_black));
                Toast.makeText(WBAboutEsenseActivity.this,"已是最新版本",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void clickCancel() {
                XLog.d("点击取消");
                WBDialogManager.dismiss();
                tv_checkVersion.setText("检查更新");
                tv_checkVersion.setTextColor(ContextCompat.getColor(WBAboutEsenseActivity.this, R.color.color_black));
            }
        });

        setupNav();
        setup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, the download receiver is held only while this screen is in the
        // foreground.
        versionUpdateManager.registerDownloadBroadcast(this);
    }

    @Override
    protected void onPause() {
        // The manager unregisters only a receiver it holds, so this is safe after an install too.
        versionUpdateManager.unregisterDownloadBroadcast(this);
        super.onPause();
    }

    private void setupNav() {
        topBar.setTitle("关于爱深思");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WBAboutEsenseActivity.this.finish();
            }
        });
    }

    private void setup() {
        // Fills the version label with the text from getAppVersionName, for example "Version
        // 1.2.0".
        tv_version.setText(getAppVersionName(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_about_esense;
    }

    /**
     * Builds the label from the installed package's versionName: "1.2.0" gives "Version 1.2.0", a
     * null or empty name gives "", and a lookup failure leaves versionNum empty so the result is
     * "Version ".
     */
    private String getAppVersionName(Context context) {
        String versionNum = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionNum = packageInfo.versionName;
            if (TextUtils.isEmpty(versionNum)) {
                return "";
            }
        } catch (Exception e) {
            // Errors are only printed; the method still returns a label.
            e.printStackTrace();
        }
        return "Version " + versionNum;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the install-permission screen are handled here.
        if(requestCode == WBVersionUpdateManager.WBVersionUpdateManagerPermissionCode) {
            // If the user granted install permission, the download restarts with the version and
            // URL the manager kept from the earlier check.
            if (getPackageManager().canRequestPackageInstalls()) {
                versionUpdateManager.downloadAPK(versionUpdateManager.updateVersion, versionUpdateManager.downloadURL);
            }
        }
    }
}
