/*
 * Binds a WBUserinfoActivity's title text view and list view to views found in the window's decor
 * view or in a given root view, and clears both fields when unbind runs. unbind works once only:
 * it nulls the stored target first, so a second call throws.
 */
package com.eldetra.esense_android.Features.My.Activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBUserinfoActivity_ViewBinding implements Unbinder
{
    private WBUserinfoActivity target;

    public WBUserinfoActivity_ViewBinding(WBUserinfoActivity target)
    {
        // The one-argument form searches the whole window, so the activity's content view must
        // already be set before this runs, or the required-view lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public WBUserinfoActivity_ViewBinding(WBUserinfoActivity target, View source)
    {
        this.target = target;

        target.tvUserinfoTitle = Utils.findRequiredViewAsType(source, R.id.tv_userinfo_title, "field 'tvUserinfoTitle'", TextView.class);
        target.userinfoRecyclerview = Utils.findRequiredViewAsType(source, R.id.userinfo_recyclerview, "field 'userinfoRecyclerview'", RecyclerView.class);
    }

    @Override
    public void unbind()
    {
        WBUserinfoActivity target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvUserinfoTitle = null;
        target.userinfoRecyclerview = null;
    }
}
