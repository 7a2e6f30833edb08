/*
 * Looks up the three views of AnnouncementActivity by id, stores them in its fields, and clears
 * them again on unbind.
 */
package com.eldetra.esense_android.Features.My.Activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldetra.esense_android.R;

public class AnnouncementActivity_ViewBinding implements Unbinder {
  private AnnouncementActivity target;

  public AnnouncementActivity_ViewBinding(AnnouncementActivity target) {
    // Without a given root, views are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AnnouncementActivity_ViewBinding(AnnouncementActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, naming the field in the
    // message.
    target.AnnouncementRecyclerview = Utils.findRequiredViewAsType(source, R.id.Announcement_recyclerview, "field 'AnnouncementRecyclerview'", XRecyclerView.class);
    target.tvAnnounceEmpty = Utils.findRequiredViewAsType(source, R.id.tv_announce_empty, "field 'tvAnnounceEmpty'", TextView.class);
    target.lnAnnounceEmpty = Utils.findRequiredViewAsType(source, R.id.ln_announce_empty, "field 'lnAnnounceEmpty'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnouncementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call hit the IllegalStateException above.
    this.target = null;

    target.AnnouncementRecyclerview = null;
    target.tvAnnounceEmpty = null;
    target.lnAnnounceEmpty = null;
  }
}
