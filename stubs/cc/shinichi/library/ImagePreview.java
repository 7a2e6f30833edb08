// Stand-in for BigImageViewPager's ImagePreview (cc.shinichi.library): shows the image list in a plain dialog,
// one image at a time from the given index; a tap shows the next one, Back closes it (no drag gestures here).
package cc.shinichi.library;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class ImagePreview {
    private static final ImagePreview INSTANCE = new ImagePreview();

    private Activity context;
    private int index;
    private List<String> imageList = new ArrayList<>();
    private boolean showErrorToast;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Activity context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    // Drag-to-close needs gestures the plain dialog viewer has not; these settings have no effect.
    public ImagePreview setEnableDragClose(boolean enable) {
        return this;
    }

    public ImagePreview setEnableUpDragClose(boolean enable) {
        return this;
    }

    public ImagePreview setShowErrorToast(boolean show) {
        showErrorToast = show;
        return this;
    }

    /** Opens the viewer on the main thread (the app calls this from a JavaScript interface). */
    public void start() {
        final Activity activity = context;
        final List<String> images = new ArrayList<>(imageList);
        // Here nothing opens when no activity or no image is set, whereas the library's own start
        // throws an IllegalArgumentException.
        if (activity == null || images.isEmpty()) {
            return;
        }
        final int[] current = {Math.max(0, Math.min(index, images.size() - 1))};
        final boolean errorToast = showErrorToast;
        new Handler(Looper.getMainLooper()).post(() -> {
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            final ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            dialog.setContentView(imageView);
            imageView.setOnClickListener(view -> {
                current[0] = (current[0] + 1) % images.size();
                load(activity, imageView, images.get(current[0]), errorToast);
            });
            load(activity, imageView, images.get(current[0]), errorToast);
            dialog.show();
        });
    }

    private static void load(final Activity activity, ImageView imageView, String url, final boolean errorToast) {
        Glide.with(activity).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (errorToast) {
                    Toast.makeText(activity, "图片加载失败", Toast.LENGTH_SHORT).show();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(imageView);
    }
}
