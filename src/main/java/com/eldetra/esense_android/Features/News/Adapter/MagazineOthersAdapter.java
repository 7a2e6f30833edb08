/*
 * Renders one list that mixes three model types in a single row layout, choosing the fields to
 * show by each element's class. dataSource is an untyped list, so onBindViewHolder casts each
 * element after an exact class check. Home and ASCO models show only a title. Guide models also
 * show a published time, a score and a type tag. A tap passes the row index to the listener, and
 * the caller maps that index back to its own element.
 */
package com.eldetra.esense_android.Features.News.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.Home.Models.WBHomeModel;
import com.eldetra.esense_android.Features.News.Models.WBASCOModel;
import com.eldetra.esense_android.Features.News.Models.WBGuideModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class MagazineOthersAdapter extends RecyclerView.Adapter<MagazineOthersAdapter.MagazineOthersViewHolder> {

    private Context mContext;
    private OnItemClickListener mlistener;
    private ArrayList dataSource;

    public MagazineOthersAdapter(Context context, ArrayList dataSource, MagazineOthersAdapter.OnItemClickListener listener) {
        mContext = context;
        mlistener = listener;
        this.dataSource = dataSource;
    }

    @Override
    public MagazineOthersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MagazineOthersViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_magazine_other_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MagazineOthersViewHolder holder, int position) {
        // getClass().equals matches the exact class only, so a subclass of these models fits none
        // of the branches.
        if (dataSource.get(position).getClass().equals(WBHomeModel.class)){
            WBHomeModel model = (WBHomeModel) dataSource.get(position);
            holder.tv_title.setText(model.title);
            // Rows are recycled, so non-guide rows blank the detail text and hide the extra views
            // that a guide row may have filled.
            holder.tv_detail.setText("");
            // INVISIBLE keeps the score view's space in the layout, while GONE removes the tag
            // view's space entirely.
            holder.tv_corn.setVisibility(View.INVISIBLE);
            holder.tv_sign.setVisibility(View.GONE);
        }
        if (dataSource.get(position).getClass().equals(WBGuideModel.class)){
            WBGuideModel model = (WBGuideModel) dataSource.get(position);
            holder.tv_title.setText(model.titleZh);
            // Only guide rows show detail text.
            holder.tv_detail.setText(model.publishedTime);
            holder.tv_corn.setVisibility(View.VISIBLE);
            // Concatenating with "" turns the score into a String. This matters if score is
            // numeric, because setText with an int would be read as a resource id.
            holder.tv_corn.setText(model.score + "");
            holder.tv_sign.setVisibility(View.VISIBLE);
            // The type is padded with one space on each side, so the tag text does not touch its
            // edges.
            holder.tv_sign.setText(" " + model.type + " ");
        }
        if (dataSource.get(position).getClass().equals(WBASCOModel.class)){
            WBASCOModel model = (WBASCOModel) dataSource.get(position);
            holder.tv_title.setText(model.title);
            holder.tv_detail.setText("");
            holder.tv_corn.setVisibility(View.INVISIBLE);
            holder.tv_sign.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the index captured when this row was bound.
                mlistener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    class MagazineOthersViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_detail;
        private TextView tv_corn;
        private TextView tv_sign;

        public MagazineOthersViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_infocommon_title);
            tv_corn = itemView.findViewById(R.id.tv_infocommon_other);
            tv_detail = itemView.findViewById(R.id.tv_infocommon_detail);
            tv_sign = itemView.findViewById(R.id.tv_infocommon_sign);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

}
