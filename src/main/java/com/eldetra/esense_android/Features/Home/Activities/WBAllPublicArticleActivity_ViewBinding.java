/*
 * Connects WBAllPublicArticleActivity's emptyView and recyclerView fields to their views by id and
 * clears them again on unbind. The one-argument constructor searches the activity's decor view;
 * findRequiredViewAsType fails if an id is missing or the view has another type.
 */
package com.eldetra.esense_android.Features.Home.Activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.Features.News.Views.WBCustomRecyclerView;
import com.eldetra.esense_android.R;

public class WBAllPublicArticleActivity_ViewBinding implements Unbinder {
  private WBAllPublicArticleActivity target;

  public WBAllPublicArticleActivity_ViewBinding(WBAllPublicArticleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WBAllPublicArticleActivity_ViewBinding(WBAllPublicArticleActivity target, View source) {
    this.target = target;

    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyview_public_article_activity, "field 'emptyView'", QMUIEmptyView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_public_article_activity, "field 'recyclerView'", WBCustomRecyclerView.class);
  }

  @Override
  public void unbind() {
    WBAllPublicArticleActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.recyclerView = null;
  }
}
