/*
 * Shows one product's detail page for the id passed in the intent. initView fires several HTTP
 * requests at once and fills views as each answers. The backend product record supplies title,
 * coupon, prices, badge, sales, guide text, coupon link and video URL. A gallery request and a
 * mobile-detail request each replace the banner images, and a description request feeds images
 * into a WebView. The results meet in shared fields such as images, picType, title and logoUrl, so
 * the order in which they arrive decides which banner is shown. A Handler turns parsed responses
 * into UI work: description HTML, a chat launch, and a share sheet.
 */
package com.zalvemex.cms_app.ui.product_info;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.base.BaseActivity;
import com.zalvemex.cms_app.bean.Pics;
import com.zalvemex.cms_app.bean.coupon_link_erheyi.CouponLinkErheyi;
import com.zalvemex.cms_app.bean.ke_fu.KeFuBean;
import com.zalvemex.cms_app.bean.product_img_info.ProductImgInfoBean;
import com.zalvemex.cms_app.bean.product_info.ProductInfoBean;
import com.zalvemex.cms_app.bean.product_info_ali.ProductInfoAliBean;
import com.zalvemex.cms_app.bean.product_info_ali.ShouHouBaoZhengBean;
import com.zalvemex.cms_app.bean.share_url.ShareUrlBean;
import com.zalvemex.cms_app.bean.short_url.ShortUrlBean;
import com.zalvemex.cms_app.bean.tao_kou_ling.TaoKouLingBean;
import com.zalvemex.cms_app.player.dlna.engine.DLNAContainer;
import com.zalvemex.cms_app.player.dlna.service.DLNAService;
import com.zalvemex.cms_app.player.model.Video;
import com.zalvemex.cms_app.player.model.VideoUrl;
import com.zalvemex.cms_app.player.util.DensityUtil;
import com.zalvemex.cms_app.player.view.SuperVideoPlayer;
import com.zalvemex.cms_app.ui.MainActivity;
import com.zalvemex.cms_app.ui.all_comment.AllCommentActivity;
import com.zalvemex.cms_app.ui.get_coupon.GetCouponNewActivity;
import com.zalvemex.cms_app.ui.home.OnGetBottomPositionListener;
import com.zalvemex.cms_app.ui.search.SearchDataActivity;
import com.zalvemex.cms_app.ui.search_result.SearchAllResultActivity;
import com.zalvemex.cms_app.ui.share_product.ShareProductActivity;
import com.zalvemex.cms_app.ui.view.HttpNetUtil;
import com.zalvemex.cms_app.ui.view.MyBanner;
import com.zalvemex.cms_app.ui.view.MyListView;
import com.zalvemex.cms_app.ui.view.MyScrollView;
import com.zalvemex.cms_app.ui.view.MyWebView;
import com.zalvemex.cms_app.ui.view.ProgressDialog;
import com.zalvemex.cms_app.ui.view.ScrollViewListener;
import com.zalvemex.cms_app.utils.CRequest;
import com.zalvemex.cms_app.utils.FileUtils;
import com.zalvemex.cms_app.utils.GlideCircleTransform;
import com.zalvemex.cms_app.utils.PicUtil;
import com.zalvemex.cms_app.utils.SendUtils;
import com.zalvemex.cms_app.utils.Utils;
import com.youth.banner.BannerConfig;
import com.youth.banner.loader.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ProductInfoActivity extends BaseActivity {

    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.scroll_view)
    MyScrollView scrollView;
    @BindView(R.id.banner)
    MyBanner banner;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.tv_price_after_coupon)
    TextView tvPriceAfterCoupon;
    @BindView(R.id.iv_tm_tb)
    ImageView ivTmTb;
    @BindView(R.id.tv_sell_count)
    TextView tvSellCount;

    @BindView(R.id.tv_guid)
    TextView tvGuid;
    @BindView(R.id.rl_guid)
    RelativeLayout rlGuid;
    @BindView(R.id.web)
    MyWebView web;
    @BindView(R.id.lv_can_shu)
    MyListView lvCanShu;
    @BindView(R.id.tv_rate_counts)
    TextView tvRateCounts;
    @BindView(R.id.tv_rate_name)
    TextView tvRateName;
    @BindView(R.id.iv_rate_head)
    ImageView ivRateHead;
    @BindView(R.id.tv_rate_content)
    TextView tvRateContent;
    @BindView(R.id.ll_rate_pic)
    LinearLayout llRatePic;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.ll_rate)
    LinearLayout llRate;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.iv_shop_logo)
    ImageView ivShopLogo;
    @BindView(R.id.tv_title_score0)
    TextView tvTitleScore0;
    @BindView(R.id.tv_score0)
    TextView tvScore0;
    @BindView(R.id.tv_title_score1)
    TextView tvTitleScore1;
    @BindView(R.id.tv_score1)
    TextView tvScore1;
    @BindView(R.id.tv_title_score2)
    TextView tvTitleScore2;
    @BindView(R.id.tv_score2)
    TextView tvScore2;
    @BindView(R.id.ll_shop)
    LinearLayout llShop;
    @BindView(R.id.iv_rate0)
    ImageView ivRate0;
    @BindView(R.id.iv_rate1)
    ImageView ivRate1;
    @BindView(R.id.iv_rate2)
    ImageView ivRate2;
    @BindView(R.id.iv_rate3)
    ImageView ivRate3;
    @BindView(R.id.rv_shouhou)
    RecyclerView rvShouhou;
    /**
     * playVideo makes this player VISIBLE and resizes it to the screen; onCloseVideo in
     * mVideoPlayCallback closes it and sets it GONE again.
     */
    @BindView(R.id.video_player)
    SuperVideoPlayer mSuperVideoPlayer;
    /**
     * Visibility is driven only by the scroll listener in initView, which shows it once the page
     * is scrolled past half the banner height.
     */
    @BindView(R.id.iv_back_top)
    ImageView ivBackTop;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.tv_product_canshu)
    TextView tvProductCanshu;
    @BindView(R.id.view_line1)
    View viewLine1;
    @BindView(R.id.view_line2)
    View viewLine2;
    @BindView(R.id.view_line3)
    View viewLine3;
    /**
     * Visible only when the intent's isVideo extra is 1; otherwise it is GONE and no player
     * callback is installed.
     */
    @BindView(R.id.play_btn)
    ImageView playBtn;

    /**
     * Assigned in getProductInfo's onSuccess and null until then, which is why the play_btn and
     * tv_get_coupon branches check it (and its getProinfo) before reading any field.
     */
    private ProductInfoBean productInfoBean;
    private ProductImgInfoBean productImgInfoBean;
    /**
     * Created once in initView around popupView and reused. The iv_more click toggles it between
     * shown and dismissed, and each popup item dismisses it before acting.
     */
    private PopupWindow mWindow;
    private View popupView;
    private LayoutInflater inflater;
    /**
     * Product id from the "id" intent extra. Every request in this class sends or appends it, so
     * it must be read before any request starts.
     */
    private String tbId = "";
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    /**
     * Started in initView. getProductInfo stops it on success or error, and getProductInfoALi
     * stops it on error.
     */
    private ProgressDialog progressDialog;

    private TextView tvCancel;
    private LinearLayout llWechat;
    private LinearLayout llWeixinCircle;
    private LinearLayout llQzone;
    private LinearLayout llQQ;
    private LinearLayout llSina;
    private LinearLayout llCopyurl;
    private TextView tvHome;
    private TextView tvSearch;
    private TextView tvContact;
    /**
     * Filled by getContact and read again in handler case 2, which takes the chat number from its
     * user info.
     */
    private KeFuBean keFuBean;
    private String qqNum;
    private int infoFlag = 0;
    /**
     * Copied from the "openFlag" extra. A value of 1 makes the back button and onBackPressed start
     * MainActivity in a new task before finishing, instead of only finishing.
     */
    private int openFlag = 0;
    /**
     * Holds the HTML built in handler case 0: one img tag per non-gif description image, joined
     * with no separator.
     */
    private String webUrl = "";
    private int scrollY = 0;
    /**
     * Set by the tv_get_coupon click from the coupon link's query string, or "" when neither
     * parameter spelling is found. Both coupon-link requests send it as activity_id.
     */
    private String activityId = "";
    /**
     * Path of the share poster that the share-sheet buttons send. It is set in getShortUrl just
     * before the poster is composed.
     */
    private String shareImgPath;
    private int shareFlag = 0;
    private String couponUrl = "";
    /**
     * Main product image URL. The mobile-detail gallery sets it from its first picture, and
     * getProductInfo sets it only while picType is not 1. getTaoKouLing, getShortUrl and the
     * poster bitmap load all use it.
     */
    private String logoUrl = "";
    /**
     * "tb" when the product record's getTmall value is "0", otherwise "tm". It is passed to
     * PicUtil.getDoublePic for the poster.
     */
    private String tmTb = "";
    /**
     * Raw product title from the product record. getShortUrl strips '#' and '&' from it in place,
     * so later readers see the stripped form.
     */
    private String title = "";
    private String title2 = "";
    /**
     * coupon, afterCoupon, price and sales are strings copied from the product record for the
     * poster and the long share URL. coupon keeps only the integer part, and afterCoupon and price
     * are formatted with two decimals.
     */
    private String coupon = "";
    private String afterCoupon = "";
    private String price = "";
    private String sales = "";
    /**
     * Coupon link chosen by getErHeYiCouponLinkToShare. It is sent raw by getTaoKouLing, and
     * getShortUrl then overwrites it with its URL-encoded form.
     */
    private String erHeYiUrl = "";
    /**
     * Code returned by getTaoKouLing on status 200. It is placed in the long share URL as the
     * taocode parameter.
     */
    private String taoCode = "";
    private LinearLayoutManager linearLayoutManager;
    /**
     * shortUrl is the first short link returned for longUrl. sharePageUrl comes from getSharePage
     * and prefixes longUrl, so it must already be set when getShortUrl builds the URL.
     */
    private String shortUrl = "";
    private String longUrl = "";
    private String sharePageUrl;
    private ShareUrlBean shareUrlBean;
    /**
     * Title plus a label and shortUrl, built in handler case 3. copy and the text branches of
     * dialogClick share this string.
     */
    private String shareString;
    private int ivLogoHeight;
    /**
     * From the "isVideo" extra. A value of 1 enables the play button and the DLNA service, and
     * onDestroy checks the same value before stopping that service.
     */
    private int isVideo;
    private String videoProductUrl;
    private boolean playFlag;
    /**
     * Banner image list shared by getPics, getProductInfoALi and getProductInfo. The first two
     * clear it before refilling it, while getProductInfo only appends its single image.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Becomes 1 once getPics or the mobile-detail gallery has loaded images. While it is 1,
     * getProductInfo does not overwrite logoUrl or add its fallback image.
     */
    private int picType = 0;
    private Pics pics;
    private CouponLinkErheyi couponLinkErheyi;
    private int hNow;
    private String temp = "";
    /**
     * Attempt counter for getProductImgInfo. It starts at 1 and is never reset, so all retries in
     * one activity instance share the limit.
     */
    private int count = 1;
    private OnGetBottomPositionListener onGetBottomPositionListener;

    @Override
    public int getLayoutID() {
        return R.layout.activity_product_info;
    }

    /**
     * Extras are read first because the requests below depend on tbId. Five requests are then
     * started back to back (getProductInfo, getSharePage, getProductImgInfo, getProductInfoALi,
     * getPics) and none waits for another, so each callback must cope with the others having
     * finished or not.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        tbId = intent.getStringExtra("id");
        isVideo = intent.getIntExtra("isVideo", 0);
        openFlag = intent.getIntExtra("openFlag", 0);
        // The DLNA service is started only for video products; onDestroy stops it under the same
        // isVideo check, so start and stop stay paired.
        if (1 == isVideo) {
            playBtn.setVisibility(View.VISIBLE);
            startDLNAService();
            mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);
        } else {
            playBtn.setVisibility(View.GONE);
        }
        // The dialog is shown before any request starts; the requests' own callbacks stop it.
        progressDialog = new ProgressDialog(this);
        progressDialog.startProgressDialog(this);
        getProductInfo();
        getSharePage();
        // The description WebView is configured here and receives its HTML later, from handler
        // case 0, through loadData with a UTF-8 charset.
        WebSettings webSettings = web.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // The back-to-top button appears at half the banner height. For example, a 600 px banner
        // shows the button from y = 300 and hides it below that.
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Banner height is read on every scroll event rather than once, since the layout
                // has not measured the banner when initView runs.
                ivLogoHeight = banner.getHeight();
                scrollY = y;
                if (y >= ivLogoHeight / 2) {
                    ivBackTop.setVisibility(View.VISIBLE);
                } else {
                    ivBackTop.setVisibility(View.GONE);
                }

            }
        });

        getProductImgInfo();
        //popwindow弹出框
        popupView = getLayoutInflater().inflate(R.layout.popup_window, null);
        // The popup layout is inflated once. Its three items are wired here, and the same
        // PopupWindow instance is shown and dismissed by the iv_more click.
        tvHome = popupView.findViewById(R.id.tv_home);
        tvSearch = popupView.findViewById(R.id.tv_search);
        tvContact = popupView.findViewById(R.id.tv_contact);
        mWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This page finishes after starting MainActivity, so it does not stay underneath it.
        tvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindow.dismiss();
                Intent intent = new Intent(ProductInfoActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // SearchDataActivity is opened with type "big" and an empty temp extra; this page stays in
        // the back stack.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindow.dismiss();
                Intent intent = new Intent(ProductInfoActivity.this, SearchDataActivity.class);
                intent.putExtra("type", "big");
                intent.putExtra("temp", "");
                startActivity(intent);
            }
        });

        // The chat client is checked before getContact runs, so the contact request is only made
        // when the chat can actually open; handler case 2 launches it.
        tvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindow.dismiss();
                if (Utils.isClientAvailable(ProductInfoActivity.this, "com.tencent.mobileqq")) {
                    getContact();
                } else {
                    Utils.showToast(ProductInfoActivity.this, "请检查您是否已安装qq!", Toast.LENGTH_SHORT);
                }
            }
        });

        getProductInfoALi();

        // Long-pressing the title copies the current title to the clipboard. Utils.saveData also
        // stores it under the key "copy_title". Returning false leaves the long click unconsumed.
        tvTitle2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(title);
                Utils.saveData(ProductInfoActivity.this, "copy_title", title);
                Utils.showToast(ProductInfoActivity.this, "复制标题成功!", Toast.LENGTH_SHORT);

                return false;
            }
        });

        getPics();
    }

    /**
     * Posts tbId as "ids" and, when the nested small-image list exists, replaces the banner with
     * its ".jpg" entries.
     */
    private void getPics() {
        RequestParams params = new RequestParams("http://newapi.tkjidi.com/api/getTbProductInfo");
        params.addBodyParameter("ids", tbId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                pics = gson.fromJson(result, Pics.class);
                // If any level of the response is missing, nothing is touched: picType stays as it
                // was and images is left for the other loaders.
                if (pics.getResults() == null || pics.getResults().getN_tbk_item() == null || pics.getResults().getN_tbk_item().getSmall_images() == null) {
                    return;
                }
                // picType is set before the list is rebuilt, so a later getProductInfo success
                // will not append its fallback image or overwrite logoUrl.
                picType = 1;
                if (images.size() > 0) {
                    images.removeAll(images);
                }

                // Only entries containing ".jpg" are kept. For example, three entries of which one
                // is a ".png" leave two banner images.
                for (int i = 0; i < pics.getResults().getN_tbk_item().getSmall_images().getString().size(); i++) {
                    if (pics.getResults().getN_tbk_item().getSmall_images().getString().get(i).contains(".jpg")) {
                        images.add(pics.getResults().getN_tbk_item().getSmall_images().getString().get(i));
                    }
                }
                // The banner is given a fresh loader and image list and restarted, with a 5000 ms
                // page delay and centered indicators.
                banner.setImageLoader(new GlideImageLoader());
                banner.setImages(images);
                banner.setDelayTime(5000);
                banner.setIndicatorGravity(BannerConfig.CENTER);
                banner.start();
            }

            // Failures here are ignored, so the banner keeps whatever images another loader
            // provided.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * Requests the user info for a fixed user id. On status 200 it hands the bean to handler case
     * 2, which opens the chat.
     */
    private void getContact() {
        RequestParams params = new RequestParams("http://newapi.tkjidi.com/api/tkcms/userinfo");
        params.addBodyParameter("userid", "YOUR_USER_ID");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                keFuBean = gson.fromJson(result, KeFuBean.class);
                // Any other status is silently dropped, and no chat is opened.
                if (200 == keFuBean.getStatus()) {
                    Message message = handler.obtainMessage(2, keFuBean);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Utils.showToast(ProductInfoActivity.this, "稍等一下，我马上恢复元气~", Toast.LENGTH_SHORT);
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
     * Loads the mobile-detail data for tbId and fills the shop, score, rate, getAfterGuarantees,
     * gallery and parameter sections. Failure or a response without the success marker hides those
     * sections instead.
     */
    private void getProductInfoALi() {
        RequestParams params = new RequestParams("https://hws.m.taobao.com/cache/wdetail/5.0/?id=" + tbId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The raw body is checked for the success marker text before parsing; any other
                // body goes to the else branch that hides the sections.
                if (result.contains("SUCCESS::调用成功")) {
                    ProductInfoAliBean productInfoAliBean = JSON.parseObject(result, ProductInfoAliBean.class);
                    // The first apiStack entry's value is itself a JSON string, which getShouHou
                    // parses. A null or empty stack, or an empty value, hides rvShouhou.
                    if (productInfoAliBean.getData().getApiStack() != null) {
                        if (productInfoAliBean.getData().getApiStack().size() > 0) {
                            if (!TextUtils.isEmpty(productInfoAliBean.getData().getApiStack().get(0).getValue())) {
                                getShouHou(productInfoAliBean.getData().getApiStack().get(0).getValue());
                            } else {
                                rvShouhou.setVisibility(View.GONE);
                            }
                        } else {
                            rvShouhou.setVisibility(View.GONE);
                        }
                    } else {
                        rvShouhou.setVisibility(View.GONE);
                    }
                    // Shop title and logo are set only when non-empty, so the layout's defaults
                    // remain otherwise.
                    if (!TextUtils.isEmpty(productInfoAliBean.getData().getSeller().getShopTitle())) {
                        tvShopName.setText(productInfoAliBean.getData().getSeller().getShopTitle());
                    }
                    if (!TextUtils.isEmpty(productInfoAliBean.getData().getSeller().getPicUrl())) {
                        // A URL without "http" is treated as protocol-relative and gets "http:"
                        // prefixed. For example, a path starting with "//" becomes an http URL,
                        // while a full http or https URL is used unchanged. The same rule is
                        // applied to every image below.
                        if (productInfoAliBean.getData().getSeller().getPicUrl().contains("http")) {
                            Glide.with(ProductInfoActivity.this)
                                    .load(productInfoAliBean.getData().getSeller().getPicUrl())
                                    .crossFade()
                                    .placeholder(R.mipmap.place_holder_product)
                                    .into(ivShopLogo);
                        } else {
                            Glide.with(ProductInfoActivity.this)
                                    .load("http:" + productInfoAliBean.getData().getSeller().getPicUrl())
                                    .crossFade()
                                    .placeholder(R.mipmap.place_holder_product)
                                    .into(ivShopLogo);
                        }
                    }
                    // Scores are mapped to the three fixed slots only when exactly three entries
                    // arrive; any other count leaves all three slots as laid out.
                    if (3 == productInfoAliBean.getData().getSeller().getEvaluateInfo().size()) {
                        if (!TextUtils.isEmpty(productInfoAliBean.getData().getSeller().getEvaluateInfo().get(0).getName())) {
                            tvTitleScore0.setText(productInfoAliBean.getData().getSeller().getEvaluateInfo().get(0).getName());
                        }
                        if (!TextUtils.isEmpty(productInfoAliBean.getData().getSeller().getEvaluateInfo().get(0).getScore())) {
                            tvScore0.setText(productInfoAliBean.getData().getSeller().getEvaluateInfo().get(0).getScore());
                        }
                        if (!TextUtils.isEmpty(productInfoAliBean.getData().getSeller().getEvaluateInfo().get(1).getName())) {
                            tvTitleScore1.setText(productInfoAliBean.getData().getSeller().getEvaluateInfo().get(1).getName());
                        }
                        if (!TextUtils.isEmpty(productInfoAliBean.getData().getSeller().getEvaluateInfo().get(1).getScore())) {
                            tvScore1.setText(productInfoAliBean.getData().getSeller().getEvaluateInfo().get(1).getScore());
                        }
                        if (!TextUtils.isEmpty(productInfoAliBean.getData().getSeller().getEvaluateInfo().get(2).getName())) {
                            tvTitleScore2.setText(productInfoAliBean.getData().getSeller().getEvaluateInfo().get(2).getName());
                        }
                        if (!TextUtils.isEmpty(productInfoAliBean.getData().getSeller().getEvaluateInfo().get(2).getScore())) {
                            tvScore2.setText(productInfoAliBean.getData().getSeller().getEvaluateInfo().get(2).getScore());
                        }
                    }
                    // A non-null rateInfo makes the rate block visible, and its count appears in
                    // the heading inside parentheses.
                    if (productInfoAliBean.getData().getRateInfo() != null) {
                        llRate.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(productInfoAliBean.getData().getRateInfo().getRateCounts())) {
                            tvRateCounts.setText("宝贝评论(" + productInfoAliBean.getData().getRateInfo().getRateCounts() + ")");
                        }
                        // A null detail list hides the rate block and its divider. An empty list
                        // keeps the block visible but fills nothing.
                        if (productInfoAliBean.getData().getRateInfo().getRateDetailList() != null) {
                            if (productInfoAliBean.getData().getRateInfo().getRateDetailList().size() > 0) {
                                // Only the first rate entry is shown: nick, round-cropped head
                                // picture, feedback text and up to four pictures.
                                if (!TextUtils.isEmpty(productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getNick())) {
                                    tvRateName.setText(productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getNick());
                                }
                                if (!TextUtils.isEmpty(productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getHeadPic())) {
                                    if (productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getHeadPic().contains("http")) {
                                        Glide.with(ProductInfoActivity.this)
                                                .load(productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getHeadPic())
                                                .crossFade()
                                                .placeholder(R.mipmap.place_holder_product)
                                                .transform(new GlideCircleTransform(ProductInfoActivity.this))
                                                .into(ivRateHead);
                                    } else {
                                        Glide.with(ProductInfoActivity.this)
                                                .load("http:" + productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getHeadPic())
                                                .crossFade()
                                                .placeholder(R.mipmap.place_holder_product)
                                                .transform(new GlideCircleTransform(ProductInfoActivity.this))
                                                .into(ivRateHead);
                                    }
                                }
                                if (!TextUtils.isEmpty(productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getFeedback())) {
                                    tvRateContent.setText(productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getFeedback());
                                }

                                // Each picture slot ivRate0 to ivRate3 is filled only when the
                                // list is long enough. For example, a list of two fills ivRate0
                                // and ivRate1 and leaves the other two untouched.
                                if (productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getRatePicList() != null) {
                                    if (productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getRatePicList().size() > 0) {
                                        if (productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getRatePicList().get(0).contains("http")) {
                                            Glide.with(ProductInfoActivity.this)
                                                    .load(productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getRatePicList().get(0))
                                                    .crossFade()
                                                    .placeholder(R.mipmap.place_holder_product)
                                                    .into(ivRate0);
                                        } else {
                                            Glide.with(ProductInfoActivity.this)
                                                    .load("http:" + productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getRatePicList().get(0))
                                                    .crossFade()
                                                    .placeholder(R.mipmap.place_holder_product)
                                                    .into(ivRate0);
                                        }
                                    }
                                    if (productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getRatePicList().size() > 1) {
                                        if (productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getRatePicList().get(1).contains("http")) {
                                            Glide.with(ProductInfoActivity.this)
                                                    .load(productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getRatePicList().get(1))
                                                    .crossFade()
                                                    .placeholder(R.mipmap.place_holder_product)
                                                    .into(ivRate1);
                                        } else {
                                            Glide.with(ProductInfoActivity.this)
                                                    .load("http:" + productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getRatePicList().get(1))
                                                    .crossFade()
                                                    .placeholder(R.mipmap.place_holder_product)
                                                    .into(ivRate1);
                                        }
                                    }
                                    if (productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getRatePicList().size() > 2) {
                                        if (productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getRatePicList().get(2).contains("http")) {
                                            Glide.with(ProductInfoActivity.this)
                                                    .load(productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getRatePicList().get(2))
                                                    .crossFade()
                                                    .placeholder(R.mipmap.place_holder_product)
                                                    .into(ivRate2);
                                        } else {
                                            Glide.with(ProductInfoActivity.this)
                                                    .load("http:" + productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getRatePicList().get(2))
                                                    .crossFade()
                                                    .placeholder(R.mipmap.place_holder_product)
                                                    .into(ivRate2);
                                        }
                                    }
                                    if (productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getRatePicList().size() > 3) {
                                        if (productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getRatePicList().get(3).contains("http")) {
                                            Glide.with(ProductInfoActivity.this)
                                                    .load(productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getRatePicList().get(3))
                                                    .crossFade()
                                                    .placeholder(R.mipmap.place_holder_product)
                                                    .into(ivRate3);
                                        } else {
                                            Glide.with(ProductInfoActivity.this)
                                                    .load("http:" + productInfoAliBean.getData().getRateInfo().getRateDetailList().get(0).getRatePicList().get(3))
                                                    .crossFade()
                                                    .placeholder(R.mipmap.place_holder_product)
                                                    .into(ivRate3);
                                        }
                                    }

                                } else {
                                    // A null picture list hides the whole picture row.
                                    llRatePic.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            viewLine1.setVisibility(View.GONE);
                            llRate.setVisibility(View.GONE);
                        }

                    } else {
                        // Without rateInfo the rate block, all three divider lines, the
                        // tvProductCanshu heading and the shop block are hidden together.
                        llRate.setVisibility(View.GONE);
                        viewLine1.setVisibility(View.GONE);
                        viewLine2.setVisibility(View.GONE);
                        viewLine3.setVisibility(View.GONE);
                        tvProductCanshu.setVisibility(View.GONE);
                        llShop.setVisibility(View.GONE);
                    }
                    //获取走马灯图片
                    if (productInfoAliBean.getData().getItemInfoModel() != null) {
                        // A non-empty picsPath replaces the banner: images is cleared and rebuilt,
                        // and the first path (with "http:" added if needed) becomes logoUrl. This
                        // runs even if getPics already filled the banner, so whichever of the two
                        // answers last wins.
                        if (productInfoAliBean.getData().getItemInfoModel().getPicsPath() != null) {
                            if (productInfoAliBean.getData().getItemInfoModel().getPicsPath().size() > 0) {
                                picType = 1;
                                if (images.size() > 0) {
                                    images.removeAll(images);
                                }
                                if (productInfoAliBean.getData().getItemInfoModel().getPicsPath().get(0).contains("http")) {
                                    logoUrl = productInfoAliBean.getData().getItemInfoModel().getPicsPath().get(0);
                                } else {
                                    logoUrl = "http:" + productInfoAliBean.getData().getItemInfoModel().getPicsPath().get(0);
                                }


                                for (int i = 0; i < productInfoAliBean.getData().getItemInfoModel().getPicsPath().size(); i++) {
                                    if (productInfoAliBean.getData().getItemInfoModel().getPicsPath().get(i).contains("http")) {
                                        images.add(productInfoAliBean.getData().getItemInfoModel().getPicsPath().get(i));
                                    } else {
                                        images.add("http:" + productInfoAliBean.getData().getItemInfoModel().getPicsPath().get(i));
                                    }
                                }
                                banner.setImageLoader(new GlideImageLoader());

                                banner.setImages(images);
                                banner.setDelayTime(5000);
                                banner.setIndicatorGravity(BannerConfig.CENTER);
                                banner.start();
                            }
                        }

                    }
                    // The props list is shown through CanShuAdapter in lvCanShu; when it is null
                    // the list keeps its previous adapter.
                    if (productInfoAliBean.getData().getProps() != null) {
                        CanShuAdapter canShuAdapter = new CanShuAdapter(ProductInfoActivity.this, productInfoAliBean.getData().getProps());
                        lvCanShu.setAdapter(canShuAdapter);
                    }
                } else {
                    // A response without the success marker hides the same sections as a missing
                    // rateInfo.
                    llRate.setVisibility(View.GONE);
                    viewLine1.setVisibility(View.GONE);
                    viewLine2.setVisibility(View.GONE);
                    viewLine3.setVisibility(View.GONE);
                    tvProductCanshu.setVisibility(View.GONE);
                    llShop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error the sections are hidden and the progress dialog is stopped.
                llRate.setVisibility(View.GONE);
                viewLine1.setVisibility(View.GONE);
                viewLine2.setVisibility(View.GONE);
                viewLine3.setVisibility(View.GONE);
                tvProductCanshu.setVisibility(View.GONE);
                llShop.setVisibility(View.GONE);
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
     * Parses the JSON string taken from apiStack. When the nested getAfterGuarantees list is
     * non-empty it is shown in a horizontal list; a missing level or an empty list hides
     * rvShouhou.
     */
    private void getShouHou(String jsonString) {
        ShouHouBaoZhengBean shouHouBaoZhengBean = JSON.parseObject(jsonString, ShouHouBaoZhengBean.class);
        if (shouHouBaoZhengBean.getData() != null) {
            if (shouHouBaoZhengBean.getData().getGuaranteeInfo() != null) {
                if (shouHouBaoZhengBean.getData().getGuaranteeInfo().getAfterGuarantees() != null) {
                    if (shouHouBaoZhengBean.getData().getGuaranteeInfo().getAfterGuarantees().size() > 0) {
                        rvShouhou.setVisibility(View.VISIBLE);
                        linearLayoutManager = new LinearLayoutManager(ProductInfoActivity.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rvShouhou.setLayoutManager(linearLayoutManager);
                        // The adapter is created without data, attached, and then given the list
                        // through setNewData, followed by loadMoreComplete.
                        ShouHouAdapter shouHouAdapter = new ShouHouAdapter(null);
                        rvShouhou.setAdapter(shouHouAdapter);
                        shouHouAdapter.setNewData(shouHouBaoZhengBean.getData().getGuaranteeInfo().getAfterGuarantees());
                        shouHouAdapter.loadMoreComplete();
                    } else {
                        rvShouhou.setVisibility(View.GONE);
                    }
                } else {
                    rvShouhou.setVisibility(View.GONE);
                }
            } else {
                rvShouhou.setVisibility(View.GONE);
            }
        } else {
            rvShouhou.setVisibility(View.GONE);
        }
    }

    private TaoKouLingBean taoKouLingBean;

    /**
     * Posts the chosen coupon link, the title and logoUrl. On status 200 it stores the returned
     * code in taoCode and continues with getShortUrl, so erHeYiUrl must still be the raw link when
     * this request is built.
     */
    private void getTaoKouLing() {
        RequestParams params = new RequestParams("http://newapi.tkjidi.com/api/tkcms/convertTaoCode");
        params.addBodyParameter("user_id", "YOUR_USER_ID");
        params.addBodyParameter("couponUrl", erHeYiUrl);
        params.addBodyParameter("content", title);
        params.addBodyParameter("logo", logoUrl);
        Log.e("TAG", erHeYiUrl + "----" + title + "-----" + logoUrl);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                taoKouLingBean = gson.fromJson(result, TaoKouLingBean.class);
                if (200 == taoKouLingBean.getStatusCode()) {
                    taoCode = taoKouLingBean.getData();
                    getShortUrl();
                } else {
                    // Any other status shows a toast and the chain stops here.
                    Utils.showToast(ProductInfoActivity.this, "error01!", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    private ShortUrlBean shortUrlBean;

    /**
     * Builds the long share-page URL from the product fields and asks the short-URL endpoint to
     * shorten it. It then loads logoUrl as a bitmap, composes the poster and posts message 3 to
     * open the share sheet.
     */
    private void getShortUrl() {

        try {
            // The coupon link is percent-encoded because it is itself a URL with its own query
            // that becomes one parameter value. The title is appended unencoded as the last
            // parameter, so '#' and '&' are removed first: either would end the value early.
            erHeYiUrl = URLEncoder.encode(erHeYiUrl, "utf-8");
            title = title.replaceAll("#", "");
            title = title.replaceAll("&", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // sharePageUrl is joined directly with "cms/goodsInfo?", so it is expected to end with a
        // slash; the resulting query carries image, sales, coupon, prices, goods_id, url, taocode,
        // src and title.
        longUrl = sharePageUrl + "cms/goodsInfo?image=" + logoUrl + "&sales=" + sales + "&youhuiquan_price=" + coupon +
                "&price_juanhou=" + afterCoupon + "&goods_id=" + tbId + "&url=" + erHeYiUrl + "&taocode=" + taoCode
                + "&src=fklm_hltk&title=" + title;
        RequestParams params = null;
        try {
            // The whole long URL is percent-encoded again as the url_long value of the shortening
            // request.
            params = new RequestParams("https://api.weibo.com/2/short_url/shorten.json?source=YOUR_WEIBO_APP_KEY&url_long=" + URLEncoder.encode(longUrl, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                shortUrlBean = gson.fromJson(result, ShortUrlBean.class);
                Log.e("TAG", longUrl);
                if (shortUrlBean.getUrls() != null) {
                    // Only the first returned short URL is used. A null list shows a toast and no
                    // poster is made.
                    shortUrl = shortUrlBean.getUrls().get(0).getUrlShort();

                    // Once the logo bitmap is ready, the output directory is created,
                    // PicUtil.getDoublePic is called with that directory and the product fields,
                    // and message 3 is posted. The share buttons send the file at shareImgPath, so
                    // that path must match where the poster is written.
                    Glide.with(ProductInfoActivity.this).load(logoUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "youhuiquan";
                            FileUtils.createDirFile(dir);
                            shareImgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "youhuiquan" + File.separator + "share.jpg";
                            // The price gets a currency sign prefix and the coupon a unit suffix
                            // before they are passed to the poster.
                            PicUtil.getDoublePic(tmTb, sales, ProductInfoActivity.this, dir, resource, title, "￥" + price, coupon + "元", afterCoupon, shortUrl, "share");
                            handler.sendEmptyMessage(3);
                        }

                    });
                } else {
                    Utils.showToast(ProductInfoActivity.this, "error03!", Toast.LENGTH_SHORT);
                }
                // The dialog is stopped as soon as the response is handled, before the bitmap load
                // finishes. Handler case 3 stops it again when the sheet opens.
                progressDialog.stopProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * Only closing does any work: it clears playFlag, closes the player and hides it.
     */
    private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {


        @Override
        public void onCloseVideo() {
            playFlag = false;
            mSuperVideoPlayer.close();
            mSuperVideoPlayer.setVisibility(View.GONE);
        }

        @Override
        public void onSwitchPageType() {

        }

        @Override
        public void onPlayFinish() {
        }
    };

    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main thread's Looper and all cases below run on the UI thread. Message 0 renders
     * description images, 2 opens the chat, and 3 shows the share sheet.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Rebuilds webUrl from scratch on every message. For example, images a.jpg, b.gif
                // and c.jpg yield two img tags, for a.jpg and c.jpg, each at 100% width.
                case 0:
                    productImgInfoBean = (ProductImgInfoBean) msg.obj;
                    webUrl = "";
                    for (int i = 0; i < productImgInfoBean.getData().getImages().size(); i++) {
                        if(!productImgInfoBean.getData().getImages().get(i).contains(".gif")){
                            // Each URL is HTML-escaped, so a quote or angle bracket inside it
                            // cannot end the src attribute.
                            webUrl = webUrl + "<img src=\"" + TextUtils.htmlEncode(productImgInfoBean.getData().getImages().get(i)) + "\" width=\"100%\"/>";
                        }
                    }
                    if (!TextUtils.isEmpty(webUrl)) {
                        // Nothing is loaded when every image was a gif or the list was empty, and
                        // the WebView keeps its previous content.
                        web.loadData(webUrl, "text/html; charset=UTF-8", null);
                    }
                    break;

                case 2:
                    keFuBean = (KeFuBean) msg.obj;
                    // The user's own number is preferred; an empty one falls back to
                    // getOfficialQq. The number is placed in the uin parameter of a chat-scheme
                    // URI opened with ACTION_VIEW.
                    qqNum = keFuBean.getUserinfo().getQq();
                    if (TextUtils.isEmpty(qqNum)) {
                        qqNum = keFuBean.getUserinfo().getOfficialQq();
                    }
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum + "&version=1";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    break;

                case 3:
                    progressDialog.stopProgressDialog();
                    // shareString is built here so that the copy action in this sheet copies the
                    // current title and short URL.
                    shareString = title + "\n领券链接" + shortUrl;
                    // A new builder, inflated layout and dialog are created on each message, and
                    // the item fields are reassigned to the new views.
                    builder = new AlertDialog.Builder(ProductInfoActivity.this, R.style.bottom_dialog);
                    inflater = LayoutInflater.from(ProductInfoActivity.this);
                    View mInflate = inflater.inflate(R.layout.dialog_layout, null);
                    tvCancel = mInflate.findViewById(R.id.tv_cancel);
                    llWechat = mInflate.findViewById(R.id.ll_wechat);
                    llWeixinCircle = mInflate.findViewById(R.id.ll_weixin_circle);
                    llQQ = mInflate.findViewById(R.id.ll_qq);
                    llQzone = mInflate.findViewById(R.id.ll_qzone);
                    llSina = mInflate.findViewById(R.id.ll_sina);
                    llCopyurl = mInflate.findViewById(R.id.ll_copyurl);

                    // The dialog is created before the listeners so that each of them can dismiss
                    // it.
                    alertDialog = builder.create();

                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                    // The image-share items each send the poster at shareImgPath to one client
                    // activity through SendUtils.shareFile and then dismiss the sheet.
                    llWechat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SendUtils.shareFile(ProductInfoActivity.this, shareImgPath, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                            alertDialog.dismiss();
                        }
                    });

                    llWeixinCircle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SendUtils.shareFile(ProductInfoActivity.this, shareImgPath, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                            alertDialog.dismiss();
                        }
                    });

                    llQQ.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SendUtils.shareFile(ProductInfoActivity.this, shareImgPath, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                            alertDialog.dismiss();
                        }
                    });

                    llQzone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SendUtils.shareFile(ProductInfoActivity.this, shareImgPath, "com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                            alertDialog.dismiss();
                        }
                    });

                    llSina.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SendUtils.shareFile(ProductInfoActivity.this, shareImgPath, "com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
                            alertDialog.dismiss();
                        }
                    });

                    // The copy item goes through dialogClick(3), which also dismisses the dialog
                    // and then copies shareString.
                    llCopyurl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogClick(3);
                            alertDialog.dismiss();
                        }
                    });

                    // The dialog is shown first because its window content is installed when it is
                    // shown. Setting the custom view, gravity and animation afterwards replaces
                    // that content and docks the sheet at the bottom.
                    alertDialog.show();
                    Window window = alertDialog.getWindow();
                    //设置弹出位置
                    window.setGravity(Gravity.BOTTOM);
                    //设置动画
                    window.setWindowAnimations(R.style.showdialog);
                    window.setContentView(mInflate);

                    WindowManager windowManager = getWindowManager();
                    Display defaultDisplay = windowManager.getDefaultDisplay();
                    WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
                    // The dialog width is set to the full display width so the bottom sheet spans
                    // the screen.
                    attributes.width = defaultDisplay.getWidth();
                    alertDialog.getWindow().setAttributes(attributes);

                    break;
            }
        }
    };

    /**
     * Fetches the backend product record for tbId and fills the title, coupon, prices, badge,
     * sales and guide views, plus the shared fields used for sharing and the coupon link.
     */
    private void getProductInfo() {
        RequestParams params = new RequestParams("http://newapi.tkjidi.com/api/tkcms/proinfo");
        params.addBodyParameter("taobao_id", tbId);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                productInfoBean = gson.fromJson(result, ProductInfoBean.class);
                // The progress dialog is stopped before the status is checked, so it ends on every
                // successful response, whatever its status.
                progressDialog.stopProgressDialog();
                // Fields are filled only for status 200 with a non-empty id. An empty id shows a
                // toast, and any other non-200 response leaves the page as laid out.
                if (200 == productInfoBean.getStatus() && !"".equals(tbId)) {
                    // Prices get exactly two decimals. For example, "19.9" becomes "19.90" and "5"
                    // becomes "5.00".
                    DecimalFormat df = new DecimalFormat("######0.00");

                    if (productInfoBean.getProinfo().getBussName() != null) {
                        title = productInfoBean.getProinfo().getBussName();
                        // The title text gets two full-width spaces in front as an indent; the
                        // bare title is kept in the title field.
                        tvTitle2.setText("　　" + productInfoBean.getProinfo().getBussName());
                    }
                    if (productInfoBean.getProinfo().getQuanFee() != null) {
                        // Only the integer part of the coupon value is kept. For example, "10.00"
                        // splits into "10" and "00" and shows "10"; "10" is used as is.
                        if (productInfoBean.getProinfo().getQuanFee().contains(".")) {
                            String[] strings = productInfoBean.getProinfo().getQuanFee().split("\\.");
                            tvCoupon.setText(strings[0]);
                            coupon = strings[0];
                        } else {
                            coupon = productInfoBean.getProinfo().getQuanFee();
                            tvCoupon.setText(productInfoBean.getProinfo().getQuanFee());
                        }
                    }
                    if (productInfoBean.getProinfo().getJuanhou() != null) {
                        double d = Double.parseDouble(productInfoBean.getProinfo().getJuanhou());
                        tvPriceAfterCoupon.setText(df.format(d));
                        afterCoupon = df.format(d);
                    }
                    if (productInfoBean.getProinfo().getShoujia() != null) {
                        double o = Double.parseDouble(productInfoBean.getProinfo().getShoujia());
                        price = df.format(o);
                    }

                    if (productInfoBean.getProinfo().getPic() != null) {
                        // The single record picture is the banner fallback, used only while
                        // picType is not 1. It is appended rather than replacing the list, and the
                        // delay keeps the banner's default.
                        if (picType != 1) {
                            if (productInfoBean.getProinfo().getPic().contains("http")) {
                                logoUrl = productInfoBean.getProinfo().getPic();
                            } else {
                                logoUrl = "http:" + productInfoBean.getProinfo().getPic();
                            }
                            images.add(logoUrl);
                            banner.setImageLoader(new GlideImageLoader());
                            banner.setImages(images);
                            banner.setIndicatorGravity(BannerConfig.CENTER);
                            banner.start();
                        }
                    }
                    // Exactly "0" selects the tb icon; any other value, including null, selects
                    // the tm icon.
                    if ("0".equals(productInfoBean.getProinfo().getTmall())) {
                        ivTmTb.setImageResource(R.mipmap.icon_tb);
                        tmTb = "tb";
                    } else {
                        ivTmTb.setImageResource(R.mipmap.icon_tm);
                        tmTb = "tm";
                    }
                    if (productInfoBean.getProinfo().getSales() != null) {
                        tvSellCount.setText("销量 " + productInfoBean.getProinfo().getSales());
                        sales = productInfoBean.getProinfo().getSales();
                    }
                    // An empty guide text hides the whole guide row; a non-empty one gets three
                    // full-width spaces in front as an indent.
                    if (!TextUtils.isEmpty(productInfoBean.getProinfo().getGuidContent())) {
                        tvGuid.setText("　　　" + productInfoBean.getProinfo().getGuidContent());
                    } else {
                        rlGuid.setVisibility(View.GONE);
                    }
                    if (productInfoBean.getProinfo().getCouponLink() != null) {
                        couponUrl = productInfoBean.getProinfo().getCouponLink();
                    }
                } else if ("".equals(tbId)) {
                    Utils.showToast(ProductInfoActivity.this, "商品详情未找到", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.stopProgressDialog();
                Utils.showToast(ProductInfoActivity.this, "稍等一下，我马上恢复元气~", Toast.LENGTH_SHORT);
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
     * Single ButterKnife click handler for the ids listed in the annotation; each branch below
     * matches one of them.
     */
    @OnClick({R.id.iv_back, R.id.iv_more, R.id.play_btn, R.id.ll_search_sample, R.id.tv_more_rate, R.id.ll_share, R.id.tv_get_coupon, R.id.iv_back_top})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // With openFlag 1, MainActivity is started in a new task before finishing;
                // otherwise the page only finishes.
                if (1 == openFlag) {
                    Intent intent = new Intent();
                    intent.setClass(ProductInfoActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;

            case R.id.iv_back_top:
                // Scrolling to 0 also makes the scroll listener hide this button, since y falls
                // below half the banner height.
                scrollView.scrollTo(0, 0);
                break;

            case R.id.iv_more:
                if (mWindow.isShowing()) {
                    mWindow.dismiss();
                } else {
                    mWindow.showAsDropDown(ivMore);
                }
                break;

            case R.id.play_btn:
                // The video URL is read null-safely, because the product record may not have
                // arrived yet.
                videoProductUrl = productInfoBean == null || productInfoBean.getProinfo() == null ? null : productInfoBean.getProinfo().getVideoUrl();
                // Nothing happens when offline or without a URL. On wifi the video plays at once;
                // on other networks a confirm dialog asks first.
                if (HttpNetUtil.getConnected() && null != videoProductUrl) {
                    if (HttpNetUtil.isWifi(ProductInfoActivity.this)) {
                        playVideo();
                    } else {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                        View inflate = getLayoutInflater().inflate(R.layout.video_play_dialog, null);
                        builder.setView(inflate);
                        TextView tvCancel = inflate.findViewById(R.id.tv_cancel);
                        TextView tvPlay = inflate.findViewById(R.id.tv_play);
                        final android.support.v7.app.AlertDialog alertDialog = builder.show();
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });

                        tvPlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                playVideo();
                                alertDialog.dismiss();
                            }
                        });
                    }
                }
                break;

            case R.id.ll_search_sample:
                Intent intentSearch = new Intent(ProductInfoActivity.this, SearchAllResultActivity.class);
                intentSearch.putExtra("search", title);
                startActivity(intentSearch);
                break;

            case R.id.tv_more_rate:
                Intent intent = new Intent(ProductInfoActivity.this, AllCommentActivity.class);
                intent.putExtra("good_id", tbId);
                startActivity(intent);
                break;

            case R.id.ll_share:
                Intent intentShare = new Intent(ProductInfoActivity.this, ShareProductActivity.class);
                intentShare.putExtra("tbId", tbId);
                intentShare.putExtra("type", "big");
                startActivity(intentShare);
                break;

            case R.id.tv_get_coupon:
                // The coupon link comes from the product record, so the click is refused with a
                // toast until that record has loaded.
                if (productInfoBean == null || productInfoBean.getProinfo() == null) {
                    Utils.showToast(ProductInfoActivity.this, "获取优惠券链接失败", Toast.LENGTH_SHORT);
                    break;
                }
                // The activity id is looked up under two parameter spellings. For example, a link
                // with only "activity_id=abc" misses the first lookup and yields "abc"; a link
                // with neither yields "".
                if (CRequest.URLRequest(productInfoBean.getProinfo().getCouponLink()).get("activityid") != null) {
                    activityId = CRequest.URLRequest(productInfoBean.getProinfo().getCouponLink()).get("activityid");
                } else if (CRequest.URLRequest(productInfoBean.getProinfo().getCouponLink()).get("activity_id") != null) {
                    activityId = CRequest.URLRequest(productInfoBean.getProinfo().getCouponLink()).get("activity_id");
                } else {
                    activityId = "";
                }
                getErHeYiCouponLink();
                break;

        }
    }

    /**
     * Asks the backend for a coupon link using tbId and activityId. On status 200 it opens the
     * returned link, or the product record's own coupon link when the returned one is empty; other
     * statuses and errors show a toast.
     */
    private void getErHeYiCouponLink() {
        RequestParams params = new RequestParams("http://newapi.tkjidi.com/api/tkcms/yhqpin_act");
        params.addBodyParameter("taobao_id", tbId);
        params.addBodyParameter("userid", "YOUR_USER_ID");
        params.addBodyParameter("activity_id", activityId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                couponLinkErheyi = gson.fromJson(result, CouponLinkErheyi.class);
                if (200 == couponLinkErheyi.getStatusCode()) {
                    if (TextUtils.isEmpty(couponLinkErheyi.getData().getCouponLike())) {
                        jumpErHeYi(productInfoBean.getProinfo().getCouponLink());
                    } else {
                        jumpErHeYi(couponLinkErheyi.getData().getCouponLike());
                    }
                } else {
                    Utils.showToast(ProductInfoActivity.this, "获取优惠券链接失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Utils.showToast(ProductInfoActivity.this, "获取优惠券链接失败", Toast.LENGTH_SHORT);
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
     * Sends the same request as getErHeYiCouponLink but keeps the result in erHeYiUrl, with the
     * same fallback to the record's coupon link, and continues with getTaoKouLing. A non-200
     * status ends the chain silently, and an error only stops the progress dialog.
     */
    private void getErHeYiCouponLinkToShare() {
        RequestParams params = new RequestParams("http://newapi.tkjidi.com/api/tkcms/yhqpin_act");
        params.addBodyParameter("taobao_id", tbId);
        params.addBodyParameter("userid", "YOUR_USER_ID");
        params.addBodyParameter("activity_id", activityId);
        Log.e("TAG", tbId + "==2=" + activityId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                couponLinkErheyi = gson.fromJson(result, CouponLinkErheyi.class);
                if (200 == couponLinkErheyi.getStatusCode()) {
                    if (TextUtils.isEmpty(couponLinkErheyi.getData().getCouponLike())) {
                        erHeYiUrl = productInfoBean.getProinfo().getCouponLink();
                        getTaoKouLing();
                    } else {
                        erHeYiUrl = couponLinkErheyi.getData().getCouponLike();
                        getTaoKouLing();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    private void getProductImgInfo() {
        // The query carries a percent-encoded JSON object with item_num_id set to tbId, so tbId is
        // inserted between the encoded quotes.
        RequestParams params = new RequestParams("http://hws.m.taobao.com/cache/mtop.wdetail.getItemDescx/4.1/?data=%7B\"item_num_id\"%3A\"" + tbId + "\"%7D");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                productImgInfoBean = gson.fromJson(result, ProductImgInfoBean.class);
                // When images are present, the bean is handed to handler case 0 for rendering.
                if (productImgInfoBean.getData().getImages() != null) {
                    Message message = handler.obtainMessage(0, productImgInfoBean);
                    handler.sendMessage(message);
                } else {
                    // retry a few times when the detail images are missing
                    if (count<4){
                        // Retries while count is below 4. With count starting at 1 this gives
                        // requests at counts 1, 2, 3 and 4, so four requests in total; the counter
                        // is not reset afterwards.
                        count ++;
                        getProductImgInfo();
                    }
                }
            }

            // Network errors are not retried; only a response without images triggers another
            // attempt.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * When the client package is installed, the URL is opened in its browser activity through an
     * explicit ACTION_VIEW intent; otherwise it opens in GetCouponNewActivity under the "url"
     * extra.
     */
    private void jumpErHeYi(String url) {
        if (isTaoBaoClientAvailable(this)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri contentUrl = Uri.parse(url);
            intent.setData(contentUrl);
            intent.setClassName("com.taobao.taobao", "com.taobao.browser.BrowserActivity");
            startActivity(intent);
        } else {
            Intent intent = new Intent(ProductInfoActivity.this, GetCouponNewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Scans every installed package for an exact package-name match and returns true on the first
     * one; a null list or no match returns false.
     */
    public static boolean isTaoBaoClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.taobao.taobao")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is stopped only when initView started it, under the same isVideo check.
        if (1 == isVideo) {
            stopDLNAService();
        }
    }

    /**
     * Marks playback active, switches the window to fullscreen, sizes the player to the screen in
     * pixels and loads a one-item playlist built from videoProductUrl.
     */
    private void playVideo() {
        playFlag = true;
        mSuperVideoPlayer.setVisibility(View.VISIBLE);
        // The decor view is invalidated after the fullscreen flag is added, so the change is
        // redrawn.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().invalidate();
        float width = DensityUtil.getWidthInPx(ProductInfoActivity.this);
        float height = DensityUtil.getHeightInPx(ProductInfoActivity.this);
        mSuperVideoPlayer.getLayoutParams().height = (int) height;
        mSuperVideoPlayer.getLayoutParams().width = (int) width;
        mSuperVideoPlayer.setAutoHideController(false);
        // The single URL is wrapped in a VideoUrl, then in a Video, then in a one-element list,
        // which is the form loadMultipleVideo takes.
        Video video = new Video();
        VideoUrl videoUrl = new VideoUrl();
        videoUrl.setFormatUrl(videoProductUrl);
        ArrayList<VideoUrl> arrayList = new ArrayList<>();
        arrayList.add(videoUrl);
        video.setVideoUrl(arrayList);
        ArrayList<Video> videoArrayList = new ArrayList<>();
        videoArrayList.add(video);
        mSuperVideoPlayer.loadMultipleVideo(videoArrayList, 0, 0, 0);

    }

    private void startDLNAService() {
        // The container is cleared before the service starts, so devices from an earlier session
        // are not reused.
        DLNAContainer.getInstance().clear();
        Intent intent = new Intent(getApplicationContext(), DLNAService.class);
        startService(intent);
    }

    private void stopDLNAService() {
        Intent intent = new Intent(getApplicationContext(), DLNAService.class);
        stopService(intent);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, openFlag 1 still starts MainActivity in a new task,
        // matching the iv_back button.
        super.onBackPressed();
        if (1 == openFlag) {
            Intent intent = new Intent();
            intent.setClass(ProductInfoActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Fetches the base share-page URL. On status 200 it is stored in sharePageUrl for getShortUrl
     * to prefix; any other status shows a toast.
     */
    private void getSharePage() {
        RequestParams params = new RequestParams("http://newapi.tkjidi.com/api/tkcms/weburl");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                shareUrlBean = gson.fromJson(result, ShareUrlBean.class);
                if (200 == shareUrlBean.getStatus()) {
                    sharePageUrl = shareUrlBean.getUrl();
                } else {
                    Utils.showToast(ProductInfoActivity.this, "error02!", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * Dismisses the sheet first. Positions 0 to 2 send shareString as plain text to one client
     * activity each, or show a toast when that client is not installed; position 3 copies
     * shareString to the clipboard.
     */
    private void dialogClick(int position) {
        alertDialog.dismiss();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        switch (position) {
            case 0:

                if (Utils.isClientAvailable(ProductInfoActivity.this, "com.tencent.mm")) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareString);
                    intent.setType("text/plain");
                    intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    startActivity(intent);
                } else {
                    Utils.showToast(ProductInfoActivity.this, "未检测到微信客户端", Toast.LENGTH_SHORT);
                }
                break;
            case 1:

                if (Utils.isClientAvailable(ProductInfoActivity.this, "com.tencent.mobileqq")) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareString);
                    intent.setType("text/plain");
                    intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                    startActivity(intent);
                } else {
                    Utils.showToast(ProductInfoActivity.this, "未检测到qq客户端", Toast.LENGTH_SHORT);
                }
                break;
            case 2:

                if (Utils.isClientAvailable(ProductInfoActivity.this, "com.sina.weibo")) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareString);
                    intent.setType("text/plain");
                    intent.setClassName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
                    startActivity(intent);
                } else {
                    Utils.showToast(ProductInfoActivity.this, "未检测到微博客户端", Toast.LENGTH_SHORT);
                }
                break;
            case 3:
                copy(ProductInfoActivity.this);
                break;
        }
    }

    private void copy(Context context) {
        // Copies shareString to the clipboard, so handler case 3 must have built it first, and
        // confirms with a toast.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(shareString);
        Utils.showToast(ProductInfoActivity.this, "复制成功!", Toast.LENGTH_SHORT);
    }

    //轮播图加载图片
    public class GlideImageLoader extends ImageLoader {
        /**
         * path is an element of the images list, a URL string, passed to Glide with the product
         * placeholder shown until it loads.
         */
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(ProductInfoActivity.this).load(path).placeholder(R.mipmap.place_holder_product).into(imageView);
        }
    }
}
