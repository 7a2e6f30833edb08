/*
 * Connects WBReportListActivity's two annotated fields to their views by ID and clears them again
 * on unbind. The one-argument constructor searches the activity's decor view;
 * findRequiredViewAsType fails if a view is missing or of the wrong type.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.R;

public class WBReportListActivity_ViewBinding implements Unbinder {
  private WBReportListActivity target;

  public WBReportListActivity_ViewBinding(WBReportListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WBReportListActivity_ViewBinding(WBReportListActivity target, View source) {
    this.target = target;

    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyview_report_result, "field 'emptyView'", QMUIEmptyView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_report_result, "field 'recyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    WBReportListActivity target = this.target;
    // A second unbind throws, because target is already null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.emptyView = null;
    target.recyclerView = null;
  }
}
