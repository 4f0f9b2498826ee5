package com.zalvemex.cms_app.ui.good_coupon;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.base.BaseActivity;
import com.zalvemex.cms_app.bean.ShaiXuan;
import com.zalvemex.cms_app.ui.TabPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Good coupons by category, one ItemGoodCouponFragment page per category ("全部" then
 * home_categories). "jumptype" narrows the pages: "tm" Tmall only, "yfx" freight insurance only,
 * "mrbp" and "dpq" a single special list. The filter dialog posts the sticky ShaiXuan event that
 * the visible page applies.
 */
public class GoodCouponActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private String jumptype;
    private AlertDialog filterDialog;

    @Override
    public int getLayoutID() {
        return R.layout.activity_good_coupon;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText(R.string.good_coupon_title);
        // Null or any value other than the four codes below gives every category page with no
        // filter.
        jumptype = getIntent().getStringExtra("jumptype");
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // The two special lists use the negative cids -1 and -2, below the category range that
        // starts at 0.
        if ("mrbp".equals(jumptype)) {
            fragments.add(newPage(-1, 0, 0, 0));
            titles.add(getString(R.string.tab_mrbp));
        } else if ("dpq".equals(jumptype)) {
            fragments.add(newPage(-2, 0, 0, 0));
            titles.add(getString(R.string.tab_dpq));
        } else {
            titles.add(getString(R.string.tab_all));
            titles.addAll(Arrays.asList(getResources().getStringArray(R.array.home_categories)));
            // The bound is titles.size(), so the titles must be complete before this loop. cid 0
            // is "全部" and cid i is home_categories[i-1]. With 8 categories that makes 9 pages, cid
            // 0..8.
            for (int cid = 0; cid < titles.size(); cid++) {
                // type1 stays 0 here; JuHuaSuanActivity sets it to 1..3 for its lists.
                fragments.add(newPage(cid, 0, "tm".equals(jumptype) ? 1 : 0, "yfx".equals(jumptype) ? 1 : 0));
            }
        }
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
    }

    /**
     * A product page with the arguments ItemGoodCouponFragment reads: cid, and type1..type3 sent as
     * activity_type, tm_gold and is_freight.
     */
    public static Fragment newPage(int cid, int type1, int type2, int type3) {
        Bundle bundle = new Bundle();
        // Public and static so JuHuaSuanActivity builds its pages with the same argument keys.
        bundle.putInt("cid", cid);
        bundle.putInt("type1", type1);
        bundle.putInt("type2", type2);
        bundle.putInt("type3", type3);
        Fragment fragment = new ItemGoodCouponFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick({R.id.iv_back, R.id.tv_filter})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_filter:
                showFilterDialog();
                break;
        }
    }

    /**
     * The boxes start as the pages' own filter ("tm" or "yfx") and keep their state while the
     * screen lives, so the dialog opens with the filter in force.
     */
    private void showFilterDialog() {
        // The dialog is built only once, so the starting state below applies to the first opening
        // only. After that the boxes show whatever was last checked, even if the dialog was closed
        // without OK.
        if (filterDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.dialog_shai_xuan, null);
            final CheckBox cbActivity = (CheckBox) view.findViewById(R.id.cb_activity);
            final CheckBox cbTm = (CheckBox) view.findViewById(R.id.cb_tm);
            final CheckBox cbFreight = (CheckBox) view.findViewById(R.id.cb_freight);
            // cbActivity always starts unchecked; only the two page filters can be preset.
            cbTm.setChecked("tm".equals(jumptype));
            cbFreight.setChecked("yfx".equals(jumptype));
            filterDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.filter)
                    .setView(view)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // In the order ItemGoodCouponFragment reads: activity_type, tm_gold, is_freight.
                            List<Integer> list = new ArrayList<>();
                            list.add(cbActivity.isChecked() ? 1 : 0);
                            list.add(cbTm.isChecked() ? 1 : 0);
                            list.add(cbFreight.isChecked() ? 1 : 0);
                            // The event is sticky, so a page that subscribes later still gets the
                            // last filter. Each OK replaces the previous ShaiXuan event. Closing
                            // without OK posts nothing.
                            EventBus.getDefault().postSticky(new ShaiXuan(list));
                        }
                    })
                    .create();
        }
        filterDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The filter belongs to this screen; a sticky event left behind would be applied by the next
        // ItemGoodCouponFragment that starts, here or in JuHuaSuanActivity.
        EventBus.getDefault().removeStickyEvent(ShaiXuan.class);
    }
}
