/*
 * Connects WBCovidContactListActivity's emptyView and recyclerView fields to views found by id,
 * and clears those fields again on unbind.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.R;

public class WBCovidContactListActivity_ViewBinding implements Unbinder {
  private WBCovidContactListActivity target;

  public WBCovidContactListActivity_ViewBinding(WBCovidContactListActivity target) {
    // Without an explicit root view, lookups search the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public WBCovidContactListActivity_ViewBinding(WBCovidContactListActivity target, View source) {
    this.target = target;

    // The quoted string names the field in the error raised when the view is missing or has the
    // wrong type.
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyview_covid_contact_list, "field 'emptyView'", QMUIEmptyView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_covid_contact_list, "field 'recyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    WBCovidContactListActivity target = this.target;
    // target is set to null after the first call, so a second unbind throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.recyclerView = null;
  }
}
