/*
 * Shows a paged, sortable list of products that have videos, and plays a chosen product's video
 * full screen in an embedded player. getProductList sends the current sort, desc and page fields,
 * parses the JSON reply with Gson and appends the rows to the adapter. loading() moves to the next
 * page for load-more, while initProductList and onRefresh cancel the pending request, reset to
 * page 1 and clear the adapter. isLoading keeps loading() from starting a second page while one is
 * on its way. A DLNA service is started in initView and stopped in onDestroy.
 */
package com.zalvemex.cms_app.ui.video_product;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.zalvemex.cms_app.player.dlna.engine.DLNAContainer;
import com.zalvemex.cms_app.player.dlna.service.DLNAService;
import com.zalvemex.cms_app.player.model.Video;
import com.zalvemex.cms_app.player.model.VideoUrl;
import com.zalvemex.cms_app.player.util.DensityUtil;
import com.zalvemex.cms_app.player.view.SuperVideoPlayer;
import com.zalvemex.cms_app.ui.product_info.ProductInfoActivity;
import com.zalvemex.cms_app.ui.view.HttpNetUtil;
import com.zalvemex.cms_app.ui.view.ProgressDialog;
import com.zalvemex.cms_app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as both the adapter's load-more listener and the swipe layout's refresh listener, and
 * both feed the same page state.
 */
