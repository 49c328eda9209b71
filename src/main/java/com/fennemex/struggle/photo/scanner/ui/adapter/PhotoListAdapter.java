/*
 * Shows a list that mixes three item types, each with its own layout: 1 folder rows, 2 image rows
 * and 3 back rows. chooseMode shows the selection UI: a shade on folders, checkboxes on images,
 * and the checked state on back rows. setChooseMode and setChooseModeWithSelection redraw every
 * row. Clicks on a folder's ivTeamOperate go to the adapter's child-click listener.
 */
package com.fennemex.struggle.photo.scanner.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haozhang.lib.SlantedTextView;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.bean.ListItem;
import com.fennemex.struggle.photo.scanner.util.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PhotoListAdapter extends BaseMultiItemQuickAdapter<ListItem, BaseViewHolder> {

    private boolean chooseMode;

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public PhotoListAdapter(List<ListItem> data) {
        super(data);
        addItemType(1, R.layout.item_doc_team_folder);
        addItemType(2, R.layout.item_photo_list_item);
        addItemType(3,R.layout.item_doc_team_back);
    }

    @Override
    protected void convert(BaseViewHolder holder, final ListItem item) {
        if (holder.getItemViewType() == 1) {
            // The shade over a folder row shows only in choose mode.
            holder.setText(R.id.tvTeamName, item.getDocumentEntity().getName())
                    .addOnClickListener(R.id.ivTeamOperate)
                    .setVisible(R.id.viewTeamShade, chooseMode);
        } else if(holder.getItemViewType() == 2) {
            holder.setVisible(R.id.cbTeamChoose,  chooseMode);
            // The layout position minus the header count gives the bound item's index in mData;
            // its image path is loaded into ivPhoto.
            ImageLoader.load(mContext, mData.get(holder.getLayoutPosition() - getHeaderLayoutCount()).getImageEntity().getImagePath(),
                    holder.getView(R.id.ivPhoto));
            if (chooseMode) {
                // The checked state is bound only in choose mode, because outside it the checkbox
                // is hidden.
                holder.setChecked(R.id.cbTeamChoose, item.isChecked());
            }
            SlantedTextView tag = holder.getView(R.id.tv_tag);
            // Level 4 images show a "PDF" tag; every other level hides it, so a recycled view
            // never keeps an old tag.
            if(item.getImageEntity().getLevel() == 4) {
                tag.setVisibility(View.VISIBLE);
                tag.setText("PDF");
            } else {
                tag.setVisibility(View.GONE);
            }
        }else if (holder.getItemViewType() == 3 && chooseMode) {
            holder.setChecked(R.id.cbTeamChoose, item.isChecked());
        }
    }

    public boolean isChooseMode() {
        return chooseMode;
    }

    public void setChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
        notifyDataSetChanged();
    }

    /**
     * 设置多选模式，仅选中指定位置的图片项
     */
    public void setChooseModeWithSelection(boolean chooseMode, int position) {
        this.chooseMode = chooseMode;
        // Example: position 3 on an image item checks only item 3; if item 3 is a folder, nothing
        // is checked. position is a raw mData index, with no header offset.
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setChecked(i == position && mData.get(i).getItemType() == 2);
        }
        notifyDataSetChanged();
    }
}
