/*
 * Plain data holder for one folder row, with no logic beyond getters, setters and an all-field
 * constructor.
 */
package com.fennemex.struggle.photo.scanner.db.entity;

/**
 * A document folder (table doc_folder). superId holds the parent folder id (0 for the root).
 */
public class FolderEntity {
    private Long id;
    private String name;
    /**
     * A primitive, so the no-argument constructor leaves it 0, the root value, while id and
     * createTime start as null.
     */
    private long superId;
    private Long createTime;

    public FolderEntity() {
    }

    /**
     * Copies each value as given; no field is checked.
     */
    public FolderEntity(Long id, String name, long superId, Long createTime) {
        this.id = id;
        this.name = name;
        this.superId = superId;
        this.createTime = createTime;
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

    public long getSuperId() {
        return superId;
    }

    public void setSuperId(long superId) {
        this.superId = superId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
