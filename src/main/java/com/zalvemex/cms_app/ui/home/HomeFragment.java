/*
 * Builds the home tab's pager with one page per title. Title 0 is the featured tab, and each later
 * title comes from home_categories. Page 0 is ItemHeaderHomeFragment and every other page is
 * ItemHomeFragment. Each page gets its index as "cid" in its arguments, so a category's cid is its
 * position in home_categories plus one.
 */
package com.zalvemex.cms_app.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.base.BaseFragment;
import com.zalvemex.cms_app.ui.TabPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home tab: a pager whose first page "精选" is ItemHeaderHomeFragment (cid 0), followed by one
 * ItemHomeFragment per category of home_categories (cid 1..n, in order).
 */
public class HomeFragment extends BaseFragment {

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.tab_pager;
    }

    @Override
    protected void initView(View convertView) {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.tab_featured));
        titles.addAll(Arrays.asList(getResources().getStringArray(R.array.home_categories)));
        List<Fragment> fragments = new ArrayList<>();
        // The loop runs over titles, so pages and titles match one for one. With three categories,
        // cid runs from 0 to 3, and only 0 gets the header fragment.
        for (int cid = 0; cid < titles.size(); cid++) {
            Fragment fragment = cid == 0 ? new ItemHeaderHomeFragment() : new ItemHomeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("cid", cid);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // The child fragment manager is used because the pages are nested inside this fragment, so
        // they are managed together with it.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, titles));
    }

    /**
     * Left empty: the tab fetches nothing itself.
     */
    @Override
    protected void initData() {

    }
}
