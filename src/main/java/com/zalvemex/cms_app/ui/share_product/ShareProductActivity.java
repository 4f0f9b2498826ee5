/*
 * Builds a shareable product post: it fetches product details, turns the coupon link into an order
 * code and a short link, writes the share text into the editor and renders a poster image. Network
 * calls are chained through xUtils callbacks in this order: getProductInfo, getErHeYiCouponLink,
 * getTaoKouLing, getSharePage, getShortUrl, and then a Glide load that draws and saves the poster.
 * getPics runs alongside the chain and adds extra product images to the horizontal picker. All
 * steps share state through the activity's fields. The share buttons send the saved poster plus
 * the selected extra images, and copy the edited text to the clipboard.
 */
package com.zalvemex.cms_app.ui.share_product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.base.BaseActivity;
import com.zalvemex.cms_app.bean.Pics;
import com.zalvemex.cms_app.bean.coupon_link_erheyi.CouponLinkErheyi;
import com.zalvemex.cms_app.bean.product.DataBean;
import com.zalvemex.cms_app.bean.product_info.ProductInfoBean;
import com.zalvemex.cms_app.bean.share_product.DataBeanMany;
import com.zalvemex.cms_app.bean.share_url.ShareUrlProductBean;
import com.zalvemex.cms_app.bean.short_url.ShortUrlBean;
import com.zalvemex.cms_app.bean.tao_kou_ling.TaoKouLingBean;
import com.zalvemex.cms_app.ui.view.ProgressDialog;
import com.zalvemex.cms_app.utils.CRequest;
import com.zalvemex.cms_app.utils.FileUtils;
import com.zalvemex.cms_app.utils.MD5;
import com.zalvemex.cms_app.utils.PicUtil;
import com.zalvemex.cms_app.utils.PicUtil3;
import com.zalvemex.cms_app.utils.PicUtil4;
import com.zalvemex.cms_app.utils.SendUtils;
import com.zalvemex.cms_app.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The layout comes from getLayoutID and is set up in initView, which is where the request chain
 * starts. The views are bound through ButterKnife, and the activity's share and copy buttons are
 * routed to onClick.
 */
