/*
 * Displays a contact's name, sex, ID number and QR code image on a screen without a navigation
 * bar. The contact arrives as the JSON string extra "contactModel" and is parsed in setup.
 * setupControlState then fills the views from it and wires the close text to finish the screen.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.eldetra.esense_android.Base.BaseNoNavActivity;
import com.eldetra.esense_android.Features.Tools.Covid.Models.WBCovidContactListModel;
import com.eldetra.esense_android.R;

public class WBCovidQRCodeActivity extends BaseNoNavActivity {

    private WBCovidContactListModel contactListModel;

    @BindView(R.id.constraintlayout_covid_qrcode_bg)
    ConstraintLayout constraintlayoutCovidQrcodeBg;
    @BindView(R.id.constraintlayout_covid_qrcode_info_bg)
    ConstraintLayout constraintlayoutCovidQrcodeInfoBg;
    @BindView(R.id.img_covid_qrcode)
    ImageView img_qrcode;
    @BindView(R.id.tv_covid_qrcode_close)
    TextView tv_close;
    @BindView(R.id.tv_covid_qrcode_name)
    TextView tv_name;
    @BindView(R.id.tv_covid_qrcode_sex)
    TextView tv_sex;
    @BindView(R.id.tv_covid_qrcode_idcard)
    TextView tv_idCard;
    @BindView(R.id.view_covid_qrcode_line)
    View viewCovidQrcodeLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up the annotated
        // views inside it.
        setContentView(R.layout.activity_w_b_covid_qrcode);
        ButterKnife.bind(this);

        setup();
        setupControlState();
    }

    private void setup() {
        String string = getIntent().getStringExtra("contactModel");
        Gson gson = new Gson();
        contactListModel = gson.fromJson(string, WBCovidContactListModel.class);
    }

    private void setupControlState() {
        // When the extra is absent the model is null, so the views stay empty and the close text
        // gets no listener.
        if (contactListModel==null){
            return;
        }

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击关闭");
                finish();
            }
        });

        tv_name.setText(contactListModel.customerName);
        tv_sex.setText(contactListModel.sex);
        tv_idCard.setText(contactListModel.idCard);
        // Glide fetches the image from qrCodePath asynchronously and sets it into img_qrcode, tied
        // to this activity's lifecycle.
        Glide.with(this).load(contactListModel.qrCodePath).into(img_qrcode);
    }
}
