/*
 * The header TextView sits at index 0 with a fixed height equal to the threshold, and the content
 * is expected at index 1. onInterceptTouchEvent takes over a downward drag only when no refresh is
 * running and the content can't scroll further up. onTouchEvent then halves the finger's travel
 * and switches the header text as the pull crosses the threshold. On release it either starts a
 * refresh or hides the header. refreshing blocks new pulls until finishRefresh clears it.
 */
package com.fenterix.mondayb2b.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps the home ScrollView (its child in XML). Pulling down while that child is at its top shows
 * a small header; releasing past the threshold keeps it showing "正在刷新..." and calls
 * RefreshListener.onRefresh until finishRefresh() hides it. www.library.PullToRefreshBase builds on it.
 */
public class RefreshableView extends LinearLayout {
    private final TextView header;
    private final int touchSlop;
    private final int threshold;
    private RefreshListener refreshListener;
    private float downY;
    private boolean pulling;
    private boolean refreshing;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp converted to pixels. At density 2 this is 120, which the halved travel reaches
        // after 240 px of finger movement.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        super.addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void finishRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    private boolean atTop() {
        // With no content child the view counts as at its top, so a pull is always allowed.
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Reset on each new gesture so a pull flag left from an earlier gesture can't
                // carry over.
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && ev.getY() - downY > touchSlop && atTop()) {
                    pulling = true;
                    // Returning true routes the rest of the gesture to this view's onTouchEvent
                    // and sends ACTION_CANCEL to the child.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Half the finger's travel, which gives the pull its resistance. The threshold is compared
        // with this value, while touchSlop is compared with the raw travel (distance * 2).
        float distance = (ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claiming the down when no child took it makes this view the target, so later
                // moves reach this method.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && !refreshing && distance * 2 > touchSlop && atTop()) {
                    pulling = true;
                }
                if (pulling) {
                    header.setVisibility(distance > 0 ? VISIBLE : GONE);
                    header.setText(distance >= threshold ? "松开刷新" : "下拉刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // Only a real ACTION_UP past the threshold starts a refresh. A cancel or a
                    // short pull just hides the header.
                    if (distance >= threshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        refreshing = true;
                        header.setText("正在刷新...");
                        if (refreshListener != null) {
                            refreshListener.onRefresh(this);
                        }
                    } else {
                        header.setVisibility(GONE);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public interface RefreshListener {
        void onRefresh(RefreshableView view);
    }
}
