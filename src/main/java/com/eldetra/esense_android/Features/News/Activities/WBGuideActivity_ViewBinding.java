/*
 * Generated view binding for WBGuideActivity. It looks up the empty view and the recycler view in
 * the activity's decor view, or in a given root view, and writes them into the activity's fields.
 * findRequiredViewAsType throws if an id is missing or has the wrong type. unbind nulls both
 * fields and the stored target, and a second call throws IllegalStateException.
 */
package com.eldetra.esense_android.Features.News.Activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.Features.News.Views.WBCustomRecyclerView;
import com.eldetra.esense_android.R;

public class WBGuideActivity_ViewBinding implements Unbinder {
  private WBGuideActivity target;

  public WBGuideActivity_ViewBinding(WBGuideActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole content hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public WBGuideActivity_ViewBinding(WBGuideActivity target, View source) {
    this.target = target;

    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyview_guide_activity, "field 'mEmptyView'", QMUIEmptyView.class);
    target.recyclerViewGuide = Utils.findRequiredViewAsType(source, R.id.recycler_view_guide_activity, "field 'recyclerViewGuide'", WBCustomRecyclerView.class);
  }

  @Override
  public void unbind() {
    WBGuideActivity target = this.target;
    // target is cleared after the first unbind, which is how a repeated call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.recyclerViewGuide = null;
  }
}
