/*
 * Drives a product home tab: a two-column grid of products requested twenty at a time, under one
 * header view that holds a banner carousel, an icon grid, four ad images, a scrolling notice
 * ticker, a one-line notice, and horizontal hot and video strips. initView sets up the list,
 * builds the header through initAdapter and addHeadView, and fires the five header requests, each
 * of which fills its own part of the header when it answers; initData then asks for product page
 * 1. Sort state (sort, desc and three toggle flags) is shared by two radio rows, one inside the
 * header and a pinned copy shown once the header scrolls away, and every sort change restarts
 * paging through initProductList. Further pages come through loading(), which the isLoading flag
 * limits to one request at a time. Banner, icon and ad taps all go through clickMethod, a
 * string-coded dispatcher, and the host activity must implement OnGetBottomPositionListener.
 */
package com.zalvemex.cms_app.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.base.BaseFragment;
import com.zalvemex.cms_app.bean.banner.HomeBannerBean;
import com.zalvemex.cms_app.bean.gong_gao.GongGao;
import com.zalvemex.cms_app.bean.home_img.HomeImgBean;
import com.zalvemex.cms_app.bean.hot_and_video.HotAndVideoBean;
import com.zalvemex.cms_app.bean.hot_and_video.HotListBean;
import com.zalvemex.cms_app.bean.hot_and_video.VideoListBean;
import com.zalvemex.cms_app.bean.news_list_info.NewsListInfoBean;
import com.zalvemex.cms_app.bean.product.DataBean;
import com.zalvemex.cms_app.bean.product.ProductBean;
import com.zalvemex.cms_app.ui.bkb.BkbAndSbkbActivity;
import com.zalvemex.cms_app.ui.good_coupon.GoodCouponActivity;
import com.zalvemex.cms_app.ui.ju_hua_suan.JuHuaSuanActivity;
import com.zalvemex.cms_app.ui.miao_shuo_article.MiaoShuoArticleActivity;
import com.zalvemex.cms_app.ui.notice_web.NoticeWebActivity;
import com.zalvemex.cms_app.ui.product_info.ProductInfoActivity;
import com.zalvemex.cms_app.ui.push_web.PushWebActivity;
import com.zalvemex.cms_app.ui.search.SearchDataActivity;
import com.zalvemex.cms_app.ui.search_result.SearchResultActivity;
import com.zalvemex.cms_app.ui.video_product.VideoProductActivity;
import com.zalvemex.cms_app.ui.view.ProgressDialog;
import com.zalvemex.cms_app.utils.Utils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Both listener interfaces point back into this fragment. The adapter calls onLoadMoreRequested
 * when it wants the next page, and the SwipeRefreshLayout calls onRefresh on a pull-down.
 */
