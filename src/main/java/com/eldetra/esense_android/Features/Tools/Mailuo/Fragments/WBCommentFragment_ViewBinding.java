/*
 * Binds the fragment's empty view, list, and date label to their layout ids, and sets those fields
 * back to null on unbind. The constructor fills the fields, and unbind may run only once.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.R;

public class WBCommentFragment_ViewBinding implements Unbinder {
    private WBCommentFragment target;

    public WBCommentFragment_ViewBinding(WBCommentFragment target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is missing or has the wrong
        // view type.
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyview_mailuo_comment, "field 'emptyView'", QMUIEmptyView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_mailuo_comment, "field 'recyclerView'", XRecyclerView.class);
        target.tvMailuoCommentSelectDate = Utils.findRequiredViewAsType(source, R.id.tv_mailuo_comment_selectDate, "field 'tvMailuoCommentSelectDate'", TextView.class);
    }

    @Override
    public void unbind() {
        WBCommentFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before its fields are cleared, so the binding no longer
        // holds the fragment.
        this.target = null;

        target.emptyView = null;
        target.recyclerView = null;
        target.tvMailuoCommentSelectDate = null;
    }
}
