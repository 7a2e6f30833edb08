/*
 * Sets WBCovidHomeActivity's recyclerView field to the view with id tools_covid_home_recyclerview,
 * looking it up in the window's decor view when no source view is given. unbind clears both that
 * field and the stored target, so a second unbind throws IllegalStateException.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBCovidHomeActivity_ViewBinding implements Unbinder {
  private WBCovidHomeActivity target;

  public WBCovidHomeActivity_ViewBinding(WBCovidHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WBCovidHomeActivity_ViewBinding(WBCovidHomeActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.tools_covid_home_recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WBCovidHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
