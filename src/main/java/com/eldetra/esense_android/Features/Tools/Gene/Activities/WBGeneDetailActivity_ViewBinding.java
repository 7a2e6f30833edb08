/*
 * Connects WBGeneDetailActivity's three @BindView fields to views by id and clears them again on
 * unbind; ButterKnife.bind(this) in the activity finds this class by its name. The one-argument
 * constructor searches the activity's decor view, and findRequiredViewAsType throws with a message
 * naming the field if a view is missing or has the wrong type.
 */
package com.eldetra.esense_android.Features.Tools.Gene.Activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBGeneDetailActivity_ViewBinding implements Unbinder {
  private WBGeneDetailActivity target;

  public WBGeneDetailActivity_ViewBinding(WBGeneDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WBGeneDetailActivity_ViewBinding(WBGeneDetailActivity target, View source) {
    this.target = target;

    target.watermarkView = Utils.findRequiredViewAsType(source, R.id.watermarkview_gene_detail, "field 'watermarkView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_gene_detail, "field 'recyclerView'", RecyclerView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_gene_detail, "field 'webView'", WebView.class);
  }

  /**
   * A second call throws because target was set to null on the first call; nulling the fields
   * drops the activity's references to its views.
   */
  @Override
  public void unbind() {
    WBGeneDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.watermarkView = null;
    target.recyclerView = null;
    target.webView = null;
  }
}
