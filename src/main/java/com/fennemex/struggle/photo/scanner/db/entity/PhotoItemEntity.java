/*
 * Plain data holder for one processing result row: a source file path, a result file path, a
 * remark, a numeric type and two timestamps, set through the constructor or the setters with no
 * checks.
 */
package com.fennemex.struggle.photo.scanner.db.entity;

/**
 * A Baidu body-cut result (table baidu_result).
 */
public class PhotoItemEntity {
    /**
     * Boxed, so it can be null on a new object; every other numeric field is primitive and starts
     * at 0.
     */
    private Long id;
    private String remark;
    private long createTime;
    private long updateTime;
    /**
     * The two paths are independent strings; nothing here checks that either file exists.
     */
    private String srcFilepath;
    private String resultFilePath;
    /**
     * No values are defined in this class; the int is stored and returned unchanged.
     */
    private int type;

    public PhotoItemEntity() {
    }

    public PhotoItemEntity(Long id, String remark, long createTime, long updateTime, String srcFilepath,
                           String resultFilePath, int type) {
        this.id = id;
        this.remark = remark;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.srcFilepath = srcFilepath;
        this.resultFilePath = resultFilePath;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getSrcFilepath() {
        return srcFilepath;
    }

    public void setSrcFilepath(String srcFilepath) {
        this.srcFilepath = srcFilepath;
    }

    public String getResultFilePath() {
        return resultFilePath;
    }

    public void setResultFilePath(String resultFilePath) {
        this.resultFilePath = resultFilePath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
