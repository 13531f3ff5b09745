/*
 * Holds one row of the specifications table, a label and a text belonging to one product, as plain
 * fields with no lazy relations. Product.getSpecifications loads these rows by productId.
 */
package com.ixretra.electroluxinstallerapp.backend.model.db;

/**
 * Entity mapped to table "specifications".
 */
public class Specification {
    private Long id;
    /**
     * Id of the owning product. SpecificationDao's relation query matches on this column, so a
     * null value leaves the row out of every product's list.
     */
    private Long productId;
    private String label;
    private String text;

    public Specification() {
    }

    public Specification(Long id, Long productId, String label, String text) {
        this.id = id;
        this.productId = productId;
        this.label = label;
        this.text = text;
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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
