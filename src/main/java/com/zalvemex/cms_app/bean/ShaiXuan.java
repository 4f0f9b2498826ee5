package com.zalvemex.cms_app.bean;

import java.util.List;

/** Sticky EventBus event, not JSON: the good-coupon filter as [activity_type, tm_gold, is_freight]. */
public class ShaiXuan {
    private List<Integer> shaiXuan;

    /**
     * The list is kept as given, not copied, and its order carries the meaning.
     */
    public ShaiXuan(List<Integer> shaiXuan) {
        this.shaiXuan = shaiXuan;
    }

    public List<Integer> getShaiXuan() {
        return shaiXuan;
    }
}
