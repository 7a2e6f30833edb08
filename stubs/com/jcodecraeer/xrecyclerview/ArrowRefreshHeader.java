// Stand-in for XRecyclerView's ArrowRefreshHeader: the pull-to-refresh row, shown only while refreshing.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ArrowRefreshHeader extends LinearLayout {
    private final TextView statusView;
    private final TextView timeView;

    public ArrowRefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        statusView = new TextView(context);
        timeView = new TextView(context);
        addView(statusView);
        addView(timeView);
        setVisibility(GONE);
    }

    public void setRefreshTimeVisible(boolean show) {
        timeView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The library's header also shows the pulling and release-to-refresh states with an arrow;
     * here the row is either hidden or shows the refreshing text.
     */
    void setRefreshing(boolean refreshing) {
        if (refreshing) {
            statusView.setText("正在刷新...");
        } else {
            timeView.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
        }
        setVisibility(refreshing ? VISIBLE : GONE);
    }

    boolean isRefreshing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A hidden row takes no height in the list.
        if (getVisibility() == GONE) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
