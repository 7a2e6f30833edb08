/*
 * Assigns MagazineFragment's recycler and empty view fields from the inflated layout by id and
 * sets them to null on unbind. The lookup throws if an id is missing or the view has the wrong
 * type.
 */
package com.eldetra.esense_android.Features.News.Fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.R;

public class MagazineFragment_ViewBinding implements Unbinder {
    private MagazineFragment target;

    public MagazineFragment_ViewBinding(MagazineFragment target, View source) {
        this.target = target;

        target.magazineFragmentRecyclerview = Utils.findRequiredViewAsType(source, R.id.magazine_fragment_recyclerview, "field 'magazineFragmentRecyclerview'", XRecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyview_magazine, "field 'mEmptyView'", QMUIEmptyView.class);
    }

    @Override
    public void unbind() {
        MagazineFragment target = this.target;
        // target is set to null by the first unbind, so a second call throws instead of clearing
        // the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.magazineFragmentRecyclerview = null;
        target.mEmptyView = null;
    }
}
