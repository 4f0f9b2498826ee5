/*
 * Shows a two-column grid of products fetched page by page, 20 per request, from a remote product
 * endpoint, filtered by a category id and three filter values and ordered by a sort code and
 * direction. Two rows of sort buttons, one inside the list header and one pinned above the list,
 * are kept in step: every click sets its twin's check state and both rows' arrow icons, updates
 * sort and desc, and then restarts the list from page 1 through initProductList. Further pages
 * come through loading(), which the scroll listener and the adapter's load-more callback both
 * reach. getProductList's callbacks append the page, end load-more, show the empty view or roll
 * the page back. Pull-to-refresh and a ShaiXuan filter event restart the list in the same way, and
 * the event subscription lasts from onStart to onStop.
 */
package com.zalvemex.cms_app.ui.good_coupon;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.base.BaseFragment;
import com.zalvemex.cms_app.bean.ShaiXuan;
import com.zalvemex.cms_app.bean.product.DataBean;
import com.zalvemex.cms_app.bean.product.ProductBean;
import com.zalvemex.cms_app.ui.home.ProductQuickAdapter;
import com.zalvemex.cms_app.ui.product_info.ProductInfoActivity;
import com.zalvemex.cms_app.ui.view.ProgressDialog;
import com.zalvemex.cms_app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as its own load-more listener for the adapter and refresh listener for the swipe layout,
 * so onLoadMoreRequested and onRefresh are the entry points those widgets call.
 */
