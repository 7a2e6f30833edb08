/*
 * Binds the activity's list view field to the view with the matching id, and clears it again on
 * unbind.
 */
package com.eldetra.esense_android.Features.News.Activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldetra.esense_android.R;

public class WBMagazineInfoPageActivity_ViewBinding implements Unbinder {
  private WBMagazineInfoPageActivity target;

  public WBMagazineInfoPageActivity_ViewBinding(WBMagazineInfoPageActivity target) {
    // Looks the view up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WBMagazineInfoPageActivity_ViewBinding(WBMagazineInfoPageActivity target, View source) {
    this.target = target;

    target.magazineInfoPageRecyclerview = Utils.findRequiredViewAsType(source, R.id.magazine_info_page_recyclerview, "field 'magazineInfoPageRecyclerview'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    WBMagazineInfoPageActivity target = this.target;
    // A second unbind throws, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magazineInfoPageRecyclerview = null;
  }
}
