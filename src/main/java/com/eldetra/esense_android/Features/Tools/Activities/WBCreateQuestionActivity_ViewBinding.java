/*
 * ButterKnife binding for the activity: it looks up the recycler view by id and assigns it to the
 * activity's field, and unbind clears that field.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBCreateQuestionActivity_ViewBinding implements Unbinder {
  private WBCreateQuestionActivity target;

  public WBCreateQuestionActivity_ViewBinding(WBCreateQuestionActivity target) {
    // Looks views up from the window's decor view, which holds the activity's whole content.
    this(target, target.getWindow().getDecorView());
  }

  public WBCreateQuestionActivity_ViewBinding(WBCreateQuestionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or has another type, so a layout
    // without this id fails at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_createquestion, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WBCreateQuestionActivity target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
