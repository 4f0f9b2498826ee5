/*
 * Opens an article web page through PushWebActivity under a fixed article title. The URL is built
 * from intent extras instead of being read from "url".
 */
package com.zalvemex.cms_app.ui.miao_shuo_article;

import android.text.TextUtils;

import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.ui.push_web.PushWebActivity;

/**
 * The article "articleId" of category "categoryId"; without an article, the list of articles.
 */
public class MiaoShuoArticleActivity extends PushWebActivity {

    @Override
    protected String getPageTitle() {
        return getString(R.string.article_title);
    }

    @Override
    protected String getPageUrl() {
        String articleId = getIntent().getStringExtra("articleId");
        // A null or empty "articleId" loads the article list. Otherwise both ids go into the
        // query, and a missing "categoryId" is appended as the text null.
        if (TextUtils.isEmpty(articleId)) {
            return "http://api.cms-backend.example/api/appapi/article";
        }
        return "http://api.cms-backend.example/api/appapi/article?cid=" + getIntent().getStringExtra("categoryId")
                + "&id=" + articleId;
    }
}
