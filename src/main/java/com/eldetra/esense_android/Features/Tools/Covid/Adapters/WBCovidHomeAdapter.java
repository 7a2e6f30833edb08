/*
 * Shows a flat list of WBCovidHomeModel entries as tiles built from one layout and reports taps to
 * OnItemClickListener by row position. Each tile gets the model's name as its title and a
 * background that is the model's color, except the first two rows, which use fixed drawables.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.Tools.Covid.Models.WBCovidHomeModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBCovidHomeAdapter extends RecyclerView.Adapter<WBCovidHomeAdapter.CovidHomeViewHolder> {
    private Context mContext;
    private OnItemClickListener mlistener;
    private ArrayList<WBCovidHomeModel> dataSource;

    public WBCovidHomeAdapter(Context context, ArrayList<WBCovidHomeModel> dataSource, OnItemClickListener listener) {
        this.mContext = context;
        this.mlistener = listener;
        this.dataSource = dataSource;
    }

    @Override
    public CovidHomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new CovidHomeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_covid_home, parent, false));
    }

    @Override
    public void onBindViewHolder(CovidHomeViewHolder holder, int position) {
        WBCovidHomeModel model = dataSource.get(position);

        holder.tv_title.setText(model.name);
        // The color is set first; for positions 0 and 1 setBackgroundResource then replaces it
        // with a drawable, while every later row keeps the plain color.
        holder.bglayout.setBackgroundColor(model.color);

        if (position == 0) {
            holder.bglayout.setBackgroundResource(R.drawable.drawable_covid_home1);
        } else if (position == 1) {
            holder.bglayout.setBackgroundResource(R.drawable.drawable_covid_home2);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the position given to this bind call, not the holder's current adapter
                // position.
                mlistener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * Looks up the background layout and title once per inflated view so binding does not search
     * the hierarchy again.
     */
    class CovidHomeViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout bglayout;
        TextView tv_title;

        public CovidHomeViewHolder(@NonNull View itemView) {
            super(itemView);

            bglayout = itemView.findViewById(R.id.covid_home_bg);
            tv_title = itemView.findViewById(R.id.covid_home_title);
        }
    }
}
