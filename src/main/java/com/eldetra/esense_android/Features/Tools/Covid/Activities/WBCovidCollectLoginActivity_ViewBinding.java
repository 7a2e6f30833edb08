/*
 * Wires the login screen's views to the activity. The three edit texts and the logo are stored by
 * id. The type, amount type and login text views are stored both in the activity and in this
 * binding, each with a debouncing click listener that forwards to onViewClicked. The extra
 * references let unbind detach those listeners after the activity's fields are nulled, and a
 * second call to unbind throws IllegalStateException.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBCovidCollectLoginActivity_ViewBinding implements Unbinder {
  private WBCovidCollectLoginActivity target;

  /**
   * These views are held here so unbind can remove their listeners after the activity's fields
   * have been cleared.
   */
  private View tvTypeView;
  private View tvAmountTypeView;
  private View tvLoginView;

  public WBCovidCollectLoginActivity_ViewBinding(WBCovidCollectLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WBCovidCollectLoginActivity_ViewBinding(final WBCovidCollectLoginActivity target,
      View source) {
    this.target = target;

    View view;
    target.etv_place = Utils.findRequiredViewAsType(source, R.id.etv_covid_login_place, "field 'etv_place'", EditText.class);
    target.etv_place_code = Utils.findRequiredViewAsType(source, R.id.etv_covid_login_place_code, "field 'etv_place_code'", EditText.class);
    target.etv_name = Utils.findRequiredViewAsType(source, R.id.etv_covid_login_name, "field 'etv_name'", EditText.class);
    // The lookup is split into findRequiredView and castView so the same view object can be cast
    // into the field and also given a listener.
    view = Utils.findRequiredView(source, R.id.tv_covid_login_type, "field 'tv_type' and method 'onViewClicked'");
    target.tv_type = Utils.castView(view, R.id.tv_covid_login_type, "field 'tv_type'", TextView.class);
    tvTypeView = view;
    // DebouncingOnClickListener debounces quick repeat clicks and calls doClick, which passes the
    // clicked view on so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_covid_login_amount_type, "field 'tv_amount_type' and method 'onViewClicked'");
    target.tv_amount_type = Utils.castView(view, R.id.tv_covid_login_amount_type, "field 'tv_amount_type'", TextView.class);
    tvAmountTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_covid_login_login, "field 'tv_login' and method 'onViewClicked'");
    target.tv_login = Utils.castView(view, R.id.tv_covid_login_login, "field 'tv_login'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.img_logo = Utils.findRequiredViewAsType(source, R.id.img_covid_login_logo, "field 'img_logo'", ImageView.class);
  }

  @Override
  public void unbind() {
    WBCovidCollectLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etv_place = null;
    target.etv_place_code = null;
    target.etv_name = null;
    target.tv_type = null;
    target.tv_amount_type = null;
    target.tv_login = null;
    target.img_logo = null;

    // Setting the listeners to null stops the views from holding the anonymous listeners, each of
    // which references the activity.
    tvTypeView.setOnClickListener(null);
    tvTypeView = null;
    tvAmountTypeView.setOnClickListener(null);
    tvAmountTypeView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
  }
}
