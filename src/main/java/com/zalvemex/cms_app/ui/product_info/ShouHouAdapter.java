/*
 * BaseQuickAdapter for the after-sale guarantees: each item inflates item_shou_hou and shows only
 * its title in tv_shou_hou.
 */
package com.zalvemex.cms_app.ui.product_info;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.bean.product_info_ali.ShouHouBaoZhengBean;

import java.util.List;

/** Horizontal row of the product's after-sale guarantees, one title each. */
public class ShouHouAdapter extends BaseQuickAdapter<ShouHouBaoZhengBean.AfterGuaranteesBean, BaseViewHolder> {

    public ShouHouAdapter(List<ShouHouBaoZhengBean.AfterGuaranteesBean> data) {
        // Every cell uses the same layout, and the given list becomes the adapter's data.
        super(R.layout.item_shou_hou, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShouHouBaoZhengBean.AfterGuaranteesBean item) {
        helper.setText(R.id.tv_shou_hou, item.getTitle());
    }
}
