/*
 * Assigns the fragment's empty view and list fields from views found by id under the given root,
 * and sets them back to null on unbind. findRequiredViewAsType fails if a view is missing or has
 * another type. Because target is set to null, a second unbind call throws.
 */
package com.eldetra.esense_android.Features.News.Fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.Features.News.Views.WBCustomRecyclerView;
import com.eldetra.esense_android.R;

public class WBPublicArticleFragment_ViewBinding implements Unbinder {
  private WBPublicArticleFragment target;

  public WBPublicArticleFragment_ViewBinding(WBPublicArticleFragment target, View source) {
    this.target = target;

    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyview_public_article, "field 'emptyView'", QMUIEmptyView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_public_article, "field 'recyclerView'", WBCustomRecyclerView.class);
  }

  @Override
  public void unbind() {
    WBPublicArticleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Set to null before the fields are cleared, so a repeat call fails the check above.
    this.target = null;

    target.emptyView = null;
    target.recyclerView = null;
  }
}
