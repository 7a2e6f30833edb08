/*
 * Shows one log and its message board as a grouped list built on GroupedRecyclerViewAdapter, with
 * no group headers or footers. Every row is a child, and its view type is worked out from its
 * group and child position. Group 0 holds the log: a title row followed by entries whose HTML
 * detail is shown in a WebView. Each later group starts with a row holding a comment button,
 * followed by comment and reply rows. getChildViewType picks the type, getChildLayout maps it to a
 * layout, and onBindChildViewHolder casts the stored object for that type and fills the row.
 * Button and row taps go to the OnItemClickListener.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBLookLogCommentListModel;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBLookLogReplayListModel;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBLookLogViewModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBLookLogAdapter extends GroupedRecyclerViewAdapter {

    private Context mContext;
    /**
     * Outer list is the groups, inner list the children. Group 0 must hold only WBLookLogViewModel
     * objects. In later groups, the object at child 0 is never read. Every other child must be a
     * WBLookLogCommentListModel or a WBLookLogReplayListModel, or the cast in
     * onBindChildViewHolder throws ClassCastException.
     */
    private ArrayList<ArrayList<Object>> dataSource;
    private OnItemClickListener mlistener;

    public WBLookLogAdapter(Context context, ArrayList<ArrayList<Object>> dataSource, OnItemClickListener mlistener) {
        super(context);
        this.mContext = context;
        this.dataSource = dataSource;
        this.mlistener = mlistener;
    }

    @Override
    public int getGroupCount() {
        return dataSource.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return dataSource.get(groupPosition).size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // With headers and footers turned off, the header and footer layout and bind methods below
        // are not used for any row.
        return false;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return 0;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        // Maps the types from getChildViewType to layouts: 10 log title, 11 log entry, 12 message
        // board header, 13 comment, 14 reply. Any type other than 10 to 13 gets the reply layout.
        if (viewType == 10) {
            /**
             * Log表头
             */
            return R.layout.layout_log_header_item;
        } else if (viewType == 11) {
            /**
             * Log条目
             */
            return R.layout.layout_log_item;
        } else if (viewType == 12) {
            /**
             * 留言板表头
             */
            return R.layout.layout_looklog_comment_header;
        } else if (viewType == 13) {
            /**
             * 留言板列表
             */
            return R.layout.layout_mailuo_looklog_comment_item;
        } else {
            /**
             * 回复
             */
            return R.layout.layout_mailuo_looklog_reply_item;
        }
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        // Example: groups [[v0, v1, v2], [x, c, r, r]], where c is a comment and r a reply, give
        // the types 10, 11, 11, 12, 13, 14, 14.
        if (groupPosition == 0) {
            if (childPosition == 0) {
                return 10;
            } else {
                return 11;
            }
        } else {
            if (childPosition == 0) {
                return 12;
            } else {
                // getClass is compared for an exact match, so a subclass of
                // WBLookLogCommentListModel counts as a reply (type 14) and is then cast to
                // WBLookLogReplayListModel.
                if (WBLookLogCommentListModel.class.equals(dataSource.get(groupPosition).get(childPosition).getClass())) {
                    return 13;
                } else {
                    return 14;
                }
            }
        }
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, final int groupPosition, final int childPosition) {
        // The holder's view type is the one getChildViewType gave for this position, so each
        // branch knows which layout, and which model class, it holds.
        int viewType = holder.getItemViewType();
        if (viewType == 10) {
            WBLookLogViewModel dataModel = (WBLookLogViewModel) dataSource.get(groupPosition).get(childPosition);
            TextView tv_header_title = (TextView) holder.itemView.findViewById(R.id.tv_log_header_title);
            // Entries flagged isSignRed are drawn in the log color from resources; all others are
            // drawn in black.
            tv_header_title.setTextColor(dataModel.isSignRed ? this.mContext.getResources().getColor(R.color.color_mailuo_log) : Color.BLACK);
            tv_header_title.setText(dataModel.title);

            TextView tv_header_date = (TextView) holder.itemView.findViewById(R.id.tv_log_header_detail);
            // For the title row, detail holds plain text shown in the second text view, not HTML.
            tv_header_date.setText(dataModel.detail);
        } else {
            if (holder.getItemViewType() == 11) {
                WBLookLogViewModel dataModel = (WBLookLogViewModel) dataSource.get(groupPosition).get(childPosition);
                /**
                 * 确定当前holder是表头还是有用信息
                 */
                if (holder.getItemViewType() == 11) {
                    TextView tv_target_titile = (TextView) holder.itemView.findViewById(R.id.tv_log_item_title);
                    WebView webview_target = (WebView) holder.itemView.findViewById(R.id.webview_log_item_detail);
                    tv_target_titile.setTextColor(dataModel.isSignRed ? this.mContext.getResources().getColor(R.color.color_mailuo_log) : Color.BLACK);
                    tv_target_titile.setText(dataModel.title);
                    // JavaScript is turned off for the page content. The WebView is reused with
                    // the row, so this setting and the client below are applied on every bind.
                    WebSettings settings = webview_target.getSettings();
                    settings.setJavaScriptEnabled(false);

                    webview_target.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            // Once loading finishes, a script that sets the body background color
                            // is passed to evaluateJavascript, with no callback for its result.
                            webview_target.evaluateJavascript("document.body.style.backgroundColor='#F7F7F7'", null);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            // The default WebViewClient returns false here, so the WebView handles
                            // link navigation itself.
                            return super.shouldOverrideUrlLoading(view, request);
                        }
                    });
                    // detail is loaded as an HTML string in UTF-8, with an empty base URL and an
                    // empty history URL.
                    webview_target.loadDataWithBaseURL("", dataModel.detail, "text/html", "UTF-8", "");
                }
            } else if (holder.getItemViewType() == 12) {
                // The comment button of every later group triggers the same callback, which
                // carries no group position.
                Button button = (Button) holder.itemView.findViewById(R.id.btn_looklog_comment_header);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mlistener.onClickCommentButton();
                    }
                });
            } else if (holder.getItemViewType() == 13) {
                TextView tv_line = (TextView) holder.itemView.findViewById(R.id.tv_looklog_comment_line);
                TextView tv_title = (TextView) holder.itemView.findViewById(R.id.tv_looklog_comment_title);
                TextView tv_des = (TextView) holder.itemView.findViewById(R.id.tv_looklog_comment_des);
                TextView tv_time = (TextView) holder.itemView.findViewById(R.id.tv_looklog_comment_time);
                WBLookLogCommentListModel dataModel = (WBLookLogCommentListModel) dataSource.get(groupPosition).get(childPosition);
                // The divider is made visible on every bind, so recycled comment rows always show
                // it.
                tv_line.setVisibility(View.VISIBLE);
                // Comment rows show the sender, the text and the creation time. Reply rows below
                // also show who was replied to.
                tv_title.setText(dataModel.fromStaffName);
                tv_des.setText(dataModel.fromCommentDesc);
                tv_time.setText(dataModel.createTime);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Comment and reply rows report the same callback with the group and child
                        // position; the listener tells them apart by the object at that position.
                        mlistener.onClickReplyItem(groupPosition, childPosition);
                    }
                });
            } else {
                TextView tv_title = (TextView) holder.itemView.findViewById(R.id.tv_looklog_reply_title);
                TextView tv_des = (TextView) holder.itemView.findViewById(R.id.tv_looklog_reply_des);
                TextView tv_time = (TextView) holder.itemView.findViewById(R.id.tv_looklog_reply_time);
                WBLookLogReplayListModel dataModel = (WBLookLogReplayListModel) dataSource.get(groupPosition).get(childPosition);
                // fromStaffName "A" and toStaffName "B" give "A 回复 B".
                tv_title.setText(dataModel.fromStaffName + " 回复 " + dataModel.toStaffName);
                tv_des.setText(dataModel.fromCommentDesc);
                tv_time.setText(dataModel.createTime);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mlistener.onClickReplyItem(groupPosition, childPosition);
                    }
                });
            }
        }
    }

    /**
     * onClickCommentButton comes from a type-12 row's button. onClickReplyItem comes from a tap on
     * a type-13 or type-14 row.
     */
    public interface OnItemClickListener {
        void onClickCommentButton();
        void onClickReplyItem(int groupPosition, int childPosition);
    }
}
