package com.zalvemex.cms_app.ui.video_product;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.bean.product.DataBean;
import com.zalvemex.cms_app.ui.home.ProductQuickAdapter;

import java.util.List;

/**
 * Row of the video product list: picture with a play button, title, price after coupon, original
 * price and a get-coupon button. Taps on the title, the get-coupon button and the play button go
 * to the screen's OnItemChildClickListener.
 */
public class VideoProductQuickAdapter extends BaseQuickAdapter<DataBean, BaseViewHolder> {

    public VideoProductQuickAdapter(List<DataBean> data, Context context) {
        super(R.layout.item_video_product, data);
        // convert reads mContext for Glide and the price strings, so it is set here rather than
        // left to the base adapter.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DataBean item) {
        // Goes through the same ProductQuickAdapter.picUrl as the home list, so both lists load
        // the same address for a product.
        Glide.with(mContext).load(ProductQuickAdapter.picUrl(item.getPic())).placeholder(R.mipmap.place_holder_product)
                .into((ImageView) helper.getView(R.id.iv_pic));
        helper.setText(R.id.tv_title, item.getBussName());
        helper.setText(R.id.tv_price_after_coupon, mContext.getString(R.string.item_price_after_coupon, item.getJuanhou()));
        helper.setText(R.id.tv_price, mContext.getString(R.string.item_price, item.getShoujia()));
        // Taps reach OnItemChildClickListener by view id. A new clickable child needs its own line
        // here.
        helper.addOnClickListener(R.id.tv_title);
        helper.addOnClickListener(R.id.tv_get_coupon);
        helper.addOnClickListener(R.id.play_btn);
    }
}
