/*
 * Binds a list of meeting records to rows of layout_meeting_sign_item, showing name, place, start
 * time, a sign-in button and a status label. The host passes in the list and an
 * OnItemClickListener. Taps come back as row positions, so the host decides what a sign-in or a
 * row tap does. The button style is set first from sign_status and may then be overridden by the
 * meeting status, so the order of the two blocks in onBindViewHolder matters.
 */
package com.eldetra.esense_android.Features.Tools.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.Tools.Models.WBMeetingSignModel;
import com.eldetra.esense_android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WBMeetingSignAdapter extends RecyclerView.Adapter<WBMeetingSignAdapter.WBMeetingSignViewHolder> {

    private Context mContext;
    private OnItemClickListener mlistener;
    /**
     * The constructor keeps the caller's list itself, not a copy. Binding and getItemCount read it
     * directly, so the host must call the notify methods after changing it.
     */
    private ArrayList<WBMeetingSignModel> dataSource;

    public WBMeetingSignAdapter(Context mContext, ArrayList<WBMeetingSignModel> dataSource,
                                OnItemClickListener mlistener) {

        this.mContext = mContext;
        this.mlistener = mlistener;
        this.dataSource = dataSource;

    }

    @NonNull
    @Override
    public WBMeetingSignViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row XML's layout params take effect.
        return new WBMeetingSignViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_meeting_sign_item, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull WBMeetingSignViewHolder holder, int position) {

        WBMeetingSignModel model = dataSource.get(position);
        holder.tv_meetingName.setText(model.meetingName);
        holder.tv_meetingPlace.setText("地点: " + model.meetingAddress);
        // A formatter is created on each bind. meetingTime is treated as epoch milliseconds and
        // shown to the minute in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(model.meetingTime);
        holder.tv_meetingTime.setText("时间: "+format.format(date));

        // Each branch sets background, text colour, text and listener, because a recycled holder
        // may still carry the other state from an earlier row.
        if (model.sign_status == 0) {
            //未签到
            holder.btn_meetingSign.setBackgroundResource(R.drawable.question_result_item_drawable);
            holder.btn_meetingSign.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.btn_meetingSign.setText("签到");
            holder.btn_meetingSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position is passed; the host looks the model up in its own list.
                    mlistener.onClickSignButton(position);
                }
            });
        } else if (model.sign_status == 1) {
            //已签到
            holder.btn_meetingSign.setBackgroundResource(R.drawable.meeting_sign_btn);
            holder.btn_meetingSign.setTextColor(mContext.getResources().getColor(R.color.colorTint));
            holder.btn_meetingSign.setText("已签到");
            // Clearing the listener stops a recycled view that was bound to an unsigned row from
            // still firing sign-in.
            holder.btn_meetingSign.setOnClickListener(null);
        }

        // This runs after the sign_status block, so for status 2 the ended style replaces the
        // button background, text colour and listener whatever sign_status was. The button text
        // set above stays.
        switch (model.status) {
            case 0:
                holder.tv_meetingStatus.setText("进行中");
                holder.tv_meetingStatus.setTextColor(Color.GREEN);
                break;

            case 1:
                holder.tv_meetingStatus.setText("即将开始");
                holder.tv_meetingStatus.setTextColor(Color.DKGRAY);
                break;

            case 2:
                holder.tv_meetingStatus.setText("已结束");
                holder.tv_meetingStatus.setTextColor(Color.LTGRAY);
                holder.btn_meetingSign.setBackgroundResource(R.drawable.meeting_sign_btn_complete);
                holder.btn_meetingSign.setTextColor(Color.WHITE);
                holder.btn_meetingSign.setOnClickListener(null);
                break;

                // Any other status value clears the label text.
                default:
                    holder.tv_meetingStatus.setText("");
                    break;
        }

        // The whole row reports a plain tap, separate from the sign button's callback.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlistener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does no repeated
     * findViewById calls.
     */
    class WBMeetingSignViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_meetingStatus;
        private TextView tv_meetingName;
        private TextView tv_meetingPlace;
        private TextView tv_meetingTime;
        private Button btn_meetingSign;

        public WBMeetingSignViewHolder(@NonNull View itemView) {
            super(itemView);

            this.tv_meetingStatus = itemView.findViewById(R.id.tv_meeting_status);
            this.tv_meetingName = itemView.findViewById(R.id.tv_meeting_name);
            this.tv_meetingPlace = itemView.findViewById(R.id.tv_meeting_place);
            this.tv_meetingTime = itemView.findViewById(R.id.tv_meeting_time);
            this.btn_meetingSign = itemView.findViewById(R.id.btn_meeting_sign);
        }
    }

    /**
     * Callbacks receive the position the row had when it was bound. onClickSignButton can fire
     * only for rows with sign_status 0 whose status is not 2.
     */
    public interface OnItemClickListener {

        void onClick(int position);

        void onClickSignButton(int position);
    }
}
