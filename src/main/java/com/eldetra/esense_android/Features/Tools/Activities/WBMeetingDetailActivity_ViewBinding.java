/*
 * Binds WBMeetingDetailActivity's recycler view field to the view with the matching id and clears
 * it again on unbind. The one-argument constructor searches the activity's whole decor view.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldetra.esense_android.R;

public class WBMeetingDetailActivity_ViewBinding implements Unbinder {
  private WBMeetingDetailActivity target;

  public WBMeetingDetailActivity_ViewBinding(WBMeetingDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WBMeetingDetailActivity_ViewBinding(WBMeetingDetailActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not an XRecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_meeting_sign_detail, "field 'recyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    WBMeetingDetailActivity target = this.target;
    // unbind may run only once; a second call throws because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
