/*
 * Binds WBWebViewActivity's four view fields by id and clears them again. A missing view or a view
 * of the wrong class fails at binding time through findRequiredViewAsType.
 */
package com.eldetra.esense_android.Base;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.eldetra.esense_android.R;

public class WBWebViewActivity_ViewBinding implements Unbinder {
  private WBWebViewActivity target;

  public WBWebViewActivity_ViewBinding(WBWebViewActivity target) {
    // Without a given root, the views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WBWebViewActivity_ViewBinding(WBWebViewActivity target, View source) {
    this.target = target;

    target.webviewTop = Utils.findRequiredViewAsType(source, R.id.webview_top, "field 'webviewTop'", QMUITopBar.class);
    target.wbWebview = Utils.findRequiredViewAsType(source, R.id.wb_webview, "field 'wbWebview'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
  }

  @Override
  public void unbind() {
    WBWebViewActivity target = this.target;
    // unbind may succeed only once: the target is cleared first, so a second call throws, and the
    // activity's view fields are then null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webviewTop = null;
    target.wbWebview = null;
    target.progressBar = null;
    target.pdfView = null;
  }
}
