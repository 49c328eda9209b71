package com.fennemex.struggle.photo.scanner.db.entity;

/**
 * A document folder (table doc_folder). time holds the parent folder id (0 for the root) and
 * cover the creation time.
 */
public class FolderEntity {
    private Long id;
    private String name;
    private long time;
    private Long cover;

    public FolderEntity() {
    }

    public FolderEntity(Long id, String name, long time, Long cover) {
        this.id = id;
        this.name = name;
        this.time = time;
        this.cover = cover;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Long getCover() {
        return cover;
    }

    public void setCover(Long cover) {
        this.cover = cover;
    }
}
