/*
 * Connects WBAdvancedSearchActivity to its layout. The constructor looks up each annotated view by
 * id under a source view, stores it in the activity's field and routes clicks on the start, end
 * and query buttons to onViewClicked. Those three button views are also held in this object so
 * that unbind can detach their listeners. unbind clears every field it set and may run only once
 * per binding.
 */
package com.eldetra.esense_android.Features.Home.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBAdvancedSearchActivity_ViewBinding implements Unbinder {
  private WBAdvancedSearchActivity target;

  private View view7f0a0075;

  private View view7f0a0076;

  private View view7f0a0077;

  /**
   * Uses the activity window's decor view as the root, so every id is searched across the whole
   * window.
   */
  public WBAdvancedSearchActivity_ViewBinding(WBAdvancedSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WBAdvancedSearchActivity_ViewBinding(final WBAdvancedSearchActivity target,
      View source) {
    this.target = target;

    View view;
    // The required lookups throw an exception naming the field when the id is missing or the view
    // has another type, so a layout mismatch shows up at bind time.
    target.tvAdvancedsearchSign = Utils.findRequiredViewAsType(source, R.id.tv_advancedsearch_sign, "field 'tvAdvancedsearchSign'", TextView.class);
    target.tvAdvancedsearchKeyword = Utils.findRequiredViewAsType(source, R.id.tv_advancedsearch_keyword, "field 'tvAdvancedsearchKeyword'", EditText.class);
    // The start button needs both a field and a click listener. The view is looked up once, cast
    // for the field and kept in view7f0a0077 for unbind.
    view = Utils.findRequiredView(source, R.id.btn_advancedsearch_starttime, "field 'btnAdvancedsearchStarttime' and method 'onViewClicked'");
    target.btnAdvancedsearchStarttime = Utils.castView(view, R.id.btn_advancedsearch_starttime, "field 'btnAdvancedsearchStarttime'", Button.class);
    view7f0a0077 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before passing the view to
    // onViewClicked, which tells the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etvAdvancedsearchDate = Utils.findRequiredViewAsType(source, R.id.etv_advancedsearch_date, "field 'etvAdvancedsearchDate'", TextView.class);
    // Same pattern for the end button, which is kept in view7f0a0075.
    view = Utils.findRequiredView(source, R.id.btn_advancedsearch_endtime, "field 'btnAdvancedsearchEndtime' and method 'onViewClicked'");
    target.btnAdvancedsearchEndtime = Utils.castView(view, R.id.btn_advancedsearch_endtime, "field 'btnAdvancedsearchEndtime'", Button.class);
    view7f0a0075 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etvAdvancedsearchMagazine = Utils.findRequiredViewAsType(source, R.id.etv_advancedsearch_magazine, "field 'etvAdvancedsearchMagazine'", EditText.class);
    // Same again for the query button, which is kept in view7f0a0076.
    view = Utils.findRequiredView(source, R.id.btn_advancedsearch_query, "field 'btnAdvancedsearchQuery' and method 'onViewClicked'");
    target.btnAdvancedsearchQuery = Utils.castView(view, R.id.btn_advancedsearch_query, "field 'btnAdvancedsearchQuery'", Button.class);
    view7f0a0076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etvAdvancedsearchIflow = Utils.findRequiredViewAsType(source, R.id.etv_advancedsearch_iflow, "field 'etvAdvancedsearchIflow'", EditText.class);
    target.etvAdvancedsearchIfhigh = Utils.findRequiredViewAsType(source, R.id.etv_advancedsearch_ifhigh, "field 'etvAdvancedsearchIfhigh'", EditText.class);
  }

  @Override
  public void unbind() {
    WBAdvancedSearchActivity target = this.target;
    // target doubles as the bound flag. It is cleared first, so a second unbind throws instead of
    // touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAdvancedsearchSign = null;
    target.tvAdvancedsearchKeyword = null;
    target.btnAdvancedsearchStarttime = null;
    target.etvAdvancedsearchDate = null;
    target.btnAdvancedsearchEndtime = null;
    target.etvAdvancedsearchMagazine = null;
    target.btnAdvancedsearchQuery = null;
    target.etvAdvancedsearchIflow = null;
    target.etvAdvancedsearchIfhigh = null;

    // Removing the listeners drops the anonymous listeners that refer back to the activity through
    // target.
    view7f0a0077.setOnClickListener(null);
    view7f0a0077 = null;
    view7f0a0075.setOnClickListener(null);
    view7f0a0075 = null;
    view7f0a0076.setOnClickListener(null);
    view7f0a0076 = null;
  }
}
