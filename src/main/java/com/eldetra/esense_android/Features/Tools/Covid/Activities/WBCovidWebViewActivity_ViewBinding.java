/*
 * Assigns the activity's pdfView and progressBar from the view hierarchy by id, and
 * findRequiredViewAsType fails when a view is missing or has the wrong type. The one-argument
 * constructor uses the window's decor view as the root. unbind clears both fields and the stored
 * target, so calling it a second time throws IllegalStateException.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.eldetra.esense_android.R;

/**
 * 核酸报告查看
 */
public class WBCovidWebViewActivity_ViewBinding implements Unbinder {
  private WBCovidWebViewActivity target;

  @UiThread
  public WBCovidWebViewActivity_ViewBinding(WBCovidWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WBCovidWebViewActivity_ViewBinding(WBCovidWebViewActivity target, View source) {
    this.target = target;

    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView_covid, "field 'pdfView'", PDFView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_covid, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WBCovidWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfView = null;
    target.progressBar = null;
  }
}
