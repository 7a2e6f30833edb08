/*
 * Binds the four views of WBLinkMeFragment: the constructor finds each view by id in the source
 * view and assigns it to the matching field, and unbind sets those fields back to null.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.R;

public class WBLinkMeFragment_ViewBinding implements Unbinder {
  private WBLinkMeFragment target;

  public WBLinkMeFragment_ViewBinding(WBLinkMeFragment target, View source) {
    this.target = target;

    // The string names the field, so a lookup failure can say which field it was.
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyview_mailuo_link, "field 'emptyView'", QMUIEmptyView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_mailuo_link, "field 'recyclerView'", XRecyclerView.class);
    target.tvMailuoLinkSelecttype = Utils.findRequiredViewAsType(source, R.id.tv_mailuo_link_selecttype, "field 'tvMailuoLinkSelecttype'", TextView.class);
    target.tvMailuoLinkSelectdate = Utils.findRequiredViewAsType(source, R.id.tv_mailuo_link_selectdate, "field 'tvMailuoLinkSelectdate'", TextView.class);
  }

  @Override
  public void unbind() {
    WBLinkMeFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.recyclerView = null;
    target.tvMailuoLinkSelecttype = null;
    target.tvMailuoLinkSelectdate = null;
  }
}
