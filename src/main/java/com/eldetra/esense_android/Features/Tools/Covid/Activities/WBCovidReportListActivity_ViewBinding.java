/*
 * Binds WBCovidReportListActivity's empty view, report list and header text from its layout into
 * the activity's fields, and clears them on unbind. The one-argument constructor searches from the
 * window's decor view.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.R;

public class WBCovidReportListActivity_ViewBinding implements Unbinder {
  private WBCovidReportListActivity target;

  public WBCovidReportListActivity_ViewBinding(WBCovidReportListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WBCovidReportListActivity_ViewBinding(WBCovidReportListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong class.
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyview_covid_report_list, "field 'emptyView'", QMUIEmptyView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_covid_report_list, "field 'recyclerView'", XRecyclerView.class);
    target.tv_header = Utils.findRequiredViewAsType(source, R.id.tv_covid_reportlist_header, "field 'tv_header'", TextView.class);
  }

  @Override
  public void unbind() {
    WBCovidReportListActivity target = this.target;
    // unbind may run only once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.recyclerView = null;
    target.tv_header = null;
  }
}
