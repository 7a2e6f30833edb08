/*
 * Wires WBQuestionResultActivity to its layout. The constructor looks up the three views by id
 * under a root view, casts each to its field type, and fails if one is missing or of another type.
 * unbind nulls those fields again.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldetra.esense_android.R;

public class WBQuestionResultActivity_ViewBinding implements Unbinder {
  private WBQuestionResultActivity target;

  public WBQuestionResultActivity_ViewBinding(WBQuestionResultActivity target) {
    // Uses the activity window's decor view as the root, so every id is searched across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public WBQuestionResultActivity_ViewBinding(WBQuestionResultActivity target, View source) {
    this.target = target;

    target.tvQuestionlistdetailEmpty = Utils.findRequiredViewAsType(source, R.id.tv_questionlistdetail_empty, "field 'tvQuestionlistdetailEmpty'", TextView.class);
    target.lnQuestionlistdetailEmpty = Utils.findRequiredViewAsType(source, R.id.ln_questionlistdetail_empty, "field 'lnQuestionlistdetailEmpty'", ConstraintLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_questionlistdetail, "field 'recyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    WBQuestionResultActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvQuestionlistdetailEmpty = null;
    target.lnQuestionlistdetailEmpty = null;
    target.recyclerView = null;
  }
}
