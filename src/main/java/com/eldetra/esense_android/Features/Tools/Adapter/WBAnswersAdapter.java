/*
 * Lists the answer titles of one choice question. Each row has a delete button that reports its
 * position to a listener. WBCreateQuestionAdapter nests one of these inside each choice-question
 * row and turns the position into a full group, question and answer index.
 */
package com.eldetra.esense_android.Features.Tools.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.Tools.Models.WBCreateAnswerModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBAnswersAdapter extends RecyclerView.Adapter<WBAnswersAdapter.WBAnswersViewHolder> {

    /**
     * This is the question's own answers list, held by reference, so edits made by the caller show
     * after a refresh.
     */
    private ArrayList<WBCreateAnswerModel> dataSource;
    private Context mContext;
    private OnItemClickListener mlistener;

    class WBAnswersViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private ImageButton btn_delete;

        public WBAnswersViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_create_answer_title);
            btn_delete = itemView.findViewById(R.id.btn_create_answer_delete);

        }
    }

    public WBAnswersAdapter(Context context, ArrayList<WBCreateAnswerModel> dataSource, OnItemClickListener listener) {
        mContext = context;
        mlistener = listener;
        this.dataSource = dataSource;
    }


    @NonNull
    @Override
    public WBAnswersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_create_answers_item, parent, false);
        WBAnswersViewHolder viewHolder = new WBAnswersViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull WBAnswersViewHolder holder, int position) {

        holder.tv_title.setText(dataSource.get(position).answerTitle);
        // The listener is replaced on each bind, so the position it reports is the row's latest
        // bound position.
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does not remove the answer itself. The listener must change the list
                // and refresh the views.
                mlistener.answerDeleteButtonAction(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    /**
     * Receives only delete taps. Titles shown here cannot be edited.
     */
    public interface OnItemClickListener {
        public void answerDeleteButtonAction(int position);
    }
}
