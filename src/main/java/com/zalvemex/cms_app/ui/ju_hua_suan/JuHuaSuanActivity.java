/*
 * Shows three product lists in one pager. The pages are built with GoodCouponActivity.newPage
 * using cid 0 and type1 values 1, 2 and 3, and are titled from ju_hua_suan_tabs. After the adapter
 * is set, the "jumptype" extra picks the starting page: "tqg" opens the second, "rqb" the third,
 * and any other value or none leaves the first.
 */
package com.zalvemex.cms_app.ui.ju_hua_suan;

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
import com.zalvemex.cms_app.ui.good_coupon.GoodCouponActivity;

import java.util.Arrays;

/**
 * The three activity lists 聚划算, 淘抢购 and 人气榜 (type1 1, 2, 3) in one pager; "jumptype" "jhs",
 * "tqg" or "rqb" opens on its page, anything else on the first.
 */
public class JuHuaSuanActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    public int getLayoutID() {
        return R.layout.activity_tab_pager;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText(R.string.ju_hua_suan_title);
        // The string array labels the pages by index, so its entries have to follow the page order
        // type1 1, 2, 3.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),
                Arrays.<Fragment>asList(GoodCouponActivity.newPage(0, 1, 0, 0),
                        GoodCouponActivity.newPage(0, 2, 0, 0),
                        GoodCouponActivity.newPage(0, 3, 0, 0)),
                Arrays.asList(getResources().getStringArray(R.array.ju_hua_suan_tabs))));
        // The page is chosen only after setAdapter, since the pager can only move to a page its
        // adapter already holds.
        String jumptype = getIntent().getStringExtra("jumptype");
        if ("tqg".equals(jumptype)) {
            viewPager.setCurrentItem(1);
        } else if ("rqb".equals(jumptype)) {
            viewPager.setCurrentItem(2);
        }
    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        finish();
    }
}
