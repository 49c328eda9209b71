package com.fennemex.struggle.photo.scanner.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.bean.DocumentItem;

import java.util.List;

/**
 * Each row shows the item's name and desp. The ll_content selected state follows isSelected(), so
 * a changed flag needs a notify before it shows.
 */
public class CutSizeAdapter extends BaseQuickAdapter<DocumentItem, BaseViewHolder> {

    public CutSizeAdapter(int layoutResId, @Nullable List<DocumentItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DocumentItem item) {
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_desp, item.getDesp());
        helper.getView(R.id.ll_content).setSelected(item.isSelected());
    }
}
