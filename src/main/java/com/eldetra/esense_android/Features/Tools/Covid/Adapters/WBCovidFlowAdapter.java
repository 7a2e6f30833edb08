/*
 * Feeds a grouped RecyclerView from a list of groups, each a list of WBCovidFlowModel rows, and
 * reports user actions to an OnItemClickListener instead of changing the data itself. Group 0
 * shows plain title/value rows. Group 1 shows a yes/no radio row at child 0, a checkbox row at
 * child 1, and a footer holding a checkbox and a commit button. Each position is mapped to one of
 * the integer view-type fields, the get*Layout methods turn that type into a layout resource, and
 * the onBind* methods compare the holder's type against the same fields to decide which widgets to
 * fill and wire. Every group reports a header, but header views are inflated and never bound.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Adapters;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.eldetra.esense_android.Features.Tools.Covid.Models.WBCovidFlowModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

/**
 * 流调 - 分组recycleView,
 * 选项flow信息
 */
public class WBCovidFlowAdapter extends GroupedRecyclerViewAdapter {
    private Context mContext;
    private ArrayList<ArrayList<WBCovidFlowModel>> dataSource;
    /**
     * These view-type values are compared against holder.getItemViewType() in the bind methods, so
     * each one must differ from the others.
     */
    private int section1HeaderType = 1001;
    private int section2HeaderType = 1002;
    private int section2FooterType = 1003;
    private int itemPlainType = 1004;
    private int itemRadioType = 1005;
    private int itemCheckType = 1006;
    /**
     * Receives every user action from rows and the footer; nothing in this adapter writes back to
     * dataSource.
     */
    private OnItemClickListener mlistener;

    /**
     * The outer list indexes groups and each inner list holds that group's child rows; both are
     * kept by reference, so later changes show only after a notify call.
     */
    public WBCovidFlowAdapter(Context context, ArrayList<ArrayList<WBCovidFlowModel>> dataSource, OnItemClickListener listener) {
        super(context);
        this.mContext = context;
        this.dataSource = dataSource;
        this.mlistener = listener;
    }

