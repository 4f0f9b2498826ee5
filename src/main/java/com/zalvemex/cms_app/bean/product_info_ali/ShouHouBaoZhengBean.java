/*
 * Parses the JSON text found in an apiStack entry of the item detail answer, down the chain data,
 * guaranteeInfo, afterGuarantees, to a list of titled guarantee entries. It is built from that
 * string rather than from the network answer, so it is a second parse of the same response. Any
 * level missing from the text stays null.
 */
package com.zalvemex.cms_app.bean.product_info_ali;

import java.util.List;

/** The JSON held in apiStack[0].value of Taobao's wdetail answer: the after-sale guarantees of an item. */
public class ShouHouBaoZhengBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private GuaranteeInfoBean guaranteeInfo;

        public GuaranteeInfoBean getGuaranteeInfo() {
            return guaranteeInfo;
        }

        public void setGuaranteeInfo(GuaranteeInfoBean guaranteeInfo) {
            this.guaranteeInfo = guaranteeInfo;
        }
    }

    public static class GuaranteeInfoBean {
        private List<AfterGuaranteesBean> afterGuarantees;

        public List<AfterGuaranteesBean> getAfterGuarantees() {
            return afterGuarantees;
        }

        public void setAfterGuarantees(List<AfterGuaranteesBean> afterGuarantees) {
            this.afterGuarantees = afterGuarantees;
        }
    }

    /**
     * Only the title of each guarantee is kept.
     */
    public static class AfterGuaranteesBean {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
