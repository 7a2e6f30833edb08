/*
 * Looks up the views of a home screen layout inside a given root view and stores them in fields of
 * the supplied NewHomeFragment. Six of those views also get click listeners that all forward to
 * the fragment's single onViewClicked method. The constructor must run once the layout holding
 * these ids exists, and unbind releases every field and listener; a second unbind call throws.
 */
package com.eldetra.esense_android.Features.Home.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.eldetra.esense_android.R;

public class NewHomeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here marks the bindings as already
   * released.
   */
  private NewHomeFragment target;

  /**
   * The clickable views are kept here as well as on the fragment, because unbind nulls the
   * fragment's fields before it detaches the listeners.
   */
  private View constraintLayout9View;

  private View btnNewhomeStarView;

  private View btnNewhomeDownloadView;

  private View btnNewhomeHistoryView;

  private View newhomeSearchviewView;

  private View btnNewhomeAdvancedsearchView;

  public NewHomeFragment_ViewBinding(final NewHomeFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found as a plain View first, stored for unbind, then
    // given a listener.
    View view;
    // findRequiredViewAsType fails at bind time if the id is missing or the view has another type,
    // so a layout change surfaces here rather than later.
    target.imgNewhomeBg = Utils.findRequiredViewAsType(source, R.id.img_newhome_bg, "field 'imgNewhomeBg'", ImageView.class);
    target.imgNewhomeAvg = Utils.findRequiredViewAsType(source, R.id.img_newhome_avg, "field 'imgNewhomeAvg'", QMUIRadiusImageView.class);
    // The description string names both the field and the handler so a lookup failure reports
    // which binding broke.
    view = Utils.findRequiredView(source, R.id.constraintLayout9, "field 'constraintLayout9' and method 'onViewClicked'");
    target.constraintLayout9 = Utils.castView(view, R.id.constraintLayout9, "field 'constraintLayout9'", ConstraintLayout.class);
    constraintLayout9View = view;
    // DebouncingOnClickListener filters rapid repeat clicks; every listener passes the clicked
    // view, so onViewClicked must tell the six sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNewhomeName = Utils.findRequiredViewAsType(source, R.id.tv_newhome_name, "field 'tvNewhomeName'", TextView.class);
    target.tvNewhomeOther = Utils.findRequiredViewAsType(source, R.id.tv_newhome_other, "field 'tvNewhomeOther'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_newhome_star, "field 'btnNewhomeStar' and method 'onViewClicked'");
    target.btnNewhomeStar = Utils.castView(view, R.id.btn_newhome_star, "field 'btnNewhomeStar'", Button.class);
    btnNewhomeStarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_newhome_download, "field 'btnNewhomeDownload' and method 'onViewClicked'");
    target.btnNewhomeDownload = Utils.castView(view, R.id.btn_newhome_download, "field 'btnNewhomeDownload'", Button.class);
    btnNewhomeDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_newhome_history, "field 'btnNewhomeHistory' and method 'onViewClicked'");
    target.btnNewhomeHistory = Utils.castView(view, R.id.btn_newhome_history, "field 'btnNewhomeHistory'", Button.class);
    btnNewhomeHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.newhome_searchview, "field 'newhomeSearchview' and method 'onViewClicked'");
    // Although an EditText, it is wired for clicks, so tapping the search field reaches the same
    // onViewClicked handler as the buttons.
    target.newhomeSearchview = Utils.castView(view, R.id.newhome_searchview, "field 'newhomeSearchview'", EditText.class);
    newhomeSearchviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_newhome_advancedsearch, "field 'btnNewhomeAdvancedsearch' and method 'onViewClicked'");
    target.btnNewhomeAdvancedsearch = Utils.castView(view, R.id.btn_newhome_advancedsearch, "field 'btnNewhomeAdvancedsearch'", Button.class);
    btnNewhomeAdvancedsearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is read into a local and nulled before anything else, so any later call finds it
    // null and throws.
    NewHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these lets the fragment drop its references to the layout's views after unbinding.
    target.imgNewhomeBg = null;
    target.imgNewhomeAvg = null;
    target.constraintLayout9 = null;
    target.tvNewhomeName = null;
    target.tvNewhomeOther = null;
    target.btnNewhomeStar = null;
    target.btnNewhomeDownload = null;
    target.btnNewhomeHistory = null;
    target.newhomeSearchview = null;
    target.btnNewhomeAdvancedsearch = null;

    // Each anonymous listener captures the fragment, so removing the listeners also stops the
    // views from keeping the fragment reachable.
    constraintLayout9View.setOnClickListener(null);
    constraintLayout9View = null;
    btnNewhomeStarView.setOnClickListener(null);
    btnNewhomeStarView = null;
    btnNewhomeDownloadView.setOnClickListener(null);
    btnNewhomeDownloadView = null;
    btnNewhomeHistoryView.setOnClickListener(null);
    btnNewhomeHistoryView = null;
    newhomeSearchviewView.setOnClickListener(null);
    newhomeSearchviewView = null;
    btnNewhomeAdvancedsearchView.setOnClickListener(null);
    btnNewhomeAdvancedsearchView = null;
  }
}
