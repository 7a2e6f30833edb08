/*
 * Supplies drawables for img tags during Html parsing. Every source string gets the same bundled
 * drawable, set to zero bounds.
 */
package com.eldetra.esense_android.Manager.HTML;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import androidx.core.content.ContextCompat;

import com.eldetra.esense_android.R;

public class WBCustomImageGetter implements Html.ImageGetter {
    /*自定义图片得到处理*/
    private Context mContext;


    public WBCustomImageGetter(Context context){
        mContext = context;
    }

    /**
     * The s argument is ignored, so each image gets the same drawable.
     */
    @SuppressLint("ResourceType")
    @Override
    public Drawable getDrawable(String s) {
        try {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.small);
            // Zero bounds give the image no size, so it takes no visible space in the text.
            drawable.setBounds(0, 0, 0, 0);

            return drawable;
        }catch (Exception e){

        }

        // Reached only when loading or sizing throws, including a null drawable failing in
        // setBounds.
        return null;
    }
}
