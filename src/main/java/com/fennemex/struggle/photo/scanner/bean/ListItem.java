package com.fennemex.struggle.photo.scanner.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fennemex.struggle.photo.scanner.db.entity.EditRecord;
import com.fennemex.struggle.photo.scanner.db.entity.FolderEntity;

/**
 * A row of the document list: type 1 a folder, 2 a document, 3 the back row.
 */
public class ListItem implements MultiItemEntity {
    private int itemType;
    private FolderEntity documentEntity;
    private EditRecord imageEntity;
    private boolean checked;

    public ListItem(int itemType) {
        this.itemType = itemType;
    }

    public ListItem(int itemType, FolderEntity documentEntity) {
        this.itemType = itemType;
        this.documentEntity = documentEntity;
    }

    public ListItem(int itemType, EditRecord imageEntity) {
        this.itemType = itemType;
        this.imageEntity = imageEntity;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public FolderEntity getDocumentEntity() {
        return documentEntity;
    }

    public EditRecord getImageEntity() {
        return imageEntity;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
