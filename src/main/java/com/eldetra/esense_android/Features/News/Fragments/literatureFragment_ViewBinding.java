/*
 * Assigns the literature fragment's empty view and list fields from views found by id under the
 * given root, and clears them on unbind. A missing or wrongly typed view makes
 * findRequiredViewAsType fail. unbind sets target to null first, so a second call throws
 * IllegalStateException.
 */
package com.eldetra.esense_android.Features.News.Fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.R;

public class literatureFragment_ViewBinding implements Unbinder {
  private literatureFragment target;

  public literatureFragment_ViewBinding(literatureFragment target, View source) {
    this.target = target;

    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyview_literature, "field 'mEmptyView'", QMUIEmptyView.class);
    target.recyclerViewLiterature = Utils.findRequiredViewAsType(source, R.id.recycler_view_literature, "field 'recyclerViewLiterature'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    literatureFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.recyclerViewLiterature = null;
  }
}
