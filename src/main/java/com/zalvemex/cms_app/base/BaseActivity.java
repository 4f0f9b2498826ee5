package com.zalvemex.cms_app.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Base of the app's activities: sets the layout that the subclass names, binds its views and
 * clicks with ButterKnife, then lets it set itself up.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        // Binding needs the content view set just above, and initView may then use the bound
        // fields.
        ButterKnife.bind(this);
        initView(savedInstanceState);
    }

    public abstract int getLayoutID();

    protected abstract void initView(Bundle savedInstanceState);
}
