package www.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fenterix.mondayb2b.widget.RefreshableView;

/**
 * The app's own small pull-to-refresh container (stands in for the pull-to-refresh library the
 * code was written against; only the members the app calls): a RefreshableView that makes its
 * refreshable view itself. Children declared inside it in XML go into the refreshable view.
 * Pulling down while the refreshable view is at its top and releasing past the threshold calls
 * OnRefreshListener2.onPullDownToRefresh until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends RefreshableView {
    private final T refreshableView;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(final OnRefreshListener2<T> onRefreshListener) {
        setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(RefreshableView view) {
                onRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
            }
        });
    }

    public void onRefreshComplete() {
        finishRefresh();
    }

    /**
     * Views added from XML (or by code) go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
