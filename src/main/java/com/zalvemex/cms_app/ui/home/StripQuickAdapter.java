package com.zalvemex.cms_app.ui.home;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.bean.product.DataBean;

import java.util.List;

/**
 * Cell of the home header's horizontal strips (hot and video products): picture, title and price
 * after coupon. The list passed in is kept, so the screen refills it and calls
 * notifyDataSetChanged().
 */
public class StripQuickAdapter<T extends DataBean> extends BaseQuickAdapter<T, BaseViewHolder> {

    public StripQuickAdapter(List<T> data, Context context) {
        super(R.layout.item_strip_product, data);
        // convert needs mContext for Glide and for the price string.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // The picture address gets the same "http:" fix as the product grid.
        Glide.with(mContext).load(ProductQuickAdapter.picUrl(item.getPic())).placeholder(R.mipmap.place_holder_product)
                .into((ImageView) helper.getView(R.id.iv_pic));
        helper.setText(R.id.tv_title, item.getBussName());
        helper.setText(R.id.tv_price_after_coupon, mContext.getString(R.string.item_price_after_coupon, item.getJuanhou()));
    }
}
