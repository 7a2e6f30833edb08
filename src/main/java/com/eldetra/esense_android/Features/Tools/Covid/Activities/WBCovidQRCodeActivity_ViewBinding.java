/*
 * Binds the views of WBCovidQRCodeActivity's layout into that activity's fields and later clears
 * them. The one-argument constructor searches from the window's decor view and delegates to the
 * two-argument constructor, which looks up each view by id. unbind may be called only once, and
 * after it the activity's bound fields are null.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBCovidQRCodeActivity_ViewBinding implements Unbinder {
  private WBCovidQRCodeActivity target;

  public WBCovidQRCodeActivity_ViewBinding(WBCovidQRCodeActivity target) {
    // Using the decor view as the search root lets lookups reach every view in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public WBCovidQRCodeActivity_ViewBinding(WBCovidQRCodeActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing from the layout or the view is not
    // of the requested class, so layout and field types must stay in step.
    target.tv_close = Utils.findRequiredViewAsType(source, R.id.tv_covid_qrcode_close, "field 'tv_close'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_covid_qrcode_name, "field 'tv_name'", TextView.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_covid_qrcode_sex, "field 'tv_sex'", TextView.class);
    target.tv_idCard = Utils.findRequiredViewAsType(source, R.id.tv_covid_qrcode_idcard, "field 'tv_idCard'", TextView.class);
    target.constraintlayoutCovidQrcodeInfoBg = Utils.findRequiredViewAsType(source, R.id.constraintlayout_covid_qrcode_info_bg, "field 'constraintlayoutCovidQrcodeInfoBg'", ConstraintLayout.class);
    target.img_qrcode = Utils.findRequiredViewAsType(source, R.id.img_covid_qrcode, "field 'img_qrcode'", ImageView.class);
    target.constraintlayoutCovidQrcodeBg = Utils.findRequiredViewAsType(source, R.id.constraintlayout_covid_qrcode_bg, "field 'constraintlayoutCovidQrcodeBg'", ConstraintLayout.class);
    // This uses the untyped lookup, so only the view's presence is checked, not its class.
    target.viewCovidQrcodeLine = Utils.findRequiredView(source, R.id.view_covid_qrcode_line, "field 'viewCovidQrcodeLine'");
  }

  @Override
  public void unbind() {
    WBCovidQRCodeActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the binding no longer keeps the
    // activity alive.
    this.target = null;

    target.tv_close = null;
    target.tv_name = null;
    target.tv_sex = null;
    target.tv_idCard = null;
    target.constraintlayoutCovidQrcodeInfoBg = null;
    target.img_qrcode = null;
    target.constraintlayoutCovidQrcodeBg = null;
    target.viewCovidQrcodeLine = null;
  }
}
