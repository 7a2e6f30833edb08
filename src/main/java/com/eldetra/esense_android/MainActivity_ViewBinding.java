/*
 * Fills MainActivity's view fields from a root view and sends taps on the four bottom-tab
 * containers to target.onViewClicked, using Butter Knife's required-view lookups and debouncing
 * listener. The single-argument constructor uses the activity's window decor view as that root.
 * Each lookup throws if its id is missing or the view has the wrong type, and the description
 * string names the field in that error. unbind reverses the binding once: it nulls every bound
 * field, detaches the four listeners, and throws on a second call.
 */
package com.eldetra.esense_android;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as already cleared.
   */
  private MainActivity target;

  /**
   * The four click views are kept only so that unbind can remove their listeners.
   */
  private View lnHomeClickView;

  private View lnNewsClickView;

  private View lnToolsClickView;

  private View lnMyClickView;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.lineBottom = Utils.findRequiredView(source, R.id.line_bottom, "field 'lineBottom'");
    target.imgHome = Utils.findRequiredViewAsType(source, R.id.img_home, "field 'imgHome'", ImageView.class);
    target.tvHome = Utils.findRequiredViewAsType(source, R.id.tv_home, "field 'tvHome'", TextView.class);
    // The view is looked up once, then cast for the field, so the same instance both fills lnHome
    // and receives the listener. castView throws if the view is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.ln_home, "field 'lnHome' and method 'onViewClicked'");
    target.lnHome = Utils.castView(view, R.id.ln_home, "field 'lnHome'", LinearLayout.class);
    lnHomeClickView = view;
    // All four tabs call the same onViewClicked and pass the tapped view, so the activity has to
    // tell the tabs apart by that view. The debouncing base class drops rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.imgNews = Utils.findRequiredViewAsType(source, R.id.img_news, "field 'imgNews'", ImageView.class);
    target.tvNews = Utils.findRequiredViewAsType(source, R.id.tv_news, "field 'tvNews'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ln_news, "field 'lnNews' and method 'onViewClicked'");
    target.lnNews = Utils.castView(view, R.id.ln_news, "field 'lnNews'", LinearLayout.class);
    lnNewsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.imgTools = Utils.findRequiredViewAsType(source, R.id.img_tools, "field 'imgTools'", ImageView.class);
    target.tvTools = Utils.findRequiredViewAsType(source, R.id.tv_tools, "field 'tvTools'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ln_tools, "field 'lnTools' and method 'onViewClicked'");
    target.lnTools = Utils.castView(view, R.id.ln_tools, "field 'lnTools'", LinearLayout.class);
    lnToolsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.imgMy = Utils.findRequiredViewAsType(source, R.id.img_my, "field 'imgMy'", ImageView.class);
    target.tvMy = Utils.findRequiredViewAsType(source, R.id.tv_my, "field 'tvMy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ln_my, "field 'lnMy' and method 'onViewClicked'");
    target.lnMy = Utils.castView(view, R.id.ln_my, "field 'lnMy'", LinearLayout.class);
    lnMyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.lnBottom = Utils.findRequiredViewAsType(source, R.id.ln_bottom, "field 'lnBottom'", LinearLayout.class);
    // mainContainer and lnMain are both typed as ConstraintLayout, so the layout must use that
    // class for both ids.
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", ConstraintLayout.class);
    target.lnMain = Utils.findRequiredViewAsType(source, R.id.ln_main, "field 'lnMain'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Checked before anything is cleared, so a repeated unbind fails fast and does not reach the
    // listener views, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lineBottom = null;
    target.imgHome = null;
    target.tvHome = null;
    target.lnHome = null;
    target.imgNews = null;
    target.tvNews = null;
    target.lnNews = null;
    target.imgTools = null;
    target.tvTools = null;
    target.lnTools = null;
    target.imgMy = null;
    target.tvMy = null;
    target.lnMy = null;
    target.lnBottom = null;
    target.mainContainer = null;
    target.lnMain = null;

    // Each anonymous listener captures target, so detaching them stops the views from holding the
    // activity after unbinding.
    lnHomeClickView.setOnClickListener(null);
    lnHomeClickView = null;
    lnNewsClickView.setOnClickListener(null);
    lnNewsClickView = null;
    lnToolsClickView.setOnClickListener(null);
    lnToolsClickView = null;
    lnMyClickView.setOnClickListener(null);
    lnMyClickView = null;
  }
}
