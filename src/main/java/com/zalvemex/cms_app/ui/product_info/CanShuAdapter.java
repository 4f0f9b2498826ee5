/*
 * List adapter that shows each product property as one row holding its name and value. It inflates
 * item_can_shu only when there is no recycled row to reuse.
 */
package com.zalvemex.cms_app.ui.product_info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.bean.product_info_ali.ProductInfoAliBean;

import java.util.List;

/** Rows of the product's parameters, each a name and its value. */
public class CanShuAdapter extends BaseAdapter {
    private final Context context;
    /**
     * This is the list passed in, not a copy, and getCount calls size() on it. It must therefore
     * not be null, and changes to it show after notifyDataSetChanged.
     */
    private final List<ProductInfoAliBean.PropsBean> props;

    public CanShuAdapter(Context context, List<ProductInfoAliBean.PropsBean> props) {
        this.context = context;
        this.props = props;
    }

    @Override
    public int getCount() {
        return props.size();
    }

    @Override
    public Object getItem(int position) {
        return props.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Both texts are set below on every call, so nothing
        // from the row's old position remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_can_shu, parent, false);
        }
        ProductInfoAliBean.PropsBean prop = props.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(prop.getName());
        ((TextView) convertView.findViewById(R.id.tv_value)).setText(prop.getValue());
        return convertView;
    }
}
