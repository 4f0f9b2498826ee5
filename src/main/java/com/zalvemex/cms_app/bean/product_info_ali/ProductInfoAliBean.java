/*
 * Mirrors the parts of the item detail answer that the app reads, as nested beans with getters and
 * setters so a JSON parser can fill them by property. AllCommentActivity reads data.rateInfo from
 * it, while the other branches hold the seller, the pictures and the props. Fields the answer
 * lacks stay null, and lists stay null rather than empty. Every step of a chain such as
 * getData().getRateInfo() therefore needs its own check.
 */
package com.zalvemex.cms_app.bean.product_info_ali;

import java.util.List;

/** The JSON answer of Taobao's wdetail: the shop, rates, pictures and props of one item. */
public class ProductInfoAliBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Root of the content, with one field for each section that the screens use.
     */
    public static class DataBean {
        /**
         * Each entry's value is itself a JSON document stored as text. It has to be parsed a
         * second time, for instance the first entry into ShouHouBaoZhengBean.
         */
        private List<ApiStackBean> apiStack;
        private SellerBean seller;
        private RateInfoBean rateInfo;
        private ItemInfoModelBean itemInfoModel;
        private List<PropsBean> props;

        public List<ApiStackBean> getApiStack() {
            return apiStack;
        }

        public void setApiStack(List<ApiStackBean> apiStack) {
            this.apiStack = apiStack;
        }

        public SellerBean getSeller() {
            return seller;
        }

        public void setSeller(SellerBean seller) {
            this.seller = seller;
        }

        public RateInfoBean getRateInfo() {
            return rateInfo;
        }

        public void setRateInfo(RateInfoBean rateInfo) {
            this.rateInfo = rateInfo;
        }

        public ItemInfoModelBean getItemInfoModel() {
            return itemInfoModel;
        }

        public void setItemInfoModel(ItemInfoModelBean itemInfoModel) {
            this.itemInfoModel = itemInfoModel;
        }

        public List<PropsBean> getProps() {
            return props;
        }

        public void setProps(List<PropsBean> props) {
            this.props = props;
        }
    }

    public static class ApiStackBean {
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * The shop block: its title, a picture URL and a list of named score entries.
     */
    public static class SellerBean {
        private String shopTitle;
        private String picUrl;
        private List<EvaluateInfoBean> evaluateInfo;

        public String getShopTitle() {
            return shopTitle;
        }

        public void setShopTitle(String shopTitle) {
            this.shopTitle = shopTitle;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public List<EvaluateInfoBean> getEvaluateInfo() {
            return evaluateInfo;
        }

        public void setEvaluateInfo(List<EvaluateInfoBean> evaluateInfo) {
            this.evaluateInfo = evaluateInfo;
        }
    }

    /**
     * One named score of the shop; the score stays as text and is never parsed to a number.
     */
    public static class EvaluateInfoBean {
        private String name;
        private String score;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }

    /**
     * Review summary. The count arrives as a String, and AllCommentActivity puts it into its title
     * text without parsing it, so whatever number format the server uses is shown unchanged.
     */
    public static class RateInfoBean {
        private String rateCounts;
        private List<RateDetailListBean> rateDetailList;

        public String getRateCounts() {
            return rateCounts;
        }

        public void setRateCounts(String rateCounts) {
            this.rateCounts = rateCounts;
        }

        public List<RateDetailListBean> getRateDetailList() {
            return rateDetailList;
        }

        public void setRateDetailList(List<RateDetailListBean> rateDetailList) {
            this.rateDetailList = rateDetailList;
        }
    }

    /**
     * One review. AllCommentActivity shows only nick and feedback, in rows keyed by those names
     * for a SimpleAdapter. headPic and ratePicList are carried but not shown there.
     */
    public static class RateDetailListBean {
        private String nick;
        private String headPic;
        private String feedback;
        private List<String> ratePicList;

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getFeedback() {
            return feedback;
        }

        public void setFeedback(String feedback) {
            this.feedback = feedback;
        }

        public List<String> getRatePicList() {
            return ratePicList;
        }

        public void setRatePicList(List<String> ratePicList) {
            this.ratePicList = ratePicList;
        }
    }

    /**
     * The item pictures, as a list of URL strings in the order the answer gives them.
     */
    public static class ItemInfoModelBean {
        private List<String> picsPath;

        public List<String> getPicsPath() {
            return picsPath;
        }

        public void setPicsPath(List<String> picsPath) {
            this.picsPath = picsPath;
        }
    }

    /**
     * One name-value property of the item, with both parts as text.
     */
    public static class PropsBean {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
