/*
 * Looks up the collection screen's views by resource id and stores them in the activity's fields,
 * then clears those fields again on unbind. Each lookup is required, so a layout lacking any of
 * the nine ids fails during construction instead of leaving a null field. unbind can run once per
 * binding; a second call throws IllegalStateException.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBCovidCollectActivity_ViewBinding implements Unbinder {
  private WBCovidCollectActivity target;

  /**
   * Searches the whole window through its decor view, so the activity's content view must already
   * be set when this runs.
   */
  public WBCovidCollectActivity_ViewBinding(WBCovidCollectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WBCovidCollectActivity_ViewBinding(WBCovidCollectActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails with the quoted field description when the id is missing
    // or the view is of another type.
    target.guidelineCovidCollect = Utils.findRequiredViewAsType(source, R.id.guideline_covid_collect, "field 'guidelineCovidCollect'", Guideline.class);
    target.etv_barcode = Utils.findRequiredViewAsType(source, R.id.etv_covid_collect_barcode, "field 'etv_barcode'", EditText.class);
    target.btn_scan_barcode = Utils.findRequiredViewAsType(source, R.id.btn_scan_barcode, "field 'btn_scan_barcode'", Button.class);
    target.btn_scan_qrcode = Utils.findRequiredViewAsType(source, R.id.btn_scan_qrcode, "field 'btn_scan_qrcode'", Button.class);
    target.etv_remark = Utils.findRequiredViewAsType(source, R.id.etv_covid_collect_remark, "field 'etv_remark'", EditText.class);
    target.btn_finish = Utils.findRequiredViewAsType(source, R.id.btn_covid_collect_finish, "field 'btn_finish'", Button.class);
    target.layoutInfoBg = Utils.findRequiredViewAsType(source, R.id.layout_info_bg, "field 'layoutInfoBg'", ConstraintLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_covid_home, "field 'recyclerView'", RecyclerView.class);
    target.btn_scan_idcard = Utils.findRequiredViewAsType(source, R.id.btn_scan_idcard, "field 'btn_scan_idcard'", Button.class);
  }

  @Override
  public void unbind() {
    WBCovidCollectActivity target = this.target;
    // A null target marks a binding that has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's reference to the activity is dropped first; the activity's view fields are
    // then nulled one by one.
    this.target = null;

    target.guidelineCovidCollect = null;
    target.etv_barcode = null;
    target.btn_scan_barcode = null;
    target.btn_scan_qrcode = null;
    target.etv_remark = null;
    target.btn_finish = null;
    target.layoutInfoBg = null;
    target.recyclerView = null;
    target.btn_scan_idcard = null;
  }
}
