/*
 * Connects a WBUserinfoEditActivity to its layout. It fills the input and finish-button fields and
 * routes finish-button clicks to the activity's onViewClicked through a debouncing listener. The
 * button view is kept in its own field so unbind can detach that listener. unbind clears the
 * target first, so a repeated call throws instead of touching the views again.
 */
package com.eldetra.esense_android.Features.My.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBUserinfoEditActivity_ViewBinding implements Unbinder
{
    private WBUserinfoEditActivity target;

    private View view2131361954;

    public WBUserinfoEditActivity_ViewBinding(WBUserinfoEditActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    public WBUserinfoEditActivity_ViewBinding(final WBUserinfoEditActivity target, View source)
    {
        this.target = target;

        View view;
        target.tvUserinfoEdit = Utils.findRequiredViewAsType(source, R.id.tv_userinfo_edit, "field 'tvUserinfoEdit'", EditText.class);
        // The button is found as a plain view first, so the same instance can be cast for the
        // field and can also receive the click listener.
        view = Utils.findRequiredView(source, R.id.btn_userinfo_edit_finish, "field 'btnUserinfoEditFinish' and method 'onViewClicked'");
        target.btnUserinfoEditFinish = Utils.castView(view, R.id.btn_userinfo_edit_finish, "field 'btnUserinfoEditFinish'", Button.class);
        this.view2131361954 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind()
    {
        WBUserinfoEditActivity target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvUserinfoEdit = null;
        target.btnUserinfoEditFinish = null;

        // Detaching drops the anonymous listener that holds the activity, so the button no longer
        // keeps the activity reachable.
        this.view2131361954.setOnClickListener(null);
        this.view2131361954 = null;
    }
}
