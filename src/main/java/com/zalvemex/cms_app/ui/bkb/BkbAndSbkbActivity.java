/*
 * Shows BkbFragment and SbkbFragment as the two tabs of one ViewPager under a fixed title, and the
 * back arrow closes the screen.
 */
package com.zalvemex.cms_app.ui.bkb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.base.BaseActivity;
import com.zalvemex.cms_app.ui.TabPagerAdapter;

import java.util.Arrays;

/**
 * The two ba lists in one pager: BkbFragment and SbkbFragment.
 */
public class BkbAndSbkbActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    public int getLayoutID() {
        // The layout has to provide tv_title, view_pager and iv_back, because the fields and the
        // click handler here are bound to those ids.
        return R.layout.activity_tab_pager;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText(R.string.bkb_title);
        // Fragments and titles are given in matching order: page 0 is BkbFragment under tab_bkb,
        // and page 1 is SbkbFragment under tab_sbkb.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),
                Arrays.<Fragment>asList(new BkbFragment(), new SbkbFragment()),
                Arrays.asList(getString(R.string.tab_bkb), getString(R.string.tab_sbkb))));
    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        finish();
    }
}
