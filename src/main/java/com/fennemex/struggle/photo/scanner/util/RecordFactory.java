/*
 * Builds unsaved database entities for folders, scanned photos and edit results, stamping them
 * with the current time. The edit-record builders differ only in the level number they set and in
 * which StoragePaths method makes the label, which takes the context from AppApplication, so these
 * builders depend on that context being available.
 */
package com.fennemex.struggle.photo.scanner.util;

import com.fennemex.struggle.photo.scanner.AppApplication;
import com.fennemex.struggle.photo.scanner.config.StoragePaths;
import com.fennemex.struggle.photo.scanner.db.entity.EditRecord;
import com.fennemex.struggle.photo.scanner.db.entity.FolderEntity;
import com.fennemex.struggle.photo.scanner.db.entity.PhotoItemEntity;

/**
 * 记录对象工厂类
 * 统一管理各种记录对象的创建
 */
public class RecordFactory {
    
    /**
     * 创建标签记录
     */
    public static FolderEntity createTagRecord(String tagName, long superId) {
        // The creation time is the current clock time; the parent folder id comes from the caller.
        FolderEntity tag = new FolderEntity();
        tag.setName(tagName);
        tag.setCreateTime(System.currentTimeMillis());
        tag.setSuperId(superId);
        return tag;
    }
    
    /**
     * 创建图片记录
     */
    public static PhotoItemEntity createScanRecord(String srcFilepath, String resultFilePath, int type) {
        // One timestamp serves as both create and update time, so a fresh record reads as never
        // updated; the type int is stored exactly as given.
        final long now = System.currentTimeMillis();
        PhotoItemEntity item = new PhotoItemEntity();
        item.setCreateTime(now);
        item.setResultFilePath(resultFilePath);
        item.setSrcFilepath(srcFilepath);
        item.setType(type);
        item.setUpdateTime(now);
        return item;
    }
    
    /**
     * 创建编辑记录
     */
    public static EditRecord createDocRecord(String filePath, String imagePath, long folderId) {
        // Level 4, labelled by the ID-card document name generator; creation and modification
        // share one timestamp.
        final long now = System.currentTimeMillis();
        EditRecord docRecord = new EditRecord();
        docRecord.setCreateTime(now);
        docRecord.setFolderId(folderId);
        docRecord.setLevel(4);
        docRecord.setLabel(StoragePaths.newIdCardDocumentName(AppApplication.getContext()));
        docRecord.setModifyTime(now);
        docRecord.setImagePath(imagePath);
        docRecord.setFilePath(filePath);
        return docRecord;
    }
    
    /**
     * 创建编辑记录
     */
    public static EditRecord createImageRecord(String filePath, String imagePath, String bgName, long folderId) {
        // Level 2; unlike the other builders, the label generator also receives the background
        // name passed in.
        final long now = System.currentTimeMillis();
        EditRecord imageRecord = new EditRecord();
        imageRecord.setCreateTime(now);
        imageRecord.setFolderId(folderId);
        imageRecord.setLevel(2);
        imageRecord.setLabel(StoragePaths.newNamedChangeBgDocumentName(
                AppApplication.getContext(), bgName));
        imageRecord.setModifyTime(now);
        imageRecord.setImagePath(imagePath);
        imageRecord.setFilePath(filePath);
        return imageRecord;
    }
    
    /**
     * 创建编辑记录
     */
    public static EditRecord createPdfRecord(String filePath, String imagePath, long folderId) {
        // Level 3, labelled by the resize document name generator.
        final long now = System.currentTimeMillis();
        EditRecord pdfRecord = new EditRecord();
        pdfRecord.setCreateTime(now);
        pdfRecord.setFolderId(folderId);
        pdfRecord.setLevel(3);
        pdfRecord.setLabel(StoragePaths.newResizeDocumentName(AppApplication.getContext()));
        pdfRecord.setModifyTime(now);
        pdfRecord.setImagePath(imagePath);
        pdfRecord.setFilePath(filePath);
        return pdfRecord;
    }
    
    /**
     * 创建编辑记录
     */
    public static EditRecord createPhotoRecord(String filePath, String imagePath, long folderId) {
        // Level 1, labelled by newChangeBgDocumentName, which takes no background name.
        final long now = System.currentTimeMillis();
        EditRecord photoRecord = new EditRecord();
        photoRecord.setCreateTime(now);
        photoRecord.setFolderId(folderId);
        photoRecord.setLevel(1);
        photoRecord.setLabel(StoragePaths.newChangeBgDocumentName(AppApplication.getContext()));
        photoRecord.setModifyTime(now);
        photoRecord.setImagePath(imagePath);
        photoRecord.setFilePath(filePath);
        return photoRecord;
    }
    
    /**
     * 创建编辑记录（不设置类型）
     */
    public static EditRecord createSignRecord(String filePath, String imagePath, long folderId) {
        // Sets no level, so the entity keeps whatever value EditRecord gives that field by
        // default; the label comes from the generic newDocumentName.
        final long now = System.currentTimeMillis();
        EditRecord signRecord = new EditRecord();
        signRecord.setCreateTime(now);
        signRecord.setFolderId(folderId);
        signRecord.setLabel(StoragePaths.newDocumentName(AppApplication.getContext()));
        signRecord.setModifyTime(now);
        signRecord.setImagePath(imagePath);
        signRecord.setFilePath(filePath);
        return signRecord;
    }
}
