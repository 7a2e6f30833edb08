/*
 * Fills RecyclerView rows from a list of WBHomeModel entries. Each row shows a title, keyword
 * chips, a date, a publisher with an optional impact factor, and a useful count. When an entry's
 * textHighlight flag is set, matches of its key are coloured orange in the title and keywords, the
 * author line is shown, and the publisher colour changes. The keyword line is hidden when it is
 * empty or starts like the abstract. A row tap passes the bound position to OnItemClickListener.
 */
package com.eldetra.esense_android.Features.Home.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.Home.Models.WBHomeModel;
import com.eldetra.esense_android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {
    private Context mContext;
    private OnItemClickListener mlistener;
    /**
     * This is the caller's own list, not a copy. Both the item count and the bind step read it
     * directly, so the caller must call notify methods after changing it.
     */
    private ArrayList<WBHomeModel> dataSource;

    public HomeAdapter(Context mContext, ArrayList<WBHomeModel> data, OnItemClickListener mlistener) {
        this.mContext = mContext;
        this.mlistener = mlistener;
        this.dataSource = data;
    }


    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View homeView = LayoutInflater.from(mContext).inflate(R.layout.layout_home, parent, false);
        return new HomeViewHolder(homeView);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, final int position) {
        WBHomeModel homeModel = dataSource.get(position);
        // The title is wrapped in a builder only so that getHighLightKeyWord can return a
        // spannable copy with coloured matches.
        if (homeModel.textHighlight) {
            holder.tv_title.setText(getHighLightKeyWord(new SpannableStringBuilder(homeModel.title), homeModel.key));
        } else {
            holder.tv_title.setText(homeModel.title);
        }
        //关键词为空 或 摘要和关键字内容大部分相似，进行隐藏关键词
        if (homeModel.keyWords == null || homeModel.keyWords.equals("") || compareKeywordsHidden(homeModel.keyWords, homeModel.abstract_en)) {
            // GONE rather than INVISIBLE, so the row closes up when there are no keywords to show.
            holder.tv_detail.setVisibility(View.GONE);
        } else {
            holder.tv_detail.setVisibility(View.VISIBLE);
            if (homeModel.textHighlight)
                holder.tv_detail.setText(getHighLightKeyWord(handleKeywords(homeModel.keyWords), homeModel.key));
            else
                holder.tv_detail.setText(handleKeywords(homeModel.keyWords));
        }
        // Authors appear only for highlighted entries. In every other case the author line is
        // removed from layout.
        if (homeModel.authors != null && homeModel.textHighlight) {
            String author = "";
            // Joins the "author" values with ", " and adds no separator after the last one, e.g.
            // two maps with authors A and B give "A, B".
            for (int i = 0; i < homeModel.authors.size(); i++) {
                HashMap authors = homeModel.authors.get(i);
                if (i == homeModel.authors.size() - 1) {
                    author += authors.get("author");
                } else {
                    author += authors.get("author") + ", ";
                }
            }
            holder.tv_author.setVisibility(View.VISIBLE);
            holder.tv_author.setText(author);
        } else {
            holder.tv_author.setVisibility(View.GONE);
        }
        // Zero means no date and clears the text. Otherwise the value is read as epoch
        // milliseconds and shown as yyyy-MM-dd in the device's default time zone.
        if (homeModel.publish_date != 0L) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(homeModel.publish_date);
            holder.tv_date.setText(simpleDateFormat.format(date));
        } else {
            holder.tv_date.setText("");
        }
        if (homeModel.publishCompany != null) {
            // A zero impact factor is left out. Any other value is added in parentheses right
            // after the publisher name.
            if (homeModel.impact_factor != 0) {
                holder.tv_magazine.setText(homeModel.publishCompany + "(" + String.valueOf(homeModel.impact_factor) + ")");
            } else {
                holder.tv_magazine.setText(homeModel.publishCompany);
            }
            // The publisher colour depends on textHighlight and is set again on every bind, so a
            // recycled holder never keeps the other mode's colour.
            if (homeModel.textHighlight)
                holder.tv_magazine.setTextColor(mContext.getResources().getColor(R.color.colorTint));
            else
                holder.tv_magazine.setTextColor(mContext.getResources().getColor(R.color.color_orange));
        } else {
            holder.tv_magazine.setText("");
        }
        if (homeModel.useful !=0 ){
            holder.tv_userful.setText(""+homeModel.useful);
            holder.tv_userful.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the count's space, so rows stay aligned whether or not a count is
            // shown.
            holder.tv_userful.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setBackgroundResource(R.drawable.my_item_allarround);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when this row was bound. It is not looked up again
                // at click time.
                mlistener.onClick(position);
            }
        });
    }

    /**
     * 改变关键字符的颜色
     *
     * @param text
     * @return
     */
    public SpannableString getHighLightKeyWord(SpannableStringBuilder text, String keyword) {
        // Makes a spannable copy of the text and colours every match of the keyword orange. The
        // text passed in is not changed.
        SpannableString s = new SpannableString(text);
        // Pattern.quote makes regex characters in the keyword match literally, and (?i) ignores
        // case. For example, key "rna" in "mRNA and RNA" colours index ranges 1 to 4 and 9 to 12.
        // String.valueOf turns a null keyword into the literal text "null".
        Pattern p = Pattern.compile("(?i)" + Pattern.quote(String.valueOf(keyword)));
        Matcher m = p.matcher(s);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            s.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_orange)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /**
     * 辅助处理关键字的格式
     *
     * @param content
     * @return
     */
    private SpannableStringBuilder handleKeywords(String content) {
        content = content.replace("。", "");
        content = content.replaceAll("[;；，,]", "*");
        // trim runs after the separators are replaced, so a trailing separator stays as a trailing
        // '*'. split then drops the trailing empty string it produces.
        content = content.trim();

        String[] keywords = content.split("\\*");
        SpannableStringBuilder sb = new SpannableStringBuilder("");
        for (String keyword : keywords) {
            int start = sb.length();
            sb.append(keyword);
            sb.setSpan(new BackgroundColorSpan(Color.parseColor("#F0F0F0")), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = sb.length();
            sb.append("  ");
            sb.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * 关键字 是否需要隐藏
     *
     * @param keywords
     * @param abstrac
     * @return
     */
    private boolean compareKeywordsHidden(String keywords, String abstrac) {
        // With no abstract to compare against, the keywords are never hidden.
        if (abstrac == null || abstrac.equals("")) {
            return false;
        }
        // Keywords are hidden when their first two characters equal the abstract's. Strings
        // shorter than two characters compare as a whole.
        String keyTitle = keywords.substring(0, Math.min(2, keywords.length()));
        String abstractTitle = abstrac.substring(0, Math.min(2, abstrac.length()));
        // The comparison is case-sensitive, so "Ab..." against "ab..." keeps the keywords visible.
        if (keyTitle.equals(abstractTitle)) return true;
        return false;
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }


    public interface OnItemClickListener {
        public void onClick(int position);
    }


    /**
     * Looks up each row's six TextViews once per inflated view. The bind step then reuses them
     * without searching the layout again.
     */
    class HomeViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_detail;
        private TextView tv_author;
        private TextView tv_date;
        private TextView tv_magazine;
        private TextView tv_userful;

        public HomeViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_home_item_title);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_home_item_detail);
            tv_author = (TextView) itemView.findViewById(R.id.tv_home_item_author);
            tv_date = (TextView) itemView.findViewById(R.id.tv_home_item_date);
            tv_userful = (TextView) itemView.findViewById(R.id.tv_home_item_userful);
            tv_magazine = (TextView) itemView.findViewById(R.id.tv_home_item_magazine);
        }
    }

}
