package com.zalvemex.cms_app.ui.notice_web;

import com.zalvemex.cms_app.ui.push_web.PushWebActivity;

/**
 * The page of the headline "id" under its "title".
 */
public class NoticeWebActivity extends PushWebActivity {

    @Override
    protected String getPageUrl() {
        // The title still comes from the "title" extra. A missing "id" is sent as "id=null".
        return "http://api.cms-backend.example/api/appapi/newsinfo?id=" + getIntent().getStringExtra("id");
    }
}
