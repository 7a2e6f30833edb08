/*
 * Looks up WBReportStatusActivity's list view by ID and assigns it to the activity's recyclerView
 * field, and clears it again on unbind. The one-argument constructor uses the activity's decor
 * view as the view to search.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldetra.esense_android.R;

public class WBReportStatusActivity_ViewBinding implements Unbinder {
  private WBReportStatusActivity target;

  public WBReportStatusActivity_ViewBinding(WBReportStatusActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WBReportStatusActivity_ViewBinding(WBReportStatusActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_report_status, "field 'recyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    WBReportStatusActivity target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
