/*
 * Row object for the photos table: each photo points to one product through productId, and
 * PhotoDao's to-many query selects photos by that value. The fields are nullable wrappers and
 * Strings, stored as SQL NULL when null.
 */
package com.ixretra.electroluxinstallerapp.backend.model.db;

/**
 * Entity mapped to table "photos".
 */
public class Photo {
    private Long id;
    /**
     * A photo whose productId is null matches no product's photo list, because the query compares
     * with SQL equality.
     */
    private Long productId;
    private String mediaType;
    private String mainImage;

    public Photo() {
    }

    public Photo(Long id, Long productId, String mediaType, String mainImage) {
        this.id = id;
        this.productId = productId;
        this.mediaType = mediaType;
        this.mainImage = mainImage;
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

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }
}
