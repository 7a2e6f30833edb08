/*
 * Connects LoginActivity's view fields to views found by id under a source view, and sends clicks
 * from six buttons to the activity's onViewClicked(View). The constructor must run after the
 * activity's layout is in place, because every lookup is required and throws if its view is
 * missing. unbind reverses the work: it nulls every field, detaches every listener, and throws if
 * it is called a second time. The button views are also kept in this object's own fields, so
 * unbind can reach them after the target's fields are cleared.
 */
package com.eldetra.esense_android.Features.Login.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.eldetra.esense_android.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * The clickable views are stored here as well as in the target, so unbind can still remove their
   * listeners after it has nulled the target's fields.
   */
  private View btnLoginView;
  private View btnLookPassView;
  private View btnChangelogintypeView;
  private View btnForgetPasswordView;
  private View btnGetvercodeView;
  private View btnJverLoginView;

  /**
   * Uses the window's decor view as the lookup root, so setContentView must already have run.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each description string names the field, and the method where there is one, so a missing or
   * wrongly typed view fails with a message that points at it.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.loginTop = Utils.findRequiredViewAsType(source, R.id.login_top, "field 'loginTop'", QMUITopBar.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.loginFragmentLn = Utils.findRequiredViewAsType(source, R.id.login_fragment_ln, "field 'loginFragmentLn'", ConstraintLayout.class);
    // The view is fetched as a plain View first and then cast, because the same object is stored
    // in the field and also given the click listener.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has finished
    // handling the previous one, so a quick double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed along, so one handler can serve all six buttons.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_look_pass, "field 'btnLookPass' and method 'onViewClicked'");
    target.btnLookPass = Utils.castView(view, R.id.btn_look_pass, "field 'btnLookPass'", Button.class);
    btnLookPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The two input fields get no listener, so they are only looked up and stored.
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", EditText.class);
    target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'tvPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_changelogintype, "field 'btnChangelogintype' and method 'onViewClicked'");
    target.btnChangelogintype = Utils.castView(view, R.id.btn_changelogintype, "field 'btnChangelogintype'", Button.class);
    btnChangelogintypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_forgetPassword, "field 'btnForgetPassword' and method 'onViewClicked'");
    target.btnForgetPassword = Utils.castView(view, R.id.btn_forgetPassword, "field 'btnForgetPassword'", Button.class);
    btnForgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_getvercode, "field 'btnGetvercode' and method 'onViewClicked'");
    target.btnGetvercode = Utils.castView(view, R.id.btn_getvercode, "field 'btnGetvercode'", Button.class);
    btnGetvercodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The check box is also only stored; no click handling is attached to it.
    target.checkBoxLogin = Utils.findRequiredViewAsType(source, R.id.checkBox_login, "field 'checkBoxLogin'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_jver_login, "field 'btnJverLogin' and method 'onViewClicked'");
    target.btnJverLogin = Utils.castView(view, R.id.btn_jver_login, "field 'btnJverLogin'", Button.class);
    btnJverLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind reaches this check, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding stops holding the activity even if a later step
    // throws.
    this.target = null;

    target.loginTop = null;
    target.imageView = null;
    target.loginFragmentLn = null;
    target.btnLogin = null;
    target.btnLookPass = null;
    target.tvAccount = null;
    target.tvPassword = null;
    target.btnChangelogintype = null;
    target.btnForgetPassword = null;
    target.btnGetvercode = null;
    target.checkBoxLogin = null;
    target.btnJverLogin = null;

    // Each anonymous listener refers to the activity, so removing the listeners stops the views
    // from keeping the activity reachable.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    btnLookPassView.setOnClickListener(null);
    btnLookPassView = null;
    btnChangelogintypeView.setOnClickListener(null);
    btnChangelogintypeView = null;
    btnForgetPasswordView.setOnClickListener(null);
    btnForgetPasswordView = null;
    btnGetvercodeView.setOnClickListener(null);
    btnGetvercodeView = null;
    btnJverLoginView.setOnClickListener(null);
    btnJverLoginView = null;
  }
}
