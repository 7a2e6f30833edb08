/*
 * Shows one questionnaire answer sheet as grouped sections using GroupedRecyclerViewAdapter. Each
 * WBResultGroupModel becomes a header with its group title, one child row per entry in answers,
 * and an optional footer with the group's total score. The base adapter calls the count,
 * has-header/footer and layout methods to build the flat row list. It then calls the matching bind
 * method with group and child indexes.
 */
package com.eldetra.esense_android.Features.Tools.Adapter;

import android.content.Context;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.eldetra.esense_android.Features.Tools.Models.WBResultGroupModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBQuestionResultDetailAdapter extends GroupedRecyclerViewAdapter {

    private Context mContext;
    private ArrayList<WBResultGroupModel> dataSource;

    public WBQuestionResultDetailAdapter(Context mContext, ArrayList<WBResultGroupModel> mGroups) {
        super(mContext);
        this.mContext = mContext;
        this.dataSource = mGroups;
    }

    @Override
    public int getGroupCount() {
        return dataSource.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // answers must be non-null for every group, or counting rows throws.
        return dataSource.get(groupPosition).answers.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Every group gets a header row with its title.
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        // A score of 0 hides the footer. For example, a group scored 0 shows only its header and
        // answers, while a group scored 15 also shows a total line with 15.
        if (dataSource.get(groupPosition).score == 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int getHeaderLayout(int viewType) {
        // viewType is ignored; every header shares one layout, and the same holds for footers and
        // children below.
        return R.layout.layout_result_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.layout_result_footer;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.layout_result_item;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        TextView textView = (TextView) holder.itemView.findViewById(R.id.tv_result_header_title);
        textView.setText(dataSource.get(groupPosition).group);
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
        TextView textView = (TextView) holder.itemView.findViewById(R.id.tv_result_footer_title);
        // This is only called for groups where hasFooter returned true, so the score shown here is
        // never 0.
        textView.setText("总分: " + dataSource.get(groupPosition).score + "分");
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        TextView tv_question = (TextView) holder.itemView.findViewById(R.id.tv_question_detail_title);
        TextView tv_answer = (TextView) holder.itemView.findViewById(R.id.tv_question_detail_answer);
        // childPosition indexes the same answers list that getChildrenCount sized, pairing each
        // question with its answer.
        tv_question.setText(dataSource.get(groupPosition).answers.get(childPosition).question);
        tv_answer.setText(dataSource.get(groupPosition).answers.get(childPosition).answer);
    }
}
