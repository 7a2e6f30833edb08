/*
 * Lists reports with a code, the current step, and a download or share button, and runs report
 * file downloads through the Aria library. The constructor registers the adapter with Aria so the
 * annotated running and taskComplete methods receive task events. Each download carries its row's
 * model as JSON in the extend field, which those handlers decode to tell the host which sampleCode
 * progressed or finished. The adapter never writes progress or isDownload itself, so a row changes
 * only when the host updates its list and rebinds.
 */
package com.eldetra.esense_android.Features.Tools.Adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.eldetra.esense_android.Features.Tools.Models.WBReportListModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBReportListAdapter extends RecyclerView.Adapter<WBReportListAdapter.WBReportListViewHolder> {

    private Context mContext;
    private OnItemClickListener mlistener;
    private ArrayList<WBReportListModel> dataSource;

    public WBReportListAdapter(Context mContext, ArrayList<WBReportListModel> dataSource, OnItemClickListener listener) {

        // Registering lets Aria deliver task events to the @Download handlers at the end of this
        // class; without it, no progress or completion reaches the host.
        Aria.download(this).register();

        this.mContext = mContext;
        this.mlistener = listener;
        this.dataSource = dataSource;
    }

    @Override
    public WBReportListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new WBReportListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_report_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WBReportListViewHolder holder, int position) {

        WBReportListModel model = dataSource.get(position);

        // A null sampleCode clears the title, so a recycled row does not keep the previous
        // report's code.
        if (model.sampleCode != null) {
            holder.tv_title.setText("报告编号: " + model.sampleCode);
        } else {
            holder.tv_title.setText("");
        }

        if (model.stepList != null) {
            // The last element is taken as the current step; for example, a list of three steps
            // shows the third stepName. An empty but non-null list would throw here.
            String stepName = model.stepList.get(model.stepList.size() - 1).stepName;
            holder.tv_status.setText("报告状态: " + stepName);
            holder.tv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mlistener.onClickStatusTV(position);
                }
            });
        } else {
            holder.tv_status.setText("暂无状态");
            // Clearing the listener keeps a recycled row without steps from firing the status
            // callback.
            holder.tv_status.setOnClickListener(null);
        }

        // accessFilePath gates every download control: without it, the button is hidden and row
        // taps do nothing.
        if (model.accessFilePath != null) {
            holder.imgDownload.setVisibility(View.VISIBLE);
            // The local file name is the last '/'-separated segment of the path; for example,
            // a/b/report.pdf gives report.pdf.
            final String[] list = model.accessFilePath.split("/");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mlistener.onClickItem(position);
                }
            });

            // isDownload acts as a three-state flag: 2 means finished, 1 means downloading, and
            // any other value means not started.
            if (model.isDownload == 2) {
                //已下载,显示分享按钮
                holder.imgDownload.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.report_share));
                // setProgress with an animate flag exists only from API 24 (N); older devices use
                // the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.progressBar.setProgress(0,false);
                } else {
                    holder.progressBar.setProgress(0);
                }
                // INVISIBLE rather than GONE keeps the row layout the same size as rows that still
                // show progress.
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.imgDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XLog.d("点击了分享");
                        // The share callback receives the model itself, read from the list at tap
                        // time by the bound position.
                        mlistener.onClickShared(dataSource.get(position));
                    }
                });
            } else {
                //没有下载或未下载完成
                holder.imgDownload.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.report_download));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.progressBar.setProgress(model.progress, true);
                } else {
                    holder.progressBar.setProgress(model.progress);
                }
                holder.progressBar.setVisibility(View.VISIBLE);
                // While a download runs, the button is inert, so a second tap cannot start a
                // duplicate task.
                if (model.isDownload == 1) {
                    //正在下载, 不能点击
                    holder.imgDownload.setOnClickListener(null);
                } else {
                    //未下载状态
                    holder.imgDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XLog.d("开始下载");
                            Toast.makeText(mContext,"正在下载....",Toast.LENGTH_SHORT).show();
                            // Aria does not create the folder; a first download failed with "path not writable".
                            new java.io.File("/sdcard/esense/reportDownload/").mkdirs();
                            // The model is serialized into the task's extend field so running and
                            // taskComplete can recover which report a task belongs to. The target
                            // is the report folder plus the file name split off above.
                            Aria.download(this).load(model.accessFilePath).setExtendField(new Gson().toJson(model))    //给下载任务设置扩展字段
                                    .setFilePath("/sdcard/esense/reportDownload/" + list[list.length -1])
                                    .ignoreFilePathOccupy()
                                    .create();
                        }
                    });

                }
            }
        } else {
            // GONE removes the button from the layout, and both listeners are cleared for recycled
            // rows.
            holder.imgDownload.setVisibility(View.GONE);
            holder.imgDownload.setOnClickListener(null);
            holder.itemView.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    /**
     * Caches the title, status, progress bar and download button views found once per inflated
     * row.
     */
    class WBReportListViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_status;
        private ProgressBar progressBar;
        private ImageView imgDownload;

        public WBReportListViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tv_title = itemView.findViewById(R.id.tv_report_list_title);
            this.tv_status = itemView.findViewById(R.id.tv_report_list_status);
            this.progressBar = itemView.findViewById(R.id.reportlist_progress);
            this.imgDownload = itemView.findViewById(R.id.img_reportlist_download);
        }
    }

    /**
     * onClickItem, onClickStatusTV and onClickShared come from taps. onClickDownload and
     * downloadSuccess are called from the Aria handlers with the report's sampleCode and, for
     * progress, the percent.
     */
    public interface OnItemClickListener {

        void onClickItem(int position);

        void onClickStatusTV(int position);

        void onClickShared(WBReportListModel model);

        void onClickDownload(String sampleCode, int percent);

        void downloadSuccess(String sampleCode);
    }

    /**
     * Gson returns null for a task without an extend field, so such tasks are skipped. The key
     * must equal the model's accessFilePath before the percent is reported under its sampleCode.
     */
    @Download.onTaskRunning
    protected void running(DownloadTask task) {
        Gson gson = new Gson();
        WBReportListModel model = gson.fromJson(task.getExtendField(), WBReportListModel.class);
        if (model == null) return;
        if (task.getKey().equals(model.accessFilePath)) {
            mlistener.onClickDownload(model.sampleCode, task.getPercent());
        }
    }

    /**
     * Uses the same decode and key match as running, then reports completion by sampleCode so the
     * host can mark the row downloaded.
     */
    @Download.onTaskComplete
    void taskComplete(DownloadTask task) {
        Gson gson = new Gson();
        WBReportListModel model = gson.fromJson(task.getExtendField(), WBReportListModel.class);
        if (model == null) return;
        if (task.getKey().equals(model.accessFilePath)) {
            mlistener.downloadSuccess(model.sampleCode);
        }
    }
}
