/*
 * Wires the WBCornActivity's layout views into its fields and clears them again. The one-argument
 * constructor searches the window's decor view, and the two-argument one looks up each view by ID
 * and casts it to its field's type. unbind nulls those fields and may run only once for each
 * binder.
 */
package com.eldetra.esense_android.Features.My.Activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBCornActivity_ViewBinding implements Unbinder {
  private WBCornActivity target;

  @UiThread
  public WBCornActivity_ViewBinding(WBCornActivity target) {
    // Uses the whole window as the search root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WBCornActivity_ViewBinding(WBCornActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an ID is missing or the view has another type, so a field
    // is never left silently null.
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'textView3'", TextView.class);
    target.tvCornNum = Utils.findRequiredViewAsType(source, R.id.tv_corn_num, "field 'tvCornNum'", TextView.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
    target.recycleviewCorn = Utils.findRequiredViewAsType(source, R.id.recycleview_corn, "field 'recycleviewCorn'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WBCornActivity target = this.target;
    // On a second call the target is already null, so the call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView3 = null;
    target.tvCornNum = null;
    target.constraintLayout = null;
    target.recycleviewCorn = null;
  }
}
