/*
 * Binds the seven views of a meeting info screen to fields of a WBMeetingSignInfoActivity, then
 * clears them again. The constructor looks up each view in a root view by its resource id and
 * casts it to the field's type. unbind sets those same fields back to null and can succeed only
 * once per binding object.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.eldetra.esense_android.R;

public class WBMeetingSignInfoActivity_ViewBinding implements Unbinder {
  private WBMeetingSignInfoActivity target;

  @UiThread
  public WBMeetingSignInfoActivity_ViewBinding(WBMeetingSignInfoActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found, and delegates to the two-argument constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WBMeetingSignInfoActivity_ViewBinding(WBMeetingSignInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another
    // class, so the layout must contain all seven ids. The quoted text names the field in that
    // error.
    target.tvMeetingInfoTitle = Utils.findRequiredViewAsType(source, R.id.tv_meeting_info_title, "field 'tvMeetingInfoTitle'", TextView.class);
    target.tvMeetingInfoOrganize = Utils.findRequiredViewAsType(source, R.id.tv_meeting_info_organize, "field 'tvMeetingInfoOrganize'", TextView.class);
    target.tvMeetingInfoRoom = Utils.findRequiredViewAsType(source, R.id.tv_meeting_info_room, "field 'tvMeetingInfoRoom'", TextView.class);
    target.etvMeetingInfoName = Utils.findRequiredViewAsType(source, R.id.etv_meeting_info_name, "field 'etvMeetingInfoName'", EditText.class);
    target.etvMeetingInfoOrganize = Utils.findRequiredViewAsType(source, R.id.etv_meeting_info_organize, "field 'etvMeetingInfoOrganize'", EditText.class);
    target.etvMeetingInfoRoom = Utils.findRequiredViewAsType(source, R.id.etv_meeting_info_room, "field 'etvMeetingInfoRoom'", EditText.class);
    target.btnMeetingInfoSign = Utils.findRequiredViewAsType(source, R.id.btn_meeting_info_sign, "field 'btnMeetingInfoSign'", QMUIRoundButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WBMeetingSignInfoActivity target = this.target;
    // A second unbind call finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views, so none of these fields
    // may be used after unbind.
    target.tvMeetingInfoTitle = null;
    target.tvMeetingInfoOrganize = null;
    target.tvMeetingInfoRoom = null;
    target.etvMeetingInfoName = null;
    target.etvMeetingInfoOrganize = null;
    target.etvMeetingInfoRoom = null;
    target.btnMeetingInfoSign = null;
  }
}
