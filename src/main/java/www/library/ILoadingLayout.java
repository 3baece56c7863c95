/*
 * Setters for the labels shown in the pull, release and refreshing states and for the last-updated
 * line, plus the text typeface and loading image.
 */
package www.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 下拉刷新子view的一些控制
 *
 */
public interface ILoadingLayout {

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);

	public void setLoadingDrawable(Drawable imageDrawable);

	public void setLastUpdatedLabel(CharSequence label);
}
