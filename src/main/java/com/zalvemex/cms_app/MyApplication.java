package com.zalvemex.cms_app;

import android.app.Application;

import org.xutils.x;

/**
 * The application: starts xUtils, which every screen's requests go through.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any x.http() call, so it is done at app start.
        x.Ext.init(this);
    }
}
