/*
 * Builds the home screen: a three-column grid of six shortcut tiles above a tab strip that drives
 * a one-page ViewPager. initView runs three steps in order: fill topDataSouce, attach the grid
 * adapter built from that list, then configure the tabs and the pager. The grid's click handler
 * maps each tile position to an activity, and position 0 opens only when a stored login flag is
 * set. onHiddenChanged switches the host MainActivity's top bar so it shows only while this
 * fragment is visible.
 */
package com.eldetra.esense_android.Features.Home.Fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.elvishew.xlog.XLog;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.eldetra.esense_android.Base.BaseFragment;
import com.eldetra.esense_android.Features.Home.Activities.WBAllPublicArticleActivity;
import com.eldetra.esense_android.Features.Home.Adapter.WBHomeTopGridAdapter;
import com.eldetra.esense_android.Features.Home.Models.WBHomeTopModel;
import com.eldetra.esense_android.Features.Login.Activities.LoginActivity;
import com.eldetra.esense_android.Features.News.Activities.WBGuideActivity;
import com.eldetra.esense_android.Features.News.Fragments.WBPublicArticleFragment;
import com.eldetra.esense_android.Features.News.Models.WBPublicArticleModel;
import com.eldetra.esense_android.Features.Tools.Covid.Activities.WBCovidHomeActivity;
import com.eldetra.esense_android.MainActivity;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class HomeMainFragment extends BaseFragment {

    @BindView(R.id.homemain_topBar)
    QMUITopBar homemainTopBar;
    @BindView(R.id.homemain_tabSegment)
    QMUITabSegment tabSegment;
    @BindView(R.id.homemain_viewPager)
    ViewPager mContentViewPager;
    @BindView(R.id.recycler_view_home_top)
    RecyclerView recyclerViewHomeTop;

    private ArrayList<WBPublicArticleModel> dataSource = new ArrayList<>();
    /**
     * Grid tiles in display order; the index of each add in setupData is the position the click
     * handler switches on, so reordering tiles means updating both places.
     */
    private ArrayList<WBHomeTopModel> topDataSouce = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ((MainActivity)getActivity()).topBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_main;
    }

    @Override
    protected void initView(View view) {
        // setupData must run before setupTopRecyclerView so the list already holds its six tiles
        // when the adapter is created from it.
        setupData();
        setupTopRecyclerView();
        initTabAndPager();
    }

    /**
     * Each tile pairs a label with a drawable resource id; the list is never cleared, so a second
     * call would append six duplicate tiles.
     */
    private void setupData() {
        WBHomeTopModel m1 = new WBHomeTopModel();
        m1.name = "核酸检测";
        m1.img_index = R.drawable.homeitem1;

        WBHomeTopModel m2 = new WBHomeTopModel();
        m2.name = "前沿动态";
        m2.img_index = R.drawable.homeitem2;

        WBHomeTopModel m3 = new WBHomeTopModel();
        m3.name = "健康资讯";
        m3.img_index = R.drawable.homeitem3;

        WBHomeTopModel m4 = new WBHomeTopModel();
        m4.name = "医学指南";
        m4.img_index = R.drawable.homeitem4;

        WBHomeTopModel m5 = new WBHomeTopModel();
        m5.name = "检测服务";
        m5.img_index = R.drawable.homeitem5;

        WBHomeTopModel m6 = new WBHomeTopModel();
        m6.name = "临床招募";
        m6.img_index = R.drawable.homeitem6;

        this.topDataSouce.add(m1);
        this.topDataSouce.add(m2);
        this.topDataSouce.add(m3);
        this.topDataSouce.add(m4);
        this.topDataSouce.add(m5);
        this.topDataSouce.add(m6);
    }

    private void setupTopRecyclerView() {
        //GridLayout
        GridLayoutManager layoutManager = new GridLayoutManager(this.getActivity(), 3);
        this.recyclerViewHomeTop.setLayoutManager(layoutManager);

        WBHomeTopGridAdapter gridAdapter = new WBHomeTopGridAdapter(this.getActivity(), this.topDataSouce,
                new WBHomeTopGridAdapter.OnItemClickListener(){

                    @Override
                    public void onClick(int position) {
                        // Mapping: 0 opens the covid screen behind a login check, 3 opens the
                        // guide, and 1, 2, 4 and 5 all open the same article list activity with
                        // different extras; any other position does nothing.
                        if (position == 0) {
                            // Defaults to false, so a missing key is treated as logged out.
                            boolean isUserLogined = WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false);
                            if (!isUserLogined) {
                                XLog.d("用户没有登录");
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                //login type
                                intent.putExtra("logintype", "vercode");
                                intent.putExtra("showtype", "bottom");
                                startActivity(intent);
                                return;
                            }

                            Intent intent = new Intent(getActivity(), WBCovidHomeActivity.class);
                            startActivity(intent);
                        } else if (position == 1) {
                            Intent intent = new Intent(getActivity(), WBAllPublicArticleActivity.class);
                            // The four article tiles differ only in the articleType code and the
                            // title passed here, e.g. position 2 sends code JK with its own label.
                            intent.putExtra("articleType","QY");
                            intent.putExtra("title","前沿动态");
                            startActivity(intent);
                        } else if (position == 2) {
                            Intent intent = new Intent(getActivity(), WBAllPublicArticleActivity.class);
                            intent.putExtra("articleType","JK");
                            intent.putExtra("title","健康资讯");
                            startActivity(intent);
                        } else if (position == 3) {
                            Intent intent = new Intent(getActivity(), WBGuideActivity.class);
                            startActivity(intent);
                        } else if (position == 4) {
                            Intent intent = new Intent(getActivity(), WBAllPublicArticleActivity.class);
                            intent.putExtra("articleType","JC");
                            intent.putExtra("title","检测服务");
                            startActivity(intent);
                        } else if (position == 5) {
                            Intent intent = new Intent(getActivity(), WBAllPublicArticleActivity.class);
                            intent.putExtra("articleType","LC");
                            intent.putExtra("title","临床招募");
                            startActivity(intent);
                        }
                    }
                });

        this.recyclerViewHomeTop.setAdapter(gridAdapter);
    }

    private void initTabAndPager() {
        // Normal and selected colors are the same value, so tab text color never changes on
        // selection and only the indicator marks the current tab.
        int lightColor = getResources().getColor(R.color.colorTint);
        int normalColor = lightColor;
        int selectColor = lightColor;

        QMUITabBuilder tabBuilder = tabSegment.tabBuilder()
                .setDynamicChangeIconColor(false)
                .setColor(normalColor,selectColor)
                .setTextSize(QMUIDisplayHelper.dp2px(getActivity(), 15),
                        QMUIDisplayHelper.dp2px(getActivity(), 15))
                .setTypeface(Typeface.DEFAULT_BOLD,Typeface.DEFAULT_BOLD)
                .setGravity(Gravity.LEFT);

        // 2dp converted to pixels for the current screen density; it is passed as the first
        // constructor argument of the indicator below.
        int indicatorWidth = QMUIDisplayHelper.dp2px(getActivity(), 2);
        int space = QMUIDisplayHelper.dp2px(getContext(), 20);

        tabSegment.setIndicator(new QMUITabIndicator(indicatorWidth, false, true));
        // Only one tab is added, matching getCount of 1 in FragmentAdapter; adding a tab needs a
        // matching page there.
        tabSegment.addTab(tabBuilder
                .setText("每日精选")
                .build(getContext()));

        // Child fragment manager ties the pages to this fragment's lifecycle; the behavior flag
        // lets only the visible page reach the resumed state.
        FragmentAdapter pagerAdapter = new FragmentAdapter(getChildFragmentManager(),FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContentViewPager.setAdapter(pagerAdapter);
        mContentViewPager.setCurrentItem(0, true);

        // Passing false keeps the manually built tab instead of taking titles from the adapter,
        // which defines no page titles.
        tabSegment.setupWithViewPager(mContentViewPager, false);
        tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        tabSegment.setItemSpaceInScrollMode(space);

        tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {

            }

            @Override
            public void onTabUnselected(int index) {
            }

            @Override
            public void onTabReselected(int index) {
            }

            // A double tap on a tab removes its sign count badge; the other callbacks do nothing.
            @Override
            public void onDoubleTap(int index) {
                tabSegment.clearSignCountView(index);
            }
        });
    }

    /**
     * Supplies the pager pages; with a count of 1 only position 0 is ever requested.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // 根据position返回当前显示哪一个item的fragment
            Fragment fragment = new Fragment();
            switch (position){
                case 0:
                    WBPublicArticleFragment publicNewsFragment = new WBPublicArticleFragment();
                    fragment = publicNewsFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must equal the number of tabs added in initTabAndPager.
            return 1;
        }
    }
}
