/*
 * Binds the views of a WBTextViewActivity to that activity's fields and routes its clickable views
 * to one handler. The constructor looks up each view by id under a source view and writes it into
 * the matching field on the target. The four ConstraintLayout rows and the back button get click
 * listeners that all call target.onViewClicked. Those five views are also kept in this object so
 * that unbind can remove their listeners. unbind clears every field it set and may run only once;
 * a second call throws IllegalStateException.
 */
package com.eldetra.esense_android.Features.Home.Activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBTextViewActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. It becomes null once unbind runs, which is how a
   * repeated unbind is detected.
   */
  private WBTextViewActivity target;

  /**
   * Each of these fields keeps a view that has a click listener, so unbind can detach the listener
   * after the target's own fields are nulled.
   */
  private View lnStarBackView;

  private View lnSharedBackView;

  private View lnUsefulBackView;

  private View lnOriginalBackView;

  private View readBackButtonView;

  @UiThread
  public WBTextViewActivity_ViewBinding(WBTextViewActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WBTextViewActivity_ViewBinding(final WBTextViewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is missing or the
    // view has another type, so a layout change surfaces here rather than as a later null.
    target.imgStar = Utils.findRequiredViewAsType(source, R.id.img_star, "field 'imgStar'", ImageView.class);
    // One local is reused for every view that needs both a field and a listener. Each view is
    // copied into its own field before the local is overwritten.
    View view;
    view = Utils.findRequiredView(source, R.id.ln_star_back, "field 'lnStarBack' and method 'onViewClicked'");
    target.lnStarBack = Utils.castView(view, R.id.ln_star_back, "field 'lnStarBack'", ConstraintLayout.class);
    lnStarBackView = view;
    // Each of the five listeners passes the clicked view to the same target method. That method
    // has to tell the views apart itself, for example by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgShare = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'imgShare'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ln_shared_back, "field 'lnSharedBack' and method 'onViewClicked'");
    target.lnSharedBack = Utils.castView(view, R.id.ln_shared_back, "field 'lnSharedBack'", ConstraintLayout.class);
    lnSharedBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgUse = Utils.findRequiredViewAsType(source, R.id.img_use, "field 'imgUse'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ln_useful_back, "field 'lnUsefulBack' and method 'onViewClicked'");
    target.lnUsefulBack = Utils.castView(view, R.id.ln_useful_back, "field 'lnUsefulBack'", ConstraintLayout.class);
    lnUsefulBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgDownload = Utils.findRequiredViewAsType(source, R.id.img_download, "field 'imgDownload'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ln_original_back, "field 'lnOriginalBack' and method 'onViewClicked'");
    target.lnOriginalBack = Utils.castView(view, R.id.ln_original_back, "field 'lnOriginalBack'", ConstraintLayout.class);
    lnOriginalBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views are only assigned to fields. They get no listener, so no extra reference is kept
    // for unbind.
    target.lnTextviewActivity = Utils.findRequiredViewAsType(source, R.id.ln_textview_activity, "field 'lnTextviewActivity'", ConstraintLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_text, "field 'progressBar'", ProgressBar.class);
    target.tvTextView = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvTextView'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_text, "field 'webView'", WebView.class);
    target.btnModechange = Utils.findRequiredViewAsType(source, R.id.btn_modechange, "field 'btnModechange'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.read_back_button, "field 'readBackButton' and method 'onViewClicked'");
    target.readBackButton = Utils.castView(view, R.id.read_back_button, "field 'readBackButton'", Button.class);
    readBackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WBTextViewActivity target = this.target;
    // Guards against a second unbind. Without it the listener fields, already null, would cause a
    // NullPointerException further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so even a partial failure below leaves this binding
    // marked as used.
    this.target = null;

    // Nulling the activity's fields drops its references to the views after unbinding.
    target.imgStar = null;
    target.lnStarBack = null;
    target.imgShare = null;
    target.lnSharedBack = null;
    target.imgUse = null;
    target.lnUsefulBack = null;
    target.imgDownload = null;
    target.lnOriginalBack = null;
    target.lnTextviewActivity = null;
    target.progressBar = null;
    target.tvTextView = null;
    target.webView = null;
    target.btnModechange = null;
    target.readBackButton = null;

    // Each listener holds the target. Removing the listener stops a view that outlives the binding
    // from calling into a dead activity.
    lnStarBackView.setOnClickListener(null);
    lnStarBackView = null;
    lnSharedBackView.setOnClickListener(null);
    lnSharedBackView = null;
    lnUsefulBackView.setOnClickListener(null);
    lnUsefulBackView = null;
    lnOriginalBackView.setOnClickListener(null);
    lnOriginalBackView = null;
    readBackButtonView.setOnClickListener(null);
    readBackButtonView = null;
  }
}
