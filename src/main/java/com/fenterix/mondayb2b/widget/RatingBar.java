/*
 * Builds five TextView stars in the constructor and keeps the chosen count in checkStarNum. Each
 * star's click listener stores its own 1-based position, and showStars then recolours all five.
 * getCheckStarNum therefore reports the last tap, or 5 if no star was ever tapped.
 */
package com.fenterix.mondayb2b.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Five tappable stars; tapping the n-th star checks stars 1..n. All five are checked at first.
 */
public class RatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private static final int COLOR_CHECKED = 0xffffa200;
    private static final int COLOR_UNCHECKED = 0xffcccccc;

    private int checkStarNum = STAR_COUNT;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Copied into a final local so each listener keeps its own number rather than the
            // loop's last value.
            final int num = i + 1;
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            star.setPadding(0, 0, 8, 0);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkStarNum = num;
                    showStars();
                }
            });
            addView(star);
        }
        showStars();
    }

    private void showStars() {
        // Relies on the first five children being the stars in order; any other child there would
        // break the cast. Example: after a tap on the third star the count is 3, so indices 0 to 2
        // get COLOR_CHECKED.
        for (int i = 0; i < STAR_COUNT; i++) {
            ((TextView) getChildAt(i)).setTextColor(i < checkStarNum ? COLOR_CHECKED : COLOR_UNCHECKED);
        }
    }

    public int getCheckStarNum() {
        return checkStarNum;
    }
}
