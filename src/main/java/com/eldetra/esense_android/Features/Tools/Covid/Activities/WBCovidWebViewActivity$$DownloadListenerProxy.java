/*
 * Passes Aria's task-complete callback for download tasks to taskComplete on the
 * WBCovidWebViewActivity given to setListener. setListener must run before any task completes.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class WBCovidWebViewActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private WBCovidWebViewActivity obj;

  public void onTaskComplete(DownloadTask task) {
     this.obj.taskComplete(task);
  }

  public void setListener(Object obj) {
     this.obj = (WBCovidWebViewActivity) obj;
  }
}
