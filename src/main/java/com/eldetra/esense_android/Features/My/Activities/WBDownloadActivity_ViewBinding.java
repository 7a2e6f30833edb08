/*
 * Binds WBDownloadActivity's single list field. The constructors find recycler_view_downloadlist
 * under the given root, which is the decor view by default, and cast it to XRecyclerView. unbind
 * clears the field again.
 */
package com.eldetra.esense_android.Features.My.Activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldetra.esense_android.R;

public class WBDownloadActivity_ViewBinding implements Unbinder {
  private WBDownloadActivity target;

  @UiThread
  public WBDownloadActivity_ViewBinding(WBDownloadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WBDownloadActivity_ViewBinding(WBDownloadActivity target, View source) {
    this.target = target;

    // Throws instead of leaving the field null if the ID is absent or the view is not an
    // XRecyclerView.
    target.recyclerViewDownloadlist = Utils.findRequiredViewAsType(source, R.id.recycler_view_downloadlist, "field 'recyclerViewDownloadlist'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WBDownloadActivity target = this.target;
    // On a second unbind the target is already cleared, so the call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewDownloadlist = null;
  }
}
