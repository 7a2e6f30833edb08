// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter): a RecyclerView adapter of groups,
// each laid out as an optional header, its children, then an optional footer.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int TYPE_HEADER = 200001;
    public static final int TYPE_FOOTER = 200002;
    public static final int TYPE_CHILD = 200003;

    protected Context mContext;
    /** Which kind of row (TYPE_HEADER/FOOTER/CHILD) each view type was handed out for. */
    private final SparseIntArray typeKinds = new SparseIntArray();

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public int getHeaderViewType(int groupPosition) {
        return TYPE_HEADER;
    }

    public int getFooterViewType(int groupPosition) {
        return TYPE_FOOTER;
    }

    public int getChildViewType(int groupPosition, int childPosition) {
        return TYPE_CHILD;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void notifyHeaderChanged(int groupPosition) {
        if (groupPosition < getGroupCount() && hasHeader(groupPosition)) {
            notifyItemChanged(groupStart(groupPosition));
        }
    }

    public void notifyChildChanged(int groupPosition, int childPosition) {
        if (groupPosition < getGroupCount() && childPosition < getChildrenCount(groupPosition)) {
            notifyItemChanged(groupStart(groupPosition) + (hasHeader(groupPosition) ? 1 : 0) + childPosition);
        }
    }

    /** The kind of row at an adapter position: TYPE_HEADER, TYPE_FOOTER or TYPE_CHILD. */
    public int judgeType(int position) {
        return locate(position)[1];
    }

    @Override
    public int getItemCount() {
        return groupStart(getGroupCount());
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        int type = at[1] == TYPE_HEADER ? getHeaderViewType(at[0])
                : at[1] == TYPE_FOOTER ? getFooterViewType(at[0]) : getChildViewType(at[0], at[2]);
        typeKinds.put(type, at[1]);
        return type;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Picks the layout from the row kind last recorded for that view type in getItemViewType,
        // and falls back to the child layout for a type it has not seen. The library instead
        // judges the kind from the position it last typed. So here a view type number shared by
        // headers and children gets the layout of whichever kind was typed last.
        int kind = typeKinds.get(viewType, TYPE_CHILD);
        int layout = kind == TYPE_HEADER ? getHeaderLayout(viewType)
                : kind == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, at[0]);
        } else if (at[1] == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, at[0]);
        } else {
            onBindChildViewHolder(holder, at[0], at[2]);
        }
    }

    /** Adapter position of a group's first row (its header, or its first child). */
    private int groupStart(int groupPosition) {
        int start = 0;
        for (int g = 0; g < groupPosition; g++) {
            start += (hasHeader(g) ? 1 : 0) + getChildrenCount(g) + (hasFooter(g) ? 1 : 0);
        }
        return start;
    }

    /** {group, kind, child} for an adapter position. */
    private int[] locate(int position) {
        int start = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            int header = hasHeader(g) ? 1 : 0;
            int children = getChildrenCount(g);
            int end = start + header + children + (hasFooter(g) ? 1 : 0);
            if (position < end) {
                if (position < start + header) {
                    return new int[]{g, TYPE_HEADER, -1};
                }
                if (position < start + header + children) {
                    return new int[]{g, TYPE_CHILD, position - start - header};
                }
                return new int[]{g, TYPE_FOOTER, -1};
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("position " + position + " is past the last group");
    }
}