public class ItemGoodCouponFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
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
    @BindView(R.id.rg_hide)
    RadioGroup rgHide;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.iv_back_top)
    ImageView ivBackTop;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;

    /**
     * One-based page number sent with every request; loading() raises it, the resets set it back
     * to 1, and onError lowers it again when it is above 1.
     */
    private int page = 1;
    /** The last page request, cancelled when the list starts again from page 1. */
    private Callback.Cancelable productRequest;
    /** A page asked for by loading() is on its way. */
    private boolean isLoading = false;
    private ProgressDialog progressDialog;
    /**
     * Sort code sent as "sort": 4 from the zonghe buttons and at start, 0 from new, 3 from sell
     * count, 1 from price and 2 from coupon.
     */
    private int sort = 4;
    /**
     * Direction sent as "desc", always "1" or "0"; only the sell count, price and coupon toggles
     * ever set it to "0".
     */
    private String desc = "1";
    private ProductQuickAdapter mQuickAdapter;
    /**
     * Holds the last parsed reply; each onSuccess overwrites it.
     */
    private ProductBean productBean;
    /**
     * Emptied by every reset together with the adapter's rows.
     */
    private List<DataBean> itemList = new ArrayList<>();
    private GridLayoutManager gridLayoutManager;
    /**
     * Running sum of the dy values from onScrolled; it is compared with the header height to
     * decide when the pinned sort row appears.
     */
    private int rvDy = 0;
    private int headViewHeight;
    /**
     * Category from the arguments; -1 and -2 make getProductList send a "q" value instead of a
     * "cid".
     */
    private int cid;
    private Drawable pxNo, pxDesc, pxAsc;//排序样式
    private RadioButton rbSellCountHeader, rbPriceHeader, rbCouponHeader, rbZongheHeader, rbNewHeader;
    private View headView;
    /**
     * Filter values sent as activity_type, tm_gold and is_freight; they start from the arguments
     * and are replaced by a ShaiXuan event.
     */
    private int activityType = 0, tmGold = 0, isFreight = 0;
    /**
     * Each toggle branch sets its own flag and clears the other two, so at most one of these is 1
     * at a time.
     */
    private int sellCountFlag = 0, couponFlag = 0, priceFlag = 0;//排序方向切换状态
    private boolean visibleFragmentflag;//fragment是否可见

    @Override
    protected int getLayoutId() {
        return R.layout.item_header_fragment_product;
    }

    @Override
    protected void initView(View convertView) {
        // Bundle.getInt returns 0 for a missing key, so absent type1, type2 or type3 arguments
        // send 0 as that filter.
        Bundle bundle = getArguments();
        cid = bundle.getInt("cid");
        activityType = bundle.getInt("type1");
        tmGold = bundle.getInt("type2");
        isFreight = bundle.getInt("type3");
        progressDialog = new ProgressDialog(getActivity());
        swipeLayout.setColorSchemeResources(R.color.cheng);
        swipeLayout.setOnRefreshListener(this);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvList.setLayoutManager(gridLayoutManager);
        // Must run before the scroll and item click listeners are set, because both use
        // mQuickAdapter and the scroll listener also reads headView, which initAdapter creates.
        initAdapter();
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Set in onScrolled when the end of the list is close, and consumed once the scroll
            // comes to rest.
            boolean isLastRow = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Waiting for SCROLL_STATE_IDLE means one fling ends in at most one loading()
                // call, however many onScrolled events it produced.
                if (isLastRow && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loading();
                    isLastRow = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                //判断是否到达RecyclerView的底部
                if (lastVisibleItem >= mQuickAdapter.getItemCount() - 6) {
                    isLastRow = true;
                }
                //获取当前滚动的距离
                rvDy = rvDy + dy;
                // Re-read on every scroll, because the header's measured height can be 0 before
                // its first layout.
                headViewHeight = headView.getHeight();
                //根据当前滚动距离确定隐藏/显示 菜单
                if (rvDy >= headViewHeight && firstVisibleItem > 0) {
                    rgHide.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                } else {
                    rgHide.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }
                // The back-to-top button appears once the first visible position reaches 10 and
                // hides again below it.
                if (firstVisibleItem >= 10) {
                    ivBackTop.setVisibility(View.VISIBLE);
                } else {
                    ivBackTop.setVisibility(View.GONE);
                }
            }
        });
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ProductInfoActivity.class);
                DataBean taokeProductBean = (DataBean) adapter.getItem(position);
                intent.putExtra("id", taokeProductBean.getTaobaoId());
                // Only an exactly empty video URL sends isVideo 0; any other value, null included,
                // sends 1.
                if ("".equals(taokeProductBean.getVideoUrl())) {
                    intent.putExtra("isVideo", 0);
                } else {
                    intent.putExtra("isVideo", 1);
                }
                startActivity(intent);
            }
        });
        // pxNo goes on every inactive sort button, and pxDesc or pxAsc goes on the active one
        // according to its toggle state.
        pxNo = getResources().getDrawable(R.mipmap.px_no);
        pxDesc = getResources().getDrawable(R.mipmap.px_desc);
        pxAsc = getResources().getDrawable(R.mipmap.px_asc);
    }

    /**
     * Builds the request from the current fields without changing page; callers set page and the
     * sort and filter fields first. It keeps the Cancelable so a reset can cancel a reply still on
     * its way.
     */
    private void getProductList() {
        RequestParams requestParams = new RequestParams("http://newapi.tkjidi.com/api/tkcms/product");
        requestParams.addBodyParameter("sort", sort + "");
        // -1 sends q=5 and -2 sends q=6; no cid parameter is sent in either case.
        if (-1 == cid) {
            requestParams.addBodyParameter("q", "5");
        } else if (-2 == cid) {
            requestParams.addBodyParameter("q", "6");
        } else {
            requestParams.addBodyParameter("cid", cid + "");
        }
        requestParams.addBodyParameter("activity_type", activityType+"");
        requestParams.addBodyParameter("tm_gold", tmGold+"");
        requestParams.addBodyParameter("is_freight", isFreight+"");
        // Twenty rows per page, so page 3 asks for rows 41 to 60 of the current ordering.
        requestParams.addBodyParameter("per", "20");
        requestParams.addBodyParameter("page", page + "");
        requestParams.addBodyParameter("desc", desc);
        requestParams.addBodyParameter("userid", "25033");
        // The handle is replaced on every call, so cancel() in a reset reaches only the most
        // recent request.
        productRequest = x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                productBean = gson.fromJson(result, ProductBean.class);
                isLoading = false;
                // The progress dialog is dismissed for every parsed reply, whatever the status, and
                // by a failure.
                progressDialog.stopProgressDialog();
                // A 200 reply always hides the empty view and stops the refresh spinner; rows are
                // appended and load-more marked complete only when the data list is non-null.
                if (200 == productBean.getStatus()) {
                    if (productBean.getProList().getData() != null) {
                        mQuickAdapter.addData(productBean.getProList().getData());
                        mQuickAdapter.loadMoreComplete();
                    }
                    llEmpty.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);
                } else if (400 == productBean.getStatus()) {
                    if (page != 1) {
                        mQuickAdapter.loadMoreEnd();
                    } else {
                        llEmpty.setVisibility(View.VISIBLE);
                    }
                    swipeLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The page that failed is asked for again by the next load-more.
                isLoading = false;
                // For example, if loading() moved page from 3 to 4 and the request fails, page
                // goes back to 3, so the next loading() asks for 4 again.
                if (page > 1) {
                    page--;
                }
                progressDialog.stopProgressDialog();
                swipeLayout.setRefreshing(false);
                // Puts the adapter's load-more footer into its failed state, so the user can
                // trigger the retry.
                mQuickAdapter.loadMoreFail();
                Utils.showToast(getActivity(), "稍等一下，我马上恢复元气~", Toast.LENGTH_SHORT);
            }

            // A reset cancels the old request and has already set page, isLoading and the rows
            // itself, so nothing needs undoing here.
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void initData() {
        // The dialog is opened after the request is sent; onSuccess and onError each dismiss it.
        getProductList();
        progressDialog.startProgressDialog(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart delivers the latest sticky ShaiXuan event right away, so filters
        // chosen while the fragment was stopped are applied on return.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        // After this no ShaiXuan event reaches the fragment until the next onStart.
        EventBus.getDefault().unregister(this);
    }


    private void initAdapter() {
        // Starts with no rows; pages are appended to the adapter's own data with addData.
        mQuickAdapter = new ProductQuickAdapter(null, getActivity());
        rvList.setAdapter(mQuickAdapter);
        // Lets the adapter call onLoadMoreRequested when its load-more footer comes into view on
        // rvList.
        mQuickAdapter.setOnLoadMoreListener(this, rvList);
        addHeadView();
    }

    private void addHeadView() {
        // Inflated with the list's parent for its layout params but not attached, because the
        // adapter places it as the list's first row.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.header_good_coupon_layout, (ViewGroup) rvList.getParent(), false);
        mQuickAdapter.addHeaderView(headView);
        // Must follow the inflation above, since initHeadView looks up its buttons inside
        // headView.
        initHeadView();
    }

    private void initHeadView() {
        // These are the header twins of the pinned buttons bound by @BindView; each handler below
        // checks the pinned twin so both rows show the same choice.
        rbZongheHeader = headView.findViewById(R.id.rb_zonghe_header);
        rbNewHeader = headView.findViewById(R.id.rb_new_header);
        rbSellCountHeader = headView.findViewById(R.id.rb_sell_count_header);
        rbPriceHeader = headView.findViewById(R.id.rb_price_header);
        rbCouponHeader = headView.findViewById(R.id.rb_coupon_header);
        // Zonghe and new both reset desc to "1" and every arrow to pxNo, but they leave the three
        // toggle flags as they were. So after sell count has been set descending, a later sell
        // count click goes on to ascending.
        rbZongheHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort = 4;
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
        // Alternates on each click. With flag 0 the button shows pxDesc, sends desc "1" and sets
        // the flag to 1; with flag 1 it shows pxAsc, sends desc "0" and sets the flag back to 0.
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
        // Price pairs its icons the other way round from sell count and coupon: with flag 0 it
        // shows pxAsc with desc "1", and with flag 1 it shows pxDesc with desc "0".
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
        // Alternates like sell count: flag 0 gives pxDesc with desc "1", and flag 1 gives pxAsc
        // with desc "0".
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


    private void initProductList() {
        // Sends ACTION_CANCEL to the list so that a touch or drag in progress ends before the rows
        // under it are removed.
        rvList.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // Order matters: page must be reset and the adapter emptied before the request, because
        // onSuccess appends with addData rather than replacing, so stale rows would otherwise stay
        // above the new first page; for the same reason the request on its way is cancelled.
        productRequest.cancel();
        // Cleared here because the cancelled request never reaches onSuccess or onError, and
        // otherwise loading() would stay blocked.
        isLoading = false;
        page = 1;
        itemList.removeAll(itemList);
        // Empties the adapter's rows; the header is kept because the adapter holds it apart from
        // the data.
        mQuickAdapter.setNewData(null);
        mQuickAdapter.notifyDataSetChanged();
        getProductList();
    }


    //排序按钮与回到顶部
    @OnClick({R.id.rb_zonghe, R.id.rb_new, R.id.rb_sell_count, R.id.rb_price, R.id.rb_coupon, R.id.iv_back_top})
    public void onClick(View view) {
        // The pinned row's buttons do the same work as their header twins and check the header
        // twin in turn; any change to one handler must be made in both places.
        switch (view.getId()) {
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
            case R.id.iv_back_top:
                // Jumps straight to the header without animation; the scroll listener then updates
                // the pinned row and back-to-top button on its next call.
                rvList.scrollToPosition(0);
                break;
        }
    }

    /**
     * Both the scroll listener and the adapter's load-more callback call this for the same bottom:
     * one page is asked for at a time.
     */
    private void loading() {
        // A second call for the same bottom, from the other trigger, returns here until onSuccess,
        // onError or a reset clears the flag.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Raised before the request is built, so getProductList sends the next page. For example,
        // page 2 becomes 3, and onError lowers it back to 2 if the request fails.
        page++;
        getProductList();
    }

    @Override
    public void onRefresh() {
        productRequest.cancel();
        isLoading = false;
        page = 1;
        itemList.removeAll(itemList);
        mQuickAdapter.setNewData(null);
        mQuickAdapter.notifyDataSetChanged();
        getProductList();
    }

    @Override
    public void onLoadMoreRequested() {
        // The no-argument Handler uses the current thread's looper, so loading() runs on a later
        // turn of the main loop instead of inside the adapter's load-more callback.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loading();
            }
        }.sendEmptyMessageDelayed(0, 0);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onShaiXuanEvent(ShaiXuan event) {
        Log.e("TAG", event.getShaiXuan().get(0) + "+++++++++");
        // Only the fragment currently visible to the user applies the filters and reloads; the
        // others ignore the event.
        if (event.getShaiXuan() != null && visibleFragmentflag) {
            // The event list is read by position: index 0 becomes activityType, 1 becomes tmGold
            // and 2 becomes isFreight.
            activityType = event.getShaiXuan().get(0);
            tmGold = event.getShaiXuan().get(1);
            isFreight = event.getShaiXuan().get(2);
            initProductList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Records whether the fragment is visible, which onShaiXuanEvent checks before applying
        // filters.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {//fragment可见
            visibleFragmentflag = true;
        } else {//fragment不可见
            visibleFragmentflag = false;
        }
    }
}
