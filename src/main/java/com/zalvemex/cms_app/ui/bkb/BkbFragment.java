/*
 * Shows products from one HTTP endpoint in a two-column grid, 20 per page, with pull-to-refresh,
 * load-more paging and five sort buttons. Every fetch goes through getProductList, which sends the
 * current sort, desc and page, then appends the parsed items, marks the end of paging or shows the
 * empty view. Paging state is shared through page and isLoading: loading() sets the flag and
 * advances the page before a request, and the callbacks clear the flag and roll the page back on
 * failure. A sort tap or a pull-to-refresh cancels the running request, empties the adapter and
 * starts again from page 1. initView must run first, because it creates the adapter, the icons and
 * the first request those paths use.
 */
package com.zalvemex.cms_app.ui.bkb;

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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.base.BaseFragment;
import com.zalvemex.cms_app.bean.product.DataBean;
import com.zalvemex.cms_app.bean.product.ProductBean;
import com.zalvemex.cms_app.ui.home.ProductQuickAdapter;
import com.zalvemex.cms_app.ui.product_info.ProductInfoActivity;
import com.zalvemex.cms_app.ui.view.ProgressDialog;
import com.zalvemex.cms_app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BkbFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * 1-based page sent to the server; loading() advances it, a failed later page rolls it back,
     * and a sort tap or refresh resets it to 1.
     */
    private int page = 1;
    /** The last page request, cancelled when the list starts again from page 1. */
    private Callback.Cancelable productRequest;
    /** A page asked for by loading() is on its way. */
    private boolean isLoading = false;
    /**
     * Sort code sent with every request; it starts at 4, the value rb_zonghe also sets, and each
     * sort button writes its own value before the list restarts.
     */
    private int sort = 4;
    /**
     * Sent as the desc parameter; the column buttons alternate it between "1" and "0", and rb_new
     * and rb_zonghe set it to "1".
     */
    private String desc = "1";
    private GridLayoutManager gridLayoutManager;
    private ProgressDialog progressDialog;
    private ProductQuickAdapter mQuickAdapter;
    private List<DataBean> itemList = new ArrayList<>();
    private ProductBean productBean;
    private View emptyView;
    private Drawable pxNo;
    private Drawable pxDesc;
    private Drawable pxAsc;
    /**
     * Toggle state of the three column buttons: 1 means that column's next tap switches desc to
     * "0". A column tap zeroes the other two flags; rb_new and rb_zonghe leave all three as they
     * are.
     */
    private int sellCountFlag = 0;
    private int couponFlag = 0;
    private int priceFlag = 0;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.iv_back_top)
    ImageView ivBackTop;
    @BindView(R.id.rb_sell_count)
    RadioButton rbSellCount;
    @BindView(R.id.rb_coupon)
    RadioButton rbCoupon;
    @BindView(R.id.rb_price)
    RadioButton rbPrice;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.item_fragment_product;
    }

    @Override
    protected void initView(View convertView) {
        //设置刷新颜色
        swipeLayout.setColorSchemeResources(R.color.cheng);
        //刷新监听
        swipeLayout.setOnRefreshListener(this);

        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_new,
                (ViewGroup) rvList.getParent(), false);

        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvList.setLayoutManager(gridLayoutManager);

        progressDialog = new ProgressDialog(getActivity());

        // The adapter has to exist before the first request, since the success callback adds to
        // it; the dialog opened just after is closed by either callback.
        initAdapter();
        //获取产品列表数据
        getProductList();
        //打开加载动画
        progressDialog.startProgressDialog(getActivity());

        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isLastRow = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loading waits for scrolling to stop, so a fling past the end asks once rather
                // than on every scroll event; loading() still drops the call if a page is pending.
                if (isLastRow && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loading();
                    isLastRow = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //第一个可见位置
                int firstPos=gridLayoutManager.findFirstVisibleItemPosition();
                //最后一个可见位置
                int lastPos=gridLayoutManager.findLastVisibleItemPosition();
                // Near-end test: with getItemCount() at 41, any last visible position of 35 or
                // more sets the latch.
                if(lastPos >= mQuickAdapter.getItemCount() - 6 ){
                    isLastRow=true;
                }
                // The back-to-top arrow shows once the first visible position is 10 or more and
                // hides again below that.
                if(firstPos>=10) {
                    ivBackTop.setVisibility(View.VISIBLE);
                }else{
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
                //是否有视频标识
                if ("".equals(dataBean.getVideoUrl())) {
                    // Only an empty string counts as no video: a null video URL fails the equals
                    // check and sends 1.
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

    /**
     * 获取产品列表数据
     */
    private void getProductList() {
        //产品列表数据
        RequestParams params = new RequestParams("http://api.shop-backend.example/api/tkcms/product");
        params.addBodyParameter("sort", "" + sort);
        params.addBodyParameter("ba", "1");
        params.addBodyParameter("per", "20");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("desc", desc);
        params.addBodyParameter("userid", "YOUR_USER_ID");
        // The callback runs on the main thread, so the adapter and the swipe layout are changed
        // directly.
        productRequest = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                productBean = gson.fromJson(result, ProductBean.class);
                isLoading = false;
                progressDialog.stopProgressDialog();
                // Only 200 and 400 change the list; any other status just closes the dialog and
                // the refresh spinner.
                if (200 == productBean.getStatus()) {
                    // A 200 with null data adds nothing and leaves the load-more footer as it was.
                    if (productBean.getProList().getData() != null) {
                        mQuickAdapter.addData(productBean.getProList().getData());
                        mQuickAdapter.loadMoreComplete();
                    }
                } else if (400 == productBean.getStatus()) {
                    // A 400 on a later page ends paging; on page 1 it means no results, so the
                    // empty view replaces the list.
                    if (page != 1) {
                        mQuickAdapter.loadMoreEnd();
                    } else {
                        mQuickAdapter.setEmptyView(emptyView);
                        mQuickAdapter.notifyDataSetChanged();
                    }
                }
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The page that failed is asked for again by the next load-more.
                isLoading = false;
                // Rolling back keeps the numbering in step: if page 3 fails, page drops to 2 and
                // the next loading() asks for 3 again. Page 1 is not rolled back.
                if (page > 1) {
                    page -= 1;
                }
                progressDialog.stopProgressDialog();
                swipeLayout.setRefreshing(false);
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

    }

    /**
     * Starts with no data; binding load-more to rvList makes the adapter call onLoadMoreRequested
     * at the end of the list.
     */
    private void initAdapter() {
        mQuickAdapter = new ProductQuickAdapter(null, getActivity());
        rvList.setAdapter(mQuickAdapter);
        mQuickAdapter.setOnLoadMoreListener(this, rvList);
    }

    /**
     * Restarts the list after a sort change: cancels the touch gesture in progress on rvList,
     * resets paging and fetches page 1 with the new sort and desc.
     */
    private void initProductList() {
        //请求时列表不滑动
        rvList.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // Cancelling keeps a page of the old sort from being appended after the reset;
        // productRequest is set by the request initView sends.
        productRequest.cancel();
        // onCancelled clears nothing, so the flag is reset here; a load-more pending at the moment
        // of the tap would otherwise keep loading() blocked.
        isLoading = false;
        page = 1;
        itemList.removeAll(itemList);
        mQuickAdapter.setNewData(null);
        mQuickAdapter.notifyDataSetChanged();
        getProductList();
    }

    /**
     * Each sort button sets sort and desc, updates the three arrow icons and restarts from page 1;
     * the back-to-top arrow only scrolls.
     */
    @OnClick({R.id.rb_sell_count, R.id.rb_coupon, R.id.rb_price, R.id.rb_zonghe, R.id.rb_new, R.id.iv_back_top})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_top://返回顶部
                rvList.scrollToPosition(0);
                break;
            case R.id.rb_sell_count://销量
                sort = 3;
                // First tap, or the first after another column: down arrow and desc "1"; the next
                // tap: up arrow and desc "0", alternating from then on.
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
            case R.id.rb_new://最新
                // Resets desc to "1" and clears the three arrows but not the column flags, so a
                // column resumes its toggle where it left off.
                sort = 0;
                desc = "1";
                rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                initProductList();
                break;
            case R.id.rb_coupon://优惠券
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
            case R.id.rb_price://价格
                sort = 1;
                // Price alternates desc the same way, "1" then "0", but shows the up arrow on the
                // first tap and the down arrow on the second.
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
            case R.id.rb_zonghe://综合
                sort = 4;
                desc = "1";
                rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                initProductList();
                break;
        }
    }

    /** 加载更多逻辑 */
    private void loading() {
        // Both the scroll listener and the adapter's load-more ask at the end of the list: one
        // page at a time. Raised before the request, and lowered again if it fails.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Advanced before the request because getProductList reads page while building its
        // parameters; onError undoes it.
        page += 1;
        getProductList();
    }

    /**
     * Same reset as initProductList without the touch cancel; the swipe spinner is closed by
     * whichever of onSuccess or onError runs.
     */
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
        // Posting with zero delay runs loading() on a later pass of this thread's looper rather
        // than inside the adapter's own callback.
        new Handler() {
            public void handleMessage(Message msg) {
                loading();
            }
        }.sendEmptyMessageDelayed(0, 0);
    }
}
