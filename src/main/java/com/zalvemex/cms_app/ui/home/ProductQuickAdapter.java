package com.zalvemex.cms_app.ui.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.bean.product.DataBean;

import java.util.List;

/**
 * Product cell of the two-column grids: picture, Tmall or Taobao mark and title, price after
 * coupon, coupon value (whole yuan, hidden for no coupon) and sales.
 */
public class ProductQuickAdapter extends BaseQuickAdapter<DataBean, BaseViewHolder> {

    public ProductQuickAdapter(List<DataBean> data, Context context) {
        super(R.layout.item_product_grid, data);
        // convert needs mContext for Glide and for the formatted price, coupon and sales strings.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DataBean item) {
        Glide.with(mContext).load(picUrl(item.getPic())).placeholder(R.mipmap.place_holder_product)
                .into((ImageView) helper.getView(R.id.iv_pic));
        // Only "0" means Taobao; any other value, null included, shows the Tmall mark.
        helper.setImageResource(R.id.iv_tm_tb, "0".equals(item.getTmall()) ? R.mipmap.icon_tb : R.mipmap.icon_tm);
        helper.setText(R.id.tv_title, item.getBussName());
        helper.setText(R.id.tv_price_after_coupon, mContext.getString(R.string.item_price_after_coupon, item.getJuanhou()));
        String coupon = couponYuan(item.getQuanFee());
        helper.setText(R.id.tv_coupon, mContext.getString(R.string.item_coupon, coupon));
        // A coupon under one yuan ("0.50" gives "0") is hidden like no coupon at all.
        helper.getView(R.id.tv_coupon).setVisibility("0".equals(coupon) ? View.GONE : View.VISIBLE);
        helper.setText(R.id.tv_sell_count, mContext.getString(R.string.item_sales, item.getSales()));
    }

    /** A scheme-relative picture address ("//...") gets "http:" in front, as the screens do. */
    public static String picUrl(String pic) {
        // Any address that contains "http" anywhere is left as it is, and null passes through
        // unchanged.
        return pic != null && !pic.contains("http") ? "http:" + pic : pic;
    }

    /** The whole-yuan part of a coupon value: "20.00" gives "20"; none counts as "0". */
    static String couponYuan(String quanFee) {
        // A value with no dot is returned whole, so "20" gives "20".
        return quanFee == null ? "0" : quanFee.split("\\.")[0];
    }
}
