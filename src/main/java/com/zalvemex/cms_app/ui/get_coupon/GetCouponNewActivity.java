package com.zalvemex.cms_app.ui.get_coupon;

import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.ui.push_web.PushWebActivity;

/**
 * The coupon page "url" under the title 领券, when the Taobao app is not installed.
 */
public class GetCouponNewActivity extends PushWebActivity {

    /**
     * Only the title is fixed here; the page itself still comes from the "url" extra.
     */
    @Override
    protected String getPageTitle() {
        return getString(R.string.get_coupon_title);
    }
}
