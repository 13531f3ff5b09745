/*
 * Plain data holder for one row of the user_manuals table, read and written column by column by
 * UserManualDao; every field is a nullable wrapper, so an SQL NULL maps to Java null.
 */
package com.ixretra.electroluxinstallerapp.backend.model.db;

/**
 * Entity mapped to table "user_manuals".
 */
public class UserManual {
    /**
     * Null until the row is inserted; UserManualDao then sets it to the SQLite row id.
     */
    private Long id;
    /**
     * UserManualDao's relation query selects manuals by this value.
     */
    private Long productId;
    private String fileUrl;
    private String fileName;
    private String format;

    public UserManual() {
    }

    public UserManual(Long id, Long productId, String fileUrl, String fileName, String format) {
        this.id = id;
        this.productId = productId;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.format = format;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
