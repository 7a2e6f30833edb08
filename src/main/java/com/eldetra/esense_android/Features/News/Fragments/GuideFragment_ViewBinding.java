/*
 * Connects GuideFragment's two view fields to the views with matching ids in the inflated layout,
 * and clears them again on unbind; the lookup throws when a required id is missing or the view has
 * another type.
 */
package com.eldetra.esense_android.Features.News.Fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.Features.News.Views.WBCustomRecyclerView;
import com.eldetra.esense_android.R;

public class GuideFragment_ViewBinding implements Unbinder {
    private GuideFragment target;

    public GuideFragment_ViewBinding(GuideFragment target, View source) {
        this.target = target;

        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyview_guide, "field 'mEmptyView'", QMUIEmptyView.class);
        target.recyclerViewGuide = Utils.findRequiredViewAsType(source, R.id.recycler_view_guide, "field 'recyclerViewGuide'", WBCustomRecyclerView.class);
    }

    @Override
    public void unbind() {
        GuideFragment target = this.target;
        // After the first unbind target is null, so a second call throws instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEmptyView = null;
        target.recyclerViewGuide = null;
    }
}
