/*
 * Row object for the categories table: an id, the language the title belongs to, a title and an
 * icon string. Every field is a nullable wrapper or a String, and CategoryDao stores nulls as SQL
 * NULL.
 */
package com.ixretra.electroluxinstallerapp.backend.model.db;

/**
 * Entity mapped to table "categories".
 */
public class Category {
    private Long id;
    /**
     * Stored in language_id; the table declares no foreign key, so any value or null is accepted.
     */
    private Long languageId;
    private String title;
    private String icon;

    public Category() {
    }

    public Category(Long id, Long languageId, String title, String icon) {
        this.id = id;
        this.languageId = languageId;
        this.title = title;
        this.icon = icon;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLanguageId() {
        return languageId;
    }

    public void setLanguageId(Long languageId) {
        this.languageId = languageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
