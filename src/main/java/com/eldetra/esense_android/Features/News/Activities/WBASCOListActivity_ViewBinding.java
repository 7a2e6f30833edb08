/*
 * Connects WBASCOListActivity's recyclerView field to the view with id _asco_list_recyclerview and
 * clears it again. The one-argument constructor searches the activity's decor view. unbind may run
 * only once, because it nulls target and a second call throws IllegalStateException.
 */
package com.eldetra.esense_android.Features.News.Activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldetra.esense_android.R;

public class WBASCOListActivity_ViewBinding implements Unbinder {
  private WBASCOListActivity target;

  @UiThread
  public WBASCOListActivity_ViewBinding(WBASCOListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WBASCOListActivity_ViewBinding(WBASCOListActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not an XRecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id._asco_list_recyclerview, "field 'recyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WBASCOListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
