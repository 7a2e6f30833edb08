/*
 * Connects HomeMainFragment's four view fields to views in an inflated layout and later releases
 * them. The constructor looks up each id in source as a required, type-checked view, so a missing
 * id or wrong view class fails at once with the field name in the message.
 */
package com.eldetra.esense_android.Features.Home.Fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.eldetra.esense_android.R;

public class HomeMainFragment_ViewBinding implements Unbinder {
  private HomeMainFragment target;

  @UiThread
  public HomeMainFragment_ViewBinding(HomeMainFragment target, View source) {
    this.target = target;

    target.mContentViewPager = Utils.findRequiredViewAsType(source, R.id.homemain_viewPager, "field 'mContentViewPager'", ViewPager.class);
    target.tabSegment = Utils.findRequiredViewAsType(source, R.id.homemain_tabSegment, "field 'tabSegment'", QMUITabSegment.class);
    target.homemainTopBar = Utils.findRequiredViewAsType(source, R.id.homemain_topBar, "field 'homemainTopBar'", QMUITopBar.class);
    target.recyclerViewHomeTop = Utils.findRequiredViewAsType(source, R.id.recycler_view_home_top, "field 'recyclerViewHomeTop'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeMainFragment target = this.target;
    // target is cleared before the fields, so a second unbind call throws here instead of nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed views; they are unusable
    // until a new binding is created.
    target.mContentViewPager = null;
    target.tabSegment = null;
    target.homemainTopBar = null;
    target.recyclerViewHomeTop = null;
  }
}
