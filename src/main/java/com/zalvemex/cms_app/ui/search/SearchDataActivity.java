/*
 * Search entry screen. It shows a fixed title and pre-fills the box from the optional "temp"
 * extra. On the search button it trims the text, refuses empty input with a toast, and starts the
 * result screen chosen by the "type" extra, passing the trimmed text as "search". This screen
 * stays open beneath the results.
 */
package com.zalvemex.cms_app.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.base.BaseActivity;
import com.zalvemex.cms_app.ui.search_result.SearchAllResultActivity;
import com.zalvemex.cms_app.ui.search_result.SearchResultActivity;
import com.zalvemex.cms_app.utils.Utils;

/**
 * Search box, filled with the "temp" extra. Searching opens SearchAllResultActivity when "type" is
 * "big", else SearchResultActivity, with the text as "search".
 */
public class SearchDataActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_search)
    EditText etSearch;

    @Override
    public int getLayoutID() {
        return R.layout.activity_search_data;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText(R.string.search_title);
        String temp = getIntent().getStringExtra("temp");
        // Without "temp" the box keeps the empty text from its layout.
        if (temp != null) {
            etSearch.setText(temp);
        }
    }

    @OnClick({R.id.iv_back, R.id.btn_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_search:
                // Trimming first makes input of only spaces count as empty, so the result screen
                // never receives leading or trailing blanks.
                String text = etSearch.getText().toString().trim();
                if (text.isEmpty()) {
                    Utils.showToast(this, getString(R.string.search_empty), Toast.LENGTH_SHORT);
                    return;
                }
                // Only the exact value "big" picks SearchAllResultActivity; null or any other type
                // gets SearchResultActivity. Comparing from the literal side means a missing extra
                // does not throw.
                Intent intent = new Intent(this, "big".equals(getIntent().getStringExtra("type"))
                        ? SearchAllResultActivity.class : SearchResultActivity.class);
                intent.putExtra("search", text);
                // There is no finish() here, so going back from the results returns to this box
                // with the text still in it.
                startActivity(intent);
                break;
        }
    }
}
