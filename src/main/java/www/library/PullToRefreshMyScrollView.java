package www.library;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around a ScrollView (see PullToRefreshBase); the home screen's variant.
 */
public class PullToRefreshMyScrollView extends PullToRefreshScrollView {

    public PullToRefreshMyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
