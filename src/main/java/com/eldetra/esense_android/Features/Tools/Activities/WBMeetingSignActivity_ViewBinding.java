/*
 * Binds WBMeetingSignActivity's empty view and recycler view fields to their layout views, and
 * clears both on unbind. The one-argument constructor searches the activity's decor view.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.R;

public class WBMeetingSignActivity_ViewBinding implements Unbinder {
  private WBMeetingSignActivity target;

  public WBMeetingSignActivity_ViewBinding(WBMeetingSignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WBMeetingSignActivity_ViewBinding(WBMeetingSignActivity target, View source) {
    this.target = target;

    // Both lookups are required: a missing id or a view of another type throws while the activity
    // is being bound.
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyview_meeting_sign, "field 'emptyView'", QMUIEmptyView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_meeting_sign, "field 'recyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    WBMeetingSignActivity target = this.target;
    // A second unbind throws, because the first one nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.recyclerView = null;
  }
}
