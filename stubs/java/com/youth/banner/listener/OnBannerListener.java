// Stand-in for OnBannerListener of the youth banner library (no registry here serves its 1.x API),
// written from the app's callers.
package com.youth.banner.listener;

/** Told of a tap on a banner picture. */
public interface OnBannerListener {
    /** @param position 0-based index of the tapped picture in the list given to setImages */
    void OnBannerClick(int position);
}
