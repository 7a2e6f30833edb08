/*
 * Sets WBCovidFlowActivity's recyclerView field to the view with id recyclerview_covid_flow,
 * looking it up in the window's decor view when no source view is given. unbind clears both that
 * field and the stored target, so a second unbind throws IllegalStateException.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBCovidFlowActivity_ViewBinding implements Unbinder {
  private WBCovidFlowActivity target;

  public WBCovidFlowActivity_ViewBinding(WBCovidFlowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WBCovidFlowActivity_ViewBinding(WBCovidFlowActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_covid_flow, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WBCovidFlowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
