/*
 * Generated view binding for WBMagazineInfoActivity. It finds the XRecyclerView by id in the decor
 * view, or in a given root view, and assigns it to the activity's field, throwing if the view is
 * missing or has the wrong type. unbind nulls that field and the target, and throws
 * IllegalStateException if called twice.
 */
package com.eldetra.esense_android.Features.News.Activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldetra.esense_android.R;

public class WBMagazineInfoActivity_ViewBinding implements Unbinder {
  private WBMagazineInfoActivity target;

  public WBMagazineInfoActivity_ViewBinding(WBMagazineInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WBMagazineInfoActivity_ViewBinding(WBMagazineInfoActivity target, View source) {
    this.target = target;

    target.magazineInfoRecyclerview = Utils.findRequiredViewAsType(source, R.id.magazine_info_recyclerview, "field 'magazineInfoRecyclerview'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    WBMagazineInfoActivity target = this.target;
    // The target is set to null on the first unbind, so a second call is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magazineInfoRecyclerview = null;
  }
}
