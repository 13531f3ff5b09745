/*
 * Holds one row of the product_colours table as plain fields with no lazy relations, so it needs
 * no DaoSession. Product.getProductColours finds these rows by productId.
 */
package com.ixretra.electroluxinstallerapp.backend.model.db;

/**
 * Entity mapped to table "product_colours".
 */
public class ProductColour {
    private Long id;
    /**
     * Id of the owning product. The to-many query on Product matches on this column.
     */
    private Long productId;
    private String showImage;

    public ProductColour() {
    }

    public ProductColour(Long id, Long productId, String showImage) {
        this.id = id;
        this.productId = productId;
        this.showImage = showImage;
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

    public String getShowImage() {
        return showImage;
    }

    public void setShowImage(String showImage) {
        this.showImage = showImage;
    }
}
