/*
 * Row object for the languages table: an id, which LanguageRepository passes to CultureManager,
 * and a code that LanguageServiceImpl matches against the culture code, such as "en-GB".
 */
package com.ixretra.electroluxinstallerapp.backend.model.db;

/**
 * Entity mapped to table "languages".
 */
public class Language {
    private Long id;
    private String code;

    public Language() {
    }

    public Language(Long id, String code) {
        this.id = id;
        this.code = code;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
