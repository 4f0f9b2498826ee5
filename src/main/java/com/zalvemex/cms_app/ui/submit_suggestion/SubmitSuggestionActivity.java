/*
 * Collects a suggestion typed by the user and posts it to the backend with xUtils, closing the
 * screen once the reply's status is 200. The back and submit buttons both go through onClick, and
 * submit runs only for text that is not blank. The progress dialog is made in initView, so submit
 * relies on that having run first; it is shown before the post and hidden in onFinished.
 */
package com.zalvemex.cms_app.ui.submit_suggestion;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.base.BaseActivity;
import com.zalvemex.cms_app.bean.share_url.ShareUrlBean;
import com.zalvemex.cms_app.ui.view.ProgressDialog;
import com.zalvemex.cms_app.utils.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Sends the user's suggestion to the backend and closes once it is accepted.
 */
public class SubmitSuggestionActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_content)
    EditText etContent;

    private ProgressDialog progressDialog;

    @Override
    public int getLayoutID() {
        return R.layout.activity_submit_suggestion;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText(R.string.suggestion_title);
        progressDialog = new ProgressDialog(this);
    }

    @OnClick({R.id.iv_back, R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                // Trimmed so that text of only spaces or newlines counts as empty and is never
                // sent; for example "  hi " is sent as "hi".
                String content = etContent.getText().toString().trim();
                if (content.isEmpty()) {
                    Utils.showToast(this, getString(R.string.suggestion_empty), Toast.LENGTH_SHORT);
                } else {
                    submit(content);
                }
                break;
        }
    }

    private void submit(String content) {
        // Shown before the post is queued; onFinished is the only place that hides it again.
        progressDialog.startProgressDialog(this);
        RequestParams params = new RequestParams("http://api.shop-backend.example/api/tkcms/suggestion");
        params.addBodyParameter("userid", "YOUR_USER_ID");
        params.addBodyParameter("content", content);
        // The post runs asynchronously, so this method returns at once and the toasts and finish()
        // come later from the callback.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The answer is only a status, which ShareUrlBean reads as well.
                if (200 == new Gson().fromJson(result, ShareUrlBean.class).getStatus()) {
                    // Only a status of 200 closes the screen; any other status leaves the typed
                    // text in place so the user can send it again.
                    Utils.showToast(SubmitSuggestionActivity.this, getString(R.string.suggestion_ok), Toast.LENGTH_SHORT);
                    finish();
                } else {
                    Utils.showToast(SubmitSuggestionActivity.this, getString(R.string.suggestion_failed), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request gives the same toast as a status other than 200 and also keeps
                // the screen open.
                Utils.showToast(SubmitSuggestionActivity.this, getString(R.string.suggestion_failed), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Called after onSuccess or onError, so the dialog is hidden whichever way the
                // request ends.
                progressDialog.stopProgressDialog();
            }
        });
    }
}
