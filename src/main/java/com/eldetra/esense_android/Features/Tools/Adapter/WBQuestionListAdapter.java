/*
 * Shows questionnaires as rows with a title, a count of people who filled them in, and a date,
 * using layout_questionlist_item. Each row reports three gestures to the host through
 * OnItemClickListener: tap, long press, and a tap on the QR-code button, each identified by
 * position. The adapter reads the caller's ArrayList directly, so changes there need a notify call
 * before they appear.
 */
package com.eldetra.esense_android.Features.Tools.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.Tools.Models.WBQuestionListModel;
import com.eldetra.esense_android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WBQuestionListAdapter extends RecyclerView.Adapter<WBQuestionListAdapter.WBQuestionListViewHolder> {

    private Context mContext;
    private OnItemClickListener mlistener;
    private ArrayList<WBQuestionListModel> dataSource;

    public WBQuestionListAdapter(Context mContext, ArrayList<WBQuestionListModel> dataSource,
                                 OnItemClickListener mlistener) {

        this.mContext = mContext;
        this.mlistener = mlistener;
        this.dataSource = dataSource;

    }

    @NonNull
    @Override
    public WBQuestionListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new WBQuestionListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_questionlist_item, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull WBQuestionListViewHolder holder, int position) {

        WBQuestionListModel model = dataSource.get(position);
        holder.tv_title.setText(model.title);
        // The count is concatenated into a fixed label, so a count of 12 shows as the number 12
        // inside that text.
        holder.tv_count.setText("已有" + model.count + "人填写");
        // Shows only the date; the time of day in model.time (epoch milliseconds) is dropped, in
        // the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(model.time);
        holder.tv_time.setText(format.format(date));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlistener.onClick(position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mlistener.onLongItemClick(position);
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire when the finger lifts.
                return true;
            }
        });

        // The QR button has its own listener, so a tap on it goes to onQRCodeClick and not to the
        // row's onClick.
        holder.btn_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlistener.onQRCodeClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    /**
     * Caches the title, count, time and QR-button views found once per inflated row.
     */
    class WBQuestionListViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_count;
        private TextView tv_time;
        private ImageButton btn_qrcode;

        public WBQuestionListViewHolder(@NonNull View itemView) {
            super(itemView);

            this.tv_title = itemView.findViewById(R.id.tv_questionlist_item_title);
            this.tv_count = itemView.findViewById(R.id.tv_questionlist_item_count);
            this.tv_time = itemView.findViewById(R.id.tv_questionlist_item_time);
            this.btn_qrcode = itemView.findViewById(R.id.btn_questionlist_item_qrcode);

        }
    }

    /**
     * Every method gets the bound position; the host resolves the model from its own list.
     */
    public interface OnItemClickListener {

        void onClick(int position);

        void onLongItemClick(int position);

        void onQRCodeClick(int position);
    }
}
