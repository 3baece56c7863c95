// Stand-in for the LFRecyclerView library (me.leefeng.lfrecyclerview), written for this project from its
// callers: a vertical RecyclerView that asks its listener to refresh when pulled down at the top and to
// load more when scrolled to (or pulled up at) the bottom, and can show a note while it has no items.
package me.leefeng.lfrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

public class LFRecyclerView extends RecyclerView {

    public interface LFRecyclerViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int PULL_DISTANCE_DP = 60;
    private static final String NO_DATA_TEXT = "暂无数据";

    private LFRecyclerViewListener listener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean noDataShow;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private Paint noDataPaint;

    public LFRecyclerView(Context context) {
        this(context, null);
    }

    public LFRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LFRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public void setRefresh(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Reaching the bottom loads the next page by itself (turns loading more on). */
    public void setAutoLoadMore(boolean auto) {
        // A false argument is ignored here, and the scroll listener set up in the constructor
        // loads more at the bottom either way, unlike the library, where automatic loading can be
        // switched off.
        if (auto) {
            loadMoreEnabled = true;
        }
    }

    /** While the list has no items a short note says so. */
    public void setNoDateShow() {
        noDataShow = true;
        invalidate();
    }

    public void setLFRecyclerViewListener(LFRecyclerViewListener listener) {
        this.listener = listener;
    }

    /**
     * The success flag is ignored in this stub, which draws no refresh header or progress at all,
     * unlike the library, which shows a pull-down header whose refreshing state this call ends.
     */
    public void stopRefresh(boolean success) {
        refreshing = false;
        invalidate();
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float pulled = ev.getY() - downY;
                float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (pulled > distance && !canScrollVertically(-1)) {
                    refresh();
                } else if (-pulled > distance && !canScrollVertically(1)) {
                    loadMore();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        Adapter<?> adapter = getAdapter();
        if (noDataShow && (adapter == null || adapter.getItemCount() == 0)) {
            if (noDataPaint == null) {
                noDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                noDataPaint.setColor(Color.GRAY);
                noDataPaint.setTextAlign(Paint.Align.CENTER);
                noDataPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                        getResources().getDisplayMetrics()));
            }
            c.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, noDataPaint);
        }
    }

    private void refresh() {
        if (refreshEnabled && !refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh();
        }
    }

    private void loadMore() {
        if (loadMoreEnabled && !loadingMore && listener != null) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }
}
