/*
 * Wires WBWriteCommentActivity's four view fields and routes clicks on the cancel and save views
 * to onViewClicked. Each listener is a DebouncingOnClickListener, which ignores rapid repeat
 * clicks. The two clicked views are kept in fields so unbind can remove their listeners. unbind
 * clears the target's fields and the listeners, and may run only once.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBWriteCommentActivity_ViewBinding implements Unbinder {
  private WBWriteCommentActivity target;

  private View tvCancelView;

  private View tvSaveView;

  public WBWriteCommentActivity_ViewBinding(WBWriteCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WBWriteCommentActivity_ViewBinding(final WBWriteCommentActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing; castView then checks
    // that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onViewClicked'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvWritecommentTitle = Utils.findRequiredViewAsType(source, R.id.tv_writecomment_title, "field 'tvWritecommentTitle'", TextView.class);
    target.etvWritecomment = Utils.findRequiredViewAsType(source, R.id.etv_writecomment, "field 'etvWritecomment'", EditText.class);
  }

  @Override
  public void unbind() {
    WBWriteCommentActivity target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.tvSave = null;
    target.tvWritecommentTitle = null;
    target.etvWritecomment = null;

    // Removing the listeners stops these views from keeping a reference to the activity through
    // their click handlers.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
  }
}
