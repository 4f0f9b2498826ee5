package com.zalvemex.cms_app.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments: inflates the layout that the subclass names, binds its views and
 * clicks with ButterKnife, sets the views up and then loads the data, before the fragment starts.
 * This is done once per fragment: a pager that shows the page again gets the same view back.
 */
public abstract class BaseFragment extends Fragment {

    private View convertView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, so initView and initData run once per fragment instance
        // and later calls return the kept view.
        if (convertView == null) {
            // attachToRoot is false because the fragment manager adds the view to the container
            // itself.
            convertView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, convertView);
            initView(convertView);
            initData();
        }
        return convertView;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View convertView);

    protected abstract void initData();
}
