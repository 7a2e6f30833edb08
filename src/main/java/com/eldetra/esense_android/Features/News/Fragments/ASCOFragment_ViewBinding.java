/*
 * Butter Knife binding for ASCOFragment. The constructor looks up the empty view and the recycler
 * view by id and writes them into the fragment's fields. findRequiredViewAsType throws if a view
 * is missing or has the wrong type. unbind clears those fields and may run only once.
 */
package com.eldetra.esense_android.Features.News.Fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.R;

public class ASCOFragment_ViewBinding implements Unbinder {
  private ASCOFragment target;

  @UiThread
  public ASCOFragment_ViewBinding(ASCOFragment target, View source) {
    this.target = target;

    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyview_asco, "field 'mEmptyView'", QMUIEmptyView.class);
    target.recyclerViewAsco = Utils.findRequiredViewAsType(source, R.id.recycler_view_asco, "field 'recyclerViewAsco'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ASCOFragment target = this.target;
    // target is nulled before the fields are cleared, so a second call finds null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.recyclerViewAsco = null;
  }
}
