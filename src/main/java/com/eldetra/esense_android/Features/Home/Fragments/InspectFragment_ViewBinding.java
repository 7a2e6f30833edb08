/*
 * Finds the list and the empty view by id in the inflated layout and assigns them to the
 * fragment's fields; unbind clears those fields and drops the fragment reference.
 */
package com.eldetra.esense_android.Features.Home.Fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.R;

public class InspectFragment_ViewBinding implements Unbinder {
  private InspectFragment target;

  public InspectFragment_ViewBinding(InspectFragment target, View source) {
    this.target = target;

    target.recyclerViewHome = Utils.findRequiredViewAsType(source, R.id.recycler_view_inspect, "field 'recyclerViewHome'", XRecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyview_inspect, "field 'mEmptyView'", QMUIEmptyView.class);
  }

  @Override
  public void unbind() {
    InspectFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewHome = null;
    target.mEmptyView = null;
  }
}
