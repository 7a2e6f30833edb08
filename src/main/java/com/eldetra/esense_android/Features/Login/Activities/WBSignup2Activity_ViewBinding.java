/*
 * Connects WBSignup2Activity's seven annotated fields to views found under a source view, and
 * sends taps on the next button to onViewClicked(), which takes no argument. The one-argument
 * constructor searches the window's decor view, so the layout must already be set. unbind nulls
 * the fields, detaches the listener, and throws if it is called twice.
 */
package com.eldetra.esense_android.Features.Login.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.eldetra.esense_android.R;

public class WBSignup2Activity_ViewBinding implements Unbinder {
  private WBSignup2Activity target;

  /**
   * Kept so unbind can remove the listener after the target's field has been cleared.
   */
  private View btnSignup2NextstepView;

  public WBSignup2Activity_ViewBinding(WBSignup2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WBSignup2Activity_ViewBinding(final WBSignup2Activity target, View source) {
    this.target = target;

    View view;
    target.signup2Top = Utils.findRequiredViewAsType(source, R.id.signup2_top, "field 'signup2Top'", QMUITopBar.class);
    target.tvSignupTitle = Utils.findRequiredViewAsType(source, R.id.tv_signup_title, "field 'tvSignupTitle'", TextView.class);
    target.tvSignupLine = Utils.findRequiredViewAsType(source, R.id.tv_signup_line, "field 'tvSignupLine'", TextView.class);
    target.tvSignup2Phone = Utils.findRequiredViewAsType(source, R.id.tv_signup2_phone, "field 'tvSignup2Phone'", TextView.class);
    target.tvSignup2Password1 = Utils.findRequiredViewAsType(source, R.id.tv_signup2_password1, "field 'tvSignup2Password1'", EditText.class);
    target.tvSignup2Password2 = Utils.findRequiredViewAsType(source, R.id.tv_signup2_password2, "field 'tvSignup2Password2'", EditText.class);
    // Every lookup is required; a missing id or a wrong view type throws at bind time and names
    // the field.
    view = Utils.findRequiredView(source, R.id.btn_signup2_nextstep, "field 'btnSignup2Nextstep' and method 'onViewClicked'");
    target.btnSignup2Nextstep = Utils.castView(view, R.id.btn_signup2_nextstep, "field 'btnSignup2Nextstep'", Button.class);
    btnSignup2NextstepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WBSignup2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signup2Top = null;
    target.tvSignupTitle = null;
    target.tvSignupLine = null;
    target.tvSignup2Phone = null;
    target.tvSignup2Password1 = null;
    target.tvSignup2Password2 = null;
    target.btnSignup2Nextstep = null;

    // Removing the listener drops the reference that the anonymous listener holds to the activity.
    btnSignup2NextstepView.setOnClickListener(null);
    btnSignup2NextstepView = null;
  }
}
