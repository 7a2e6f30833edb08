/*
 * Copies the empty view and the search list from the inflated layout into the fragment's fields,
 * failing if either id is missing or has the wrong type. unbind clears both fields and drops the
 * target, so a second call throws.
 */
package com.eldetra.esense_android.Features.Home.Fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.R;

public class SearchViewFragment_ViewBinding implements Unbinder {
  private SearchViewFragment target;

  public SearchViewFragment_ViewBinding(SearchViewFragment target, View source) {
    this.target = target;

    target.emptyviewSearch = Utils.findRequiredViewAsType(source, R.id.emptyview_search, "field 'emptyviewSearch'", QMUIEmptyView.class);
    target.recyclerViewSearch = Utils.findRequiredViewAsType(source, R.id.recycler_view_search, "field 'recyclerViewSearch'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyviewSearch = null;
    target.recyclerViewSearch = null;
  }
}
