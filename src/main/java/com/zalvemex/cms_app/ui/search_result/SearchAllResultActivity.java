package com.zalvemex.cms_app.ui.search_result;

import android.content.Intent;

import com.zalvemex.cms_app.bean.product.DataBean;
import com.zalvemex.cms_app.ui.product_info.ProductInfoAllActivity;

/**
 * The search result list whose tap opens ProductInfoAllActivity with the whole product, and
 * "isYouhui" "yes" when the coupon's whole part is not "0".
 */
public class SearchAllResultActivity extends SearchResultActivity {

    @Override
    protected void onProductClick(DataBean dataBean) {
        Intent intent = new Intent(this, ProductInfoAllActivity.class);
        intent.putExtra("product_info", dataBean);
        // The whole-yuan rule of ProductQuickAdapter applies: "20.00" gives "yes", while "0.50"
        // gives "" like no coupon.
        intent.putExtra("isYouhui", "0".equals(dataBean.getQuanFee().split("\\.")[0]) ? "" : "yes");
        startActivity(intent);
    }
}
