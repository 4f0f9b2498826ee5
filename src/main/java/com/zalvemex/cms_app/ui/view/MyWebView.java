package com.zalvemex.cms_app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the product screens that shows the detail pictures, declared in their layouts.
 */
public class MyWebView extends WebView {

    /**
     * Only the XML-inflation constructor exists, so the view cannot be built in code from a
     * Context alone.
     */
    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
