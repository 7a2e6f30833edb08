/*
 * Shows a log form in a RecyclerView where entries can be read-only or editable. Each row is a
 * WBLookLogViewModel. getItemViewType gives position 0 the title type, entries flagged isLook a
 * read-only WebView type, and all others the default type, which is editable text.
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills only the views
 * of that layout. Text typed into an editable row is written back into its model's detail, so the
 * list passed to the constructor holds the edited text for the caller to read.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBLookLogViewModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBSaveLogAdapter extends RecyclerView.Adapter<WBSaveLogAdapter.WBSaveLogViewHolder> {

    private Context mContext;
    /**
     * This list is shared with the caller; editable rows change the detail field of its models in
     * place.
     */
    private ArrayList<WBLookLogViewModel> dataSource;

    public WBSaveLogAdapter(Context mContext, ArrayList<WBLookLogViewModel> dataSource) {
        this.mContext = mContext;
        this.dataSource = dataSource;
    }

    @NonNull
    @Override
    public WBSaveLogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The last branch handles view type 0, the default value returned by getItemViewType for
        // editable entries.
        if (viewType == 10) {
            return new WBSaveLogViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.layout_log_header_item, parent, false));
        } else if (viewType == 11) {
            return new WBSaveLogViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.layout_log_item, parent, false));
        } else {
            return new WBSaveLogViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.layout_log_save_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull WBSaveLogViewHolder holder, int position) {
        final WBLookLogViewModel viewModel = dataSource.get(position);
        int viewType = holder.getItemViewType();
        // The title row shows detail as plain text under the title, drawn red or black by
        // isSignRed.
        if (viewType == 10) {
            holder.tv_header_title.setTextColor(viewModel.isSignRed ? this.mContext.getResources().getColor(R.color.color_mailuo_log) : Color.BLACK);
            holder.tv_header_title.setText(viewModel.title);
            holder.tv_header_date.setText(viewModel.detail);
        } else if (holder.getItemViewType() == 11) {
            holder.tv_target_title.setTextColor(viewModel.isSignRed ? this.mContext.getResources().getColor(R.color.color_mailuo_log) : Color.BLACK);
            holder.tv_target_title.setText(viewModel.title);
            // JavaScript is turned off for the entry's HTML. The reused WebView gets a new client
            // on each bind, tied to this holder's WebView.
            WebSettings settings = holder.webview_target.getSettings();
            settings.setJavaScriptEnabled(false);
            holder.webview_target.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Once loading finishes, a script that sets the body background color is
                    // passed to evaluateJavascript without a result callback.
                    holder.webview_target.evaluateJavascript("document.body.style.backgroundColor='#F7F7F7'", null);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // The default returns false, so the WebView handles link navigation itself.
                    return super.shouldOverrideUrlLoading(view, request);
                }
            });
            // detail is loaded as an HTML string in UTF-8 with an empty base URL and an empty
            // history URL.
            holder.webview_target.loadDataWithBaseURL("", viewModel.detail, "text/html", "UTF-8", "");
        } else {
            holder.tv_default_title.setTextColor(viewModel.isSignRed ? this.mContext.getResources().getColor(R.color.color_mailuo_log) : Color.BLACK);
            holder.tv_default_title.setText(viewModel.title);
            // A recycled holder still carries the watcher of the model it showed before
            if (holder.detailWatcher != null) {
                // Removing the watcher before setText matters. Otherwise the old watcher would run
                // on the new text and copy this model's detail into the model the row showed
                // before.
                holder.tv_default_detail.removeTextChangedListener(holder.detailWatcher);
            }
            // The new watcher is added only after this setText, so filling the field does not
            // itself fire a write-back.
            holder.tv_default_detail.setText(viewModel.detail);
            holder.detailWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit replaces the model's detail with the field's full current text.
                    viewModel.detail = s.toString();
                }
            };
            holder.tv_default_detail.addTextChangedListener(holder.detailWatcher);
        }
    }

    @Override
    public int getItemCount() {
        return this.dataSource.size();
    }

    /**
     * Holds the views of all three layouts. findViewById returns null for a view that is not in
     * the inflated layout, so each holder has non-null views for its own type only, and each bind
     * branch touches only those.
     */
    class WBSaveLogViewHolder extends RecyclerView.ViewHolder {

        TextView tv_header_title;
        TextView tv_header_date;

        TextView tv_target_title;
        WebView webview_target;

        TextView tv_default_title;
        EditText tv_default_detail;
        /**
         * The watcher added at the last bind of an editable row, kept so the next bind can remove
         * it; null until the first such bind.
         */
        TextWatcher detailWatcher;

        public WBSaveLogViewHolder(View itemView) {
            super(itemView);

            this.tv_header_title = (TextView) itemView.findViewById(R.id.tv_log_header_title);
            this.tv_header_date = (TextView) itemView.findViewById(R.id.tv_log_header_detail);

            this.tv_target_title = (TextView) itemView.findViewById(R.id.tv_log_item_title);
            this.webview_target = (WebView) itemView.findViewById(R.id.webview_log_item_detail);

            this.tv_default_title = (TextView) itemView.findViewById(R.id.tv_log_save_title);
            this.tv_default_detail = (EditText) itemView.findViewById(R.id.etv_log_save_detail);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the title row, whatever its isLook flag. For example, a list of
        // [title, look entry, edit entry] gives the types 10, 11 and 0.
        if (position == 0) {
            return 10;
        } else {
            if (dataSource.get(position).isLook) {
                return 11;
            } else {
                // RecyclerView.Adapter returns 0 by default, which selects the editable layout in
                // onCreateViewHolder.
                return super.getItemViewType(position);
            }
        }
    }
}
