/*
 * Binds WBSignupActivity's annotated fields to views found by id in a source view, routes clicks
 * on the two buttons to onViewClicked, and undoes both in unbind. The constructor looks up and
 * casts each view and keeps the two button views so their listeners can be detached later. unbind
 * clears the target reference first, so a second call throws, then nulls every field and removes
 * both listeners.
 */
package com.eldetra.esense_android.Features.Login.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.eldetra.esense_android.R;

public class WBSignupActivity_ViewBinding implements Unbinder {
  private WBSignupActivity target;

  private View getvercodeButtonView;
  private View nextstepButtonView;

  public WBSignupActivity_ViewBinding(WBSignupActivity target) {
    // With no explicit source, views are searched under the window's decor view, so setContentView
    // must already have run, as it does in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  public WBSignupActivity_ViewBinding(final WBSignupActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception that carries the quoted description when the id is
    // missing or the view has another type.
    target.signupTop = Utils.findRequiredViewAsType(source, R.id.signup_top, "field 'signupTop'", QMUITopBar.class);
    target.tvSignupTitle = Utils.findRequiredViewAsType(source, R.id.tv_signup_title, "field 'tvSignupTitle'", TextView.class);
    target.tvSignupToast = Utils.findRequiredViewAsType(source, R.id.tv_signup_toast, "field 'tvSignupToast'", TextView.class);
    target.tvSignupAccount = Utils.findRequiredViewAsType(source, R.id.tv_signup_account, "field 'tvSignupAccount'", EditText.class);
    target.tvSignupPassword = Utils.findRequiredViewAsType(source, R.id.tv_signup_password, "field 'tvSignupPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_signup_getvercode, "field 'btnSignupGetvercode' and method 'onViewClicked'");
    target.btnSignupGetvercode = Utils.castView(view, R.id.btn_signup_getvercode, "field 'btnSignupGetvercode'", Button.class);
    getvercodeButtonView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a double tap
    // does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_signup_nextstep, "field 'btnSignupNextstep' and method 'onViewClicked'");
    target.btnSignupNextstep = Utils.castView(view, R.id.btn_signup_nextstep, "field 'btnSignupNextstep'", Button.class);
    nextstepButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.checkBoxSignup = Utils.findRequiredViewAsType(source, R.id.checkBox_signup, "field 'checkBoxSignup'", CheckBox.class);
  }

  @Override
  public void unbind() {
    WBSignupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signupTop = null;
    target.tvSignupTitle = null;
    target.tvSignupToast = null;
    target.tvSignupAccount = null;
    target.tvSignupPassword = null;
    target.btnSignupGetvercode = null;
    target.btnSignupNextstep = null;
    target.checkBoxSignup = null;

    getvercodeButtonView.setOnClickListener(null);
    getvercodeButtonView = null;
    nextstepButtonView.setOnClickListener(null);
    nextstepButtonView = null;
  }
}
