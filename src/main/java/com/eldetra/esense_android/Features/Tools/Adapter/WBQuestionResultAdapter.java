/*
 * Lists the filled-in results of a questionnaire, one row per respondent with a name and a fill
 * date, using layout_question_result_item. Taps go to the host as positions through the
 * single-method OnItemClickListener. The data list is shared with the caller by reference, so the
 * host must notify after changing it.
 */
package com.eldetra.esense_android.Features.Tools.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.Tools.Models.WBQuestionListDetailModel;
import com.eldetra.esense_android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WBQuestionResultAdapter extends RecyclerView.Adapter<WBQuestionResultAdapter.WBQuestionListDetailViewHolder> {

    private Context mContext;
    private OnItemClickListener mlistener;
    private ArrayList<WBQuestionListDetailModel> dataSource;

    public WBQuestionResultAdapter(Context mContext, ArrayList<WBQuestionListDetailModel> dataSource,
                                 OnItemClickListener mlistener) {

        this.mContext = mContext;
        this.mlistener = mlistener;
        this.dataSource = dataSource;

    }

    @NonNull
    @Override
    public WBQuestionListDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WBQuestionListDetailViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_question_result_item, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull WBQuestionListDetailViewHolder holder, int position) {

        WBQuestionListDetailModel model = dataSource.get(position);
        // The respondent name is shown after a fixed label prefix.
        holder.tv_title.setText("患者姓名: " + model.name);
        // model.time is read as epoch milliseconds and shown as a day only.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(model.time);
        holder.tv_time.setText("填写日期: "+format.format(date));
        // The click listener is set again on every bind so a recycled view reports its current
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlistener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list's size at each layout pass.
        return dataSource.size();
    }

    /**
     * Holds the two text views found once per inflated row.
     */
    class WBQuestionListDetailViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_time;

        public WBQuestionListDetailViewHolder(@NonNull View itemView) {
            super(itemView);

            this.tv_title = itemView.findViewById(R.id.tv_questionresult_title);
            this.tv_time = itemView.findViewById(R.id.tv_questionresult_time);

        }
    }

    /**
     * Only row taps are reported; there are no other gestures.
     */
    public interface OnItemClickListener {

        void onClick(int position);
    }
}
