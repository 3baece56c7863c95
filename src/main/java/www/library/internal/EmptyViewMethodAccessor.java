/*
 * Splits empty-view setting into a normal entry point and a separate internal one.
 */
package www.library.internal;

import android.view.View;

/**
 * 当ListView没有数据的时候提供一些setEmptyView方法
 *
 */
public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);
}
