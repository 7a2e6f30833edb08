/*
 * Connects the recyclerViewStarlist field of WBStarActivity to the view with id
 * recycler_view_starlist, and sets it back to null on unbind. The one-argument constructor
 * searches the window's decor view. unbind throws if called a second time because the first call
 * clears target.
 */
package com.eldetra.esense_android.Features.My.Activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldetra.esense_android.R;

public class WBStarActivity_ViewBinding implements Unbinder {
  private WBStarActivity target;

  public WBStarActivity_ViewBinding(WBStarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WBStarActivity_ViewBinding(WBStarActivity target, View source) {
    this.target = target;

    target.recyclerViewStarlist = Utils.findRequiredViewAsType(source, R.id.recycler_view_starlist, "field 'recyclerViewStarlist'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    WBStarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewStarlist = null;
  }
}
