/*
 * Connects the activity's emptyView and recyclerView fields to the views with the matching ids,
 * and sets both back to null on unbind.
 */
package com.eldetra.esense_android.Features.Tools.Gene.Activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.R;

public class WBGeneListActivity_ViewBinding implements Unbinder {
    private WBGeneListActivity target;

    public WBGeneListActivity_ViewBinding(WBGeneListActivity target) {
        // When no root view is passed, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public WBGeneListActivity_ViewBinding(WBGeneListActivity target, View source) {
        this.target = target;

        // Butterknife's findRequiredViewAsType throws when the id is absent or the view has
        // another type, and the quoted field name appears in that message.
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyview_gene_list, "field 'emptyView'", QMUIEmptyView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_gene_list, "field 'recyclerView'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        WBGeneListActivity target = this.target;
        // Unbinding works only once, because target is nulled below and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emptyView = null;
        target.recyclerView = null;
    }
}
