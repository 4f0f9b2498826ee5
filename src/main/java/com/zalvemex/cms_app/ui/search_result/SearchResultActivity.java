/*
 * Shows the products matching the "search" extra in a two-column grid, filled page by page from
 * the product API. Two pieces of state are shared across the callbacks: page is the page to fetch,
 * and the adapter holds every row loaded so far. initView requests page 1 behind a progress
 * dialog. Load-more raises page and requests again, while refresh resets to page 1 and clears the
 * rows. A single callback handles every answer by its status. onProductClick is the hook that
 * subclasses override to change what a tap opens.
 */
package com.zalvemex.cms_app.ui.search_result;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.base.BaseActivity;
import com.zalvemex.cms_app.bean.product.DataBean;
import com.zalvemex.cms_app.bean.product.ProductBean;
import com.zalvemex.cms_app.ui.home.ProductQuickAdapter;
import com.zalvemex.cms_app.ui.product_info.ProductInfoActivity;
import com.zalvemex.cms_app.ui.view.ProgressDialog;
import com.zalvemex.cms_app.utils.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Products whose title holds the "search" keyword, in the paged two-column grid of the other
 * lists (20 a page, pull-to-refresh, load-more); a tap opens the product page.
 */
public class SearchResultActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    /**
     * The page number of the latest request. It starts at 1 and is changed only by onRefresh,
     * onLoadMoreRequested and the rollback in onError.
     */
    private int page = 1;
    private String keyword;
    private ProductQuickAdapter mQuickAdapter;
    private ProgressDialog progressDialog;
    /**
     * Inflated once against the list's parent for its layout params but not attached. It is handed
     * to the adapter only when page 1 answers 400.
     */
    private View emptyView;

    @Override
    public int getLayoutID() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        keyword = getIntent().getStringExtra("search");
        tvTitle.setText(keyword);
        swipeLayout.setColorSchemeResources(R.color.cheng);
        swipeLayout.setOnRefreshListener(this);
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_new, (ViewGroup) rvList.getParent(), false);
        rvList.setLayoutManager(new GridLayoutManager(this, 2));
        // Starts with no data; rows arrive through addData in getProductList.
        mQuickAdapter = new ProductQuickAdapter(null, this);
        rvList.setAdapter(mQuickAdapter);
        // Passing rvList lets the adapter call onLoadMoreRequested as the end of the list is
        // reached.
        mQuickAdapter.setOnLoadMoreListener(this, rvList);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onProductClick((DataBean) adapter.getItem(position));
            }
        });
        progressDialog = new ProgressDialog(this);
        // The dialog is started only here, for the first load, and onFinished stops it after every
        // request.
        progressDialog.startProgressDialog(this);
        getProductList();
    }

    /** Opens the product page with "id" and "isVideo", as the other lists do. */
    protected void onProductClick(DataBean dataBean) {
        Intent intent = new Intent(this, ProductInfoActivity.class);
        intent.putExtra("id", dataBean.getTaobaoId());
        // An empty video address gives 0 and anything else gives 1. A null address also gives 1,
        // because only the empty string matches.
        intent.putExtra("isVideo", "".equals(dataBean.getVideoUrl()) ? 0 : 1);
        startActivity(intent);
    }

    /** Requests the current page of the keyword's products, in the combined order. */
    private void getProductList() {
        // Every parameter is sent on each call, and per fixes the page size at 20. Only page
        // changes between requests, and it is read from the field when the request is built.
        RequestParams params = new RequestParams("http://api.shop-backend.example/api/tkcms/product");
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("sort", "4");
        params.addBodyParameter("desc", "1");
        params.addBodyParameter("per", "20");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("userid", "YOUR_USER_ID");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ProductBean productBean = new Gson().fromJson(result, ProductBean.class);
                // 200 appends the page; 400 is the end of the list, or the empty view on page 1.
                if (200 == productBean.getStatus()) {
                    // A 200 answer with null data adds no rows and leaves the load-more state as
                    // it was.
                    if (productBean.getProList().getData() != null) {
                        mQuickAdapter.addData(productBean.getProList().getData());
                        mQuickAdapter.loadMoreComplete();
                    }
                } else if (400 == productBean.getStatus()) {
                    // Example: if page 3 answers 400, the end footer is shown. If page 1 answers
                    // 400, the keyword matched nothing and the empty view replaces the grid.
                    if (page != 1) {
                        mQuickAdapter.loadMoreEnd();
                    } else {
                        mQuickAdapter.setEmptyView(emptyView);
                        mQuickAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The page that failed is asked for again by the next load-more.
                if (page > 1) {
                    // Example: load-more raised page from 2 to 3 and that request failed, so page
                    // returns to 2 and the next load-more asks for 3 again. Page 1 is never
                    // lowered.
                    page -= 1;
                }
                // Switches the footer to its failed state, and the toast tells the user the
                // request did not go through.
                mQuickAdapter.loadMoreFail();
                Utils.showToast(SearchResultActivity.this, "稍等一下，我马上恢复元气~", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success and after error, so both the spinner and the pull
                // indicator are cleared whatever the outcome.
                progressDialog.stopProgressDialog();
                swipeLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Order matters: page is reset and the rows are cleared before the request, so page 1's
        // rows land in an empty list rather than after the old ones.
        page = 1;
        mQuickAdapter.setNewData(null);
        mQuickAdapter.notifyDataSetChanged();
        getProductList();
    }

    @Override
    public void onLoadMoreRequested() {
        // Posted, so the next page is requested after the adapter's own callback returns.
        new Handler() {
            public void handleMessage(Message msg) {
                // page is raised just before the call so that getProductList sends the next page
                // number.
                page += 1;
                getProductList();
            }
        }.sendEmptyMessageDelayed(0, 0);
    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        finish();
    }
}
