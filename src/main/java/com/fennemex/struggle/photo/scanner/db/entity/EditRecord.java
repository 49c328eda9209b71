package com.fennemex.struggle.photo.scanner.db.entity;

/**
 * A saved document; PhotoItemEntityDao stores it. folderId holds the id of the folder it is in
 * (0 for the root), tag the image path, note the title (the PDF path for level 4).
 */
public class EditRecord {
    private Long id;
    private long folderId;
    /** 1 photo, 2 image, 3 pdf, 4 doc; 0 when not set. */
    private int level;
    private String label;
    private long createTime;
    private long modifyTime;
    private String tag;
    private String note;

    public EditRecord() {
    }

    public EditRecord(Long id, long folderId, int level, String label, long createTime, long modifyTime,
                      String tag, String note) {
        this.id = id;
        this.folderId = folderId;
        this.level = level;
        this.label = label;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
        this.tag = tag;
        this.note = note;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
