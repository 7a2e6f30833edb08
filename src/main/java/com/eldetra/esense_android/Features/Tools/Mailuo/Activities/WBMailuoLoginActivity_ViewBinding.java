/*
 * Binds a WBMailuoLoginActivity's labels, inputs and two buttons to its fields, and sends clicks
 * on both buttons to its onViewClicked. The constructor does every lookup from a root view, and
 * unbind clears the fields and listeners once; calling it again throws.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBMailuoLoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null to detect a repeated call.
   */
  private WBMailuoLoginActivity target;

  /**
   * Held only so unbind can remove this button's listener; the next field does the same for the
   * login button.
   */
  private View btnMailuologinExitView;

  private View btnMailuologinLoginView;

  public WBMailuoLoginActivity_ViewBinding(WBMailuoLoginActivity target) {
    // Searches from the window's decor view, so any id in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  public WBMailuoLoginActivity_ViewBinding(final WBMailuoLoginActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view is not of the given class, and
    // the quoted description names the field in the error.
    target.tvMailuologinTitle = Utils.findRequiredViewAsType(source, R.id.tv_mailuologin_title, "field 'tvMailuologinTitle'", TextView.class);
    target.tvMailuologinUsernameTitle = Utils.findRequiredViewAsType(source, R.id.tv_mailuologin_username_title, "field 'tvMailuologinUsernameTitle'", TextView.class);
    target.tvMailuologinPasswordTitle = Utils.findRequiredViewAsType(source, R.id.tv_mailuologin_password_title, "field 'tvMailuologinPasswordTitle'", TextView.class);
    target.etvMailuologinUsername = Utils.findRequiredViewAsType(source, R.id.etv_mailuologin_username, "field 'etvMailuologinUsername'", EditText.class);
    target.etvMailuologinPassword = Utils.findRequiredViewAsType(source, R.id.etv_mailuologin_password, "field 'etvMailuologinPassword'", EditText.class);
    // The button is found once as a View and then cast, so one instance fills the field and also
    // takes the listener.
    view = Utils.findRequiredView(source, R.id.btn_mailuologin_exit, "field 'btnMailuologinExit' and method 'onViewClicked'");
    target.btnMailuologinExit = Utils.castView(view, R.id.btn_mailuologin_exit, "field 'btnMailuologinExit'", Button.class);
    btnMailuologinExitView = view;
    // The listener captures target and suppresses a repeat click that arrives before the previous
    // one has been processed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both buttons go to one handler, which branches on the id of v.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mailuologin_login, "field 'btnMailuologinLogin' and method 'onViewClicked'");
    target.btnMailuologinLogin = Utils.castView(view, R.id.btn_mailuologin_login, "field 'btnMailuologinLogin'", Button.class);
    btnMailuologinLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    WBMailuoLoginActivity target = this.target;
    // A repeated unbind call finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMailuologinTitle = null;
    target.tvMailuologinUsernameTitle = null;
    target.tvMailuologinPasswordTitle = null;
    target.etvMailuologinUsername = null;
    target.etvMailuologinPassword = null;
    target.btnMailuologinExit = null;
    target.btnMailuologinLogin = null;

    // Removing the listeners drops each button's reference to the activity held by the captured
    // target.
    btnMailuologinExitView.setOnClickListener(null);
    btnMailuologinExitView = null;
    btnMailuologinLoginView.setOnClickListener(null);
    btnMailuologinLoginView = null;
  }
}
