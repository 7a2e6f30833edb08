/*
 * Looks up the thirteen views of the OCR screen by resource id and assigns them to WBOCRActivity's
 * fields; unbind clears the same fields. The one-argument constructor searches the activity
 * window's decor view. The two-argument one accepts any root view that contains all the ids.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBOCRActivity_ViewBinding implements Unbinder {
  private WBOCRActivity target;

  @UiThread
  public WBOCRActivity_ViewBinding(WBOCRActivity target) {
    // Delegates with the decor view as root, so the whole window is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WBOCRActivity_ViewBinding(WBOCRActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or the view has a different class, so
    // the layout must supply all thirteen ids. The quoted field name appears in that error.
    target.imgScreenshotImage = Utils.findRequiredViewAsType(source, R.id.img_screenshotImage, "field 'imgScreenshotImage'", ImageView.class);
    target.imgScanline = Utils.findRequiredViewAsType(source, R.id.img_scanline, "field 'imgScanline'", ImageView.class);
    target.lnOcrLineview = Utils.findRequiredViewAsType(source, R.id.ln_ocr_lineview, "field 'lnOcrLineview'", ConstraintLayout.class);
    target.tvOcrTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_ocr_title1, "field 'tvOcrTitle1'", TextView.class);
    target.btnOcrTranslateCopy = Utils.findRequiredViewAsType(source, R.id.btn_ocr_translate_copy, "field 'btnOcrTranslateCopy'", Button.class);
    target.constraintLayout3 = Utils.findRequiredViewAsType(source, R.id.constraintLayout3, "field 'constraintLayout3'", ConstraintLayout.class);
    target.tvOcrTranslate = Utils.findRequiredViewAsType(source, R.id.tv_ocr_translate, "field 'tvOcrTranslate'", TextView.class);
    target.lnOcrLineview2 = Utils.findRequiredViewAsType(source, R.id.ln_ocr_lineview2, "field 'lnOcrLineview2'", ConstraintLayout.class);
    target.tvOcrTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_ocr_title2, "field 'tvOcrTitle2'", TextView.class);
    target.btnOcrOriginCopy = Utils.findRequiredViewAsType(source, R.id.btn_ocr_origin_copy, "field 'btnOcrOriginCopy'", Button.class);
    target.constraintLayout4 = Utils.findRequiredViewAsType(source, R.id.constraintLayout4, "field 'constraintLayout4'", ConstraintLayout.class);
    target.tvOcrOrigin = Utils.findRequiredViewAsType(source, R.id.tv_ocr_origin, "field 'tvOcrOrigin'", TextView.class);
    target.scrollviewOcr = Utils.findRequiredViewAsType(source, R.id.scrollview_ocr, "field 'scrollviewOcr'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WBOCRActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the activity's references to its views. The fields must not be used after this.
    target.imgScreenshotImage = null;
    target.imgScanline = null;
    target.lnOcrLineview = null;
    target.tvOcrTitle1 = null;
    target.btnOcrTranslateCopy = null;
    target.constraintLayout3 = null;
    target.tvOcrTranslate = null;
    target.lnOcrLineview2 = null;
    target.tvOcrTitle2 = null;
    target.btnOcrOriginCopy = null;
    target.constraintLayout4 = null;
    target.tvOcrOrigin = null;
    target.scrollviewOcr = null;
  }
}
