/*
 * Shows one category's products in a two-column grid. The products are fetched from an HTTP
 * endpoint 20 at a time, and each page is appended to the adapter. The scroll listener and the
 * adapter's load-more hook both go through loading(), which asks for the next page. The sort
 * buttons and pull-to-refresh start the list again from page 1 with the current sort and desc. In
 * that restart, the pending request is cancelled and the adapter is cleared before the new fetch.
 * The page, sort, desc, isLoading and productRequest fields are shared by all these paths, and
 * initData needs the dialog and adapter that initView creates.
 */
package com.zalvemex.cms_app.ui.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.base.BaseFragment;
import com.zalvemex.cms_app.bean.product.DataBean;
import com.zalvemex.cms_app.bean.product.ProductBean;
import com.zalvemex.cms_app.ui.product_info.ProductInfoActivity;
import com.zalvemex.cms_app.ui.view.ProgressDialog;
import com.zalvemex.cms_app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as the adapter's load-more listener, which calls onLoadMoreRequested, and as the swipe
 * layout's refresh listener, which calls onRefresh.
 */
public class ItemHomeFragment extends BaseFragment implements
        BaseQuickAdapter.RequestLoadMoreListener,SwipeRefreshLayout.OnRefreshListener{
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.iv_back_top)
    ImageView ivBackTop;
    @BindView(R.id.line)
    View line;
    private ProgressDialog progressDialog;
    private ProductQuickAdapter mQuickAdapter;
    private View emptyView;
    /**
     * Category id read from the fragment arguments and sent as "cid" with every product request.
     */
    private int cid;
    @BindView(R.id.rg_hide)
    RadioGroup rgHide;
    @BindView(R.id.rb_sell_count)
    RadioButton rbSellCount;
    @BindView(R.id.rb_coupon)
    RadioButton rbCoupon;
    @BindView(R.id.rb_price)
    RadioButton rbPrice;
    @BindView(R.id.rb_new)
    RadioButton rbNew;
    /**
     * One-based page number sent with each request; loading() raises it, a failed request lowers
     * it, and a refresh or sort change resets it to 1.
     */
    private int page = 1;
    /** The last page request, cancelled when the list starts again from page 1. */
    private Callback.Cancelable productRequest;
    /** A page asked for by loading() is on its way. */
    private boolean isLoading = false;
    /**
     * Sort code sent to the server: rb_zonghe sets 4 (the default), rb_sell_count 3, rb_coupon 2,
     * rb_price 1 and rb_new 0.
     */
    private int sort = 4;
    /**
     * Either "1" or "0"; rb_zonghe and rb_new always use "1", while the other three buttons toggle
     * it on each click.
     */
    private String desc = "1";
    private ProductBean productBean;
    private Drawable pxNo;
    private Drawable pxDesc;
    private Drawable pxAsc;
    /**
     * Each flag is 0 or 1 and decides the next click on its button: from 0 the click sends desc
     * "1" and sets the flag to 1, from 1 it sends "0" and sets it back to 0. Clicking one of the
     * three buttons zeroes the other two flags.
     */
    private int sellCountFlag = 0;
    private int couponFlag = 0;
    private int priceFlag = 0;
    private List<DataBean> itemList = new ArrayList<>();
    private GridLayoutManager gridLayoutManager;
    @Override
    protected int getLayoutId() {
        return R.layout.item_fragment_product;
    }

    @Override
    protected void initView(View convertView) {
        // Bundle.getInt returns 0 when "cid" is missing, and the arguments bundle itself must have
        // been set.
        cid = getArguments().getInt("cid");
        progressDialog = new ProgressDialog(getActivity());
        // Inflated against the list's parent without attaching, so it gets that parent's layout
        // params; it is shown when page 1 answers with status 400.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_new, (ViewGroup) rvList.getParent(), false);
        swipeLayout.setColorSchemeResources(R.color.cheng);
        swipeLayout.setOnRefreshListener(this);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvList.setLayoutManager(gridLayoutManager);
        initAdapter();
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set while the list is scrolled near its end and consumed once scrolling stops, so
            // only a scroll that comes to rest triggers a page load.
            boolean isLastRow = false;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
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
                // Near the end means within the last six items; for example, with 40 items a last
                // visible position of 34 passes, since 34 >= 40 - 6.
                if (lastVisibleItemPosition >= mQuickAdapter.getItemCount() - 6) {
                    isLastRow = true;
                }
                // The back-to-top icon appears once the first visible position is 10 or more, and
                // hides again above that.
                if (firstVisibleItemPosition >= 10) {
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
                DataBean dataBean = (DataBean) adapter.getItem(position);
                intent.putExtra("id", dataBean.getTaobaoId());
                // Only an exactly empty video URL gives isVideo 0; a null URL makes equals false,
                // so it gives 1.
                if ("".equals(dataBean.getVideoUrl())) {
                    intent.putExtra("isVideo", 0);
                } else {
                    intent.putExtra("isVideo", 1);
                }
                startActivity(intent);
            }
        });
        pxNo = getResources().getDrawable(R.mipmap.px_no);
        pxDesc = getResources().getDrawable(R.mipmap.px_desc);
        pxAsc = getResources().getDrawable(R.mipmap.px_asc);

    }

    private void getProductList() {
        RequestParams params = new RequestParams("http://shop-api.example/api/tkcms/product");
        params.addBodyParameter("sort",""+sort);
        params.addBodyParameter("cid",""+cid);
        params.addBodyParameter("per","20");
        params.addBodyParameter("page",""+page);
        params.addBodyParameter("desc",desc);
        params.addBodyParameter("userid","YOUR_USER_ID");
        // The returned handle is kept so that onRefresh and initProductList can cancel a page
        // still on its way before restarting.
        productRequest = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // Status 200 carries a page of products to append; status 400 means there is no
                // data for this page.
                productBean = gson.fromJson(result,ProductBean.class);
                // Cleared before the status checks so that the next loading() call can pass its
                // guard whatever the answer was.
                isLoading = false;
                progressDialog.stopProgressDialog();
                if(200==productBean.getStatus()){
                    // A 200 with null data appends nothing, and loadMoreComplete is not called in
                    // that case.
                    if(productBean.getProList().getData()!=null) {
                            mQuickAdapter.addData(productBean.getProList().getData());
                            mQuickAdapter.loadMoreComplete();
                    }
                }else if(400==productBean.getStatus()){
                    // When a later page returns 400, the list has ended: load-more is closed and a
                    // single "not loading" footer replaces any earlier one. When page 1 returns
                    // 400, the empty view is shown instead.
                    if(page!=1){
                        mQuickAdapter.removeAllFooterView();
                        mQuickAdapter.loadMoreEnd();
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.not_loading, (ViewGroup) rvList.getParent(), false);
                        mQuickAdapter.addFooterView(view);
                    }else {
                        mQuickAdapter.setEmptyView(emptyView);
                        mQuickAdapter.notifyDataSetChanged();
                    }
                }
                // Stops the pull-to-refresh spinner for every successful answer, whether or not it
                // carried data.
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The page that failed is asked for again by the next load-more.
                isLoading = false;
                // Page 1 is never lowered, since restarts already begin there; a failed page 3,
                // for instance, drops page back to 2.
                if (page > 1) {
                    page--;
                }
                progressDialog.stopProgressDialog();
                swipeLayout.setRefreshing(false);
                // Marks the adapter's current load-more attempt as failed, in addition to the
                // toast.
                mQuickAdapter.loadMoreFail();
                Utils.showToast(getActivity(), "稍等一下，我马上恢复元气~", Toast.LENGTH_SHORT);
            }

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
        // The dialog is started after the request is issued; its answer, or its failure, stops it.
        getProductList();
        progressDialog.startProgressDialog(getActivity());
    }

    private void initAdapter() {
        // Starts with no data; the load-more listener is bound to rvList so that the adapter can
        // call onLoadMoreRequested near the list's end.
        mQuickAdapter = new ProductQuickAdapter(null,getActivity());
        rvList.setAdapter(mQuickAdapter);
        mQuickAdapter.setOnLoadMoreListener(this, rvList);
    }
    /**
     * Each sort button sets sort and desc, shows an arrow icon only on the button just chosen, and
     * restarts the list from page 1; the back-to-top icon only scrolls.
     */
    @OnClick({R.id.rb_coupon, R.id.rb_price, R.id.rb_sell_count,R.id.rb_new,R.id.rb_zonghe,R.id.iv_back_top})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_zonghe:
                sort = 4;
                desc = "1";
                rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                initProductList();
                break;
            case R.id.rb_sell_count:
                sort = 3;
                // Example: a first click sends sort 3 with desc "1" and the pxDesc icon, and a
                // second click sends desc "0" with pxAsc.
                if (sellCountFlag == 0) {
                    rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxDesc, null);
                    rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    desc = "1";
                    sellCountFlag = 1;
                    couponFlag = 0;
                    priceFlag = 0;
                } else if (sellCountFlag == 1) {
                    rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxAsc, null);
                    rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    desc = "0";
                    sellCountFlag = 0;
                    couponFlag = 0;
                    priceFlag = 0;
                }
                initProductList();
                break;
            case R.id.rb_coupon:
                sort = 2;
                if (couponFlag == 0) {
                    rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxDesc, null);
                    rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    desc = "1";
                    sellCountFlag = 0;
                    couponFlag = 1;
                    priceFlag = 0;
                } else if (couponFlag == 1) {
                    rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxAsc, null);
                    rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    desc = "0";
                    sellCountFlag = 0;
                    couponFlag = 0;
                    priceFlag = 0;
                }
                initProductList();
                break;
            case R.id.rb_price:
                sort = 1;
                if (priceFlag == 0) {
                    rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxAsc, null);
                    desc = "1";
                    sellCountFlag = 0;
                    couponFlag = 0;
                    priceFlag = 1;
                } else if (priceFlag == 1) {
                    rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                    rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxDesc, null);
                    desc = "0";
                    sellCountFlag = 0;
                    couponFlag = 0;
                    priceFlag = 0;
                }
                initProductList();
                break;
            // Unlike the three toggling buttons, this case and rb_zonghe leave the flags as they
            // are. So after one sales click, choosing rb_new and then sales again sends desc "0".
            case R.id.rb_new:
                sort = 0;
                desc = "1";
                rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                initProductList();
                break;
            case R.id.iv_back_top:
                // Jumps straight to the first item without a smooth scroll animation.
                rvList.scrollToPosition(0);
                break;
        }
    }

    /**
     * Advances the page before requesting it, and the failure of the request lowers it again. Both
     * the scroll listener and the adapter's load-more hook call this at the end of the list: one
     * page is asked for at a time.
     */
    private void loading(){
        // Drops calls made while a page is pending, so the scroll listener and the load-more hook
        // cannot both fetch the same page.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Raised before the request, so getProductList sends the new value; page 1 becomes 2 on
        // the first load-more.
        page++;
        getProductList();
    }
    @Override
    public void onRefresh() {
        // Refresh restarts from page 1 and clears the adapter before fetching, so the new first
        // page replaces the old items instead of being appended to them. The request on its way
        // is cancelled, and the end footer of the old list goes.
        productRequest.cancel();
        isLoading = false;
        page =1;
        itemList.removeAll(itemList);
        mQuickAdapter.removeAllFooterView();
        mQuickAdapter.setNewData(null);
        mQuickAdapter.notifyDataSetChanged();
        getProductList();
    }

    @Override
    public void onLoadMoreRequested() {
        // The handler posts loading() to the current thread's message queue with zero delay, so it
        // runs after the adapter's load-more callback has returned rather than inside it.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loading();
            }
        }.sendEmptyMessageDelayed(0, 0);
    }
    private void initProductList(){
        // A synthetic ACTION_CANCEL ends any touch gesture in progress on the list before its data
        // is cleared.
        rvList.dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_CANCEL, 0, 0, 0));
        //初始化页面
        productRequest.cancel();
        // Uses the same reset steps as onRefresh, but the swipe spinner is never started here, so
        // only the progress-free fetch follows.
        isLoading = false;
        page = 1;
        itemList.removeAll(itemList);
        mQuickAdapter.removeAllFooterView();
        mQuickAdapter.setNewData(null);
        mQuickAdapter.notifyDataSetChanged();
        getProductList();
    }
}
