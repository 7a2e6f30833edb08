/*
 * Binds WBSaveLogActivity's recyclerView and clears it again on unbind. The one-argument
 * constructor searches the window's decor view. findRequiredViewAsType fails if the id is missing
 * or the view is not a RecyclerView.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBSaveLogActivity_ViewBinding implements Unbinder {
  private WBSaveLogActivity target;

  public WBSaveLogActivity_ViewBinding(WBSaveLogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WBSaveLogActivity_ViewBinding(WBSaveLogActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_mailuo_savelog, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WBSaveLogActivity target = this.target;
    // unbind works once; a second call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
