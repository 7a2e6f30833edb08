/*
 * Home screen with a background image, a profile card, a search field and shortcut buttons.
 * initView loads the background once, while onStart refills the profile card from MMKV each time
 * the fragment starts, so a login or logout done on another screen shows on return. A single click
 * handler routes taps by view id: the profile card opens login or the user info screen depending
 * on the stored login flag, download, star and history open only when logged in, and both search
 * entries open either way.
 */
package com.eldetra.esense_android.Features.Home.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvishew.xlog.XLog;
import com.jaeger.library.StatusBarUtil;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.eldetra.esense_android.Base.BaseFragment;
import com.eldetra.esense_android.Features.Home.Activities.WBAdvancedSearchActivity;
import com.eldetra.esense_android.Features.Home.Activities.WBSearchActivity;
import com.eldetra.esense_android.Features.Login.Activities.LoginActivity;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Features.My.Activities.WBDownloadActivity;
import com.eldetra.esense_android.Features.My.Activities.WBHistoryActivity;
import com.eldetra.esense_android.Features.My.Activities.WBStarActivity;
import com.eldetra.esense_android.Features.My.Activities.WBUserinfoActivity;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;

public class NewHomeFragment extends BaseFragment {
    @BindView(R.id.img_newhome_bg)
    ImageView imgNewhomeBg;
    @BindView(R.id.newhome_searchview)
    EditText newhomeSearchview;
    @BindView(R.id.img_newhome_avg)
    QMUIRadiusImageView imgNewhomeAvg;
    @BindView(R.id.tv_newhome_name)
    TextView tvNewhomeName;
    @BindView(R.id.tv_newhome_other)
    TextView tvNewhomeOther;
    @BindView(R.id.btn_newhome_download)
    Button btnNewhomeDownload;
    @BindView(R.id.btn_newhome_star)
    Button btnNewhomeStar;
    @BindView(R.id.btn_newhome_history)
    Button btnNewhomeHistory;
    @BindView(R.id.btn_newhome_advancedsearch)
    Button btnNewhomeAdvancedsearch;
    @BindView(R.id.constraintLayout9)
    ConstraintLayout constraintLayout9;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Runs on attach so the status bar is made translucent over the background image before
        // the layout shows.
        StatusBarUtil.setTranslucentForImageView(getActivity(), 0, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view) {

        // 背景图片
        setupBackgroundImage();
    }

    private void setupBackgroundImage() {
        // The RESOURCE strategy keeps the decoded image in Glide's disk cache, so later loads skip
        // decoding the drawable.
        Glide.with(getActivity()).load(R.drawable.home_bg_01).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(this.imgNewhomeBg);
    }



    @Override
    public void onStart() {
        super.onStart();
        // Kept in onStart rather than initView so the card reflects the current login state each
        // time the screen starts.
        setupData();
    }

    //配置数据
    private void setupData() {
        // Defaults to false when the flag has never been stored.
        Boolean isUserLogined = WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false);
        if (!isUserLogined) {
            tvNewhomeName.setText("未登录");
            tvNewhomeOther.setText("");

            imgNewhomeAvg.setImageResource(R.mipmap.my_item_userinfo_placeholder);
        } else {
            //用户已经登录, 显示相关信息
            WBCurrentUserModel currentUserModel = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);
            tvNewhomeName.setText(currentUserModel.userName);
            tvNewhomeOther.setText(currentUserModel.identity);

            Glide.with(getActivity()).load(URLExtension.BASEURL + currentUserModel.headurl).into(imgNewhomeAvg);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_home;
    }

    /**
     * One handler serves all six views and branches on the clicked view's id.
     */
    @OnClick({R.id.constraintLayout9, R.id.btn_newhome_download, R.id.btn_newhome_star, R.id.btn_newhome_history, R.id.btn_newhome_advancedsearch, R.id.newhome_searchview})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.constraintLayout9:
                XLog.d("点击个人信息");

                //用户没有登录, 则去登录
                Boolean isUserLogined_constraintLayout9 = WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false);
                if (!isUserLogined_constraintLayout9) {
                    XLog.d("没有登录, 跳转登录页面");
                    Intent intent_constraintLayout9 = new Intent(getActivity(), LoginActivity.class);
                    intent_constraintLayout9.putExtra("logintype", "vercode");
                    intent_constraintLayout9.putExtra("showtype", "bottom");
                    startActivity(intent_constraintLayout9);
                    // Returns instead of breaking, so a logged-out user does not also get the user
                    // info screen.
                    return;
                }

                //显示个人信息
                XLog.d("已经登录, 跳转个人信息页面");
                Intent intent_constraintLayout9_common = new Intent(getActivity(), WBUserinfoActivity.class);
                intent_constraintLayout9_common.putExtra("type", "common");
                startActivity(intent_constraintLayout9_common);
                break;
            case R.id.btn_newhome_download:
                XLog.d("点击下载");
                //未登录逻辑
                Boolean isUserLogined_downDownload = WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false);
                if (!isUserLogined_downDownload) {
                    // A logged-out tap here only logs, with no login prompt, unlike the profile
                    // card.
                    XLog.d("没有登录, 点击无效");
                } else {
                    startActivity(new Intent(getActivity(), WBDownloadActivity.class));
                }

                break;
            case R.id.btn_newhome_star:
                XLog.d("点击收藏");
                //未登录逻辑
                Boolean isUserLogined_btnNewhomeStar = WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false);
                if (!isUserLogined_btnNewhomeStar) {
                    XLog.d("没有登录, 点击无效");
                } else
                    startActivity(new Intent(getActivity(), WBStarActivity.class));
                break;
            case R.id.btn_newhome_history:
                XLog.d("点击足迹");

                //未登录逻辑
                Boolean isUserLogined_btnNewhomeHistory = WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false);
                if (!isUserLogined_btnNewhomeHistory) {
                    XLog.d("没有登录, 点击无效");
                } else
                    startActivity(new Intent(getActivity(), WBHistoryActivity.class));
                break;
            case R.id.btn_newhome_advancedsearch:
                XLog.d("点击高级检索");
                // Neither search entry checks the login flag.
                startActivity(new Intent(getActivity(), WBAdvancedSearchActivity.class));
                break;
            case R.id.newhome_searchview:
                XLog.d("点击搜索");
                startActivity(new Intent(getActivity(), WBSearchActivity.class));
                break;
        }
    }
}
