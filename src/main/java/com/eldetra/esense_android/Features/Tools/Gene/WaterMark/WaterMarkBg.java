/*
 * Draws repeated blocks of text across a rotated canvas as a background. Each block stacks the
 * labels one line apart, and the blocks repeat on a grid sized from the widest label and the text
 * size.
 */
package com.eldetra.esense_android.Features.Tools.Gene.WaterMark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Paints the labels as a faint watermark tiled over the bounds, rotated by the given degrees.
 * fontSize is in sp.
 */
public class WaterMarkBg extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> labels;
    private final int degrees;

    public WaterMarkBg(Context context, List<String> labels, int degrees, int fontSize) {
        this.labels = labels;
        this.degrees = degrees;
        // Grey with a low alpha byte; setAlpha later replaces only that alpha.
        paint.setColor(0x33999999);
        // Converts sp to pixels: 12 sp at a scaledDensity of 2 gives a text size of 24 px.
        paint.setTextSize(fontSize * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getBounds().width();
        int height = getBounds().height();
        float lineHeight = paint.getTextSize() * 1.5f;
        float textWidth = 0;
        for (String label : labels) {
            textWidth = Math.max(textWidth, paint.measureText(label));
        }
        // Tiles cover the diagonal so no corner stays empty after the rotation.
        int diagonal = (int) Math.sqrt(width * width + height * height);
        // With 24 px text, lineHeight is 36. Two labels whose widest measures 100 px give stepX
        // 172 and stepY 36 × 4 = 144, which leaves two empty lines between blocks.
        float stepX = textWidth + lineHeight * 2;
        float stepY = lineHeight * (labels.size() + 2);
        // save and restore keep the rotation from carrying over to whatever draws on the canvas
        // next.
        canvas.save();
        canvas.rotate(degrees, width / 2f, height / 2f);
        // The grid spans a diagonal-sized square centred on the bounds: for 300 × 400 bounds the
        // diagonal is 500, so y runs from -50 up to 450 and x from -100 up to 400.
        for (float y = (height - diagonal) / 2f; y < (height + diagonal) / 2f; y += stepY) {
            for (float x = (width - diagonal) / 2f; x < (width + diagonal) / 2f; x += stepX) {
                for (int i = 0; i < labels.size(); i++) {
                    canvas.drawText(labels.get(i), x, y + lineHeight * i, paint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
