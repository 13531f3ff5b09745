/*
 * Lookup of one catalogue Language by its code; LanguageRepository treats a null result as no
 * match.
 */
package com.ixretra.electroluxinstallerapp.backend.language;

import com.ixretra.electroluxinstallerapp.backend.model.db.Language;

public interface LanguageService {
    Language getLanguage(String code);
}
