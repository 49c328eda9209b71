package com.fennemex.struggle.photo.scanner.db.entity;

/**
 * A Baidu body-cut result (table baidu_result): title is the source file, thumbnail the result
 * file, dateAdded and size the create and update times.
 */
public class PhotoItemEntity {
    private Long id;
    private String path;
    private long dateAdded;
    private long size;
    private String title;
    private String thumbnail;
    private int type;

    public PhotoItemEntity() {
    }

    public PhotoItemEntity(Long id, String path, long dateAdded, long size, String title, String thumbnail,
                           int type) {
        this.id = id;
        this.path = path;
        this.dateAdded = dateAdded;
        this.size = size;
        this.title = title;
        this.thumbnail = thumbnail;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
