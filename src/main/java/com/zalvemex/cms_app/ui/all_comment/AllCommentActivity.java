/*
 * Shows the review list for one item. initView opens a progress dialog and requests the item
 * detail answer for the good_id extra, and the success callback fills in the title count and a
 * two-line list. onFinished closes the dialog whatever the outcome, because xUtils calls it after
 * success, error or cancel. An answer without the success marker or without rateInfo, and any
 * failed request, leave the screen with its plain title and an empty list.
 */
package com.zalvemex.cms_app.ui.all_comment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.base.BaseActivity;
import com.zalvemex.cms_app.bean.product_info_ali.ProductInfoAliBean;
import com.zalvemex.cms_app.ui.view.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The reviews of the item "good_id" (nick and feedback), from the rateInfo of the item detail
 * answer that the product pages read; the title shows the review count.
 */
public class AllCommentActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_comment)
    ListView lvComment;

    private ProgressDialog progressDialog;

    @Override
    public int getLayoutID() {
        return R.layout.activity_all_comment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText(R.string.all_comment_title);
        progressDialog = new ProgressDialog(this);
        progressDialog.startProgressDialog(this);
        // The id goes into the URL as it is, so a missing extra puts the text "null" into the
        // query.
        getComments(getIntent().getStringExtra("good_id"));
    }

    private void getComments(String goodId) {
        RequestParams params = new RequestParams("https://hws.m.taobao.com/cache/wdetail/5.0/?id=" + goodId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Checks the raw text for the success marker before parsing, so an error answer
                // returns before JSON.parseObject runs.
                if (!result.contains("SUCCESS::调用成功")) {
                    return;
                }
                ProductInfoAliBean.RateInfoBean rateInfo = JSON.parseObject(result, ProductInfoAliBean.class).getData().getRateInfo();
                if (rateInfo == null) {
                    return;
                }
                // The count string fills the format placeholder unchanged; for example "128" puts
                // 128 into the title.
                tvTitle.setText(getString(R.string.all_comment_title_count, rateInfo.getRateCounts()));
                List<Map<String, String>> rows = new ArrayList<>();
                // A null list gives zero rows and an empty adapter, rather than an exception in
                // the loop.
                if (rateInfo.getRateDetailList() != null) {
                    for (ProductInfoAliBean.RateDetailListBean rate : rateInfo.getRateDetailList()) {
                        Map<String, String> row = new HashMap<>();
                        row.put("nick", rate.getNick());
                        row.put("feedback", rate.getFeedback());
                        rows.add(row);
                    }
                }
                // simple_list_item_2 puts nick into text1 and feedback into text2; the key and id
                // arrays match up by index.
                lvComment.setAdapter(new SimpleAdapter(AllCommentActivity.this, rows, android.R.layout.simple_list_item_2,
                        new String[]{"nick", "feedback"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progressDialog.stopProgressDialog();
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        finish();
    }
}
