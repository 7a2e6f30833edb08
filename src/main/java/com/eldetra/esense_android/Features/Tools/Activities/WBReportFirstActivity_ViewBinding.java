/*
 * Binds the ID input field and the query button of WBReportFirstActivity. It attaches a click
 * listener that forwards to onViewClicked and keeps the button view, so unbind can detach that
 * listener. The fields are filled in the constructor and cleared in unbind.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBReportFirstActivity_ViewBinding implements Unbinder {
  private WBReportFirstActivity target;

  private View btnToolsReportFirstView;

  public WBReportFirstActivity_ViewBinding(WBReportFirstActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WBReportFirstActivity_ViewBinding(final WBReportFirstActivity target, View source) {
    this.target = target;

    View view;
    target.etvToolsReportFirst = Utils.findRequiredViewAsType(source, R.id.etv_tools_report_first, "field 'etvToolsReportFirst'", EditText.class);
    // The view is looked up once, then cast for the field and kept as the target of the listener.
    view = Utils.findRequiredView(source, R.id.btn_tools_report_first, "field 'btnToolsReportFirst' and method 'onViewClicked'");
    target.btnToolsReportFirst = Utils.castView(view, R.id.btn_tools_report_first, "field 'btnToolsReportFirst'", Button.class);
    btnToolsReportFirstView = view;
    // The debouncing listener drops a rapid repeat tap, so one burst of taps starts the list
    // screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WBReportFirstActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etvToolsReportFirst = null;
    target.btnToolsReportFirst = null;

    // Detaching the listener stops the button from holding the activity through the anonymous
    // listener after unbinding.
    btnToolsReportFirstView.setOnClickListener(null);
    btnToolsReportFirstView = null;
  }
}
