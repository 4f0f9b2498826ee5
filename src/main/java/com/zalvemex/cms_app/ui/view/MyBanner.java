package com.zalvemex.cms_app.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;

/**
 * The product pictures' banner on the product screens, declared in their layouts.
 */
public class MyBanner extends Banner {

    /**
     * All three constructors are kept so the banner can be built in code or inflated from XML,
     * with or without a style.
     */
    public MyBanner(Context context) {
        super(context);
    }

    public MyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
