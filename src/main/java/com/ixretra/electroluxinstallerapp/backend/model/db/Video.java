/*
 * Plain data holder for one row of the videos table, filled and stored by VideoDao; all four
 * fields are nullable wrappers, so SQL NULL comes back as Java null.
 */
package com.ixretra.electroluxinstallerapp.backend.model.db;

/**
 * Entity mapped to table "videos".
 */
public class Video {
    /**
     * Null before insertion; VideoDao writes the new SQLite row id here once the insert succeeds.
     */
    private Long id;
    private Long productId;
    private String resolution;
    private String file;

    public Video() {
    }

    public Video(Long id, Long productId, String resolution, String file) {
        this.id = id;
        this.productId = productId;
        this.resolution = resolution;
        this.file = file;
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

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
