// Stand-in for the Banner view library (com.youth.banner), written for this project from its callers:
// told which page (0-based) of the banner was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
