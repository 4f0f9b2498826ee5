package com.zalvemex.cms_app.bean.share_product;

/** Not JSON: one picture of the share screen's picture strip and whether it is selected for sharing. */
public class DataBeanMany {
    private String picUrl;
    /**
     * Starts false, and the share screen flips it per picture to choose what is shared.
     */
    private boolean select;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
