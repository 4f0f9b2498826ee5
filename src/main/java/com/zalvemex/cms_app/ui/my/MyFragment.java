/*
 * Renders the "My" page: version label, cache size and a server-supplied logo, plus rows for
 * orders, cart, contact, suggestions, cache clearing, sharing, tutorial and version. initView
 * fires three independent GET requests whose callbacks fill shared fields (qqNum, downLoadUrl,
 * upDataBean) that click handlers read later. Sharing runs as a chain: a choice dialog sets
 * shareCode, getSharePage posts for a share page, getShortUrl shortens it, and the handler opens a
 * bottom sheet for text or picture sharing. The version check also goes through the handler, which
 * sets versionCode and upDataCode; the version row compares them before offering an update dialog.
 */
package com.zalvemex.cms_app.ui.my;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.base.BaseFragment;
import com.zalvemex.cms_app.bean.down_load.DownLoadBean;
import com.zalvemex.cms_app.bean.ke_fu.KeFuBean;
import com.zalvemex.cms_app.bean.share_url.SharePageBean;
import com.zalvemex.cms_app.bean.short_url.ShortUrlBean;
import com.zalvemex.cms_app.bean.up_data.UpDataBean;
import com.zalvemex.cms_app.ui.submit_suggestion.SubmitSuggestionActivity;
import com.zalvemex.cms_app.ui.tutorial.TutorialActivity;
import com.zalvemex.cms_app.ui.view.ProgressDialog;
import com.zalvemex.cms_app.utils.DataCleanManager;
import com.zalvemex.cms_app.utils.FileUtils;
import com.zalvemex.cms_app.utils.SendUtils;
import com.zalvemex.cms_app.utils.SharePicAppUtil;
import com.zalvemex.cms_app.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Fields below are written by network callbacks and the handler and read later by click listeners,
 * so their value depends on which requests have finished.
 */
public class MyFragment extends BaseFragment {


    /**
     * Starts as "V" plus versionName and is replaced by the new-version label when the server
     * reports a higher version code.
     */
    @BindView(R.id.tv_vision)
    TextView tvVision;
    private String versionName;
    private String totalCacheSize;
    /**
     * Refreshed in initView and onHiddenChanged, and set to "0KB" right after a cache clear
     * without being measured again.
     */
    @BindView(R.id.tv_cache_size)
    TextView tvCacheSize;
    /**
     * Started by getSharePage and stopped on every end path of that request or the short-URL
     * request that follows it.
     */
    private ProgressDialog progressDialog;
    /**
     * Sent as msg.obj for handler cases 1 and 2, but those cases build their text from the
     * shortUrl field instead.
     */
    private SharePageBean sharePageBean;
    /**
     * Built by handler cases 1 and 2 and read later by dialogClick and copy, so it holds the text
     * from the most recent share.
     */
    private String shareString;
    /**
     * The fields from here to inflater belong to the share bottom sheet and are rebuilt each time
     * handler case 1 or 2 runs.
     */
    private WindowManager windowManager;
    private Display display;
    private WindowManager.LayoutParams lp;
    private View mInflate;
    private TextView tvCancel;
    private AlertDialog.Builder builder;
    private LinearLayout llWechat;
    private LinearLayout llWeixinCircle;
    private LinearLayout llQQ;
    private LinearLayout llQzone;
    private LinearLayout llSina;
    private LinearLayout llCopyurl;
    /**
     * The sheet that dialogClick dismisses; the share-choice dialog in onClick and updateDialog
     * use locals of the same name that shadow this field.
     */
    private AlertDialog alertDialog;
    private Window window;
    private LayoutInflater inflater;
    /**
     * Set by the version callback and again from msg.obj in case 0; updateDialog reads its app
     * intro text.
     */
    private UpDataBean upDataBean;
    /**
     * Both stay 0 until handler case 0 runs, so before the version check finishes the version row
     * sees 0 < 0 as false and reports the latest version.
     */
    private int upDataCode;
    private int versionCode;
    /**
     * URL-encoded app name, set at the end of initView and used only in the share query text.
     */
    private String appName;
    private KeFuBean keFuBean;
    /**
     * Empty until getContact succeeds with status 200; the contact row puts it straight into the
     * chat URI.
     */
    private String qqNum = "";
    private DownLoadBean downLoadBean;
    /**
     * Empty until getDownLoadUrl succeeds; the version row opens the update dialog only when this
     * is non-empty.
     */
    private String downLoadUrl = "";
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    /**
     * The short link here is appended to the share text and drawn into the share picture.
     */
    private ShortUrlBean shortUrlBean;
    private String shortUrl;
    /**
     * 1 for a text link, 2 for a picture; set before getSharePage and read once the short URL
     * comes back.
     */
    private int shareCode;
    /**
     * Path of the generated share image, fixed under the external storage root.
     */
    private String shareImgPath;

