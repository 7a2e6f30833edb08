/*
 * Connects WBFeedbackActivity's layout to its fields and its submit handler. The two-argument
 * constructor looks up each view by ID under the given root and casts it to the field's type. For
 * btn_feedback_finish it also keeps the raw view and installs a click listener that calls
 * onViewClicked. unbind reverses all of this: it nulls every field, removes the submit listener
 * and drops the kept view, and it may run only once.
 */
package com.eldetra.esense_android.Features.My.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBFeedbackActivity_ViewBinding implements Unbinder {
  private WBFeedbackActivity target;

  /**
   * Kept so unbind can still detach the click listener after the target's btnFeedbackFinish field
   * has been cleared.
   */
  private View btnFeedbackFinishView;

  @UiThread
  public WBFeedbackActivity_ViewBinding(WBFeedbackActivity target) {
    // Defaults the search root to the window's decor view, so the activity's content layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WBFeedbackActivity_ViewBinding(final WBFeedbackActivity target, View source) {
    this.target = target;

    target.textView4 = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'textView4'", TextView.class);
    target.etvQuestionscene = Utils.findRequiredViewAsType(source, R.id.etv_questionscene, "field 'etvQuestionscene'", EditText.class);
    target.lnFeedbackSceneback = Utils.findRequiredViewAsType(source, R.id.ln_feedback_sceneback, "field 'lnFeedbackSceneback'", ConstraintLayout.class);
    target.textView5 = Utils.findRequiredViewAsType(source, R.id.textView5, "field 'textView5'", TextView.class);
    target.tvTextnum = Utils.findRequiredViewAsType(source, R.id.tv_textnum, "field 'tvTextnum'", TextView.class);
    target.etvQuestiondetail = Utils.findRequiredViewAsType(source, R.id.etv_questiondetail, "field 'etvQuestiondetail'", EditText.class);
    target.lnFeedbackDetailback = Utils.findRequiredViewAsType(source, R.id.ln_feedback_detailback, "field 'lnFeedbackDetailback'", ConstraintLayout.class);
    target.textView8 = Utils.findRequiredViewAsType(source, R.id.textView8, "field 'textView8'", TextView.class);
    target.editTextTextPersonName2 = Utils.findRequiredViewAsType(source, R.id.editTextTextPersonName2, "field 'editTextTextPersonName2'", EditText.class);
    target.lnFeedbackContactback = Utils.findRequiredViewAsType(source, R.id.ln_feedback_contactback, "field 'lnFeedbackContactback'", ConstraintLayout.class);
    View view;
    // Looked up untyped first so the same view serves both the field cast and the listener. The
    // description string names both uses for the error text if the ID is missing.
    view = Utils.findRequiredView(source, R.id.btn_feedback_finish, "field 'btnFeedbackFinish' and method 'onViewClicked'");
    target.btnFeedbackFinish = Utils.castView(view, R.id.btn_feedback_finish, "field 'btnFeedbackFinish'", Button.class);
    btnFeedbackFinishView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread post, so rapid taps start only one submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // Found after the submit button is wired, but it is still a required view like the others, and
    // a missing ID throws.
    target.lnFeedbackBack = Utils.findRequiredViewAsType(source, R.id.ln_feedback_back, "field 'lnFeedbackBack'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WBFeedbackActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView4 = null;
    target.etvQuestionscene = null;
    target.lnFeedbackSceneback = null;
    target.textView5 = null;
    target.tvTextnum = null;
    target.etvQuestiondetail = null;
    target.lnFeedbackDetailback = null;
    target.textView8 = null;
    target.editTextTextPersonName2 = null;
    target.lnFeedbackContactback = null;
    target.btnFeedbackFinish = null;
    target.lnFeedbackBack = null;

    // Removing the listener releases its captured reference to the target activity, and then the
    // kept view is dropped.
    btnFeedbackFinishView.setOnClickListener(null);
    btnFeedbackFinishView = null;
  }
}
