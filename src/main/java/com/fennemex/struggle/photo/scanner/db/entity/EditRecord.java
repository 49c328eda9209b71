package com.fennemex.struggle.photo.scanner.db.entity;

/**
 * A saved document; PhotoItemEntityDao stores it. folderId holds the id of the folder it is in
 * (0 for the root), imagePath the image shown, filePath the source file (the PDF for level 4).
 */
public class EditRecord {
    private Long id;
    private long folderId;
    /** 1 photo, 2 image, 3 pdf, 4 doc; 0 when not set. */
    private int level;
    private String label;
    private long createTime;
    private long modifyTime;
    private String imagePath;
    private String filePath;

    public EditRecord() {
    }

    public EditRecord(Long id, long folderId, int level, String label, long createTime, long modifyTime,
                      String imagePath, String filePath) {
        this.id = id;
        this.folderId = folderId;
        this.level = level;
        this.label = label;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
        this.imagePath = imagePath;
        this.filePath = filePath;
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

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
