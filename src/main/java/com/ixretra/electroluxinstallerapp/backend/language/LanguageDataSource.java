/*
 * Contract for picking the catalogue language, with the outcome reported through an APICallback.
 */
package com.ixretra.electroluxinstallerapp.backend.language;

import com.ixretra.electroluxinstallerapp.backend.APICallback;

public interface LanguageDataSource {
    void setLanguage(APICallback<Void> callback);
}
