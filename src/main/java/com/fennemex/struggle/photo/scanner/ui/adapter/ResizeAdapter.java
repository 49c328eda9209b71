/*
 * Shows each ResizeItem's name; its selected flag sets the selected state of both viewSelect and
 * tv_name, so a changed flag needs a notify call before the row shows it.
 */
package com.fennemex.struggle.photo.scanner.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.bean.ResizeItem;

import java.util.List;

public class ResizeAdapter extends BaseQuickAdapter<ResizeItem, BaseViewHolder> {

    public ResizeAdapter(int layoutResId, @Nullable List<ResizeItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResizeItem item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.getView(R.id.viewSelect).setSelected(item.isSelected());
        helper.getView(R.id.tv_name).setSelected(item.isSelected());
    }
}
