/*
 * Binds WBLookLogActivity's RecyclerView to its layout view and clears it on unbind, which throws
 * if the bindings were already cleared.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBLookLogActivity_ViewBinding implements Unbinder {
    private WBLookLogActivity target;

    public WBLookLogActivity_ViewBinding(WBLookLogActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WBLookLogActivity_ViewBinding(WBLookLogActivity target, View source) {
        this.target = target;

        // Throws, naming the field, if the id is missing from the source view or the view found is
        // not a RecyclerView.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_mailuo_looklog, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        WBLookLogActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