    @Override
    public int getGroupCount() {
        // One group per inner list, so an empty outer list renders nothing.
        return dataSource.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return dataSource.get(groupPosition).size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public int getHeaderViewType(int groupPosition) {
        // Only groups 0 and 1 have dedicated header types; any later group gets the library's
        // default type, which getHeaderLayout maps to 0.
        if (groupPosition == 0) {
            return section1HeaderType;
        } else if (groupPosition == 1) {
            return section2HeaderType;
        } else {
            return super.getHeaderViewType(groupPosition);
        }
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        // Only group 1 has a footer, which carries the agreement checkbox and the commit button.
        if (groupPosition == 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getFooterViewType(int groupPosition) {
        if (groupPosition == 1) {
            return section2FooterType;
        } else {
            return super.getFooterViewType(groupPosition);
        }
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        // For example, group 1 child 2 falls through to the default child type, for which
        // getChildLayout returns 0.
        if (groupPosition == 0) {
            return itemPlainType;
        } else if (groupPosition == 1) {
            if (childPosition == 0) {
                return itemRadioType;
            } else if (childPosition == 1) {
                return itemCheckType;
            } else {
                return super.getChildViewType(groupPosition, childPosition);
            }
        } else {
            return super.getChildViewType(groupPosition, childPosition);
        }
    }

    @Override
    public int getHeaderLayout(int viewType) {
        if (viewType == section1HeaderType) {
            return R.layout.layout_covid_flow_section1_header;
        } else if (viewType == section2HeaderType) {
            return R.layout.layout_covid_flow_section2_header;
        } else {
            // 0 means no layout resource for types this adapter does not define.
            return 0;
        }
    }

    @Override
    public int getFooterLayout(int viewType) {
        if (viewType == section2FooterType) {
            return R.layout.layout_covid_flow_section2_footer;
        } else {
            return 0;
        }
    }

    @Override
    public int getChildLayout(int viewType) {
        if (viewType == itemPlainType) {
            return R.layout.layout_covid_flow_plain;
        } else if (viewType == itemRadioType) {
            return R.layout.layout_covid_flow_radio;
        } else if (viewType == itemCheckType) {
            return R.layout.layout_covid_flow_check;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
        // Guards on the footer type so only group 1's footer layout is searched for these view
        // ids.
        if (holder.getItemViewType() == section2FooterType) {
            CheckBox checkBox_footer = (CheckBox) holder.itemView.findViewById(R.id.checkBox_covid_flow_footer);
            Button btn_footer = (Button) holder.itemView.findViewById(R.id.btn_covid_flow_footer);

            checkBox_footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isChecked() is read inside the click handler, after the tap has already
                    // toggled the box, so it reports the new state.
                    mlistener.onClickFooterCheck(checkBox_footer.isChecked());
                }
            });

            btn_footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mlistener.onClickCommitButton();
                }
            });
        }
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // The model is read before the type checks, so each group/child index the library passes
        // must exist in dataSource.
        WBCovidFlowModel model = dataSource.get(groupPosition).get(childPosition);

        if (holder.getItemViewType() == itemPlainType) {
            TextView tv_title = (TextView) holder.itemView.findViewById(R.id.tv_covid_flow_plain_title);
            TextView tv_value = (TextView) holder.itemView.findViewById(R.id.tv_covid_flow_plain_value);
            ImageView img_right = (ImageView) holder.itemView.findViewById(R.id.img_covid_flow_plain_rightarrow);

            if (groupPosition == 0) {
                // In group 0, only children 5 and 6 are tappable: they show the arrow, use black
                // value text and forward the tap as onClickSelectItem(0, 5 or 6).
                if (childPosition == 5 || childPosition == 6) {
                    img_right.setVisibility(View.VISIBLE);

                    tv_value.setTextColor(ContextCompat.getColor(mContext, R.color.color_black));

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mlistener.onClickSelectItem(groupPosition, childPosition);
                        }
                    });
                }else{
                    img_right.setVisibility(View.GONE);
                    // Clearing the listener matters because a recycled holder may have been bound
                    // to row 5 or 6 earlier and would otherwise stay clickable.
                    holder.itemView.setOnClickListener(null);

                    tv_value.setTextColor(ContextCompat.getColor(mContext, R.color.qmui_config_color_gray_4));
                }
            }

            tv_title.setText(model.title);
            tv_value.setText(model.value);

        }

        if (holder.getItemViewType() == itemRadioType) {
            TextView tv_title = (TextView) holder.itemView.findViewById(R.id.tv_covid_flow_radio_title);
            RadioGroup radiogroup = (RadioGroup) holder.itemView.findViewById(R.id.radiogroup_covid_flow_radio);
            RadioButton radioButton_yes = (RadioButton) holder.itemView.findViewById(R.id.radioButton_covid_flow_radio_yes);
            RadioButton radioButton_no = (RadioButton) holder.itemView.findViewById(R.id.radioButton_covid_flow_radio_no);

            // Maps the checked button id to a code: "1" for the yes button, "2" for the no button;
            // any other id, including -1 when the group is cleared, sends nothing.
            radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int flag) {
                    if (flag == R.id.radioButton_covid_flow_radio_yes) {
                        mlistener.onClickRadioGroup(groupPosition, childPosition, "1");
                    }
                    if (flag == R.id.radioButton_covid_flow_radio_no) {
                        mlistener.onClickRadioGroup(groupPosition, childPosition, "2");
                    }
                }
            });

            tv_title.setText(model.title);
        }

        if (holder.getItemViewType() == itemCheckType) {
            CheckBox checkBox_check = (CheckBox) holder.itemView.findViewById(R.id.checkBox_covid_flow_check);
            // Any value other than "0" shows as checked; value must be non-null or equals()
            // throws.
            checkBox_check.setChecked(!model.value.equals("0") ? true : false);
            checkBox_check.setText(model.title);
            checkBox_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // As with the footer box, the state is read after the click toggled it.
                    mlistener.onClickCheckItem(groupPosition, childPosition, checkBox_check.isChecked());
                }
            });
        }
    }

    /**
     * section is the group index and index the child index within that group, exactly as passed to
     * the bind method.
     */
    public interface OnItemClickListener {
        void onClickSelectItem(int section, int index);
        void onClickRadioGroup(int section, int index, String str);
        void onClickCheckItem(int section, int index, Boolean check);
        void onClickFooterCheck(Boolean check);
        void onClickCommitButton();
    }
}
