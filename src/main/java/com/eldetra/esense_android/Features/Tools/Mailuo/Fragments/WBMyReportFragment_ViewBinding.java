/*
 * Connects the three view fields of WBMyReportFragment to the views in its inflated layout and
 * clears them again. The constructor looks up each required view by id and expected type, and
 * unbind sets the fields to null. A second unbind throws IllegalStateException because target is
 * already cleared.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.R;

public class WBMyReportFragment_ViewBinding implements Unbinder {
  private WBMyReportFragment target;

  public WBMyReportFragment_ViewBinding(WBMyReportFragment target, View source) {
    this.target = target;

    // ButterKnife's required lookup fails with a message naming the field if the id is missing or
    // the view has another type.
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyview_mailuo_report, "field 'emptyView'", QMUIEmptyView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_mailuo_report, "field 'recyclerView'", XRecyclerView.class);
    target.tvMailuoReportType = Utils.findRequiredViewAsType(source, R.id.tv_mailuo_report_type, "field 'tvMailuoReportType'", TextView.class);
  }

  @Override
  public void unbind() {
    WBMyReportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.recyclerView = null;
    target.tvMailuoReportType = null;
  }
}
