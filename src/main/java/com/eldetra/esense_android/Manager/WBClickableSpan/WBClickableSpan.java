/*
 * Highlights a run of text with an orange background and no underline, and on a click passes its
 * fixed integer flag and the clicked view to the listener given at construction, so one listener
 * can tell several spans apart by flag.
 */
package com.eldetra.esense_android.Manager.WBClickableSpan;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class WBClickableSpan extends ClickableSpan {
    private int flag;
    private Context context;

    public interface OnClickableSpanListener {
        void onSingleClick(int flag, View widget);
    }

    private OnClickableSpanListener mListener;

    public WBClickableSpan(Context context, int flag, OnClickableSpanListener listener){
        this.context = context;
        this.flag = flag;
        this.mListener = listener;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // The six-digit hex has no alpha part, so parseColor yields an opaque colour.
        ds.bgColor = Color.parseColor("#ff9933");
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {
        // The listener is called without a null check, so a span built with a null listener throws
        // NullPointerException when clicked.
        this.mListener.onSingleClick(flag, widget);
    }
}
