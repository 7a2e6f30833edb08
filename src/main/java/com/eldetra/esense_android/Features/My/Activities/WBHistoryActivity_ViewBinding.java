/*
 * Connects the three @BindView fields of WBHistoryActivity to their views by id and clears them
 * again. The one-argument constructor searches the window's decor view. findRequiredViewAsType
 * throws, naming the field, if an id is missing or its view has another type.
 */
package com.eldetra.esense_android.Features.My.Activities;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldetra.esense_android.R;

public class WBHistoryActivity_ViewBinding implements Unbinder {
  private WBHistoryActivity target;

  public WBHistoryActivity_ViewBinding(WBHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WBHistoryActivity_ViewBinding(WBHistoryActivity target, View source) {
    this.target = target;

    target.tvHistoryEmpty = Utils.findRequiredViewAsType(source, R.id.tv_history_empty, "field 'tvHistoryEmpty'", TextView.class);
    target.lnHistoryEmpty = Utils.findRequiredViewAsType(source, R.id.ln_history_empty, "field 'lnHistoryEmpty'", ConstraintLayout.class);
    target.recyclerViewHistory = Utils.findRequiredViewAsType(source, R.id.recycler_view_history, "field 'recyclerViewHistory'", XRecyclerView.class);
  }

  /**
   * Clearing target first means a second unbind call throws instead of silently nulling the fields
   * again.
   */
  @Override
  public void unbind() {
    WBHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHistoryEmpty = null;
    target.lnHistoryEmpty = null;
    target.recyclerViewHistory = null;
  }
}
