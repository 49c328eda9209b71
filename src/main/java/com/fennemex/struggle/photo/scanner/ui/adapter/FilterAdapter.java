/*
 * Lists AdjustItem names and highlights the single row whose layout position equals
 * selectedPosition; setSelectedPosition redraws every row.
 */
package com.fennemex.struggle.photo.scanner.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.bean.AdjustItem;

import java.util.List;

public class FilterAdapter extends BaseQuickAdapter<AdjustItem, BaseViewHolder> {

    /**
     * Starts at 0, so the first layout position is highlighted until a value is set. It is
     * compared with layout position, which counts any header rows.
     */
    private int selectedPosition;

    public FilterAdapter(int layoutResId, @Nullable List<AdjustItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AdjustItem item) {
        holder.setText(R.id.tvName, item.getName());
        holder.getView(R.id.tvName).setSelected(holder.getLayoutPosition() == selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh also clears the row that was highlighted before.
        notifyDataSetChanged();
    }
}
