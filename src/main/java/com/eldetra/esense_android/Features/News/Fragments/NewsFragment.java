/*
 * Hosts three swipeable pages under a scrollable tab bar. initView looks up the tab segment and
 * the ViewPager2 from the layout, then initTabAndPager adds three tabs and an adapter that creates
 * one fragment per page. It then links the tabs to the pager so that choosing either one moves the
 * other. While this fragment is shown, the host MainActivity's own top bar is hidden, and it comes
 * back when the fragment is hidden.
 */
package com.eldetra.esense_android.Features.News.Fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment2;
import com.eldetra.esense_android.Base.BaseFragment;
import com.eldetra.esense_android.Features.Home.Fragments.HomeFragment;
import com.eldetra.esense_android.Features.Home.Fragments.InspectFragment;
import com.eldetra.esense_android.MainActivity;
import com.eldetra.esense_android.R;

public class NewsFragment extends BaseFragment {
    private ViewPager2 mContentViewPager;
    private QMUITabSegment2 tabSegment;
    private QMUITopBar topBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view) {

        topBar = view.findViewById(R.id.news_topBar);
        tabSegment = view.findViewById(R.id.news_tabSegment);
        mContentViewPager = view.findViewById(R.id.news_viewPager);

        initTabAndPager();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden true means another screen takes over, so MainActivity's top bar comes back; false
        // means this fragment is shown, so that bar is hidden. The cast assumes the host activity
        // is MainActivity.
        if (hidden) {
            //恢复显示
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.topBar.setVisibility(View.VISIBLE);
        } else {
            //隐藏
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.topBar.setVisibility(View.GONE);
        }
    }

    //设置TabSegment的选项和mContentViewPager的的fragment列表
    private void initTabAndPager() {
        // One builder is reused for every tab: unselected text is light grey at 15dp and selected
        // text is white at 17dp, both bold and left-aligned; only the text changes per tab.
        final QMUITabBuilder builder = tabSegment.tabBuilder()
                .setDynamicChangeIconColor(false)
                .setColor(Color.parseColor("#F0F0F0"), Color.WHITE)
                .setTextSize(QMUIDisplayHelper.dp2px(getActivity(), 15), QMUIDisplayHelper.dp2px(getActivity(), 17))
                .setTypeface(Typeface.DEFAULT_BOLD, Typeface.DEFAULT_BOLD)
                .setGravity(Gravity.LEFT);
        final int lineHeight = QMUIDisplayHelper.dp2px(getActivity(), 2);
        final int pagerSpace = QMUIDisplayHelper.dp2px(getContext(), 20);

        tabSegment.setIndicator(new QMUITabIndicator(lineHeight, false, true));
        // Tab order must match the positions in createFragment: index 0 is HomeFragment, 1 is
        // InspectFragment and 2 is ASCOFragment.
        tabSegment.addTab(builder.setText("肿瘤").build(getContext()));
        tabSegment.addTab(builder.setText("检验").build(getContext()));
        tabSegment.addTab(builder.setText("会议").build(getContext()));

        //初始化FragmentList
        mContentViewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Any position above 1 gets ASCOFragment; getItemCount returns 3, so only position
                // 2 reaches that branch.
                if (position == 0) {
                    return new HomeFragment();
                } else if (position == 1) {
                    return new InspectFragment();
                } else {
                    return new ASCOFragment();
                }
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        mContentViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        //消除边缘蓝色：ViewPager2 去掉滚动阴影的方法
        View recyclerView = mContentViewPager.getChildAt(0);
        if (recyclerView instanceof RecyclerView) {
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        mContentViewPager.setCurrentItem(0, true);

        // Linking is done after the adapter is set, so the segment can follow the pager's three
        // pages; page 0 is already selected by the call above.
        tabSegment.setupWithViewPager(mContentViewPager);
        // In scrollable mode the tabs keep their own widths, with pagerSpace (20dp) between them,
        // instead of being stretched evenly.
        tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        tabSegment.setItemSpaceInScrollMode(pagerSpace);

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

            @Override
            public void onDoubleTap(int index) {
                // Double-tapping a tab removes its count badge; the other tab callbacks do
                // nothing.
                tabSegment.clearSignCountView(index);
            }
        });
    }

}