    @Override
    protected int getLayoutId() {
        return R.layout.my_fragment_layout;
    }

    /**
     * Fills labels first, then starts three requests that run at the same time and may finish in
     * any order, then prepares appName, which is only read later after a user click.
     */
    @Override
    protected void initView(View convertView) {
        // The version label uses versionName, while the update comparison uses the integer
        // versionCode.
        versionName = Utils.getPackageInfo(getActivity()).versionName;
        tvVision.setText("V" + versionName);
        progressDialog = new ProgressDialog(getActivity());
        // If measuring the cache size throws, the trace is printed and the label keeps its layout
        // text.
        try {
            totalCacheSize = DataCleanManager.getTotalCacheSize(getActivity());
            tvCacheSize.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDownLoadUrl();
        getUpDate();
        getContact();
        try {
            // Encoded once here; getSharePage encodes the whole query text again, so this part
            // ends up encoded twice.
            appName = URLEncoder.encode(getResources().getString(R.string.app_name), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the support contact: on status 200 the QQ number goes into qqNum, and any other status
     * or error leaves it empty.
     */
    private void getContact() {
        RequestParams params = new RequestParams("http://api.shop-backend.example/api/tkcms/userinfo");
        params.addBodyParameter("userid", "YOUR_USER_ID");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                keFuBean = gson.fromJson(result, KeFuBean.class);
                if (200 == keFuBean.getStatus()) {

                    qqNum = keFuBean.getUserinfo().getQq();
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
     * Fetches the newest version info; on status 200 the bean goes to the handler as message 0,
     * where codes are compared and the label updated.
     */
    private void getUpDate() {

        RequestParams params = new RequestParams("http://api.shop-backend.example/api/tkcms/version");

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                upDataBean = gson.fromJson(result, UpDataBean.class);

                if (200 == upDataBean.getStatus()) {

                    // The comparison and label change happen in handleMessage, so this callback
                    // only parses and forwards.
                    Message message = handler.obtainMessage(0, upDataBean);
                    handler.sendMessage(message);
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
     * First step of the share chain; on success the progress dialog stays open and getShortUrl
     * takes over stopping it.
     */
    private void getSharePage() {
        progressDialog.startProgressDialog(getActivity());
        // Example: app name "My App" becomes "My+App" at initView, so txt reads
        // "app/info?title=My+App&id=...&v=1.2", and the encode below turns it into
        // "app%2Finfo%3Ftitle%3DMy%2BApp%26id%3D...%26v%3D1.2".
        String txt = "app/info?title=" + appName + "&id=YOUR_USER_ID&v=" + Utils.getPackageInfo(getActivity()).versionName;
        RequestParams params = new RequestParams("http://api.shop-backend.example/api/tkcms/wwyredirect");
        try {
            // Logs the same encoded text that is sent as the txt parameter.
            Log.e("TAG", URLEncoder.encode(txt, "utf-8"));
            params.addBodyParameter("txt", URLEncoder.encode(txt, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                sharePageBean = gson.fromJson(result, SharePageBean.class);
                // Only status 200 moves on; any other status ends the chain here with a toast.
                if (200 == sharePageBean.getStatus()) {
                    String shareUrl = sharePageBean.getUrl();
                    getShortUrl(shareUrl);

                } else {
                    progressDialog.stopProgressDialog();
                    Utils.showToast(getActivity(), "获取分享链接失败!", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.stopProgressDialog();
                Utils.showToast(getActivity(), "获取分享链接失败!", Toast.LENGTH_SHORT);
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
     * Shortens the share URL with the public URL-shortening API, keeps the first short link and
     * posts handler message 1 or 2 according to shareCode.
     */
    private void getShortUrl(String shareUrl) {
        RequestParams params = null;
        try {
            // The long URL goes in as a query parameter, so it is URL-encoded to keep its own "?"
            // and "&" from splitting this request's query.
            params = new RequestParams("https://api.weibo.com/2/short_url/shorten.json?source=YOUR_WEIBO_APP_KEY&url_long=" + URLEncoder.encode(shareUrl, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                shortUrlBean = gson.fromJson(result, ShortUrlBean.class);
                // A response without a urls list ends the chain with a toast and no sheet.
                if (shortUrlBean.getUrls() != null) {
                    shortUrl = shortUrlBean.getUrls().get(0).getUrlShort();
                    // Example: shareCode 2 posts message 2, which builds the picture and opens the
                    // picture sheet; any other value posts nothing.
                    if (1 == shareCode) {
                        Message message = handler.obtainMessage(1, sharePageBean);
                        handler.sendMessage(message);

                    } else if (2 == shareCode) {

                        Message message = handler.obtainMessage(2, sharePageBean);
                        handler.sendMessage(message);

                    }
                } else {
                    Utils.showToast(getActivity(), "稍等一下，我马上恢复元气~", Toast.LENGTH_SHORT);
                }
                // Placed after both branches so the progress dialog closes whether or not a sheet
                // was requested.
                progressDialog.stopProgressDialog();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors only close the progress dialog and show no message.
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
     * Reads the installed app's integer versionCode; handler case 0 compares it to the server
     * value.
     */
    public static int getVersionCode(Context context) {
        return Utils.getPackageInfo(context).versionCode;

    }

    // 0: version check result, 1: share as text link, 2: share as picture
    private Handler handler = new Handler() {
        // Runs on the looper of the thread that created the handler, so network results reach the
        // views in one place; what 0 is the version result, 1 the text sheet, 2 the picture sheet.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    upDataBean = (UpDataBean) msg.obj;
                    // These two fields feed the version row's comparison as well as the label
                    // change here.
                    versionCode = MyFragment.getVersionCode(getActivity());
                    // Integer.parseInt throws NumberFormatException if the server version string
                    // is not a plain decimal integer.
                    upDataCode = Integer.parseInt(upDataBean.getOther().getVersion());
                    // Example: installed code 5 and server version "7" gives 7 > 5, so the label
                    // shows the server's app version; equal or lower codes keep the "V" label.
                    if (upDataCode > versionCode) {
                        tvVision.setText("有新版本v" + upDataBean.getOther().getAppVersion());
                    }
                    break;
                case 1:
                    // Fixed promotional text plus the short link; dialogClick sends this and the
                    // copy row puts it on the clipboard.
                    shareString = "【" + getResources().getString(R.string.app_name) + "】每日万款品质尖货,独家优惠券,抢到手软\n" +
                            "赶快下载畅享优惠吧\n" + shortUrl;
                    // The sheet view is inflated with no parent and set as window content after
                    // show, not through the builder.
                    builder = new AlertDialog.Builder(getActivity(), R.style.bottom_dialog);
                    inflater = LayoutInflater.from(getActivity());
                    mInflate = inflater.inflate(R.layout.dialog_layout, null);
                    tvCancel = mInflate.findViewById(R.id.tv_cancel);
                    llWechat = mInflate.findViewById(R.id.ll_wechat);
                    llWeixinCircle = mInflate.findViewById(R.id.ll_weixin_circle);
                    llQQ = mInflate.findViewById(R.id.ll_qq);
                    llQzone = mInflate.findViewById(R.id.ll_qzone);
                    llSina = mInflate.findViewById(R.id.ll_sina);
                    llCopyurl = mInflate.findViewById(R.id.ll_copyurl);
                    alertDialog = builder.create();

                    // Rows map to dialogClick positions 0 to 5; dialogClick dismisses the sheet
                    // itself.
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    llWechat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogClick(0);
                        }
                    });
                    llWeixinCircle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogClick(1);
                        }
                    });
                    llQQ.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogClick(2);
                        }
                    });
                    llQzone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogClick(3);
                        }
                    });
                    llSina.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogClick(4);
                        }
                    });
                    llCopyurl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogClick(5);
                        }
                    });

                    // setContentView comes after show() because AlertDialog installs its own
                    // content when first shown, which would replace a view set earlier.
                    alertDialog.show();
                    window = alertDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.showdialog);
                    window.setContentView(mInflate);

