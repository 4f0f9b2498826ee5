package com.zalvemex.cms_app.ui.view;

/**
 * Told of every scroll of a MyScrollView.
 */
public interface ScrollViewListener {

    /**
     * x and y are the new scroll offsets in pixels, oldx and oldy the previous ones.
     */
    void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
}
