package com.zalvemex.cms_app.ui.my;

import com.zalvemex.cms_app.ui.push_web.PushWebActivity;

/**
 * The Taobao orders or cart page ("title", "url") when the Taobao app is not installed.
 */
public class TbOrderCartActivity extends PushWebActivity {
}
