package com.zalvemex.cms_app.bean.hot_and_video;

/** One product of the "hot" strip of the JSON answer of /api/tkcms/cachePro (hot_list[]). */
public class HotListBean {
    private String taobao_id;
    private String pic;
    private String buss_name;
    private String juanhou;

    public String getTaobaoId() {
        return taobao_id;
    }

    public String getPic() {
        return pic;
    }

    public String getBussName() {
        return buss_name;
    }

    public String getJuanhou() {
        return juanhou;
    }
}
