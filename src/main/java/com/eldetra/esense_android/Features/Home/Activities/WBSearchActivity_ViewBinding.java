/*
 * Connects WBSearchActivity's searchActivityContainer field to the container view by id and clears
 * it on unbind. The one-argument constructor searches the activity's decor view, and a missing or
 * mistyped view makes findRequiredViewAsType fail.
 */
package com.eldetra.esense_android.Features.Home.Activities;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBSearchActivity_ViewBinding implements Unbinder {
  private WBSearchActivity target;

  public WBSearchActivity_ViewBinding(WBSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WBSearchActivity_ViewBinding(WBSearchActivity target, View source) {
    this.target = target;

    target.searchActivityContainer = Utils.findRequiredViewAsType(source, R.id.search_activity_container, "field 'searchActivityContainer'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    WBSearchActivity target = this.target;
    // Unbinding twice throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchActivityContainer = null;
  }
}
