/*
 * Fragment that lists two fixed entries, ASCO and CSCO. A tap opens WBASCOListActivity with the
 * entry's list type and a combined title. initView first fills dataSource and then builds the
 * RecyclerView, so the adapter is attached to a list that already holds both entries. The click
 * handler indexes the same list by position. MyDecoration pads every row with mSpace dp above and
 * below and nothing at the sides.
 */
package com.eldetra.esense_android.Features.News.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.eldetra.esense_android.Base.BaseFragment;
import com.eldetra.esense_android.Features.News.Activities.WBASCOListActivity;
import com.eldetra.esense_android.Features.News.Adapter.WBASCOFirstAdapter;
import com.eldetra.esense_android.Features.News.Models.WBASCOFirstModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class ASCOFragment extends BaseFragment {
    @BindView(R.id.emptyview_asco)
    QMUIEmptyView mEmptyView;

    @BindView(R.id.recycler_view_asco)
    RecyclerView recyclerViewAsco;

    /**
     * This list is shared by setupData, the adapter and the click handler, so a clicked position
     * is an index into it.
     */
    private ArrayList<WBASCOFirstModel> dataSource = new ArrayList<>();
    /**
     * Spacing in dp, converted to pixels by dip2px for each offset.
     */
    private int mSpace = 5;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_a_s_c_o;
    }

    @Override
    protected void initView(View v) {

        // setupData appends to the list on each call, so running initView again would add
        // duplicate rows.
        setupData();
        setupRecyclerView();

    }

    private void setupData(){

        WBASCOFirstModel model1 = new WBASCOFirstModel();
        model1.titleZH = "美国临床肿瘤学会";
        model1.titleEN = "ASCO";
        model1.listType = WBASCOListActivity.WBASCOListType.WBASCO_LIST_TYPE_ASCO;

        WBASCOFirstModel model2 = new WBASCOFirstModel();
        model2.titleZH = "中国临床肿瘤学会";
        model2.titleEN = "CSCO";
        model2.listType = WBASCOListActivity.WBASCOListType.WBASCO_LIST_TYPE_CSCO;

        dataSource.add(model1);
        dataSource.add(model2);
    }

    private void setupRecyclerView(){

        recyclerViewAsco.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewAsco.addItemDecoration(new MyDecoration());
        WBASCOFirstAdapter adapter = new WBASCOFirstAdapter(getActivity(), dataSource, new WBASCOFirstAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {

                // The list never changes after setup, so the position from the adapter stays a
                // valid index.
                WBASCOFirstModel clickModel = dataSource.get(position);

                Intent listIntent = new Intent(getActivity(), WBASCOListActivity.class);
                listIntent.putExtra("listType", clickModel.listType);
                // For the first entry this produces 美国临床肿瘤学会(ASCO).
                listIntent.putExtra("listTitle", clickModel.titleZH + "(" + clickModel.titleEN + ")");

                startActivity(listIntent);
            }
        });

        recyclerViewAsco.setAdapter(adapter);

    }

    class MyDecoration extends RecyclerView.ItemDecoration {
        /**
         * @param outRect 边界
         * @param view    recyclerView ItemView
         * @param parent  recyclerView
         * @param state   recycler 内部数据管理
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            //初始化的 LayoutManager
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

            //当前 itemView 的位置
            int itemPosition = parent.getChildAdapterPosition(view);

            int totalCount = parent.getAdapter().getItemCount();

            // The cast relies on the LinearLayoutManager set in setupRecyclerView. totalCount is
            // used only to tell when the row is the last one.
            setLinearOffset(((LinearLayoutManager) layoutManager).getOrientation(), outRect, itemPosition, totalCount);

        }

        /**
         * 设置 布局偏移量
         *
         * @param orientation 布局方向 纵向或者横向
         * @param outRect     偏移量的 Rect
         * @param itemPos     itemView位置
         * @param totalCount  RecyclerView 长度
         */
        private void setLinearOffset(int orientation, Rect outRect, int itemPos, int totalCount) {

            // Every branch sets the same rect: mSpace dp on the top and bottom and 0 at the sides.
            // Adjacent rows therefore sit 2 × mSpace dp apart. At density 2.0 that is 10 px per
            // edge and 20 px between rows.
            if (itemPos == 0) {
                //首部
                if (orientation == LinearLayoutManager.HORIZONTAL) {

                    outRect.set(0, dip2px(getActivity(), mSpace), 0, dip2px(getActivity(), mSpace));

                } else {

                    outRect.set(0, dip2px(getActivity(), mSpace), 0, dip2px(getActivity(), mSpace));

                }
            } else if (itemPos == totalCount - 1) {
                // 尾部
                if (orientation == LinearLayoutManager.HORIZONTAL) {

                    outRect.set(0, dip2px(getActivity(), mSpace), 0, dip2px(getActivity(), mSpace));
                } else {

                    outRect.set(0, dip2px(getActivity(), mSpace), 0, dip2px(getActivity(), mSpace));
                }
            } else {
                //中间
                if (orientation == LinearLayoutManager.HORIZONTAL) {

                    outRect.set(0, dip2px(getActivity(), mSpace), 0, dip2px(getActivity(), mSpace));
                } else {

                    outRect.set(0, dip2px(getActivity(), mSpace), 0, dip2px(getActivity(), mSpace));
                }
            }
        }

        public int dip2px(Context context, float dip) {
            //px = dp*设备密度
            float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. At
            // density 1.5, 5 × 1.5 = 7.5, plus 0.5 is 8.0, which gives 8 px.
            return (int) (dip * scale + 0.5f);
        }

    }

}
