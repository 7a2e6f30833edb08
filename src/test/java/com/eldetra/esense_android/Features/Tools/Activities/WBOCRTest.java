/*
 * Runs the OCR screen against the test server, starting it with a screenshot file after logging
 * in. One test checks that the recognised text and its translation both appear and that each copy
 * button copies its own text. The other checks that an image with no text shows the server's
 * message and keeps the result pane hidden.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import static com.eldetra.esense_android.Features.Tools.Activities.WBMeetingSignTest.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldetra.esense_android.R;
import com.eldetra.esense_android.ServerTestBase;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class WBOCRTest extends ServerTestBase {

    private WBOCRActivity recognise(byte[] image) throws Exception {
        loginAs("13800000000");
        // The image always goes to the same cache file, so each call overwrites the previous
        // screenshot before the activity reads it from the "screenshotImagePath" extra.
        File file = new File(app.getCacheDir(), "screenshot.png");
        Files.write(file.toPath(), image);
        return start(WBOCRActivity.class, new Intent(app, WBOCRActivity.class).putExtra("screenshotImagePath", file.getPath()));
    }

    private String clipboard() {
        // Reads the text of the first item of the current primary clip, so call it only after a
        // copy button has put something there.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void uploadShowsTextAndTranslationAndCopiesThem() throws Exception {
        WBOCRActivity a = recognise(photoOfText("EGFR mutation positive"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.scrollview_ocr).getVisibility());
        assertEquals("EGFR mutation positive", ((TextView) a.findViewById(R.id.tv_ocr_origin)).getText().toString());
        assertEquals("EGFR突变 阳性", ((TextView) a.findViewById(R.id.tv_ocr_translate)).getText().toString());

        // The translation is copied first and the original second, so the second clipboard check
        // also shows that the clip was replaced.
        click(a.findViewById(R.id.btn_ocr_translate_copy));
        assertEquals("EGFR突变 阳性", clipboard());
        assertTrue(tip().contains("已将翻译复制到剪贴板"));
        click(a.findViewById(R.id.btn_ocr_origin_copy));
        assertEquals("EGFR mutation positive", clipboard());
    }

    @Test
    public void anImageWithoutTextShowsTheServerMessage() throws Exception {
        WBOCRActivity a = recognise(photoOfText());
        assertTrue(tip().contains("no text found"));
        assertEquals(View.GONE, a.findViewById(R.id.scrollview_ocr).getVisibility());
        // The scan line sweeps on after a failure; stopped so that its frames don't run into later tests.
        a.findViewById(R.id.img_scanline).clearAnimation();
    }
}
