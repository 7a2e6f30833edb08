/*
 * Wires a WBMailuoActivity's views into its fields and sends clicks on its three LinearLayout rows
 * to its onViewClicked. The constructor does every lookup from a root view, and unbind later
 * reverses that work. The two must be paired: unbind works only once and throws after the target
 * has been cleared. Each clickable row is also kept in a private View field so its listener can be
 * removed during unbind.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBMailuoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private WBMailuoActivity target;

  /**
   * Kept only so unbind can detach this row's click listener; the two View fields below serve the
   * same purpose for their rows.
   */
  private View lnMailuoMyreportView;

  private View lnMailuoLinkView;

  private View lnMailuoCommentView;

  public WBMailuoActivity_ViewBinding(WBMailuoActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's window
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  public WBMailuoActivity_ViewBinding(final WBMailuoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing under source, and the quoted description
    // names the field in the error message; the typed variants also fail when the view is not of
    // the given class.
    target.lineMailuoBottom = Utils.findRequiredView(source, R.id.line_mailuo_bottom, "field 'lineMailuoBottom'");
    target.imgMailuoMyreport = Utils.findRequiredViewAsType(source, R.id.img_mailuo_myreport, "field 'imgMailuoMyreport'", ImageView.class);
    target.tvMailuoMyreport = Utils.findRequiredViewAsType(source, R.id.tv_mailuo_myreport, "field 'tvMailuoMyreport'", TextView.class);
    // The row is looked up once as a plain View and then cast, so the same instance both fills the
    // field and receives the listener.
    view = Utils.findRequiredView(source, R.id.ln_mailuo_myreport, "field 'lnMailuoMyreport' and method 'onViewClicked'");
    target.lnMailuoMyreport = Utils.castView(view, R.id.ln_mailuo_myreport, "field 'lnMailuoMyreport'", LinearLayout.class);
    lnMailuoMyreportView = view;
    // The anonymous listener captures target, which is why unbind must remove it; the debouncing
    // base suppresses a repeat click that arrives before the previous one has been processed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three rows share this handler, which tells them apart by the id of v.
        target.onViewClicked(v);
      }
    });
    target.imgMailuoLink = Utils.findRequiredViewAsType(source, R.id.img_mailuo_link, "field 'imgMailuoLink'", ImageView.class);
    target.tvMailuoLink = Utils.findRequiredViewAsType(source, R.id.tv_mailuo_link, "field 'tvMailuoLink'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ln_mailuo_link, "field 'lnMailuoLink' and method 'onViewClicked'");
    target.lnMailuoLink = Utils.castView(view, R.id.ln_mailuo_link, "field 'lnMailuoLink'", LinearLayout.class);
    lnMailuoLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imgMailuoComment = Utils.findRequiredViewAsType(source, R.id.img_mailuo_comment, "field 'imgMailuoComment'", ImageView.class);
    target.tvMailuoComment = Utils.findRequiredViewAsType(source, R.id.tv_mailuo_comment, "field 'tvMailuoComment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ln_mailuo_comment, "field 'lnMailuoComment' and method 'onViewClicked'");
    target.lnMailuoComment = Utils.castView(view, R.id.ln_mailuo_comment, "field 'lnMailuoComment'", LinearLayout.class);
    lnMailuoCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.lnMailuoBottom = Utils.findRequiredViewAsType(source, R.id.ln_mailuo_bottom, "field 'lnMailuoBottom'", LinearLayout.class);
    target.mailuoContainer = Utils.findRequiredViewAsType(source, R.id.mailuo_container, "field 'mailuoContainer'", ConstraintLayout.class);
    target.lnMailuo = Utils.findRequiredViewAsType(source, R.id.ln_mailuo, "field 'lnMailuo'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    WBMailuoActivity target = this.target;
    // A second unbind call finds target already null and fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to views that belong to the bound
    // window.
    target.lineMailuoBottom = null;
    target.imgMailuoMyreport = null;
    target.tvMailuoMyreport = null;
    target.lnMailuoMyreport = null;
    target.imgMailuoLink = null;
    target.tvMailuoLink = null;
    target.lnMailuoLink = null;
    target.imgMailuoComment = null;
    target.tvMailuoComment = null;
    target.lnMailuoComment = null;
    target.lnMailuoBottom = null;
    target.mailuoContainer = null;
    target.lnMailuo = null;

    // Removing each listener drops the view's reference to the activity held by the captured
    // target.
    lnMailuoMyreportView.setOnClickListener(null);
    lnMailuoMyreportView = null;
    lnMailuoLinkView.setOnClickListener(null);
    lnMailuoLinkView = null;
    lnMailuoCommentView.setOnClickListener(null);
    lnMailuoCommentView = null;
  }
}
