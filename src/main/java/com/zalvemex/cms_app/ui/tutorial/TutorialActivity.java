package com.zalvemex.cms_app.ui.tutorial;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.base.BaseActivity;

/**
 * How to use a coupon, step by step (the text is in the layout).
 */
public class TutorialActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    public int getLayoutID() {
        return R.layout.activity_tutorial;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText(R.string.tutorial_title);
    }

    /**
     * Back is the only action. The steps are fixed text in activity_tutorial.
     */
    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        finish();
    }
}
