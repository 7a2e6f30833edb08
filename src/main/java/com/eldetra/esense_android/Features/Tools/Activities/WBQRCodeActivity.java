/*
 * Shows a title and a QR code image taken from intent extras, and lets a long press share the
 * loaded image. Glide fetches the image as a bitmap from URLExtension.BASEURL joined with the
 * "imageurl" extra. The ready callback stores that bitmap in a field and displays it. The
 * long-press handler reads the same field, so it does nothing until loading finishes.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elvishew.xlog.XLog;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.eldetra.esense_android.Base.BaseNoNavActivity;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.R;

public class WBQRCodeActivity extends BaseNoNavActivity {

    @BindView(R.id.qrcode_topBar)
    QMUITopBar qrcodeTopBar;

    @BindView(R.id.img_qrcode)
    ImageView imgQrcode;
    @BindView(R.id.tv_qrcode_title)
    TextView tvQrcodeTitle;
    @BindView(R.id.tv_qrcode_detail1)
    TextView tvQrcodeDetail1;
    @BindView(R.id.tv_qrcode_detail2)
    TextView tvQrcodeDetail2;

    /**
     * Null until Glide delivers the image. The long-press handler checks it before sharing.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout directly and binds before setup touches any bound field.
        setContentView(R.layout.activity_w_b_q_r_code);
        ButterKnife.bind(this);

        setup();
    }

    private void setup() {
        Intent intent = getIntent();

        qrcodeTopBar.setTitle("二维码");
        // The right text button only closes the screen.
        Button button = qrcodeTopBar.addRightTextButton("完成", 1);
        button.setTextColor(Color.WHITE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing "title" extra gives null, which the TextView shows as empty text.
        tvQrcodeTitle.setText(intent.getStringExtra("title"));

        Glide.with(this)
                .asBitmap()
                .load(URLExtension.BASEURL + intent.getStringExtra("imageurl"))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        bitmap = resource;
                        imgQrcode.setImageBitmap(resource);
                    }
                });

        imgQrcode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                XLog.d("长按二维码");
                // Returns false, leaving the long press unconsumed, while no image has loaded yet.
                if (bitmap == null) {
                    return false;
                }

                // insertImage writes the bitmap to the shared media store, with no title or
                // description, and returns its content URI as a string.
                String imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                // insertImage returns null when the image could not be stored
                if (imagePath == null) {
                    return false;
                }
                Uri imageUri = Uri.parse(imagePath);

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.setType("image/*");
                // The chooser asks the user to pick a target app for the image each time.
                startActivity(Intent.createChooser(shareIntent, "分享到"));
                return true;
            }
        });
    }
}
