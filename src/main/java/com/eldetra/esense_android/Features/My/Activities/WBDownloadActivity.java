/*
 * Lists the finished downloads held by the Aria download library that were saved under an esense
 * download folder, and lets the user open or delete them. onCreate binds the views, registers with
 * Aria, sets up the top bar, fills dataSource and then builds the list. Because setupData comes
 * first, the adapter is created with the already filtered list. A tap opens the file in
 * WBWebViewActivity. A long press asks for confirmation, then cancels the Aria task, drops the
 * entry from dataSource and redraws the list.
 */
package com.eldetra.esense_android.Features.My.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.Features.My.Adapter.DownloadAdapter;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

/**
 * 下载页面
 */
public class WBDownloadActivity extends BaseActivity {

    /**
     * 下载列表
     */
    private ArrayList<DownloadEntity> dataSource = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_download;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        // Registers this activity with Aria before setupData asks Aria for the completed tasks.
        Aria.download(this).register();
        setupNav();
        setupData();
        setupRecyclerView();
    }

    /**
     * 设置顶部导航栏
     */
    private void setupNav(){
        topBar.setTitle("下载");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WBDownloadActivity.this.finish();
            }
        });
    }

    /**
     * 设置数据
     */
    private void setupData(){
        ArrayList<DownloadEntity> entitys = (ArrayList<DownloadEntity>)Aria.download(this).getAllCompleteTask();
        // A null or empty result returns early and leaves dataSource empty, which lets the list
        // show its empty view.
        if (entitys==null || entitys.size()==0){
            return;
        }
        for (DownloadEntity entity : entitys){
            // Filters by path, so a file ending in /esense/download/a.pdf is listed and one ending
            // in /Download/a.pdf is skipped.
            if (entity.getFilePath().contains("/esense/download/")){
                dataSource.add(entity);
            }
        }
    }

    /**
     * 设置列表
     */
    private void setupRecyclerView(){
        // Nothing reloads the data after setup, so both pull-to-refresh and load-more are turned
        // off.
        recyclerViewDownloadlist.setPullRefreshEnabled(false);
        recyclerViewDownloadlist.setLoadingMoreEnabled(false);

        // XRecyclerView shows the ln_download_empty view in place of rows whenever the list has no
        // entries.
        View emptyView = this.findViewById(R.id.ln_download_empty);
        recyclerViewDownloadlist.setEmptyView(emptyView);

        recyclerViewDownloadlist.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewDownloadlist.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        DownloadAdapter adapter = new DownloadAdapter(this, dataSource, new DownloadAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                // pos indexes dataSource directly. The file path and file name go to
                // WBWebViewActivity as url and title, with type set to download.
                DownloadEntity entity = dataSource.get(pos);
                Intent intent = new Intent(WBDownloadActivity.this, WBWebViewActivity.class);
                intent.putExtra("type", "download");
                intent.putExtra("url", entity.getFilePath());
                intent.putExtra("title", entity.getFileName());
                WBDownloadActivity.this.startActivity(intent);
            }

            @Override
            public void onLongPress(int pos) {
                QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(WBDownloadActivity.this)
                        .setTitle("是否删除该文件")
                        .setMessage("")
                        .setSkinManager(QMUISkinManager.defaultInstance(WBDownloadActivity.this));
                builder.addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                });
                builder.addAction(0, "确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // The entry is read again at confirmation time and then removed by object,
                        // not by index.
                        DownloadEntity entity = dataSource.get(pos);
                        // Passing true asks Aria to delete the downloaded file as well as the task
                        // record.
                        Aria.download(this).load(entity.getId()).cancel(true);
                        dataSource.remove(entity);
                        // Redraws the whole list after the removal, so the shown rows match the
                        // shrunken dataSource.
                        recyclerViewDownloadlist.getAdapter().notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
                builder.create(R.style.QMUI_Dialog).show();
            }
        });
        recyclerViewDownloadlist.setAdapter(adapter);
    }

    /**
     * Assigned by WBDownloadActivity_ViewBinding when ButterKnife.bind runs in onCreate, and null
     * before that.
     */
    @BindView(R.id.recycler_view_downloadlist)
    XRecyclerView recyclerViewDownloadlist;
}
