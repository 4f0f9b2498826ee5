/*
 * Hosts two tab fragments in one container. They are added once and then switched by hide/show, so
 * each keeps its views and state instead of being rebuilt. Clicks on the two bottom buttons choose
 * the tab. onGetBottomPosition turns two link codes into screen starts and ignores any other code.
 */
package com.zalvemex.cms_app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.OnClick;

import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.base.BaseActivity;
import com.zalvemex.cms_app.ui.home.HomeFragment;
import com.zalvemex.cms_app.ui.home.OnGetBottomPositionListener;
import com.zalvemex.cms_app.ui.miao_shuo_article.MiaoShuoArticleActivity;
import com.zalvemex.cms_app.ui.my.MyFragment;
import com.zalvemex.cms_app.ui.search.SearchDataActivity;

/**
 * The launcher: the home tab and the "my" tab in one container, switched with hide/show from the
 * bottom bar, and the handler of the link codes the home tab passes up.
 */
public class MainActivity extends BaseActivity implements OnGetBottomPositionListener {

    /**
     * Held so the tab clicks hide and show the same instances; initView sets them, either found by
     * tag or newly made.
     */
    private Fragment homeFragment;
    private Fragment myFragment;

    @Override
    public int getLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        // After a re-creation the fragment manager already holds both tabs.
        homeFragment = fm.findFragmentByTag("home");
        myFragment = fm.findFragmentByTag("my");
        // When either lookup fails, two fresh fragments are added under the same tags. The "my"
        // fragment is hidden, so home is the visible starting tab.
        if (homeFragment == null || myFragment == null) {
            homeFragment = new HomeFragment();
            myFragment = new MyFragment();
            fm.beginTransaction()
                    .add(R.id.fl_content, homeFragment, "home")
                    .add(R.id.fl_content, myFragment, "my")
                    .hide(myFragment)
                    .commit();
        }
    }

    /**
     * Both buttons share one handler. Each case hides one fragment and shows the other in a single
     * transaction, so neither is recreated.
     */
    @OnClick({R.id.rb_home, R.id.rb_my})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_home:
                getSupportFragmentManager().beginTransaction().hide(myFragment).show(homeFragment).commit();
                break;
            case R.id.rb_my:
                getSupportFragmentManager().beginTransaction().hide(homeFragment).show(myFragment).commit();
                break;
        }
    }

    @Override
    public void onGetBottomPosition(String position) {
        if ("superSearch".equals(position)) {
            Intent intent = new Intent(this, SearchDataActivity.class);
            // Only superSearch adds an extra; the mms case starts its screen with no extras.
            intent.putExtra("type", "big");
            startActivity(intent);
        } else if ("mms".equals(position)) {
            startActivity(new Intent(this, MiaoShuoArticleActivity.class));
        }
    }
}