public class ItemHeaderHomeFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.iv_back_top)
    ImageView ivBackTop;
    /**
     * One adapter serves the whole grid. The header view sits at adapter position 0 and products
     * follow it, so product N is at adapter position N + 1; that is why a re-sorted page scrolls
     * to position 1.
     */
    private ProductQuickAdapter mQuickAdapter;
    /**
     * Two spans. The scroll listener reads visible positions from it, and getProductList scrolls
     * through it when a re-sorted first page arrives.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * Started only by initData for page 1. It is stopped in both the success and the error
     * callback of getProductList, so later pages reach stop calls for a dialog that is no longer
     * showing.
     */
    private ProgressDialog progressDialog;

    /**
     * Inflated once in initView and handed to the adapter only when page 1 comes back with status
     * 400.
     */
    private View emptyView;
    /**
     * The 1-based page sent with each product request. initProductList and onRefresh reset it to
     * 1, loading() raises it before asking, and the error callback lowers it again.
     */
    private int page = 1;
    /** The last page request, cancelled when the list starts again from page 1. */
    private Callback.Cancelable productRequest;
    /** A page asked for by loading() is on its way. */
    private boolean isLoading = false;
    /**
     * Sort code sent with each product request. The zonghe, new, sell count, price and coupon
     * buttons set it to 4, 0, 3, 1 and 2. The default of 4 matches the zonghe button.
     */
    private int sort = 4;
    /**
     * Read once from the fragment arguments in initView and sent unchanged with every product
     * request.
     */
    private int cid;
    /**
     * Direction flag, "1" or "0", sent with each product request. The zonghe and new buttons reset
     * it to "1", and the three toggle buttons alternate it.
     */
    private String desc = "1";
    /**
     * Holds the last product response. Each success callback overwrites it, and only that callback
     * reads it.
     */
    private ProductBean productBean;
    private List<DataBean> itemList = new ArrayList<>();
    /**
     * The inflated header. It is non-null once initAdapter has run, and the scroll listener checks
     * it before measuring.
     */
    private View headView;
    /**
     * Running sum of vertical scroll deltas reported to the grid's scroll listener. It is compared
     * with the header's height to decide when the pinned sort row appears.
     */
    private int rvDy = 0;
    /**
     * Re-read from the header on every scroll event, because the header's height can change as the
     * banner, icons, ticker and notice fill in or hide after their requests return.
     */
    private int headViewHeight;
    /**
     * Set to true by initProductList so that page 1 of a new sort lands just below the header.
     * loading() and onRefresh clear it so that appended or refreshed pages leave the scroll
     * position alone.
     */
    private boolean scrollToTopFlag = false;

    //banner
    private Banner banner;
    /**
     * Banner image addresses in the same order as the banner response data. The click handler
     * relies on that order to map a slide position back to its link.
     */
    private List<String> images = new ArrayList<>();

    /**
     * Last news response. The handler's case 0 also stores the bean it receives here.
     */
    private NewsListInfoBean newsListInfoBean;

    //hot
    private RecyclerView rvHot;
    private ProgressBar progressBarHot;
    /**
     * Horizontal layout for the hot strip. Its last visible position drives the hot progress bar.
     */
    private LinearLayoutManager linearLayoutManagerHot;

    //video
    private RecyclerView rvVideo;
    private ProgressBar progressBarVideo;
    private LinearLayoutManager linearLayoutManagerVideo;

    //rg
    private RadioButton rbZongheHeader;
    private RadioButton rbNewHeader;
    private RadioButton rbSellCountHeader;
    private RadioButton rbPriceHeader;
    private RadioButton rbCouponHeader;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.rg_hide)
    RadioGroup rgHide;
    @BindView(R.id.rb_zonghe)
    RadioButton rbZonghe;
    @BindView(R.id.rb_new)
    RadioButton rbNew;
    @BindView(R.id.rb_sell_count)
    RadioButton rbSellCount;
    @BindView(R.id.rb_price)
    RadioButton rbPrice;
    @BindView(R.id.rb_coupon)
    RadioButton rbCoupon;

    /**
     * Right-hand indicators for the sort buttons: neutral, descending and ascending. Each toggle
     * writes the same drawable onto the button in both rows.
     */
    private Drawable pxNo;
    private Drawable pxDesc;
    private Drawable pxAsc;


    //hot_and_video
    private HotAndVideoBean hotAndVideoBean;
    /**
     * Built over itemHotList itself, so getHotAndVideoData refills that same list in place and
     * then only has to notify.
     */
    private HotQuickAdapter hotQuickAdapter;
    private List<HotListBean> itemHotList = new ArrayList<>();

    private VideoQuickAdapter videoQuickAdapter;
    private List<VideoListBean> itemVideoList = new ArrayList<>();

    //notice
    private LinearLayout llNotice;
    private ViewFlipper vFlipper;
    private TextView tvGongGao;
    private Timer timer;
    /**
     * Three parallel lists in which the same index describes one notice: its title, its id as a
     * string, and its info string. They are filled in the handler and indexed by mCurrPos.
     */
    ArrayList<String> titleList = new ArrayList<>();
    ArrayList<String> linkUrlArray = new ArrayList<>();
    ArrayList<String> infoArray = new ArrayList<>();
    /**
     * Index of the notice the flipper shows now. setView moves it forward, wrapping to 0 past the
     * end.
     */
    private int mCurrPos;

    //ico
    private ImageView ivAd0;
    private ImageView ivAd1;
    private ImageView ivAd2;
    private ImageView ivAd3;
    private ImageView ivIco0;
    private ImageView ivIco1;
    private ImageView ivIco2;
    private ImageView ivIco3;
    private ImageView ivIco4;
    private ImageView ivIco5;
    private ImageView ivIco6;
    private ImageView ivIco7;
    private ImageView ivIco8;
    private ImageView ivIco9;
    private TextView tvIco0;
    private TextView tvIco1;
    private TextView tvIco2;
    private TextView tvIco3;
    private TextView tvIco4;
    private TextView tvIco5;
    private TextView tvIco6;
    private TextView tvIco7;
    private TextView tvIco8;
    private TextView tvIco9;
    private LinearLayout llIco4;
    private LinearLayout llIcoLine2;
    private LinearLayout llIco9;
    /**
     * Last icon and ad response, null until the first one succeeds. Every icon and ad click
     * handler checks it and its lists before indexing.
     */
    private HomeImgBean homeImgBean;

    private TextView tvMoreJrbq;

    /**
     * Each toggle flag is 0 or 1, and 1 means the next click on that button turns to the second
     * direction. Example: a sell count click with flag 0 sends desc "1", shows pxDesc and sets the
     * flag to 1; the next click sends desc "0", shows pxAsc and sets it back to 0. A toggle click
     * zeroes the other two flags. The zonghe and new buttons leave all three flags untouched.
     */
    private int sellCountFlag = 0;
    private int priceFlag = 0;
    private int couponFlag = 0;

    /**
     * The host activity, cast in onAttach. clickMethod uses it for the "superSearch" and bare
     * "mms" codes instead of starting an activity.
     */
    private OnGetBottomPositionListener onGetBottomPositionListener;

    private TextView tvMoreVideo;
    private TextView tvTotal;
    private TextView tvMoreGoodCoupon;

    private LinearLayout llGongGao;


    /**
     * Fails fast if the host does not implement OnGetBottomPositionListener. The rethrown
     * ClassCastException names the host's class.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onGetBottomPositionListener = (OnGetBottomPositionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getName()
                    + " must implements interface OnGetBottomPositionListener");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_header_fragment_product;
    }

    @Override
    protected void initView(View rootView) {
        // Precondition: the fragment must be created with an arguments bundle. A missing "cid" key
        // reads as 0.
        cid = getArguments().getInt("cid");
        progressDialog = new ProgressDialog(getActivity());

        // The parent is passed only to get layout params; false keeps the view detached until the
        // adapter takes it as its empty view.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_new, (ViewGroup) rvList.getParent(), false);

        swipeLayout.setColorSchemeResources(R.color.cheng);
        swipeLayout.setOnRefreshListener(this);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvList.setLayoutManager(gridLayoutManager);

        // Must run before the scroll listener and the header requests below, since it creates
        // headView and every header widget those callbacks write into.
        initAdapter();

        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set when a scroll comes within six items of the end. It is consumed once the list
            // settles, so a single fling asks for at most one page from here.
            boolean isLastRow = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loading waits until scrolling stops, so a fast fling near the end asks once, not
                // once per scroll event.
                if (isLastRow && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loading();
                    isLastRow = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                // The adapter's count includes the header row. If the count is 41, any last
                // visible position from 35 up flags the end.
                if (lastVisibleItemPosition >= mQuickAdapter.getItemCount() - 6) {
                    isLastRow = true;
                }
                if (headView != null) {
                    rvDy = rvDy + dy;
                    headViewHeight = headView.getHeight();
                    // The pinned row shows only when the summed scroll has covered the header's
                    // height and the header at position 0 is no longer the first visible item. If
                    // either test fails, the row and its divider are hidden.
                    if (rvDy >= headViewHeight && firstVisibleItemPosition > 0) {
                        rgHide.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                    } else {
                        rgHide.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    }
                }
                // The back-to-top button appears once the tenth adapter position is the first
                // visible one, header included.
                if (firstVisibleItemPosition >= 10) {
                    ivBackTop.setVisibility(View.VISIBLE);
                } else {
                    ivBackTop.setVisibility(View.GONE);
                }

            }
        });

        // Five independent requests with no order among them. Each fills or hides only its own
        // part of the header when it answers.
        getBannerData();
        getHotAndVideoData();
        getNewsInfo();
        getIcoAdData();
        getGongGao();

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ProductInfoActivity.class);
                DataBean item = (DataBean) adapter.getItem(position);
                intent.putExtra("id", item.getTaobaoId());
                // The flag is 0 only when the video URL equals the empty string; any other value,
                // including null, sends 1.
                if ("".equals(item.getVideoUrl())) {
                    intent.putExtra("isVideo", 0);
                } else {
                    intent.putExtra("isVideo", 1);
                }
                startActivity(intent);
            }
        });

        // Loaded at the end of initView, before any sort button can be tapped, because every sort
        // handler uses them.
        pxNo = this.getResources().getDrawable(R.mipmap.px_no);
        pxDesc = this.getResources().getDrawable(R.mipmap.px_desc);
        pxAsc = this.getResources().getDrawable(R.mipmap.px_asc);
    }

    /**
     * Fills the icon grid from data1 and the four ad images from data2. data1 sizes of 5, 8 and 10
     * get the layouts below. Any other size shows only the first four icons with the extra slot
     * and the second line hidden; llIco9 is set only in the 8 and 10 branches.
     */
    private void getIcoAdData() {
        RequestParams params = new RequestParams("http://api.cms-backend.example/api/appapi/homeimg");
        params.addBodyParameter("act", "app");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                homeImgBean = gson.fromJson(result, HomeImgBean.class);
                if (200 == homeImgBean.getStatusCode()) {
                    // The first four entries are read unconditionally, so data1 must hold at least
                    // four items.
                    if (homeImgBean.getData1() != null) {
                        Glide.with(getActivity()).load(homeImgBean.getData1().get(0).getContent()).error(R.mipmap.place_holder_product).into(ivIco0);
                        Glide.with(getActivity()).load(homeImgBean.getData1().get(1).getContent()).error(R.mipmap.place_holder_product).into(ivIco1);
                        Glide.with(getActivity()).load(homeImgBean.getData1().get(2).getContent()).error(R.mipmap.place_holder_product).into(ivIco2);
                        Glide.with(getActivity()).load(homeImgBean.getData1().get(3).getContent()).error(R.mipmap.place_holder_product).into(ivIco3);
                        tvIco0.setText(homeImgBean.getData1().get(0).getName());
                        tvIco1.setText(homeImgBean.getData1().get(1).getName());
                        tvIco2.setText(homeImgBean.getData1().get(2).getName());
                        tvIco3.setText(homeImgBean.getData1().get(3).getName());

                        // Both extras are hidden first, and the size checks below show only what
                        // their count needs. A later response with fewer icons therefore hides the
                        // fourth-index slot and the second line again.
                        llIco4.setVisibility(View.GONE);
                        llIcoLine2.setVisibility(View.GONE);
                        if (5 == homeImgBean.getData1().size()) {
                            llIco4.setVisibility(View.VISIBLE);
                            llIcoLine2.setVisibility(View.GONE);
                            Glide.with(getActivity()).load(homeImgBean.getData1().get(4).getContent()).error(R.mipmap.place_holder_product).into(ivIco4);
                            tvIco4.setText(homeImgBean.getData1().get(4).getName());
                        }
                        // With eight entries, slot 4 and slot 9 are hidden, and data indices 4 to
                        // 7 go into slots 5 to 8, one slot higher than their index. The click
                        // handlers for slots 5 to 8 subtract one when the size is 8 to match.
                        if (8 == homeImgBean.getData1().size()) {
                            llIco4.setVisibility(View.GONE);
                            llIco9.setVisibility(View.GONE);
                            llIcoLine2.setVisibility(View.VISIBLE);
                            Glide.with(getActivity()).load(homeImgBean.getData1().get(4).getContent()).error(R.mipmap.place_holder_product).into(ivIco5);
                            Glide.with(getActivity()).load(homeImgBean.getData1().get(5).getContent()).error(R.mipmap.place_holder_product).into(ivIco6);
                            Glide.with(getActivity()).load(homeImgBean.getData1().get(6).getContent()).error(R.mipmap.place_holder_product).into(ivIco7);
                            Glide.with(getActivity()).load(homeImgBean.getData1().get(7).getContent()).error(R.mipmap.place_holder_product).into(ivIco8);
                            tvIco5.setText(homeImgBean.getData1().get(4).getName());
                            tvIco6.setText(homeImgBean.getData1().get(5).getName());
                            tvIco7.setText(homeImgBean.getData1().get(6).getName());
                            tvIco8.setText(homeImgBean.getData1().get(7).getName());
                        }
                        // With ten entries, every slot is shown and slot numbers equal data
                        // indices.
                        if (10 == homeImgBean.getData1().size()) {
                            llIco4.setVisibility(View.VISIBLE);
                            llIco9.setVisibility(View.VISIBLE);
                            llIcoLine2.setVisibility(View.VISIBLE);
                            Glide.with(getActivity()).load(homeImgBean.getData1().get(4).getContent()).error(R.mipmap.place_holder_product).into(ivIco4);
                            Glide.with(getActivity()).load(homeImgBean.getData1().get(5).getContent()).error(R.mipmap.place_holder_product).into(ivIco5);
                            Glide.with(getActivity()).load(homeImgBean.getData1().get(6).getContent()).error(R.mipmap.place_holder_product).into(ivIco6);
                            Glide.with(getActivity()).load(homeImgBean.getData1().get(7).getContent()).error(R.mipmap.place_holder_product).into(ivIco7);
                            Glide.with(getActivity()).load(homeImgBean.getData1().get(8).getContent()).error(R.mipmap.place_holder_product).into(ivIco8);
                            Glide.with(getActivity()).load(homeImgBean.getData1().get(9).getContent()).error(R.mipmap.place_holder_product).into(ivIco9);
                            tvIco4.setText(homeImgBean.getData1().get(4).getName());
                            tvIco5.setText(homeImgBean.getData1().get(5).getName());
                            tvIco6.setText(homeImgBean.getData1().get(6).getName());
                            tvIco7.setText(homeImgBean.getData1().get(7).getName());
                            tvIco8.setText(homeImgBean.getData1().get(8).getName());
                            tvIco9.setText(homeImgBean.getData1().get(9).getName());
                        }
                    }
                    // The four ads load with no error drawable. Their click handlers act only when
                    // data2 holds exactly four items.
                    if (homeImgBean.getData2() != null) {
                        Glide.with(getActivity()).load(homeImgBean.getData2().get(0).getContent()).into(ivAd0);
                        Glide.with(getActivity()).load(homeImgBean.getData2().get(1).getContent()).into(ivAd1);
                        Glide.with(getActivity()).load(homeImgBean.getData2().get(2).getContent()).into(ivAd2);
                        Glide.with(getActivity()).load(homeImgBean.getData2().get(3).getContent()).into(ivAd3);
                    }
                }
            }

            // A failed icon request changes nothing, and the header keeps whatever it showed
            // before.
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
     * Feeds the notice ticker. A non-empty list shows the ticker and passes the bean to the
     * handler, which starts the timer; an empty list, a non-200 status or a network error hides
     * the ticker row.
     */
    private void getNewsInfo() {
        RequestParams params = new RequestParams("http://api.cms-backend.example/api/appapi/newslist");
        params.addBodyParameter("act", "app");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                newsListInfoBean = gson.fromJson(result, NewsListInfoBean.class);
                if (200 == newsListInfoBean.getStatusCode()) {
                    if (newsListInfoBean.getData() != null && newsListInfoBean.getData().size() > 0) {
                        llNotice.setVisibility(View.VISIBLE);
                        // Handing the bean over as message 0 makes the handler fill the title, id
                        // and info lists and schedule the flips.
                        Message message = handler.obtainMessage(0, newsListInfoBean);
                        handler.sendMessage(message);
                    } else {
                        llNotice.setVisibility(View.GONE);
                    }
                } else {
                    llNotice.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                llNotice.setVisibility(View.GONE);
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
     * Refills the hot and video strips in place. Each list is replaced only when the response
     * carries it, so a missing list keeps its old items.
     */
    private void getHotAndVideoData() {
        RequestParams params = new RequestParams("http://api.cms-backend.example/api/tkcms/cachePro");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                hotAndVideoBean = gson.fromJson(result, HotAndVideoBean.class);
                // This endpoint signals success through getStatus() == 200, while the banner, icon
                // and news calls read getStatusCode().
                if (200 == hotAndVideoBean.getStatus()) {
                    if (hotAndVideoBean.getHotList() != null) {
                        // removeAll with the list itself empties it but keeps the same instance
                        // the adapter was built on, so notifyDataSetChanged is enough.
                        itemHotList.removeAll(itemHotList);
                        itemHotList.addAll(hotAndVideoBean.getHotList());
                        hotQuickAdapter.notifyDataSetChanged();
                    }
                    if (hotAndVideoBean.getVideoList() != null) {
                        itemVideoList.removeAll(itemVideoList);
                        itemVideoList.addAll(hotAndVideoBean.getVideoList());
                        videoQuickAdapter.notifyDataSetChanged();
                    }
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
     * Rebuilds the banner from scratch on each success and keeps the response in homeBannerBean
     * for the click handler. Failures leave the current slides in place.
     */
    private void getBannerData() {
        RequestParams params = new RequestParams("http://api.cms-backend.example/api/appapi/homebanner");
        params.addBodyParameter("act", "app");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                homeBannerBean = gson.fromJson(result, HomeBannerBean.class);
                if (200 == homeBannerBean.getStatusCode()) {
                    if (homeBannerBean.getData() != null) {
                        // Clearing first makes a refresh replace the slides rather than append to
                        // them.
                        if (images.size() > 0) {
                            images.removeAll(images);
                        }
                        for (int i = 0; i < homeBannerBean.getData().size(); i++) {
                            images.add(homeBannerBean.getData().get(i).getContent());
                        }
                        // Loader, images and indicator are set again on every success, and start()
                        // runs the carousel with the new list.
                        banner.setImageLoader(new GlideImageLoader());
                        banner.setImages(images);
                        banner.setIndicatorGravity(BannerConfig.CENTER);
                        banner.start();
                    }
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
     * Last banner response. The banner click handler looks up getData().get(position), which
     * matches images by index.
     */
    private HomeBannerBean homeBannerBean;

    /**
     * Asks for one page of products using the current sort, cid, desc and page, with per fixed at
     * 20. On 200 the page is appended; on 400 it ends paging or shows the empty view. On error the
     * page number steps back, so a failed page 3 is asked for again as page 3 by the next
     * loading().
     */
    private void getProductList() {
        RequestParams params = new RequestParams("http://api.cms-backend.example/api/tkcms/product");
        params.addBodyParameter("sort", "" + sort);
        params.addBodyParameter("cid", "" + cid);
        params.addBodyParameter("desc", desc);
        params.addBodyParameter("per", "20");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("userid", "YOUR_USER_ID");
        // Keeping the handle lets initProductList and onRefresh cancel a page still on its way
        // before restarting. onCancelled does nothing, so a cancelled page adds no items.
        productRequest = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                productBean = gson.fromJson(result, ProductBean.class);
                // The load guard is released for every answer, whatever its status, so the next
                // end-of-list scroll can ask again.
                isLoading = false;
                progressDialog.stopProgressDialog();
                if (200 == productBean.getStatus()) {
                    // A 200 with null data adds nothing and skips loadMoreComplete; only the
                    // refresh spinner is stopped below.
                    if (productBean.getProList().getData() != null) {
                        // addData appends. For page 1 it appends to the list emptied by
                        // setNewData(null), so a restart shows only the new sort.
                        mQuickAdapter.addData(productBean.getProList().getData());
                        mQuickAdapter.loadMoreComplete();
                        // Only the first page after a sort change jumps: adapter position 1 is the
                        // first product, and the offset of rbNew's height places that row below
                        // the pinned sort row, which is shown at once.
                        if (scrollToTopFlag) {
                            if (headView != null) {
                                gridLayoutManager.scrollToPositionWithOffset(1, rbNew.getHeight());
                                rgHide.setVisibility(View.VISIBLE);
                            }
                        }
                        // The total from the response is shown in the header, overwritten on every
                        // successful page.
                        tvTotal.setText("" + productBean.getProList().getTotal());
                    }
                } else if (400 == productBean.getStatus()) {
                    if (page != 1) {
                        mQuickAdapter.loadMoreEnd();
                    } else {
                        mQuickAdapter.setEmptyView(emptyView);
                        mQuickAdapter.notifyDataSetChanged();
                    }
                }
                // Stops the pull-to-refresh spinner for every success, including a 400 answer.
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The page that failed is asked for again by the next load-more.
                isLoading = false;
                // The floor at 1 keeps page valid. A failed page 4 makes page 3, so the next
                // loading() asks for 4 again.
                if (page > 1) {
                    page--;
                }
                progressDialog.stopProgressDialog();
                swipeLayout.setRefreshing(false);
                // Marks the adapter's load-more as failed, and the toast tells the user that the
                // request did not go through.
                mQuickAdapter.loadMoreFail();
                Utils.showToast(getActivity(), "稍等一下，我马上恢复元气~", Toast.LENGTH_SHORT);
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
     * Page 1 is requested first and the dialog shown right after. The dialog is stopped by
     * whichever product callback answers.
     */
    @Override
    protected void initData() {
        getProductList();
        progressDialog.startProgressDialog(getActivity());
    }

    /**
     * Shows the one-line notice when the response carries non-empty text and hides it for an empty
     * notice or a non-200 status. A network error leaves the line as it was.
     */
    private void getGongGao() {
        RequestParams params = new RequestParams("http://api.cms-backend.example/api/tkcms/notice");
        params.addBodyParameter("userid", "YOUR_USER_ID");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                GongGao gongGao = gson.fromJson(result, GongGao.class);
                Log.e("TAG", "" + gongGao.getStatus());
                if (200 == gongGao.getStatus()) {
                    // TextUtils.isEmpty treats null and "" alike, so either hides the line.
                    if (TextUtils.isEmpty(gongGao.getNotice())) {
                        llGongGao.setVisibility(View.GONE);
                    } else {
                        llGongGao.setVisibility(View.VISIBLE);
                        tvGongGao.setText(gongGao.getNotice());
                    }
                } else {
                    llGongGao.setVisibility(View.GONE);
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
     * Order matters: the adapter must be on the list before setOnLoadMoreListener binds to it, and
     * the header is added last.
     */
    private void initAdapter() {
        // Created with null data and no products. Pages arrive through addData in getProductList.
        mQuickAdapter = new ProductQuickAdapter(null, getActivity());
        rvList.setAdapter(mQuickAdapter);
        // Passing rvList ties the load-more footer to this list. The adapter then calls
        // onLoadMoreRequested on this fragment.
        mQuickAdapter.setOnLoadMoreListener(this, rvList);
        addHeadView();
    }


    /**
     * Inflated with rvList's parent for layout params but not attached, because the adapter owns
     * its placement as the header row.
     */
    private void addHeadView() {
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.header_home_layout, (ViewGroup) rvList.getParent(), false);
        mQuickAdapter.addHeaderView(headView);
        initHeadView();
    }

    /**
     * Finds every header widget and wires its click. All fields set here must exist before any
     * header request returns, which initView ensures by calling initAdapter first.
     */
    private void initHeadView() {
        banner = headView.findViewById(R.id.banner);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position indexes the last banner response, whose order is the same as
                // images.
                clickMethod(homeBannerBean.getData().get(position).getUrl());
            }
        });

        llNotice = headView.findViewById(R.id.ll_notice);
        llGongGao = headView.findViewById(R.id.ll_gong_gao);
        vFlipper = headView.findViewById(R.id.homepage_notice_vf);
        tvGongGao = headView.findViewById(R.id.tv_gong_gao);
        // A TextView runs a marquee only while selected or focused. Selecting it lets a long
        // notice scroll without taking focus.
        tvGongGao.setSelected(true);

        ivIco0 = headView.findViewById(R.id.iv_ico0);
        ivIco1 = headView.findViewById(R.id.iv_ico1);
        ivIco2 = headView.findViewById(R.id.iv_ico2);
        ivIco3 = headView.findViewById(R.id.iv_ico3);
        ivIco4 = headView.findViewById(R.id.iv_ico4);
        ivIco5 = headView.findViewById(R.id.iv_ico5);
        ivIco6 = headView.findViewById(R.id.iv_ico6);
        ivIco7 = headView.findViewById(R.id.iv_ico7);
        ivIco8 = headView.findViewById(R.id.iv_ico8);
        ivIco9 = headView.findViewById(R.id.iv_ico9);

        tvIco0 = headView.findViewById(R.id.tv_ico0);
        tvIco1 = headView.findViewById(R.id.tv_ico1);
        tvIco2 = headView.findViewById(R.id.tv_ico2);
        tvIco3 = headView.findViewById(R.id.tv_ico3);
        tvIco4 = headView.findViewById(R.id.tv_ico4);
        tvIco5 = headView.findViewById(R.id.tv_ico5);
        tvIco6 = headView.findViewById(R.id.tv_ico6);
        tvIco7 = headView.findViewById(R.id.tv_ico7);
        tvIco8 = headView.findViewById(R.id.tv_ico8);
        tvIco9 = headView.findViewById(R.id.tv_ico9);

        llIco4 = headView.findViewById(R.id.ll_ico4);
        llIco9 = headView.findViewById(R.id.ll_ico9);
        llIcoLine2 = headView.findViewById(R.id.ll_ico_line2);

        ivAd0 = headView.findViewById(R.id.iv_ad0);
        ivAd1 = headView.findViewById(R.id.iv_ad1);
        ivAd2 = headView.findViewById(R.id.iv_ad2);
        ivAd3 = headView.findViewById(R.id.iv_ad3);

        // Icon clicks before the first icon response, or after one without data1, do nothing.
        ivIco0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeImgBean != null) {
                    if (homeImgBean.getData1() != null) {
                        clickMethod(homeImgBean.getData1().get(0).getUrl());
                    }
                }
            }
        });
        ivIco1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeImgBean != null) {
                    if (homeImgBean.getData1() != null) {
                        clickMethod(homeImgBean.getData1().get(1).getUrl());
                    }
                }
            }
        });
        ivIco2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeImgBean != null) {
                    if (homeImgBean.getData1() != null) {
                        clickMethod(homeImgBean.getData1().get(2).getUrl());
                    }
                }

            }
        });
        ivIco3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeImgBean != null) {
                    if (homeImgBean.getData1() != null) {
                        clickMethod(homeImgBean.getData1().get(3).getUrl());
                    }
                }

            }
        });
        ivIco4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeImgBean != null) {
                    if (homeImgBean.getData1() != null) {
                        clickMethod(homeImgBean.getData1().get(4).getUrl());
                    }
                }

            }
        });
        // Slot 5 holds data index 4 when there are eight icons and index 5 when there are ten.
        // Example: with eight icons, tapping slot 5 opens the URL of entry 4. The next three
        // handlers follow the same rule.
        ivIco5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeImgBean != null) {
                    if (homeImgBean.getData1() != null) {
                        if (8 == homeImgBean.getData1().size()) {
                            clickMethod(homeImgBean.getData1().get(4).getUrl());
                        } else {
                            clickMethod(homeImgBean.getData1().get(5).getUrl());
                        }
                    }
                }
            }
        });
        ivIco6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeImgBean != null) {
                    if (homeImgBean.getData1() != null) {
                        if (8 == homeImgBean.getData1().size()) {
                            clickMethod(homeImgBean.getData1().get(5).getUrl());
                        } else {
                            clickMethod(homeImgBean.getData1().get(6).getUrl());
                        }
                    }
                }
            }
        });
        ivIco7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeImgBean != null) {
                    if (homeImgBean.getData1() != null) {
                        if (8 == homeImgBean.getData1().size()) {
                            clickMethod(homeImgBean.getData1().get(6).getUrl());
                        } else {
                            clickMethod(homeImgBean.getData1().get(7).getUrl());
                        }
                    }
                }
            }
        });
        ivIco8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeImgBean != null) {
                    if (homeImgBean.getData1() != null) {
                        if (8 == homeImgBean.getData1().size()) {
                            clickMethod(homeImgBean.getData1().get(7).getUrl());
                        } else {
                            clickMethod(homeImgBean.getData1().get(8).getUrl());
                        }
                    }
                }
            }
        });
        // Slot 9 is shown only in the ten-icon layout, where it holds data index 9.
        ivIco9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeImgBean != null) {
                    if (homeImgBean.getData1() != null) {
                        clickMethod(homeImgBean.getData1().get(9).getUrl());
                    }
                }
            }
        });

        // Each ad acts only when data2 holds exactly four entries, the same four that getIcoAdData
        // loaded.
        ivAd0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeImgBean != null) {
                    if (homeImgBean.getData2() != null) {
                        if (4 == homeImgBean.getData2().size()) {
                            clickMethod(homeImgBean.getData2().get(0).getUrl());
                        }
                    }

                }
            }
        });
        ivAd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeImgBean != null) {
                    if (homeImgBean.getData2() != null) {
                        if (4 == homeImgBean.getData2().size()) {
                            clickMethod(homeImgBean.getData2().get(1).getUrl());
                        }
                    }
                }
            }
        });
        ivAd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeImgBean != null) {
                    if (homeImgBean.getData2() != null) {
                        if (4 == homeImgBean.getData2().size()) {
                            clickMethod(homeImgBean.getData2().get(2).getUrl());
                        }
                    }
                }
            }
        });
        ivAd3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeImgBean != null) {
                    if (homeImgBean.getData2() != null) {
                        if (4 == homeImgBean.getData2().size()) {
                            clickMethod(homeImgBean.getData2().get(3).getUrl());
                        }
                    }
                }
            }
        });

        // The "more" link opens the JuHuaSuan screen with jumptype "more", a value clickMethod
        // itself never sends.
        tvMoreJrbq = headView.findViewById(R.id.tv_more_jrbq);
        tvMoreJrbq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), JuHuaSuanActivity.class);
                intent.putExtra("jumptype", "more");
                startActivity(intent);
            }
        });

        tvMoreVideo = headView.findViewById(R.id.tv_more_video_product);
        tvMoreVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), VideoProductActivity.class);
                startActivity(intent);
            }
        });

        tvTotal = headView.findViewById(R.id.tv_total);

        tvMoreGoodCoupon = headView.findViewById(R.id.tv_more_good_coupon);
        tvMoreGoodCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GoodCouponActivity.class);
                startActivity(intent);
            }
        });

        //hot
        rvHot = headView.findViewById(R.id.rv_hot_sell);
        progressBarHot = headView.findViewById(R.id.progress_bar_hot);
        linearLayoutManagerHot = new LinearLayoutManager(getActivity());
        linearLayoutManagerHot.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotQuickAdapter = new HotQuickAdapter(itemHotList, getActivity());
        rvHot.setLayoutManager(linearLayoutManagerHot);
        rvHot.setAdapter(hotQuickAdapter);

        rvHot.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = linearLayoutManagerHot.findLastVisibleItemPosition();
                // Integer arithmetic: with 6 hot items, 100 / 6 is 16, so a last visible position
                // of 2 sets 16 * 3 = 48. Position 5, the last, sets exactly 100 rather than 96. An
                // empty list leaves the bar unchanged.
                if (lastVisibleItemPosition == 0 && itemHotList.size() > 0) {
                    progressBarHot.setProgress(100 / itemHotList.size());
                } else if (lastVisibleItemPosition == itemHotList.size() - 1 && itemHotList.size() > 0) {
                    progressBarHot.setProgress(100);
                } else {
                    if (itemHotList.size() > 0) {
                        progressBarHot.setProgress((100 / itemHotList.size()) * (lastVisibleItemPosition + 1));
                    }
                }
            }
        });

        // Hot items always open the product screen with isVideo 0.
        hotQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ProductInfoActivity.class);
                HotListBean item = (HotListBean) adapter.getItem(position);
                intent.putExtra("id", item.getTaobaoId());
                intent.putExtra("isVideo", 0);
                startActivity(intent);
            }
        });

        //video
        rvVideo = headView.findViewById(R.id.rv_video_product);
        progressBarVideo = headView.findViewById(R.id.progress_bar_video);
        linearLayoutManagerVideo = new LinearLayoutManager(getActivity());
        linearLayoutManagerVideo.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoQuickAdapter = new VideoQuickAdapter(itemVideoList, getActivity());
        rvVideo.setLayoutManager(linearLayoutManagerVideo);
        rvVideo.setAdapter(videoQuickAdapter);

        // Starts the video bar at 33 (100 / 3 in integer division) before any scroll event; the
        // hot bar gets no starting value here.
        progressBarVideo.setProgress(100 / 3);

        rvVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Same progress rule as the hot strip, applied to itemVideoList.
                int lastVisibleItemPosition = linearLayoutManagerVideo.findLastVisibleItemPosition();
                if (lastVisibleItemPosition == 0 && itemVideoList.size() > 0) {
                    progressBarVideo.setProgress(100 / itemVideoList.size());
                } else if (lastVisibleItemPosition == itemVideoList.size() - 1 && itemVideoList.size() > 0) {
                    progressBarVideo.setProgress(100);
                } else {
                    if (itemVideoList.size() > 0) {
                        progressBarVideo.setProgress((100 / itemVideoList.size()) * (lastVisibleItemPosition + 1));
                    }
                }
            }
        });

        // Video items always open the product screen with isVideo 1.
        videoQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ProductInfoActivity.class);
                VideoListBean item = (VideoListBean) adapter.getItem(position);
                intent.putExtra("id", item.getTaobaoId());
                intent.putExtra("isVideo", 1);
                startActivity(intent);
            }
        });

        //rg
        rbZongheHeader = headView.findViewById(R.id.rb_zonghe_header);
        rbNewHeader = headView.findViewById(R.id.rb_new_header);
        rbSellCountHeader = headView.findViewById(R.id.rb_sell_count_header);
        rbPriceHeader = headView.findViewById(R.id.rb_price_header);
        rbCouponHeader = headView.findViewById(R.id.rb_coupon_header);

        rbZongheHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort = 4;
                // Checking a RadioButton through setChecked does not fire its OnClickListener, so
                // the pinned row's handler does not run a second request.
                rbZonghe.setChecked(true);
                desc = "1";
                rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                rbSellCountHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbCouponHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                initProductList();
            }
        });

        rbNewHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort = 0;
                rbNew.setChecked(true);
                desc = "1";

                rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                rbSellCountHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbCouponHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                initProductList();
            }
        });

        // Sell count toggle. With flag 0 it sends desc "1" and shows pxDesc; with flag 1 it sends
        // desc "0" and shows pxAsc, then flips the flag.
        rbSellCountHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort = 3;
                rbSellCount.setChecked(true);

                if (sellCountFlag == 0) {
                    rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxDesc, null);
                    rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                    rbSellCountHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxDesc, null);
                    rbCouponHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                    desc = "1";

                    sellCountFlag = 1;
                    couponFlag = 0;
                    priceFlag = 0;
                } else if (sellCountFlag == 1) {
                    rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxAsc, null);
                    rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                    rbSellCountHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxAsc, null);
                    rbCouponHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                    desc = "0";

                    sellCountFlag = 0;
                    couponFlag = 0;
                    priceFlag = 0;
                }
                initProductList();
            }
        });

        // Price toggle. With flag 0 it sends desc "1" and shows pxAsc; with flag 1 it sends desc
        // "0" and shows pxDesc.
        rbPriceHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort = 1;
                rbPrice.setChecked(true);

                if (priceFlag == 0) {
                    rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxAsc, null);

                    rbSellCountHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbCouponHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxAsc, null);

                    desc = "1";

                    sellCountFlag = 0;
                    couponFlag = 0;
                    priceFlag = 1;
                } else if (priceFlag == 1) {
                    rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxDesc, null);

                    rbSellCountHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbCouponHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxDesc, null);
                    desc = "0";

                    sellCountFlag = 0;
                    couponFlag = 0;
                    priceFlag = 0;
                }

                initProductList();
            }
        });

        // Coupon toggle, the same pattern as sell count: flag 0 sends desc "1" with pxDesc, and
        // flag 1 sends desc "0" with pxAsc.
        rbCouponHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort = 2;
                rbCoupon.setChecked(true);
                if (couponFlag == 0) {
                    rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxDesc, null);
                    rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                    rbSellCountHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbCouponHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxDesc, null);
                    rbPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                    desc = "1";

                    sellCountFlag = 0;
                    couponFlag = 1;
                    priceFlag = 0;
                } else if (couponFlag == 1) {
                    rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxAsc, null);
                    rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                    rbSellCountHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbCouponHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxAsc, null);
                    rbPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                    desc = "0";

                    sellCountFlag = 0;
                    couponFlag = 0;
                    priceFlag = 0;
                }

                initProductList();
            }
        });


    }


    /**
     * Routes a link code. Some codes must match exactly, and others carry '+'-separated arguments
     * after a prefix, tested by contains in the order written, so "search" is settled before
     * "search+" and "mms+" before bare "mms". A code that matches nothing does nothing. type must
     * be non-null once it reaches the first contains test.
     */
    private void clickMethod(String type) {
        if ("bkb".equals(type)) {
            Intent intent = new Intent(getActivity(), BkbAndSbkbActivity.class);
            startActivity(intent);
        } else if ("hqzb".equals(type)) {
            Intent intent = new Intent(getActivity(), GoodCouponActivity.class);
            startActivity(intent);
        } else if ("spgw".equals(type)) {
            Intent intent = new Intent(getActivity(), VideoProductActivity.class);
            startActivity(intent);
        } else if ("jhs".equals(type)) {
            Intent intent = new Intent(getActivity(), JuHuaSuanActivity.class);
            intent.putExtra("jumptype", "jhs");
            startActivity(intent);
        } else if ("tqg".equals(type)) {
            Intent intent = new Intent(getActivity(), JuHuaSuanActivity.class);
            intent.putExtra("jumptype", "tqg");
            startActivity(intent);
        } else if ("rqb".equals(type)) {
            Intent intent = new Intent(getActivity(), JuHuaSuanActivity.class);
            intent.putExtra("jumptype", "rqb");
            startActivity(intent);
        } else if (type.contains("search") && type.length() == 6) {
            Intent intent = new Intent(getActivity(), SearchDataActivity.class);
            startActivity(intent);
        } else if (type.contains("search+")) {
            // split takes a regex, so '+' is escaped. Example: "search+shoes" searches for
            // "shoes".
            String keyword = type.split("\\+")[1];
            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
            intent.putExtra("search", keyword);
            startActivity(intent);
        } else if ("superSearch".equals(type)) {
            // Handed to the host activity rather than started here; the bare "mms" case below
            // works the same way.
            onGetBottomPositionListener.onGetBottomPosition("superSearch");
        } else if ("tianmao".equals(type)) {
            // These codes, like "mrbp" and "dpq" further down, open GoodCouponActivity with a
            // jumptype of their own.
            Intent intent = new Intent(getActivity(), GoodCouponActivity.class);
            intent.putExtra("jumptype", "tm");
            startActivity(intent);
        } else if ("yfx".equals(type)) {
            Intent intent = new Intent(getActivity(), GoodCouponActivity.class);
            intent.putExtra("jumptype", "yfx");
            startActivity(intent);
        } else if (type.contains("productInfo+")) {
            // Example: "productInfo+123" opens product 123 as a non-video item.
            String tbId = type.split("\\+")[1];
            Intent intent = new Intent(getActivity(), ProductInfoActivity.class);
            intent.putExtra("id", tbId);
            intent.putExtra("isVideo", 0);
            startActivity(intent);
        } else if (type.contains("mms+")) {
            // Example: "mms+5+9" gives articleId "5" and categoryId "9".
            String articleId = type.split("\\+")[1];
            String categoryId = type.split("\\+")[2];
            Intent intent = new Intent(getActivity(), MiaoShuoArticleActivity.class);
            intent.putExtra("articleId", articleId);
            intent.putExtra("categoryId", categoryId);
            startActivity(intent);
        } else if (type.contains("mms") && type.length() == 3) {
            onGetBottomPositionListener.onGetBottomPosition("mms");
        } else if (type.contains("web+")) {
            // Example: "web+News+page" opens PushWebActivity titled "News" with url "page".
            String title = type.split("\\+")[1];
            String url = type.split("\\+")[2];
            Intent intent = new Intent(getActivity(), PushWebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            startActivity(intent);
        } else if ("mrbp".equals(type)) {
            Log.e("TAG", type);
            Intent intent = new Intent(getActivity(), GoodCouponActivity.class);
            intent.putExtra("jumptype", "mrbp");
            startActivity(intent);
        } else if ("dpq".equals(type)) {
            Log.e("TAG", type);
            Intent intent = new Intent(getActivity(), GoodCouponActivity.class);
            intent.putExtra("jumptype", "dpq");
            startActivity(intent);
        } else if (type.contains("explorer+")) {
            Log.e("TAG", type);
            String url = type.split("\\+")[1];

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri contentUrl = Uri.parse(url);
            intent.setData(contentUrl);
            startActivity(intent);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. Message 0 carries the news
     * bean, fills the three notice lists and starts the ticker timer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // An answer that comes after the fragment has gone starts no ticker.
                    if (getActivity() == null) {
                        break;
                    }
                    newsListInfoBean = (NewsListInfoBean) msg.obj;
                    // Entries are appended to the lists, so title, id and info stay aligned index
                    // by index.
                    for (int i = 0; i < newsListInfoBean.getData().size(); i++) {
                        titleList.add(newsListInfoBean.getData().get(i).getTitle());
                        linkUrlArray.add("" + newsListInfoBean.getData().get(i).getId());
                        infoArray.add("" + newsListInfoBean.getData().get(i).getInfo());
                    }
                    TimerTask task = new TimerTask() {
                        public void run() {
                            // Timer runs its tasks on a background thread, and views may only
                            // change on the UI thread, so each flip is posted there.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    moveNext();
                                }
                            });
                        }
                    };
                    timer = new Timer();
                    // Zero delay shows the first notice at once; after that the ticker advances
                    // every 4000 ms until onDestroy cancels the timer.
                    timer.schedule(task, 0, 4000);
                    break;
            }
        }
    };

    /**
     * One tick: build the next notice view, then animate it in from the bottom while the current
     * one leaves.
     */
    private void moveNext() {
        setView(mCurrPos, mCurrPos + 1);
        vFlipper.setInAnimation(getActivity(), R.anim.in_bottomtop);
        vFlipper.setOutAnimation(getActivity(), R.anim.out_topbottom);
        vFlipper.showNext();
    }

    /**
     * Inflates a fresh row for index next, wraps next into range, appends the row to the flipper
     * and makes next the current position. titleList must be non-empty, which the handler ensures
     * by starting only for a non-empty news list.
     */
    private void setView(int curr, int next) {
        View noticeView = getActivity().getLayoutInflater().inflate(R.layout.item_view_flipper, null);
        TextView noticeTv = noticeView.findViewById(R.id.tv_notice);
        // Example: with 3 titles and mCurrPos 2, next is 3, past the last index 2, so it wraps to
        // 0. With one title, next always wraps to 0.
        if (curr < next && next > titleList.size() - 1) {//向下
            next = 0;
        } else if (curr > next && next < 0) {//向上
            next = titleList.size() - 1;
        }
        noticeTv.setText(titleList.get(next));

        // The listener reads mCurrPos when tapped, not when built. Because mCurrPos becomes next
        // right after this row is added, a tap opens the notice on screen until the next tick.
        noticeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infoArray.get(mCurrPos).contains("miaomiaoshuo")) {
                    Log.e("TAG", infoArray.get(mCurrPos));
                    // Example: info "miaomiaoshuo+7+42" opens article 42 in category 7. Any other
                    // part count does nothing.
                    if (3 == infoArray.get(mCurrPos).split("\\+").length) {
                        Intent intent = new Intent(getActivity(), MiaoShuoArticleActivity.class);
                        intent.putExtra("articleId", infoArray.get(mCurrPos).split("\\+")[2]);
                        intent.putExtra("categoryId", infoArray.get(mCurrPos).split("\\+")[1]);
                        startActivity(intent);
                    }

                } else {
                    // Other notices open the web screen with their id and title in a bundle.
                    Bundle bundle = new Bundle();
                    bundle.putString("id", linkUrlArray.get(mCurrPos));
                    bundle.putString("title", titleList.get(mCurrPos));
                    Intent intent = new Intent(getActivity(), NoticeWebActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // Drops the oldest child before adding, so after the add the flipper holds at most two
        // views, the outgoing and the incoming one, and rows don't pile up over a long session.
        if (vFlipper.getChildCount() > 1) {
            vFlipper.removeViewAt(0);
        }
        vFlipper.addView(noticeView, vFlipper.getChildCount());
        mCurrPos = next;
    }

    /**
     * Restarts paging for a new sort: it stops touch scrolling, drops any page in flight, empties
     * the grid and asks for page 1 with a scroll to just below the header.
     */
    private void initProductList() {
        // Sending ACTION_CANCEL ends any drag the list is handling. If that brings the scroll
        // state to idle while isLastRow is set, the listener calls loading(), which starts a
        // request; the cancel on the next line drops it, and the resets below undo its page and
        // isLoading changes.
        rvList.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // productRequest is first set by the page-1 request from initData, so this must not run
        // before initData.
        productRequest.cancel();
        isLoading = false;
        page = 1;
        itemList.removeAll(itemList);
        // Empties the adapter's products while the header stays, and the explicit notify redraws
        // the grid at once.
        mQuickAdapter.setNewData(null);
        mQuickAdapter.notifyDataSetChanged();
        scrollToTopFlag = true;
        getProductList();

    }


    /**
     * Handles the pinned sort row and the back-to-top button. Each sort case checks the matching
     * header button and follows the same state changes as its header handler, so both rows agree.
     */
    @OnClick({R.id.rb_sell_count, R.id.rb_new, R.id.rb_coupon, R.id.rb_price, R.id.rb_zonghe, R.id.iv_back_top})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_top:
                // Jumps straight to the header.
                rvList.scrollToPosition(0);
                break;
            case R.id.rb_sell_count:
                rbSellCountHeader.setChecked(true);
                sort = 3;

                if (sellCountFlag == 0) {
                    rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxDesc, null);
                    rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                    rbSellCountHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxDesc, null);
                    rbCouponHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                    desc = "1";

                    sellCountFlag = 1;
                    couponFlag = 0;
                    priceFlag = 0;
                } else if (sellCountFlag == 1) {
                    rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxAsc, null);
                    rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                    rbSellCountHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxAsc, null);
                    rbCouponHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                    desc = "0";

                    sellCountFlag = 0;
                    couponFlag = 0;
                    priceFlag = 0;
                }
                initProductList();
                break;
            case R.id.rb_new:
                rbNewHeader.setChecked(true);
                sort = 0;
                desc = "1";

                rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                rbSellCountHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbCouponHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                initProductList();
                break;
            case R.id.rb_coupon:
                rbCouponHeader.setChecked(true);
                sort = 2;

                if (couponFlag == 0) {
                    rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxDesc, null);
                    rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                    rbSellCountHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbCouponHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxDesc, null);
                    rbPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                    desc = "1";

                    sellCountFlag = 0;
                    couponFlag = 1;
                    priceFlag = 0;
                } else if (couponFlag == 1) {
                    rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxAsc, null);
                    rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                    rbSellCountHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbCouponHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxAsc, null);
                    rbPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                    desc = "0";

                    sellCountFlag = 0;
                    couponFlag = 0;
                    priceFlag = 0;
                }

                initProductList();
                break;
            case R.id.rb_price:
                rbPriceHeader.setChecked(true);
                sort = 1;

                if (priceFlag == 0) {
                    rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxAsc, null);

                    rbSellCountHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbCouponHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxAsc, null);

                    desc = "1";

                    sellCountFlag = 0;
                    couponFlag = 0;
                    priceFlag = 1;
                } else if (priceFlag == 1) {
                    rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxDesc, null);

                    rbSellCountHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbCouponHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxDesc, null);

                    desc = "0";

                    sellCountFlag = 0;
                    couponFlag = 0;
                    priceFlag = 0;
                }

                initProductList();
                break;
            case R.id.rb_zonghe:
                rbZongheHeader.setChecked(true);
                sort = 4;
                desc = "1";
                rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);

                rbSellCountHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbCouponHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbPriceHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                initProductList();
                break;

            default:
                break;
        }
    }


    /** Both the scroll listener and the adapter's load-more ask at the end of the list: one page at a time. */
    private void loading() {
        // Both the scroll listener and onLoadMoreRequested land here. The flag holds from here
        // until the product callback clears it.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // page rises before the request is sent, and the error callback lowers it again.
        page++;
        // Appended pages keep the current scroll position.
        scrollToTopFlag = false;
        getProductList();
    }


    /**
     * Same list restart as initProductList, but with no cancel touch event and no jump past the
     * header. It also fetches every header part except the news ticker again.
     */
    @Override
    public void onRefresh() {
        // Drops a page still in flight so its items don't land in the freshly emptied grid.
        productRequest.cancel();
        isLoading = false;
        page = 1;
        scrollToTopFlag = false;
        itemList.removeAll(itemList);
        mQuickAdapter.setNewData(null);
        mQuickAdapter.notifyDataSetChanged();

        getProductList();
        getHotAndVideoData();
        getBannerData();
        getIcoAdData();
        getGongGao();

    }

    @Override
    public void onLoadMoreRequested() {
        // A Handler on the current thread with zero delay defers loading() until after the
        // adapter's current callback has returned, instead of running it inside that callback.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loading();
            }
        }.sendEmptyMessageDelayed(0, 0);
    }

    /**
     * The timer exists only if a news response started the ticker.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Image loader given to the banner. Each path is one entry from images and is loaded through
     * Glide with the banner placeholder.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Loads through the fragment's activity rather than the context the banner passes in.
            Glide.with(getActivity()).load(path).placeholder(R.mipmap.place_holder_banner).into(imageView);
        }
    }

}