                    // Setting the window width to the display width makes the bottom sheet span
                    // the screen.
                    windowManager = getActivity().getWindowManager();
                    display = windowManager.getDefaultDisplay();
                    lp = alertDialog.getWindow().getAttributes();
                    lp.width = display.getWidth();
                    alertDialog.getWindow().setAttributes(lp);
                    break;
                case 2:
                    // Same text as case 1; the copy row still copies this text link even though
                    // the other rows send the picture.
                    shareString = "【" + getResources().getString(R.string.app_name) + "】每日万款品质尖货,独家优惠券,抢到手软\n" +
                            "赶快下载畅享优惠吧\n" + shortUrl;
                    // The directory must exist before SharePicAppUtil writes the image file into
                    // it.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "youhuiquan";
                    FileUtils.createDirFile(path);
                    shareImgPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + File.separator
                            + "youhuiquan"
                            + File.separator
                            + "share_app.jpg";
                    // Draws a share picture containing shortUrl and writes it to shareImgPath,
                    // which the rows below send.
                    SharePicAppUtil.getSharePic(getActivity(), shortUrl, shareImgPath);
                    builder = new AlertDialog.Builder(getActivity(), R.style.bottom_dialog);
                    inflater = LayoutInflater.from(getActivity());
                    mInflate = inflater.inflate(R.layout.dialog_layout, null);
                    tvCancel = mInflate.findViewById(R.id.tv_cancel);
                    llWechat = mInflate.findViewById(R.id.ll_wechat);
                    llWeixinCircle = mInflate.findViewById(R.id.ll_weixin_circle);
                    llQQ = mInflate.findViewById(R.id.ll_qq);
                    llQzone = mInflate.findViewById(R.id.ll_qzone);
                    llSina = mInflate.findViewById(R.id.ll_sina);
                    llCopyurl = mInflate.findViewById(R.id.ll_copyurl);
                    alertDialog = builder.create();

                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    // Each picture row sends the image file to one fixed app component through
                    // SendUtils.shareFile and then closes the sheet.
                    llWechat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SendUtils.shareFile(getActivity(), shareImgPath, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                            alertDialog.dismiss();
                        }
                    });
                    llWeixinCircle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SendUtils.shareFile(getActivity(), shareImgPath, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                            alertDialog.dismiss();
                        }
                    });
                    llQQ.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SendUtils.shareFile(getActivity(), shareImgPath, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                            alertDialog.dismiss();
                        }
                    });
                    llQzone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SendUtils.shareFile(getActivity(), shareImgPath, "com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                            alertDialog.dismiss();
                        }
                    });
                    llSina.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SendUtils.shareFile(getActivity(), shareImgPath, "com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
                            alertDialog.dismiss();
                        }
                    });
                    // Copies the text link through dialogClick(5), which already dismisses the
                    // field alertDialog.
                    llCopyurl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogClick(5);
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();
                    window = alertDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.showdialog);
                    window.setContentView(mInflate);

                    windowManager = getActivity().getWindowManager();
                    display = windowManager.getDefaultDisplay();
                    lp = alertDialog.getWindow().getAttributes();
                    lp.width = display.getWidth();
                    alertDialog.getWindow().setAttributes(lp);
                    break;
                default:
                    break;
            }
        }


    };

    /**
     * Fetches server config: on status 200 the logo goes into ivLogo and the download URL into
     * downLoadUrl; otherwise both stay as they were.
     */
    private void getDownLoadUrl() {

        RequestParams params = new RequestParams("https://api.shop-backend.example/api/tkcms/other");
        params.addBodyParameter("userid", "YOUR_USER_ID");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                downLoadBean = gson.fromJson(result, DownLoadBean.class);
                if (200 == downLoadBean.getStatus()) {
                    // Glide is bound to the activity, so the image load follows that activity's
                    // lifecycle.
                    Glide.with(getActivity()).load(downLoadBean.getOther().getLogo()).into(ivLogo);
                    downLoadUrl = downLoadBean.getOther().getDownurl();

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

    @Override
    protected void initData() {

    }


    /**
     * ButterKnife routes clicks from these eight view ids here; each case handles one row.
     */
    @OnClick({R.id.ll_tb_order, R.id.ll_tb_cart, R.id.rl_contact, R.id.rl_suggestion, R.id.rl_clear_cache, R.id.rl_share, R.id.rl_tutorial, R.id.rl_version})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_tb_order:
                // With the client installed, the order page opens in that app's browser activity;
                // without it, the same URL opens in TbOrderCartActivity and a toast says the
                // client is missing.
                if (Utils.isClientAvailable(getActivity(), "com.taobao.taobao")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("https://h5.m.taobao.com/mlapp/olist.html");
                    intent.setData(uri);
                    intent.setClassName("com.taobao.taobao", "com.taobao.browser.BrowserActivity");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), TbOrderCartActivity.class);
                    intent.putExtra("title", "淘宝");
                    intent.putExtra("url", "https://h5.m.taobao.com/mlapp/olist.html");
                    startActivity(intent);
                    Utils.showToast(getActivity(), "未安装淘宝客户端!", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.ll_tb_cart:
                // Same pattern as the order row, pointed at the cart page.
                if (Utils.isClientAvailable(getActivity(), "com.taobao.taobao")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("https://h5.m.taobao.com/mlapp/cart.html");
                    intent.setData(uri);
                    intent.setClassName("com.taobao.taobao", "com.taobao.browser.BrowserActivity");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), TbOrderCartActivity.class);
                    intent.putExtra("title", "淘宝");
                    intent.putExtra("url", "https://h5.m.taobao.com/mlapp/cart.html");
                    startActivity(intent);
                    Utils.showToast(getActivity(), "未安装淘宝客户端!", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.rl_suggestion:
                Intent intent = new Intent(getActivity(), SubmitSuggestionActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_contact:
                // Example: if getContact has not succeeded, qqNum is empty and the URI carries
                // "uin=&version=1".
                if (Utils.isClientAvailable(getActivity(), "com.tencent.mobileqq")) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum + "&version=1";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    Utils.showToast(getActivity(), "请检查您是否已安装qq!", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.rl_clear_cache:
                // The label is reset to "0KB" instead of measured again, then the share-image
                // directory, including share_app.jpg, is deleted recursively.
                DataCleanManager.clearAllCache(getActivity());
                tvCacheSize.setText("0KB");
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "youhuiquan" + File.separator;
                deleteFile(new File(path));


                break;


            // Shows a choice between link and picture; Share closes it and starts the chain with
            // shareCode 1 or 2, and with neither option checked no request is made.
            case R.id.rl_share:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                final View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.share_pic_dialog, null);
                builder.setView(inflate);
                TextView tvCancel = inflate.findViewById(R.id.tv_cancel);
                TextView tvShare = inflate.findViewById(R.id.tv_share);
                final RadioButton rbUrl = inflate.findViewById(R.id.rb_url);
                final RadioButton rbPic = inflate.findViewById(R.id.rb_pic);
                // builder.show() returns the dialog it displays, which the two listeners close.
                final AlertDialog alertDialog = builder.show();
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                tvShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        if (rbUrl.isChecked()) {
                            shareCode = 1;
                            getSharePage();
                        }
                        if (rbPic.isChecked()) {
                            shareCode = 2;
                            getSharePage();
                        }

                    }
                });

                break;

            case R.id.rl_tutorial:
                Intent tutorialIntent = new Intent(getActivity(), TutorialActivity.class);
                startActivity(tutorialIntent);
                break;
            case R.id.rl_version:
                // Example: before the version check both codes are 0, so this shows "already
                // latest"; after case 0 with 5 < 7 the update dialog opens, but only once
                // downLoadUrl is set.
                if (versionCode < upDataCode) {
                    if (!downLoadUrl.isEmpty()) {
                        updateDialog();

                    }
                } else {
                    Utils.showToast(getActivity(), "已经是最新版本!", Toast.LENGTH_SHORT);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Closes the text sheet first, then sends shareString to one app component per position 0 to 4
     * if that client is installed; position 5 copies to the clipboard.
     */
    private void dialogClick(int position) {
        alertDialog.dismiss();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Positions follow the row order set in handler case 1: 0 and 1 share one client with
        // different screens, 2 and 3 the next two rows, 4 the fifth row.
        switch (position) {
            case 0:
                if (Utils.isClientAvailable(getActivity(), "com.tencent.mm")) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareString);
                    intent.setType("text/plain");
                    intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    startActivity(intent);
                } else {
                    Utils.showToast(getActivity(), "未检测到微信客户端", Toast.LENGTH_SHORT);
                }
                break;
            case 1:
                if (Utils.isClientAvailable(getActivity(), "com.tencent.mm")) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareString);
                    intent.setType("text/plain");
                    intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    startActivity(intent);
                } else {
                    Utils.showToast(getActivity(), "未检测到微信客户端", Toast.LENGTH_SHORT);
                }
                break;
            case 2:
                if (Utils.isClientAvailable(getActivity(), "com.tencent.mobileqq")) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareString);
                    intent.setType("text/plain");
                    intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                    startActivity(intent);
                } else {
                    Utils.showToast(getActivity(), "未检测到qq客户端", Toast.LENGTH_SHORT);
                }
                break;
            case 3:
                if (Utils.isClientAvailable(getActivity(), "com.qzone")) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareString);
                    intent.setType("text/plain");
                    intent.setClassName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");

                    startActivity(intent);
                } else {
                    Utils.showToast(getActivity(), "未检测到qq客户端", Toast.LENGTH_SHORT);
                }
                break;
            case 4:
                if (Utils.isClientAvailable(getActivity(), "com.sina.weibo")) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareString);
                    intent.setType("text/plain");
                    intent.setClassName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
                    startActivity(intent);
                } else {
                    Utils.showToast(getActivity(), "未检测到微博客户端", Toast.LENGTH_SHORT);
                }
                break;
            case 5:
                copy(getActivity());

                break;

            default:
                break;
        }
    }

    /**
     * Puts the current shareString on the system clipboard and confirms with a toast.
     */
    private void copy(Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(shareString);
        Utils.showToast(getActivity(), "复制成功!", Toast.LENGTH_SHORT);
    }

    /**
     * Measures the cache again whenever the fragment becomes visible after being hidden, so the
     * label matches changes made while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                totalCacheSize = DataCleanManager.getTotalCacheSize(getActivity());
                tvCacheSize.setText(totalCacheSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called only when upDataCode exceeds versionCode, which happens only after handler case 0 has
     * stored upDataBean, so its fields are set here.
     */
    private void updateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.updata_dialog, null);
        builder.setView(inflate);
        ImageView ivClose = inflate.findViewById(R.id.iv_click);
        TextView tvUpdata = inflate.findViewById(R.id.tv_click);
        TextView tvMsg = inflate.findViewById(R.id.tv_context);
        // An empty intro from the server falls back to a fixed default message.
        if (!upDataBean.getOther().getAppIntro().isEmpty()) {
            tvMsg.setText(upDataBean.getOther().getAppIntro());

        } else {
            tvMsg.setText("已知的bug修复!");
        }
        final AlertDialog alertDialog = builder.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // The update button opens downLoadUrl with ACTION_VIEW and leaves the dialog open; only
        // the close icon dismisses it.
        tvUpdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse(downLoadUrl);
                intent.setData(contentUrl);
                startActivity(intent);
            }
        });

    }

    /**
     * Deletes depth-first: each child of a directory is removed before the directory itself, since
     * a non-empty directory cannot be deleted.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                // listFiles can return null, for example on an I/O error, so the loop checks it
                // before indexing.
                for (int i = 0; files != null && i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            // Runs for both files and directories, after a directory's children have been removed.
            file.delete();
        }
    }
}
