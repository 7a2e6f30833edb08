/*
 * Forwards Aria download events to a WBReportListAdapter. Aria hands the registered object to
 * setListener, and the running and complete callbacks are relayed to the adapter's annotated
 * handlers. setListener must run before any event arrives, because the adapter field starts null.
 */
package com.eldetra.esense_android.Features.Tools.Adapter;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class WBReportListAdapter$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {

  private WBReportListAdapter adapter;

  @Override
  public void setListener(Object obj) {
    adapter = (WBReportListAdapter) obj;
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    adapter.taskComplete(task);
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    adapter.running(task);
  }
}
