/*
 * Looks up the activity's empty view and recycler view by id in a source view, which defaults to
 * the window's decor view, and assigns them to its fields. The lookups fail when a view is missing
 * or has the wrong type. unbind clears both fields.
 */
package com.eldetra.esense_android.Features.Home.Activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.R;

public class WBAdvancedSearchResultActivity_ViewBinding implements Unbinder {
  private WBAdvancedSearchResultActivity target;

  public WBAdvancedSearchResultActivity_ViewBinding(WBAdvancedSearchResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WBAdvancedSearchResultActivity_ViewBinding(WBAdvancedSearchResultActivity target,
      View source) {
    this.target = target;

    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyview_advancedsearch_result, "field 'emptyView'", QMUIEmptyView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_advancedsearch_result, "field 'recyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    WBAdvancedSearchResultActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.recyclerView = null;
  }
}
