/*
 * Looks up the activity's recycler view in a view hierarchy and assigns it to the field, then
 * clears it again on unbind.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldetra.esense_android.R;

public class WBShowQuestionDetailActivity_ViewBinding implements Unbinder {
  private WBShowQuestionDetailActivity target;

  public WBShowQuestionDetailActivity_ViewBinding(WBShowQuestionDetailActivity target) {
    // With no source view given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public WBShowQuestionDetailActivity_ViewBinding(WBShowQuestionDetailActivity target, View source) {
    this.target = target;

    // ButterKnife throws if the id is absent or the view is not an XRecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_questionresultdetail, "field 'recyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    WBShowQuestionDetailActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
