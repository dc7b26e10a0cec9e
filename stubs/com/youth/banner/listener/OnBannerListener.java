// Replacement for the outside library com.youth.banner's listener.OnBannerListener, written from
// its callers.
package com.youth.banner.listener;

/**
 * Receives a click on a banner page.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
