/*
 * Binds each FolderEntity to a row built from the layout passed in, showing only the folder name
 * in tvTeamName; there is no selection or click state here.
 */
package com.fennemex.struggle.photo.scanner.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.db.entity.FolderEntity;

import java.util.List;

public class FolderListAdapter extends BaseQuickAdapter<FolderEntity, BaseViewHolder> {

    public FolderListAdapter(int layoutResId, @Nullable List<FolderEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FolderEntity item) {
        helper.setText(R.id.tvTeamName, item.getName());
    }

}
