/*
 * Shows one report as a PDF, downloading it with Aria first when needed. The report arrives as
 * JSON in the "reportModel" intent extra. Once storage permission is granted, onCreate runs setup,
 * setupNav and prepareLoad in that order, because loadData's callbacks touch the share button that
 * setupNav creates. prepareLoad either passes an already completed Aria entity to loadData or
 * starts downloadFile, and Aria later calls taskComplete, which also ends in loadData.
 * currentEntity, set in loadData, is the shared state that the share and re-download buttons read.
 * The activity stays registered with Aria from onCreate to onDestroy so that completion callbacks
 * reach it.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.elvishew.xlog.XLog;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.google.gson.Gson;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Tools.Covid.Models.WBCovidReportListModel;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Shows one report as a PDF. A completed download already known to Aria for the report URL is
 * shown straight away; otherwise the file is downloaded into esense/download_covid/ on external storage first.
 */
public class WBCovidWebViewActivity extends BaseActivity {
    /// 报告参数
    private WBCovidReportListModel reportModel;
    /**
     * Built from this activity when the activity is constructed. The request() call in onCreate
     * emits whether WRITE_EXTERNAL_STORAGE was granted.
     */
    final RxPermissions rxPermissions = new RxPermissions(this);
    /// PDF加载组件
    @BindView(R.id.pdfView_covid)
    PDFView pdfView;
    @BindView(R.id.progressBar_covid)
    ProgressBar progressBar;
    /// 重新下载按钮
    private Button reDownloadButton;
    /// 当前下载文件
    private DownloadEntity currentEntity;
    /// 分享按钮
    private QMUIAlphaImageButton shareButton;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /// 初始化注解框架
        ButterKnife.bind(this);
        /// 开启文件下载组件
        Aria.download(this).register();
        /// 尝试初始化
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
            // Everything that reads the report or the top bar runs only on a grant. On denial no
            // folder is made, no top-bar buttons are added and no report is loaded, and only the
            // dialog is shown.
            if (granted) {
                XLog.d("有存储权限");
                /// 初始化变量
                setup();
                /// 设置导航栏
                setupNav();
                /// 准备加载报告
                prepareLoad();
            } else {
                XLog.d("拒绝权限");
                WBDialogManager.show(this, "没有相关权限, 请设置打开后重试", 3, true);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_covid_webview;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so Aria stops delivering callbacks such as
        // taskComplete to this destroyed activity.
        Aria.download(this).unRegister();
    }

    private void setup() {
        // mkdirs in the else branch also creates the parent esense directory when it is missing.
        if (this.folderExists()) {
            XLog.d("download_covid目录已存在");
        } else {
            XLog.d("download_covid目录不存在, 准备创建");
            File file = new File(Environment.getExternalStorageDirectory() + "/esense/download_covid/");
            file.mkdirs();
        }
        Intent intent = getIntent();
        // Gson returns null for a null string, so without the reportModel extra reportModel stays
        // null and prepareLoad returns at once.
        this.reportModel = new Gson().fromJson(intent.getStringExtra("reportModel"), WBCovidReportListModel.class);
    }