public class ShareProductActivity extends BaseActivity {

    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_select_count)
    TextView tvSelectCount;
    private Intent intent;
    private String type;
    private String tbId = "";
    private DataBean dataBean;
    private ProductInfoBean productInfoBean;
    /**
     * Share text is built up in two stages. getProductInfo writes the name, coupon and price
     * lines, and getShortUrl appends the link, the separator, the recommendation and taoCode. It
     * is set into etContent only at the end.
     */
    private String content = "";
    private String couponUrl = "";
    private String erHeYiUrl = "";
    /**
     * Set from the redirect response in getSharePage, and used only as the long URL that
     * getShortUrl shortens.
     */
    private String sharePageUrl;
    private String title = "";
    private String title2 = "";
    private String logoUrl = "";
    private LinearLayoutManager linearLayoutManager;
    private TaoKouLingBean taoKouLingBean;
    private ShareUrlProductBean shareUrlBean;
    private CouponLinkErheyi couponLinkErheyi;
    /**
     * Order code returned by getTaoKouLing. It is embedded in the share page query and appended to
     * the end of the share text.
     */
    private String taoCode = "";
    private ProgressDialog progressDialog;
    /**
     * Stays empty until the poster has been saved. onClick checks it, so every image share button
     * does nothing before that.
     */
    private String shareImgPath = "";
    private List<String> images = new ArrayList<>();
    /**
     * Picker entries. Index 0 is always the product logo, added selected in getProductInfo before
     * getPics appends the others unselected.
     */
    private List<DataBeanMany> many = new ArrayList<>();
    private ManyPicAdapter picAdapter;
    private String shareString;
    /**
     * 0 means the details came from the proinfo response, and 1 means they came from the DataBean
     * in the intent. The poster step reads it to choose a drawing helper.
     */
    private int flag = 0;
    private String sales = "";
    private String coupon = "";
    private String afterCoupon = "";
    private ShortUrlBean shortUrlBean;
    private String shortUrl = "";
    private String price = "";
    /**
     * Either "tm" or "tb", taken from the product's tmall value ("0" gives "tb"), and passed
     * unchanged to the poster helpers.
     */
    private String tmTb = "tm";
    /**
     * Activity id read from the coupon link's query. It stays empty when the details come from the
     * intent DataBean.
     */
    private String activityId = "";
    private Pics pics;
    private String longUrl;

    @Override
    public int getLayoutID() {
        return R.layout.activity_share_product;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // The intent's "type" decides where tbId comes from. "all" carries a serialized DataBean,
        // and "big" carries only the id string.
        intent = getIntent();
        type = intent.getStringExtra("type");
        // For any other type tbId stays "" and dataBean stays null, so getProductInfo takes its
        // failure branch, shows the toast and stops.
        if ("all".equals(type)) {
            dataBean = (DataBean) intent.getSerializableExtra("data");
            tbId = dataBean.getTaobaoId();
        } else if ("big".equals(type)) {
            tbId = intent.getStringExtra("tbId");
        }
        // The dialog stays visible across the whole request chain, and each failure branch or the
        // final step of getShortUrl dismisses it.
        progressDialog = new ProgressDialog(ShareProductActivity.this);
        progressDialog.startProgressDialog(this);
        linearLayoutManager = new LinearLayoutManager(ShareProductActivity.this);
        // Horizontal layout so the product images scroll in a single row above the share text.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvList.setLayoutManager(linearLayoutManager);


        // Starts the request chain. Everything else on this screen is filled in from the
        // callbacks.
        getProductInfo();
    }

    //查询产品的详情
    private void getProductInfo() {
        // Product detail lookup by tbId. Its success path fills the text fields and the picker,
        // then starts both getErHeYiCouponLink and getPics.
        RequestParams params = new RequestParams("http://api.coupon-host.example/api/tkcms/proinfo");
        params.addBodyParameter("taobao_id", tbId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                productInfoBean = gson.fromJson(result, ProductInfoBean.class);
                DecimalFormat df = new DecimalFormat("######0.00");
                // The server data is used only when the status is 200 and an id is present.
                // Otherwise the DataBean from the intent is the fallback, and with no DataBean the
                // screen gives up.
                if (200 == productInfoBean.getStatus() && !"".equals(tbId)) {
                    if (!TextUtils.isEmpty(productInfoBean.getProinfo().getCouponLink())) {
                        couponUrl = productInfoBean.getProinfo().getCouponLink();
                    }
                    if (!TextUtils.isEmpty(productInfoBean.getProinfo().getBussName())) {
                        title = productInfoBean.getProinfo().getBussName();
                        content = "【商品】" + productInfoBean.getProinfo().getBussName() + "\n";
                    }
                    if (!TextUtils.isEmpty(productInfoBean.getProinfo().getQuanFee())) {
                        coupon = productInfoBean.getProinfo().getQuanFee();
                        content = content + "【秘券】" + productInfoBean.getProinfo().getQuanFee() + "元\n";
                    }
                    if (!TextUtils.isEmpty(productInfoBean.getProinfo().getShoujia())) {
                        // DecimalFormat "######0.00" always keeps two decimals, so for example
                        // "39.9" becomes "39.90" both in price and in the text.
                        double originalPrice = Double.parseDouble(productInfoBean.getProinfo().getShoujia());
                        price = df.format(originalPrice);
                        // The original-price line ends with an open bracket that the after-coupon
                        // price closes. For example, "39.9" and "34.9" give
                        // "【原价】39.90元,领券后【34.90元】包邮".
                        content = content + "【原价】" + df.format(originalPrice) + "元,领券后【";
                    }
                    if (!TextUtils.isEmpty(productInfoBean.getProinfo().getJuanhou())) {
                        double priceAfterCoupon = Double.parseDouble(productInfoBean.getProinfo().getJuanhou());
                        afterCoupon = df.format(priceAfterCoupon);
                        content = content + df.format(priceAfterCoupon) + "元】包邮\n";
                    }
                    if (!TextUtils.isEmpty(productInfoBean.getProinfo().getPic())) {
                        if (productInfoBean.getProinfo().getPic().contains("http")) {
                            logoUrl = productInfoBean.getProinfo().getPic();
                        } else {
                            logoUrl = "http:" + productInfoBean.getProinfo().getPic();
                        }

                    }
                    if (!TextUtils.isEmpty(productInfoBean.getProinfo().getSales())) {
                        sales = productInfoBean.getProinfo().getSales();
                    }
                    if ("0".equals(productInfoBean.getProinfo().getTmall())) {
                        tmTb = "tb";
                    } else {
                        tmTb = "tm";
                    }
                    // The coupon link's query map is checked for "activityid" first and then for
                    // "activity_id". When neither key is present, the id is empty.
                    if (CRequest.URLRequest(productInfoBean.getProinfo().getCouponLink()).get("activityid") != null) {
                        activityId = CRequest.URLRequest(productInfoBean.getProinfo().getCouponLink()).get("activityid");
                    } else if (CRequest.URLRequest(productInfoBean.getProinfo().getCouponLink()).get("activity_id") != null) {
                        activityId = CRequest.URLRequest(productInfoBean.getProinfo().getCouponLink()).get("activity_id");
                    } else {
                        activityId = "";
                    }
                    // flag 0 tells the poster step to always use PicUtil4.
                    flag = 0;
                    getErHeYiCouponLink();

                    // The logo becomes entry 0 and is preselected. The share code skips index 0
                    // because the poster stands in for it.
                    DataBeanMany picture = new DataBeanMany();
                    picture.setPicUrl(logoUrl);
                    picture.setSelect(true);
                    many.add(picture);

                    picAdapter = new ManyPicAdapter(many, ShareProductActivity.this, ShareProductActivity.this);
                    rvList.setAdapter(picAdapter);


                } else if (dataBean == null) {
                    // Opened with type "big", there is no intent data to fall back to.
                    progressDialog.stopProgressDialog();
                    Utils.showToast(ShareProductActivity.this, "稍等一下，我马上恢复元气~!", Toast.LENGTH_SHORT);
                    return;
                } else {
                    // Fallback branch. couponUrl is cleared, and the text and fields are rebuilt
                    // from the DataBean passed in the intent.
                    couponUrl = "";
                    if (!TextUtils.isEmpty(dataBean.getBussName())) {
                        title = dataBean.getBussName();
                        content = "【商品】" + dataBean.getBussName() + "\n";
                    }
                    if (!TextUtils.isEmpty(dataBean.getQuanFee())) {
                        coupon = dataBean.getQuanFee();
                        content = content + "【秘券】" + dataBean.getQuanFee() + "元\n";
                    }

                    // The price line is formatted here, but price below keeps the raw Shoujia
                    // string, not the two-decimal value.
                    if (!TextUtils.isEmpty(dataBean.getShoujia())) {
                        double originalPrice = Double.parseDouble(dataBean.getShoujia());
                        content = content + "【原价】" + df.format(originalPrice) + "元,领券后【";
                    }
                    if (!TextUtils.isEmpty(dataBean.getJuanhou())) {
                        double priceAfterCoupon = Double.parseDouble(dataBean.getJuanhou());
                        afterCoupon = df.format(priceAfterCoupon);
                        content = content + df.format(priceAfterCoupon) + "元】包邮\n";
                    }
                    if (!TextUtils.isEmpty(dataBean.getSales())) {
                        sales = dataBean.getSales();
                    }
                    if (!TextUtils.isEmpty(dataBean.getShoujia())) {
                        price = dataBean.getShoujia();
                    }
                    if ("0".equals(dataBean.getTmall())) {
                        tmTb = "tb";
                    } else {
                        tmTb = "tm";
                    }
                    // The DataBean carries no coupon link to parse, so the coupon conversion is
                    // sent an empty activity id.
                    activityId = "";
                    if (!TextUtils.isEmpty(dataBean.getPic())) {
                        if (dataBean.getPic().contains("http")) {
                            logoUrl = dataBean.getPic();
                        } else {
                            logoUrl = "http:" + dataBean.getPic();
                        }
                    }
                    // flag 1 makes the poster step choose between PicUtil3 and PicUtil4 from the
                    // DataBean's QuanFee.
                    flag = 1;


                    DataBeanMany picture = new DataBeanMany();
                    picture.setPicUrl(logoUrl);
                    picture.setSelect(true);
                    many.add(picture);

                    picAdapter = new ManyPicAdapter(many, ShareProductActivity.this, ShareProductActivity.this);
                    rvList.setAdapter(picAdapter);

                    // In this branch the adapter exists before the chain starts. In the other
                    // branch the chain starts first, which works because the first callback cannot
                    // run before this method returns.
                    getErHeYiCouponLink();
                }

                // getPics runs only after picAdapter has been created above, because its callback
                // calls notifyDataSetChanged on that adapter.
                getPics();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.stopProgressDialog();
                Utils.showToast(ShareProductActivity.this, "稍等一下，我马上恢复元气~!", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fetches the product's gallery images and adds them to the picker after the logo entry.
     */
    private void getPics() {
        RequestParams params = new RequestParams("http://api.coupon-host.example/api/getTbProductInfo");
        params.addBodyParameter("ids", tbId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                pics = gson.fromJson(result, Pics.class);
                // If any level of the response is missing, nothing is added and the adapter is not
                // notified.
                if (pics.getResults() == null || pics.getResults().getN_tbk_item() == null || pics.getResults().getN_tbk_item().getSmall_images() == null) {
                    return;
                }
                // Only entries whose URL contains ".jpg" are kept. Each one is added unselected,
                // so by default only the poster is shared.
                for (int i = 0; i < pics.getResults().getN_tbk_item().getSmall_images().getString().size(); i++) {
                    if (pics.getResults().getN_tbk_item().getSmall_images().getString().get(i).contains(".jpg")) {
                        DataBeanMany picture = new DataBeanMany();
                        picture.setPicUrl(pics.getResults().getN_tbk_item().getSmall_images().getString().get(i));
                        picture.setSelect(false);
                        many.add(picture);
                    }
                }
                picAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // This failure also dismisses the shared progress dialog while the main chain may
                // still be running.
                Utils.showToast(ShareProductActivity.this, "稍等一下，我马上恢复元气~", Toast.LENGTH_SHORT);
                progressDialog.stopProgressDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    //二合一优惠券转链
    private void getErHeYiCouponLink() {

        // Converts the coupon link for tbId and activityId. The result goes into erHeYiUrl, which
        // getTaoKouLing needs.
        RequestParams params = new RequestParams("http://api.coupon-host.example/api/tkcms/yhqpin_act");
        params.addBodyParameter("taobao_id", tbId);
        params.addBodyParameter("userid", "25033");
        params.addBodyParameter("activity_id", activityId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                couponLinkErheyi = gson.fromJson(result, CouponLinkErheyi.class);
                // For status 200 with no converted link, erHeYiUrl falls back to the proinfo
                // coupon link. It stays "" only if productInfoBean is null.
                if (200 == couponLinkErheyi.getStatusCode()) {
                    if (couponLinkErheyi.getData() != null) {
                        if (!TextUtils.isEmpty(couponLinkErheyi.getData().getCouponLike())) {
                            erHeYiUrl = couponLinkErheyi.getData().getCouponLike();
                        } else {
                            if (productInfoBean != null) {
                                erHeYiUrl = productInfoBean.getProinfo().getCouponLink();
                            }
                        }
                    } else {
                        if (productInfoBean != null) {
                            erHeYiUrl = productInfoBean.getProinfo().getCouponLink();
                        }
                    }
                    // The next step always runs after a 200 status, even when erHeYiUrl ended up
                    // empty.
                    getTaoKouLing();

                } else {
                    // A non-200 status ends the chain here: the dialog is closed and no share text
                    // or poster is produced.
                    progressDialog.stopProgressDialog();
                    Utils.showToast(ShareProductActivity.this, "稍等一下，我马上恢复元气~!", Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Utils.showToast(ShareProductActivity.this, "稍等一下，我马上恢复元气~!", Toast.LENGTH_SHORT);
                progressDialog.stopProgressDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //获取淘口令
    private void getTaoKouLing() {
        // Asks the server for an order code for erHeYiUrl, using title and logoUrl as its text and
        // image. The code is needed before the share page URL can be built.
        RequestParams params = new RequestParams("http://api.coupon-host.example/api/tkcms/convertTaoCode");
        params.addBodyParameter("user_id", "25033");
        params.addBodyParameter("couponUrl", erHeYiUrl);
        params.addBodyParameter("content", title);
        params.addBodyParameter("logo", logoUrl);
        Log.e("TAG", "==" + erHeYiUrl + "==" + title + "==" + logoUrl);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                taoKouLingBean = gson.fromJson(result, TaoKouLingBean.class);
                // The chain continues only when the status is 200 and the data is non-empty. Both
                // failure cases close the dialog and show the same toast.
                if (200 == taoKouLingBean.getStatusCode()) {
                    if (!TextUtils.isEmpty(taoKouLingBean.getData())) {
                        taoCode = taoKouLingBean.getData();
                        getSharePage();
                    } else {
                        progressDialog.stopProgressDialog();
                        Utils.showToast(ShareProductActivity.this, "稍等一下，我马上恢复元气~!", Toast.LENGTH_SHORT);
                    }
                } else {
                    progressDialog.stopProgressDialog();
                    Utils.showToast(ShareProductActivity.this, "稍等一下，我马上恢复元气~!", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("TAG", ex.toString() + "===========");
                progressDialog.stopProgressDialog();
                Utils.showToast(ShareProductActivity.this, "稍等一下，我马上恢复元气~!", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Builds a share page address from the product fields and asks the redirect endpoint to return
     * it as a full URL in the response's url field.
     */
    private void getSharePage() {
        try {
            // erHeYiUrl is overwritten with its encoded form, and modeString is encoded again
            // below, so the link is encoded twice in the final request.
            erHeYiUrl = URLEncoder.encode(erHeYiUrl, "utf-8");
            // title is joined into modeString without encoding. A "&" would start a new parameter
            // and a "#" would cut the query, so both are removed. For example, "A&B#C" becomes
            // "ABC". The poster later uses this stripped title.
            title = title.replaceAll("#", "");
            title = title.replaceAll("&", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Every value except erHeYiUrl goes in raw, so its separators are kept only because the
        // whole string is encoded as one url parameter.
        String modeString = "cms/newgoodsInfo?image=" + logoUrl + "&sales=" + sales + "&youhuiquan_price=" + coupon
                + "&price_juanhou=" + afterCoupon + "&goods_id=" + tbId + "&url=" + erHeYiUrl + "&taocode=" + taoCode + "&src=fklm_hltk&title=" + title;
        Log.e("TAG", modeString + "--3");
        RequestParams params = null;
        try {
            // If the encoding threw, params would stay null and be passed to the request below as
            // is.
            params = new RequestParams("http://api.coupon-host.example/api/tkcms/redirecturl?from=2&id=&url=" + URLEncoder.encode(modeString, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                shareUrlBean = gson.fromJson(result, ShareUrlProductBean.class);
                if (200 == shareUrlBean.getStatus()) {
                    sharePageUrl = shareUrlBean.getUrl();
                    getShortUrl();
                } else {
                    progressDialog.stopProgressDialog();
                    Utils.showToast(ShareProductActivity.this, "稍等一下，我马上恢复元气~!", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.stopProgressDialog();
                Utils.showToast(ShareProductActivity.this, "稍等一下，我马上恢复元气~!", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Shortens sharePageUrl through the Weibo short URL API. It then finishes the share text and
     * draws the poster, which is the last step of the chain.
     */
    private void getShortUrl() {
        RequestParams params = null;
        try {
            // The long URL is encoded so that its own query does not mix with url_long.
            params = new RequestParams("https://api.weibo.com/2/short_url/shorten.json?source=YOUR_WEIBO_APP_KEY&url_long=" + URLEncoder.encode(sharePageUrl, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                shortUrlBean = gson.fromJson(result, ShortUrlBean.class);
                // Only the first entry of urls is used. With no urls list the text and poster are
                // left unfinished, and only a toast is shown.
                if (shortUrlBean.getUrls() != null) {
                    shortUrl = shortUrlBean.getUrls().get(0).getUrlShort();
                    content = content + "【优惠地址】" + shortUrl + "\n";
                    content = content + "--------------\n";

                    // The recommendation line is added only when the proinfo has non-empty
                    // GuidContent. Each branch ends the text with taoCode.
                    if (productInfoBean != null) {
                        if (productInfoBean.getProinfo() != null) {
                            if (!TextUtils.isEmpty(productInfoBean.getProinfo().getGuidContent())) {
                                content = content + "【小编推荐】" + productInfoBean.getProinfo().getGuidContent() + "\n【点击二维码查看详情】\n"
                                        + "【下单方法】长按复制这条信息，打开手机淘宝，可领券并下单" + taoCode;
                            } else {
                                content = content + "【点击二维码查看详情】\n";
                                content = content + "【下单方式】长按复制这条信息，打开手机淘宝，可领券并下单" + taoCode;
                            }
                        } else {
                            content = content + "【点击二维码查看详情】\n";
                            content = content + "【下单方法】长按复制这条信息，打开手机淘宝，可领券并下单" + taoCode;
                        }
                    } else {
                        content = content + "【点击二维码查看详情】\n";
                        content = content + "【下单方法】长按复制这条信息，打开手机淘宝，可领券并下单" + taoCode;
                    }
                    // The text stays editable, and onClick reads the edited version rather than
                    // the content field.
                    etContent.setText(content);

                    // The logo is loaded as a Bitmap, and the poster is drawn over it. This
                    // callback comes after the dialog has already been dismissed below.
                    Glide.with(ShareProductActivity.this).load(logoUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                            Bitmap bitmap = null;

                            // With flag 1, the integer part of QuanFee picks the helper: "0" or
                            // "0.5" gives PicUtil3, and "5" or "5.00" gives PicUtil4. With no
                            // QuanFee, PicUtil3 is used.
                            if (1 == flag) {
                                if (dataBean.getQuanFee() != null) {
                                    if (dataBean.getQuanFee().contains(".")) {
                                        String str[] = dataBean.getQuanFee().split("\\.");
                                        if ("0".equals(str[0])) {
                                            bitmap = PicUtil3.getDoublePic(tmTb, sales, ShareProductActivity.this, resource, title, price, coupon, afterCoupon, shortUrl);
                                        } else {
                                            bitmap = PicUtil4.getDoublePic(tmTb, sales, ShareProductActivity.this, resource, title, price, coupon, afterCoupon, shortUrl);
                                        }

                                        // After the poster is drawn, coupon is cut to its integer
                                        // part. For example, "5.00" becomes "5".
                                        coupon = str[0];
                                    } else {
                                        if ("0".equals(dataBean.getQuanFee())) {
                                            bitmap = PicUtil3.getDoublePic(tmTb, sales, ShareProductActivity.this, resource, title, price, coupon, afterCoupon, shortUrl);
                                        } else {
                                            bitmap = PicUtil4.getDoublePic(tmTb, sales, ShareProductActivity.this, resource, title, price, coupon, afterCoupon, shortUrl);
                                        }
                                    }
                                } else {
                                    bitmap = PicUtil3.getDoublePic(tmTb, sales, ShareProductActivity.this, resource, title, price, coupon, afterCoupon, shortUrl);
                                }
                            } else {
                                bitmap = PicUtil4.getDoublePic(tmTb, sales, ShareProductActivity.this, resource, title, price, coupon, afterCoupon, shortUrl);
                            }
                            // The poster is saved as <external storage>/youhuiquan/<tbId>.jpg.
                            // shareImgPath is set only here, at the end of the whole request
                            // chain, and emptied again when the poster cannot be saved, so every
                            // share button does nothing until all steps have succeeded.
                            String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "youhuiquan";
                            FileUtils.createDirFile(fileDir);

                            // The path is built from the same directory as fileDir, so the shared
                            // file is the one saveFile writes as tbId + ".jpg".
                            shareImgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "youhuiquan" + File.separator + tbId + ".jpg";

                            try {
                                // If saving throws IOException, the path is cleared so that the
                                // share buttons stay disabled.
                                PicUtil.saveFile(fileDir, bitmap, tbId + ".jpg");
                            } catch (IOException e) {
                                e.printStackTrace();
                                shareImgPath = "";
                            }

                        }
                    });

                } else {
                    Utils.showToast(ShareProductActivity.this, "稍等一下，我马上恢复元气~", Toast.LENGTH_SHORT);
                }
                // The dialog closes on success and on a missing urls list, whether or not the
                // poster has been drawn yet.
                progressDialog.stopProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure here closes the dialog without a toast, and the text and
                // poster are never produced.
                progressDialog.stopProgressDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    /**
     * Each image share button sends the poster first and then the selected extra images. It also
     * copies the current text to the clipboard, because the send helper is given only files.
     */
    @OnClick({R.id.iv_back, R.id.ll_qq, R.id.ll_qzone, R.id.ll_weixin, R.id.ll_weixin_circle, R.id.tv_copy, R.id.ll_sina})
    public void onClick(View view) {
        Intent intent = new Intent();

        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_qq:
                // Does nothing until shareImgPath is set at the end of the chain.
                if (!TextUtils.isEmpty(shareImgPath)) {
                    intent.setAction(Intent.ACTION_SEND);
                    File file = new File(shareImgPath);
                    List<File> files = new ArrayList<>();
                    files.add(file);
                    // The text is trimmed and copied only if something is left. Empty text still
                    // lets the images be shared.
                    shareString = etContent.getText().toString().trim();
                    if (!TextUtils.isEmpty(shareString)) {
                        Utils.copy(this, shareString);
                    }
                    // Starts at 1 because entry 0 is the logo, which the poster already covers.
                    // Each selected extra image is expected at youhuiquan/<MD5 of its URL>.jpg, a
                    // file this class never writes.
                    for (int i = 1; i < many.size(); i++) {
                        if (many.size() > 1) {
                            if (many.get(i).isSelect()) {
                                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "youhuiquan" + File.separator + MD5.getMd5(many.get(i).getPicUrl()) + ".jpg";
                                files.add(new File(filePath));
                            }
                        }
                    }
                    // The send helper is given the file list and the package and activity of the
                    // app that should receive it. The other share cases differ only in this
                    // target.
                    SendUtils.sharePics(this, files, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                }

                break;

            case R.id.ll_sina:
                if (!TextUtils.isEmpty(shareImgPath)) {
                    intent.setAction(Intent.ACTION_SEND);
                    File file = new File(shareImgPath);
                    List<File> files = new ArrayList<>();
                    files.add(file);
                    shareString = etContent.getText().toString().trim();
                    if (!TextUtils.isEmpty(shareString)) {
                        Utils.copy(this, shareString);
                    }
                    for (int i = 1; i < many.size(); i++) {
                        if (many.size() > 1) {
                            if (many.get(i).isSelect()) {
                                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "youhuiquan" + File.separator + MD5.getMd5(many.get(i).getPicUrl()) + ".jpg";
                                files.add(new File(filePath));
                            }
                        }
                    }
                    SendUtils.sharePics(this, files, "com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
                }
                break;
            // Copy works without the poster and reports whether there was any non-blank text to
            // copy.
            case R.id.tv_copy:
                shareString = etContent.getText().toString().trim();
                if (!TextUtils.isEmpty(shareString)) {
                    Utils.copy(this, shareString);
                    Utils.showToast(ShareProductActivity.this, "复制成功!", Toast.LENGTH_SHORT);
                } else {
                    Utils.showToast(ShareProductActivity.this, "无可复制内容!", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.ll_weixin:
                if (!TextUtils.isEmpty(shareImgPath)) {
                    intent.setAction(Intent.ACTION_SEND);
                    File file = new File(shareImgPath);
                    List<File> files = new ArrayList<>();
                    files.add(file);
                    shareString = etContent.getText().toString().trim();
                    if (!TextUtils.isEmpty(shareString)) {
                        Utils.copy(this, shareString);
                    }

                    for (int i = 1; i < many.size(); i++) {
                        if (many.size() > 1) {
                            if (many.get(i).isSelect()) {
                                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "youhuiquan" + File.separator + MD5.getMd5(many.get(i).getPicUrl()) + ".jpg";
                                files.add(new File(filePath));
                            }
                        }

                    }
                    SendUtils.sharePics(this, files, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                }
                break;
            case R.id.ll_weixin_circle:
                if (!TextUtils.isEmpty(shareImgPath)) {
                    intent.setAction(Intent.ACTION_SEND);
                    File file = new File(shareImgPath);
                    List<File> files = new ArrayList<>();
                    files.add(file);
                    shareString = etContent.getText().toString().trim();
                    if (!TextUtils.isEmpty(shareString)) {
                        Utils.copy(this, shareString);
                    }
                    for (int i = 1; i < many.size(); i++) {
                        if (many.size() > 1) {
                            if (many.get(i).isSelect()) {
                                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "youhuiquan" + File.separator + MD5.getMd5(many.get(i).getPicUrl()) + ".jpg";
                                files.add(new File(filePath));
                            }
                        }
                    }
                    SendUtils.sharePics(this, files, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                }

                break;
            case R.id.ll_qzone:
                if (!TextUtils.isEmpty(shareImgPath)) {
                    intent.setAction(Intent.ACTION_SEND);
                    File file = new File(shareImgPath);
                    List<File> files = new ArrayList<>();
                    files.add(file);
                    shareString = etContent.getText().toString().trim();
                    if (!TextUtils.isEmpty(shareString)) {
                        Utils.copy(this, shareString);
                    }
                    for (int i = 1; i < many.size(); i++) {
                        if (many.size() > 1) {
                            if (many.get(i).isSelect()) {
                                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "youhuiquan" + File.separator + MD5.getMd5(many.get(i).getPicUrl()) + ".jpg";
                                files.add(new File(filePath));
                            }
                        }
                    }
                    SendUtils.sharePics(this, files, "com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                }
                break;
        }
    }

    /**
     * Shows how many picker entries are selected, including the logo at index 0. With an empty
     * list the label is left unchanged.
     */
    public void upData() {
        if (many.size() > 0) {
            int count = 0;
            for (int i = 0; i < many.size(); i++) {
                if (many.get(i).isSelect()) {
                    count++;
                }
            }
            tvSelectCount.setText("已选" + count + "张");
        }
    }
}
