/*
 * Finds each annotated view of the scan form in a view tree and assigns it to the activity's
 * matching field, then sets those fields back to null on unbind. The constructor must run on the
 * UI thread after the layout has been set. A view missing from the tree makes the required-view
 * lookup fail right there. unbind works once; a second call throws because the target reference is
 * cleared first.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBCovidScanIdCardActivity_ViewBinding implements Unbinder {
  private WBCovidScanIdCardActivity target;

  /**
   * Uses the window's decor view as the search root, so every view placed by setContentView can be
   * found.
   */
  @UiThread
  public WBCovidScanIdCardActivity_ViewBinding(WBCovidScanIdCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WBCovidScanIdCardActivity_ViewBinding(WBCovidScanIdCardActivity target, View source) {
    this.target = target;

    // The quoted description names the field in the error raised when the id is absent or the view
    // has a different type.
    target.tv_close = Utils.findRequiredViewAsType(source, R.id.tv_covid_collect_scanidcard_close, "field 'tv_close'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_covid_collect_scanidcard_title_nav, "field 'tv_title'", TextView.class);
    target.etv_name = Utils.findRequiredViewAsType(source, R.id.etv_covid_collect_scanidcard_name, "field 'etv_name'", EditText.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_covid_collect_scanidcard_select_sex, "field 'tv_sex'", TextView.class);
    target.guideline2 = Utils.findRequiredViewAsType(source, R.id.guideline2, "field 'guideline2'", Guideline.class);
    target.etv_age = Utils.findRequiredViewAsType(source, R.id.etv_covid_collect_scanidcard_age, "field 'etv_age'", EditText.class);
    target.tv_idCardType = Utils.findRequiredViewAsType(source, R.id.tv_covid_collect_scanidcard_select_idcardtype, "field 'tv_idCardType'", TextView.class);
    target.etv_idCard = Utils.findRequiredViewAsType(source, R.id.etv_covid_collect_scanidcard_idcard, "field 'etv_idCard'", EditText.class);
    target.etv_phone = Utils.findRequiredViewAsType(source, R.id.etv_covid_collect_scanidcard_phone, "field 'etv_phone'", EditText.class);
    target.btn_scanIdCard = Utils.findRequiredViewAsType(source, R.id.btn_covid_collect_scanidcard_scanidcard, "field 'btn_scanIdCard'", Button.class);
    target.btn_commit = Utils.findRequiredViewAsType(source, R.id.btn_covid_collect_scanidcard_commit, "field 'btn_commit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WBCovidScanIdCardActivity target = this.target;
    // Clearing target before nulling the fields makes any later unbind throw instead of touching
    // the released activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_close = null;
    target.tv_title = null;
    target.etv_name = null;
    target.tv_sex = null;
    target.guideline2 = null;
    target.etv_age = null;
    target.tv_idCardType = null;
    target.etv_idCard = null;
    target.etv_phone = null;
    target.btn_scanIdCard = null;
    target.btn_commit = null;
  }
}
