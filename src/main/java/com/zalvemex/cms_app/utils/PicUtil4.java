package com.zalvemex.cms_app.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The share poster of a product with a coupon: drawn by PicUtil, with the coupon value on it.
 */
public class PicUtil4 {

    public static Bitmap getDoublePic(String tmTb, String sales, Context context, Bitmap pic, String title, String price,
                                      String coupon, String afterCoupon, String shortUrl) {
        // Adds "￥" to price and "元" to coupon: "39.90" and "10" become "￥39.90" and "10元".
        return PicUtil.drawPoster(tmTb, sales, context, pic, title, "￥" + price, coupon + "元", afterCoupon, shortUrl, true);
    }
}
