package com.fenterix.mondayb2b.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host part: lets the real TabHost.TabSpec run. */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