    private boolean folderExists() {
        // 首先判断目录是否存在
        boolean flag;
        // Any exception while building or probing the path counts as the folder being absent,
        // which makes setup try to create it.
        try {
            File file = new File(Environment.getExternalStorageDirectory() + "/esense/download_covid/");
            flag = file.exists();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    private void setupNav() {
        // The button stays disabled until loadData's onLoad callback confirms the PDF rendered,
        // and loadData's error callback disables it again.
        this.shareButton = this.topBar.addRightImageButton(R.mipmap.esense_webview_shareicon, 101);
        this.shareButton.setEnabled(false);
        /// 分享按钮
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击分享");
                // There is nothing to share until loadData has set an entity.
                if (currentEntity == null) {
                    return;
                }
                if (currentEntity.getFilePath() == null) {
                    return;
                }
                // getUri returns null when it throws, for example when FileProvider cannot map the
                // path, and the user is then asked to download again instead of sharing.
                if (getUri(WBCovidWebViewActivity.this, currentEntity.getFilePath()) == null) {
                    XLog.d("没有查到本地报告");
                    WBDialogManager.show(WBCovidWebViewActivity.this, "请重新下载此报告", 4, true);
                    return;
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/pdf");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
                Uri uri = getUri(WBCovidWebViewActivity.this, currentEntity.getFilePath());
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The read grant lets the receiving app open the content URI that FileProvider
                // produced.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "分享"));
            }
        });
        /// 重新下载按钮
        this.reDownloadButton = this.topBar.addRightTextButton("重新下载", 100);
        // The button starts disabled and turns on after 3000 ms.
        this.setReDownloadButtonDelay();
        this.reDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击重新下载");
                if (currentEntity == null) {
                    return;
                }
                // An id of -1 makes the click do nothing. Otherwise the old record is removed
                // before downloadFile creates a fresh task for the same report, whose completion
                // again arrives in taskComplete.
                if (currentEntity.getId() == -1) {
                    return;
                }
                /// 1. 停止进度条
                stopProgress();
                /// 2. 禁用按钮
                setReDownloadButtonDelay();
                /// 3. 删除下载任务
                Aria.download(this).load(currentEntity.getId()).removeRecord();
                /// 4. 重新下载
                downloadFile(reportModel);
            }
        });
        /// 设置左按钮
        this.topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WBCovidWebViewActivity.this.finish();
            }
        });
    }

    /**
     * Disables the re-download button, then re-enables it after 3000 ms through a Handler on the
     * calling thread's looper, so taps within that window are ignored.
     */
    private void setReDownloadButtonDelay() {
        this.setReDownloadButtonState(false);
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                setReDownloadButtonState(true);
            }
        };
        handler.postDelayed(runnable, 3000);
    }

    private void setReDownloadButtonState(boolean state) {
        reDownloadButton.setEnabled(state);
        // The disabled state is drawn in light grey and the enabled state in white.
        reDownloadButton.setTextColor(state?Color.WHITE:Color.parseColor("#DCDCDC"));
    }

    private void prepareLoad() {
        if (this.reportModel == null) {
            return;
        }
        /// 1. 停止进度条
        this.stopProgress();
        /// 2. 查询已经下载的文件
        this.currentEntity = getFilesAllName(this.reportModel.reportFileUrl);
        /// 3. 已经下载了, 直接展示pdf
        if (this.currentEntity != null) {
            // getFilesAllName returns non-null only for a complete Aria entity. If that file is
            // gone from disk, loadData's error callback asks the user to download again.
            XLog.d("下载过, 直接展示");
            loadData(this.currentEntity);
            return;
        }
        /// 4. 没下载, 进行下载.
        XLog.d("没下载过, 去下载");
        // Any unfinished record for this URL was already removed by getFilesAllName, so a new task
        // can be created for it.
        downloadFile(this.reportModel);
    }

    /**
     * Returns null when Aria has no task for this URL, or when its task is not complete, in which
     * case that record is removed so a new download can start. Otherwise it returns the first
     * entity Aria stores for it.
     */
    public DownloadEntity getFilesAllName(String path){
        if (Aria.download(this).taskExists(path)){
            XLog.d("存在任务");
            DownloadEntity entity = Aria.download(this).getFirstDownloadEntity(path);
            // Partial downloads are discarded rather than resumed. A null entity skips this branch
            // and is returned as null.
            if (entity != null && !entity.isComplete()) {
                Aria.download(this).load(entity.getId()).removeRecord();
                return null;
            }
            return entity;
        } else {
            return null;
        }
    }

    private void stopProgress() {
        // Puts the screen in its loading state: the progress bar becomes visible and the PDF view
        // is hidden but keeps its place in the layout.
        this.progressBar.setVisibility(View.VISIBLE);
        this.pdfView.setVisibility(View.INVISIBLE);
    }

    private void showProgress() {
        // Leaves the loading state by hiding the progress bar and showing the PDF view.
        this.progressBar.setVisibility(View.INVISIBLE);
        this.pdfView.setVisibility(View.VISIBLE);
    }

    private void loadData(DownloadEntity entity) {
        this.showProgress();
        File file = new File(entity.getFilePath());
        // Stored before rendering so that share and re-download act on this entity even when
        // rendering fails.
        this.currentEntity = entity;
        this.pdfView.fromFile(file)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        XLog.d("没有查到本地报告");
                        // A file that fails to open cannot be shared, and the user is asked to
                        // fetch it again with the re-download button.
                        WBCovidWebViewActivity.this.shareButton.setEnabled(false);
                        WBDialogManager.show(WBCovidWebViewActivity.this, "请重新下载此报告", 4, true);
                    }
                })
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        XLog.d("加载成功");
                        // Sharing becomes available only after a successful render. nbPages is not
                        // used.
                        WBCovidWebViewActivity.this.shareButton.setEnabled(true);
                    }
                })
                .enableAnnotationRendering(true)
                .load();
    }

    private void downloadFile(WBCovidReportListModel model) {
        // Both the URL and the file name are required. If either is missing, nothing starts and
        // the progress bar stays visible.
        if (model.reportFileUrl == null) {
            return;
        }
        if (model.reportName == null) {
            return;
        }
        File baseDir = new File(Environment.getExternalStorageDirectory() + "/esense/download_covid/");
        File targetFile = new File(baseDir, model.reportName);
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            // Keeps the target inside the report folder. A reportName such as ../x.pdf resolves to
            // esense/x.pdf, which lacks the download_covid prefix, so no download starts. An
            // IOException while resolving also stops here.
            if (!targetFile.getCanonicalPath().startsWith(basePath)) {
                return;
            }
        } catch (IOException e) {
            return;
        }
        List<DownloadEntity> list = Aria.download(this).getAllCompleteTask();
        // Cleanup runs only when Aria holds more than 10 completed tasks across all folders. With
        // 11, every completed task whose path contains the report folder is cancelled with true;
        // with 10 or fewer nothing is touched.
        if (list != null && list.size() > 10) {
            XLog.d("清除新冠报告缓存");
            for (DownloadEntity t: list) {
                if (t.getFilePath().contains("/esense/download_covid/")) {
                    Aria.download(this)
                            .load(t.getId())
                            .cancel(true);
                }
            }
        }
        // The save path is built from the same folder string and the reportName checked above.
        // Completion is reported to taskComplete.
        Aria.download(this).load(model.reportFileUrl)
                .setFilePath(Environment.getExternalStorageDirectory() + "/esense/download_covid/" + model.reportName, true) //设置文件保存路径
                .ignoreFilePathOccupy()
                .create();
    }

    public static Uri getUri(Context mContext, String fileTemp) {
        try {
            // From Android 7.0 a content URI is returned from the FileProvider registered as the
            // package name plus .fileprovider. Older versions get a plain file URI.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                //通过FileProvider创建一个content类型的Uri
                return FileProvider.getUriForFile(mContext,mContext.getPackageName()+".fileprovider", new File(fileTemp));
            } else {
                return Uri.parse("file://" + fileTemp);
            }
        } catch (Exception e) {
            // Any failure, such as a path outside the provider's configured roots, yields null,
            // which the share handler treats as a missing report.
            return null;
        }
    }

    /**
     * 任务完成
     */
    @Download.onTaskComplete void taskComplete(DownloadTask task) {
        // Runs through the generated proxy when Aria finishes a task for this activity. loadData
        // shows the file and records the entity as currentEntity.
        XLog.d("下载完成");
        WBCovidWebViewActivity.this.loadData(task.getEntity());
    }
}