public class VideoProductActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.video_player)
    SuperVideoPlayer mSuperVideoPlayer;
    @BindView(R.id.rb_sell_count)
    RadioButton rbSellCount;
    @BindView(R.id.rb_coupon)
    RadioButton rbCoupon;
    @BindView(R.id.rb_price)
    RadioButton rbPrice;
    @BindView(R.id.iv_back_top)
    ImageView ivBackTop;

    private LinearLayoutManager linearLayoutManager;

    private VideoProductQuickAdapter mQuickAdapter;

    private int page = 1;
    /** The last page request, cancelled when the list starts again from page 1. */
    private Callback.Cancelable productRequest;
    /** A page asked for by loading() is on its way. */
    private boolean isLoading = false;
    /**
     * Defaults to 4, the same code the rb_zonghe button sets. The other sort buttons write 3, 0, 2
     * or 1 before the list restarts from page 1.
     */
    private int sort = 4;
    /**
     * Sent as "1" or "0". rb_new and rb_zonghe always set "1", and the three two-state buttons
     * alternate it on repeated taps.
     */
    private String desc = "1";

    private ProductBean productBean;
    private List<DataBean> itemList = new ArrayList<DataBean>();

    private Drawable pxNo; //默认px无排序图片
    private Drawable pxDesc; //px降序图片
    private Drawable pxAsc; //px升序图片
    /**
     * A flag of 1 means that button's next tap switches desc to "0" and clears the flag. Tapping
     * one of these three buttons sets the other two flags back to 0, so switching buttons always
     * starts at desc "1".
     */
    private int sellCountFlag = 0;
    private int couponFlag = 0;
    private int priceFlag = 0;

    private ProgressDialog progressDialog;

    private View emptyView;

    /**
     * Set by the play button handler before playVideo reads it.
     */
    private String videoProductUrl;
    /**
     * True while the player is on screen. The back key and the player's close callback clear it
     * and hide the player.
     */
    private boolean playFlag;

    @Override
    public int getLayoutID() {
        return R.layout.activity_video_product;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        swipeLayout.setColorSchemeResources(R.color.cheng);
        swipeLayout.setOnRefreshListener(this);
        // Inflated against the list's parent for layout params but not attached. It is only handed
        // to the adapter when page 1 comes back with status 400.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_new, (ViewGroup) rvList.getParent(), false);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(linearLayoutManager);

        initAdapter();
        progressDialog = new ProgressDialog(this);

        // Second trigger for paging besides the adapter's load-more listener. Both call loading(),
        // which asks for one page at a time.
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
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
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // With 20 rows loaded, seeing index 14 gives 14 >= 20 - 6, so the flag is set and
                // loading() runs once scrolling stops.
                if (lastVisibleItemPosition >= mQuickAdapter.getItemCount() - 6) {
                    isLastRow = true;
                }

                // The back-to-top button appears once the first visible row is at index 6 or
                // later.
                if (firstVisibleItemPosition >= 6) {
                    ivBackTop.setVisibility(View.VISIBLE);
                } else {
                    ivBackTop.setVisibility(View.GONE);
                }
            }
        });
        // The first page is requested before the dialog is started; its answer, or its failure,
        // stops the dialog.
        getProductList();

        progressDialog.startProgressDialog(this);

        mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);
        startDLNAService();

        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final DataBean dataBean = (DataBean) adapter.getItem(position);

                switch (view.getId()) {
                    case R.id.tv_title:
                    case R.id.tv_get_coupon:
                        Intent intent = new Intent(VideoProductActivity.this, ProductInfoActivity.class);
                        intent.putExtra("id", dataBean.getTaobaoId());
                        // Only an exact empty string counts as no video, so a null URL still sends
                        // isVideo 1.
                        if ("".equals(dataBean.getVideoUrl())) {
                            intent.putExtra("isVideo", 0);
                        } else {
                            intent.putExtra("isVideo", 1);
                        }
                        startActivity(intent);
                        break;
                    case R.id.play_btn:
                        videoProductUrl = dataBean.getVideoUrl();
                        // Nothing happens without a connection or a URL. On Wi-Fi the video plays
                        // at once, and otherwise the user must confirm it in a dialog first.
                        if (HttpNetUtil.getConnected() && videoProductUrl != null) {
                            if (HttpNetUtil.isWifi(VideoProductActivity.this)) {
                                playVideo();
                            } else {
                                final AlertDialog.Builder builder = new AlertDialog.Builder(VideoProductActivity.this);
                                View dialogView = getLayoutInflater().inflate(R.layout.video_play_dialog,null);
                                builder.setView(dialogView);
                                final TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
                                final TextView tvPlay = dialogView.findViewById(R.id.tv_play);
                                // show() returns the dialog, which is kept so that both buttons
                                // can dismiss it.
                                final AlertDialog alertDialog = builder.show();
                                tvCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                    }
                                });
                                tvPlay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        playVideo();
                                        alertDialog.dismiss();
                                    }
                                });
                            }
                        }
                        break;
                }
            }
        });

        // The three sort icons are only used by onClick, which runs after initView has returned.
        pxNo = getResources().getDrawable(R.mipmap.px_no);
        pxDesc = getResources().getDrawable(R.mipmap.px_desc);
        pxAsc = getResources().getDrawable(R.mipmap.px_asc);
    }

    private void getProductList() {
        RequestParams params = new RequestParams("http://api.shopcms.example/api/tkcms/product");
        params.addBodyParameter("sort", sort + "");
        params.addBodyParameter("video", "1");
        params.addBodyParameter("desc", desc);
        params.addBodyParameter("per", "20");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", "YOUR_USER_ID");
        productRequest = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // Kept in a field, and each reply replaces the previous page's bean.
                productBean = gson.fromJson(result, ProductBean.class);
                // Cleared before the status checks, so any reply, whatever its status, lets
                // loading() ask for another page.
                isLoading = false;

                progressDialog.stopProgressDialog();

                // Status 200 appends the page to the rows already shown. If its data is null,
                // nothing is added.
                if (200 == productBean.getStatus()) {
                    if (productBean.getProList().getData() != null) {
                        mQuickAdapter.addData(productBean.getProList().getData());
                        mQuickAdapter.loadMoreComplete();
                    }
                } else if (400 == productBean.getStatus()) {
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
                // For example, if page 3 fails, page goes back to 2, so the next loading() asks
                // for page 3 again. Page 1 is never lowered.
                if (page > 1) {
                    page = page - 1;
                }
                progressDialog.stopProgressDialog();
                swipeLayout.setRefreshing(false);
                mQuickAdapter.loadMoreFail();
                Utils.showToast(VideoProductActivity.this, "稍等一下，我马上恢复元气~", Toast.LENGTH_SHORT);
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
     * 初始化adapter并设置listener
     */
    private void initAdapter() {
        // Starts with no data, and rows arrive only through addData in the request callback.
        mQuickAdapter = new VideoProductQuickAdapter(null, this);
        rvList.setAdapter(mQuickAdapter);
        mQuickAdapter.setOnLoadMoreListener(this, rvList);
    }

    private void initProductList() {
        // Sends a cancel event to the list so that any touch or drag in progress ends before its
        // rows are replaced.
        MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL,
                0, 0, 0);
        rvList.dispatchTouchEvent(cancelEvent);
        // The old query's request is cancelled before the reset, so its page is not added to the
        // new list. The request made below then becomes productRequest.
        productRequest.cancel();
        isLoading = false;
        page = 1;
        itemList.removeAll(itemList);
        mQuickAdapter.setNewData(null);
        mQuickAdapter.notifyDataSetChanged();
        getProductList();
    }

    /**
     * Moves to the next page and fetches it, unless a page is already on its way. The new rows are
     * added to the existing list.
     */
    private void loading() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        page = page + 1;
        getProductList();
    }

    @OnClick({R.id.iv_back, R.id.rb_sell_count, R.id.rb_new, R.id.rb_zonghe, R.id.rb_price, R.id.rb_coupon, R.id.iv_back_top})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_back_top:
                rvList.scrollToPosition(0);
                break;
            case R.id.rb_sell_count:
                sort = 3;
                // Repeated taps alternate: the first tap gives desc "1" with flag 1, the second
                // gives desc "0" with flag 0, the third gives "1" again.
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
            // Leaves the three flags as they are, so a later tap on a two-state button continues
            // from its own flag.
            case R.id.rb_new:
                sort = 0;
                desc = "1";
                rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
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
            case R.id.rb_zonghe:
                sort = 4;
                desc = "1";
                rbSellCount.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbCoupon.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, pxNo, null);
                initProductList();
                break;
        }
    }


    @Override
    public void onRefresh() {
        // Does the same reset as initProductList except for the cancel touch event. The refresh
        // spinner is stopped by the request's callback.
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
        // Posts loading() to this thread's looper with no delay, so it runs on a later pass of the
        // message loop instead of inside the adapter's callback.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loading();
            }
        }.sendEmptyMessageDelayed(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // While the player is open, back closes it and keeps the screen. Otherwise it finishes the
        // activity. Either way the key is reported as not handled, and other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (playFlag) {
                playFlag = false;
                mSuperVideoPlayer.close();
                mSuperVideoPlayer.setVisibility(View.GONE);
            } else {
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopDLNAService();
    }

    private void playVideo() {
        playFlag = true;
        mSuperVideoPlayer.setVisibility(View.VISIBLE);
        // Hides the status bar for the player. The flag is set here and not cleared when the
        // player closes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().invalidate();

        // The player fills the whole screen.
        float width = DensityUtil.getWidthInPx(this);
        float height = DensityUtil.getHeightInPx(this);
        // The pixel sizes from DensityUtil are cut to whole pixels for the layout params.
        mSuperVideoPlayer.getLayoutParams().height = (int) height;
        mSuperVideoPlayer.getLayoutParams().width = (int) width;
        mSuperVideoPlayer.setAutoHideController(false);

        Video video = new Video();

        VideoUrl videoUrl = new VideoUrl();
        videoUrl.setFormatUrl(videoProductUrl);
        ArrayList<VideoUrl> videoUrls = new ArrayList<>();
        videoUrls.add(videoUrl);

        video.setVideoUrl(videoUrls);

        ArrayList<Video> videos = new ArrayList<>();
        videos.add(video);

        // Loads a list of one Video holding one VideoUrl, so only the tapped product's URL is
        // played.
        mSuperVideoPlayer.loadMultipleVideo(videos, 0, 0, 0);
    }

    private void startDLNAService() {
        // Clears the shared DLNA container before the service starts. onDestroy stops the service
        // again.
        DLNAContainer.getInstance().clear();
        Intent intent = new Intent(getApplicationContext(), DLNAService.class);
        startService(intent);
    }

    private void stopDLNAService() {
        Intent intent = new Intent(getApplicationContext(), DLNAService.class);
        stopService(intent);
    }

    /**
     * Registered on the player in initView. onCloseVideo resets the same state as the back key
     * does while playing.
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
            // Playback finishing is only logged, and the player stays visible.
            Log.e("TAG", "3333333333+");
        }
    };
}
