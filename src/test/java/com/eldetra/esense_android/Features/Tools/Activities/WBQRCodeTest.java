/*
 * Tests the QR code screen. It shows the title it is given, loads the image from the given URL
 * into its ImageView, and on a long press saves that image to the media store and offers it in a
 * share chooser. A small content provider registered under the MediaStore authority numbers each
 * inserted row, so the Uri of the saved image can be known in advance. Glide is torn down after
 * each test so that every test's app gets a new image loader.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import static com.eldetra.esense_android.Features.Tools.Activities.WBMeetingSignTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldetra.esense_android.R;
import com.eldetra.esense_android.ServerTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

/**
 * NATIVE graphics mode gives bitmaps real pixels, so the loaded image can be decoded as a QR code
 * and written to the store as real JPEG bytes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WBQRCodeTest extends ServerTestBase {

    /** The device's media store as far as MediaStore.Images.Media.insertImage uses it: numbered rows. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Each insert raises this before using it, so the first insert in a new provider gets id
         * 1.
         */
        private int rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // For example, the first insert under the external images Uri returns that Uri with
            // "/1" appended, which is the row the test registers its output stream for.
            return ContentUris.withAppendedId(uri, ++rows);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Every update reports one changed row, whatever the selection is.
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Queries give no cursor, deletes remove nothing, and getType reports JPEG for any
            // Uri.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    /** Glide is a process-wide singleton; each test's app gets its own. */
    @After
    public void newGlide() {
        Glide.tearDown();
    }

    @Test
    public void showsTheExamCodeAndSharesItOnLongPress() throws Exception {
        // The URL comes from the "qrcode" field of exam 1 on the test server, so the screen loads
        // the server's image for that exam.
        String imageUrl = server.find("exams", "id", 1).getString("qrcode");
        WBQRCodeActivity a = start(WBQRCodeActivity.class, new Intent(app, WBQRCodeActivity.class)
                .putExtra("title", "术后随访问卷").putExtra("imageurl", imageUrl));
        assertEquals("术后随访问卷", ((TextView) a.findViewById(R.id.tv_qrcode_title)).getText().toString());
        ImageView image = a.findViewById(R.id.img_qrcode);
        // The image loads asynchronously, so the code is read only after a BitmapDrawable has
        // replaced whatever the view showed before.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // The decoded content equals the id of the exam whose URL was passed in.
        assertEquals("1", qrCodeIn(image));

        // The provider must be registered before the long press, because saving the image inserts
        // a row into the media store.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // Row 1 is what the provider's first insert returns, so the bytes the screen writes for
        // the saved image land in stored.
        Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        shadowOf(app.getContentResolver()).registerOutputStream(row, stored);
        // performLongClick returns true only when a long-click listener handled the press, which
        // the second test uses in reverse.
        assertTrue(image.performLongClick());
        Intent chooser = next(a);
        assertEquals("分享到", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The shared image is the one stored in the media store, as a JPEG.
        assertEquals(row, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // 0xFF is the first byte of every JPEG stream, so this shows the saved image was encoded
        // as JPEG.
        assertEquals((byte) 0xFF, stored.toByteArray()[0]);
    }

    @Test
    public void longPressBeforeTheImageArrivesDoesNothing() {
        // This path gives no image, so the view never gets a bitmap.
        WBQRCodeActivity a = start(WBQRCodeActivity.class, new Intent(app, WBQRCodeActivity.class)
                .putExtra("title", "问卷").putExtra("imageurl", "/files/none.png"));
        // Before a bitmap has loaded, the long press is not handled and nothing is shared.
        assertFalse(a.findViewById(R.id.img_qrcode).performLongClick());
    }
}
