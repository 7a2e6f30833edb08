/*
 * Assigns the QR code screen's five views to WBQRCodeActivity's fields by resource id, and unbind
 * sets them back to null. Each lookup throws if its id is missing from the root view or the view
 * has another type.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.eldetra.esense_android.R;

public class WBQRCodeActivity_ViewBinding implements Unbinder {
  private WBQRCodeActivity target;

  @UiThread
  public WBQRCodeActivity_ViewBinding(WBQRCodeActivity target) {
    // Searches the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WBQRCodeActivity_ViewBinding(WBQRCodeActivity target, View source) {
    this.target = target;

    target.qrcodeTopBar = Utils.findRequiredViewAsType(source, R.id.qrcode_topBar, "field 'qrcodeTopBar'", QMUITopBar.class);
    target.imgQrcode = Utils.findRequiredViewAsType(source, R.id.img_qrcode, "field 'imgQrcode'", ImageView.class);
    target.tvQrcodeTitle = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_title, "field 'tvQrcodeTitle'", TextView.class);
    target.tvQrcodeDetail1 = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_detail1, "field 'tvQrcodeDetail1'", TextView.class);
    target.tvQrcodeDetail2 = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_detail2, "field 'tvQrcodeDetail2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WBQRCodeActivity target = this.target;
    // unbind works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrcodeTopBar = null;
    target.imgQrcode = null;
    target.tvQrcodeTitle = null;
    target.tvQrcodeDetail1 = null;
    target.tvQrcodeDetail2 = null;
  }
}
