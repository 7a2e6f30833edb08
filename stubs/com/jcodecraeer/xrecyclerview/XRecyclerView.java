// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview): a RecyclerView with pull-to-refresh and load-more.
// As in the library, the adapter is wrapped: position 0 is the refresh header, then the added header views,
// then the app's items, then the load-more footer while load-more is enabled; getAdapter() returns the app's adapter.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH_HEADER = 300000;
    private static final int TYPE_FOOTER = 300001;
    private static final int TYPE_HEADER_BASE = 300002;

    private final ArrowRefreshHeader refreshHeader;
    private final LoadingMoreFooter footView;
    private final List<View> headerViews = new ArrayList<>();
    private WrapAdapter wrapAdapter = new WrapAdapter();
    private final AdapterDataObserver dataObserver = new DataObserver();
    private Adapter adapter;
    private LoadingListener loadingListener;
    private View emptyView;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean loadingData;
    private float dragRate = 3;
    private float lastY = -1;
    private float pulled;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new ArrowRefreshHeader(context);
        footView = new LoadingMoreFooter(context);
    }

    public ArrowRefreshHeader getDefaultRefreshHeaderView() {
        return refreshHeader;
    }

    public LoadingMoreFooter getDefaultFootView() {
        return footView;
    }

    public void setRefreshProgressStyle(int style) {
        // The header draws a text status only; no animated indicator to style.
    }

    public void setDragRate(float rate) {
        if (rate > 0.5f) {
            dragRate = rate;
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        if (loadingMoreEnabled == enabled) {
            return;
        }
        loadingMoreEnabled = enabled;
        if (!enabled) {
            loadingData = false;
            footView.setLoading(false);
        }
        wrapAdapter.notifyDataSetChanged();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setEmptyView(View view) {
        emptyView = view;
        checkEmpty();
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        wrapAdapter.notifyDataSetChanged();
    }

    public void removeAllHeaderView() {
        headerViews.clear();
        wrapAdapter.notifyDataSetChanged();
    }

    /** Starts a refresh as a pull-down would: shows the header and calls onRefresh. */
    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null && !refreshHeader.isRefreshing()) {
            refreshHeader.setRefreshing(true);
            loadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        // The library shows a done state briefly before hiding its header; here the header hides
        // at once and stamps the refresh time.
        refreshHeader.setRefreshing(false);
    }

    public void loadMoreComplete() {
        loadingData = false;
        footView.setLoading(false);
    }

    /** position is the app adapter's position; the wrapped rows before it are added. */
    public void notifyItemChanged(int position) {
        wrapAdapter.notifyItemChanged(position + offset());
    }

    @Override
    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        wrapAdapter = new WrapAdapter();
        super.setAdapter(wrapAdapter);
        checkEmpty();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (!loadingMoreEnabled || loadingData || loadingListener == null || refreshHeader.isRefreshing()
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int count = wrapAdapter.getItemCount();
        // The last app row is on screen and the rows do not all fit (a short list never loads more by itself).
        if (layoutManager.findLastVisibleItemPosition() >= count - 2 && count > layoutManager.getChildCount()) {
            loadingData = true;
            footView.setLoading(true);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (pullRefreshEnabled && !canScrollVertically(-1)) {
                    pulled = Math.max(0, pulled + dy / dragRate);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A fixed 60 dp of pull, after dividing by dragRate, starts a refresh; the library
                // instead grows its header with the finger and refreshes once the header has been
                // pulled past its own height.
                if (pulled > 60 * getResources().getDisplayMetrics().density) {
                    refresh();
                }
                lastY = -1;
                pulled = 0;
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    private int offset() {
        return 1 + headerViews.size();
    }

    private void checkEmpty() {
        if (emptyView == null || adapter == null) {
            return;
        }
        boolean empty = adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    /**
     * Unlike the library's wrapper, this one sets no span-size lookup, so under a
     * GridLayoutManager the refresh header, added headers and footer each take one cell instead of
     * a full row.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return offset() + (adapter == null ? 0 : adapter.getItemCount()) + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                return TYPE_HEADER_BASE + position - 1;
            }
            int inner = position - offset();
            if (adapter != null && inner < adapter.getItemCount()) {
                return adapter.getItemViewType(inner);
            }
            return TYPE_FOOTER;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH_HEADER) {
                view = refreshHeader;
            } else if (viewType == TYPE_FOOTER) {
                view = footView;
            } else if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
                view = headerViews.get(viewType - TYPE_HEADER_BASE);
            } else {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            ViewHolder holder = new ViewHolder(view) {
            };
            holder.setIsRecyclable(false);
            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int inner = position - offset();
            if (position >= offset() && adapter != null && inner < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, inner);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            int inner = position - offset();
            if (position >= offset() && adapter != null && inner < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, inner, payloads);
            }
        }
    }

    /** Passes the app adapter's changes on to the wrapper, moved by the rows in front. */
    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
            checkEmpty();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + offset(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + offset(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + offset(), itemCount);
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + offset(), itemCount);
            checkEmpty();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition + offset(), toPosition + offset());
        }
    }
}
