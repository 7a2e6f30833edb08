/*
 * Binds the add-contact activity's views to its fields and sends clicks on the get-phone-code and
 * finish buttons to the activity's onViewClicked. The one-argument constructor searches from the
 * window's decor view, while the two-argument constructor looks up each view by id in the given
 * root. unbind reverses this once: it drops the target, nulls every bound field and detaches both
 * click listeners, which it keeps in the two view fields so it can reach them later.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBCovidAddContactActivity_ViewBinding implements Unbinder {
  private WBCovidAddContactActivity target;

  /**
   * Kept only so unbind can remove this button's click listener.
   */
  private View view7f0a007b;

  /**
   * Kept only so unbind can remove this button's click listener.
   */
  private View view7f0a007a;

  public WBCovidAddContactActivity_ViewBinding(WBCovidAddContactActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's content layout
    // can be found beneath it.
    this(target, target.getWindow().getDecorView());
  }

  public WBCovidAddContactActivity_ViewBinding(final WBCovidAddContactActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type makes the lookup fail here, and the quoted text names
    // the field in that error.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_covid_addcontact_name, "field 'tv_name'", TextView.class);
    target.etv_name = Utils.findRequiredViewAsType(source, R.id.etv_covid_addcontact_name, "field 'etv_name'", EditText.class);
    target.tv_idcard = Utils.findRequiredViewAsType(source, R.id.tv_covid_addcontact_idcard, "field 'tv_idcard'", TextView.class);
    target.etv_idcard = Utils.findRequiredViewAsType(source, R.id.etv_covid_addcontact_idcard, "field 'etv_idcard'", EditText.class);
    target.lineView = Utils.findRequiredView(source, R.id.view_covid_addcontact, "field 'lineView'");
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_covid_addcontact_phone, "field 'tv_phone'", TextView.class);
    // This view is both a field and a click source, so it is fetched once as a plain View and then
    // cast, rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.btn_covid_addcontact_getphonecode, "field 'btn_getPhoneCode' and method 'onViewClicked'");
    target.btn_getPhoneCode = Utils.castView(view, R.id.btn_covid_addcontact_getphonecode, "field 'btn_getPhoneCode'", Button.class);
    view7f0a007b = view;
    // The debouncing listener turns quick repeat taps into a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Both buttons share this handler, so the activity must tell them apart by the clicked
        // view's id.
        target.onViewClicked(clickedView);
      }
    });
    target.tv_phoneCode = Utils.findRequiredViewAsType(source, R.id.tv_covid_addcontact_phonecode, "field 'tv_phoneCode'", TextView.class);
    target.etv_phoneCode = Utils.findRequiredViewAsType(source, R.id.etv_covid_addcontact_phonecode, "field 'etv_phoneCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_covid_addcontact_finish, "field 'btn_finish' and method 'onViewClicked'");
    target.btn_finish = Utils.castView(view, R.id.btn_covid_addcontact_finish, "field 'btn_finish'", Button.class);
    view7f0a007a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tv_select_sex = Utils.findRequiredViewAsType(source, R.id.tv_covid_addcontact_select_sex, "field 'tv_select_sex'", TextView.class);
    target.etv_age = Utils.findRequiredViewAsType(source, R.id.etv_covid_addcontact_age, "field 'etv_age'", EditText.class);
    target.tv_idtype = Utils.findRequiredViewAsType(source, R.id.tv_covid_addcontact_idtype, "field 'tv_idtype'", TextView.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_covid_addcontact_sex, "field 'tv_sex'", TextView.class);
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_covid_addcontact_age, "field 'tv_age'", TextView.class);
  }

  @Override
  public void unbind() {
    WBCovidAddContactActivity target = this.target;
    // A second unbind finds target null and throws, so each binding can be undone only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.etv_name = null;
    target.tv_idcard = null;
    target.etv_idcard = null;
    target.lineView = null;
    target.tv_phone = null;
    target.btn_getPhoneCode = null;
    target.tv_phoneCode = null;
    target.etv_phoneCode = null;
    target.btn_finish = null;
    target.tv_select_sex = null;
    target.etv_age = null;
    target.tv_idtype = null;
    target.tv_sex = null;
    target.tv_age = null;

    // Removing the listeners drops their reference to the activity, so the buttons no longer keep
    // it alive.
    view7f0a007b.setOnClickListener(null);
    view7f0a007b = null;
    view7f0a007a.setOnClickListener(null);
    view7f0a007a = null;
  }
}
