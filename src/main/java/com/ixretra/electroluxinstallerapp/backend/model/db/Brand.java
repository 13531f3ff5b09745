/*
 * Plain row object for the brands table: a nullable Long id, which BrandDao fills in after insert,
 * and a title; a null field is stored as SQL NULL.
 */
package com.ixretra.electroluxinstallerapp.backend.model.db;

/**
 * Entity mapped to table "brands".
 */
public class Brand {
    private Long id;
    private String title;

    public Brand() {
    }

    public Brand(Long id, String title) {
        this.id = id;
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
