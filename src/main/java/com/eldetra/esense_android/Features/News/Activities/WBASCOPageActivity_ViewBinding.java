/*
 * Binds WBASCOPageActivity's textView field to the view with id tv_asco_page and nulls it again on
 * unbind. The lookup uses the activity's decor view unless another root is passed. Unbinding a
 * second time throws IllegalStateException, because the first call clears target.
 */
package com.eldetra.esense_android.Features.News.Activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldetra.esense_android.R;

public class WBASCOPageActivity_ViewBinding implements Unbinder {
  private WBASCOPageActivity target;

  @UiThread
  public WBASCOPageActivity_ViewBinding(WBASCOPageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WBASCOPageActivity_ViewBinding(WBASCOPageActivity target, View source) {
    this.target = target;

    // Fails if the view is absent or is not a TextView.
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_asco_page, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WBASCOPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
