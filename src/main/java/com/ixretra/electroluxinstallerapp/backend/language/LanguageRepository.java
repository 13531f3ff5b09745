/*
 * Resolves the current culture's code to a catalogue Language through a LanguageService lookup,
 * then stores that language's id in CultureManager. The repository is a process-wide singleton:
 * the first service passed to getInstance is kept, and later calls ignore their argument.
 */
package com.ixretra.electroluxinstallerapp.backend.language;

import android.support.annotation.NonNull;

import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.model.db.Language;
import com.ixretra.electroluxinstallerapp.utility.manager.CultureManager;

public class LanguageRepository implements LanguageDataSource {
    private static LanguageRepository _instance = null;

    private LanguageService service;

    private LanguageRepository(@NonNull LanguageService service) {
        this.service = service;
    }

    /**
     * Synchronized so that two threads making the first call cannot each create and store their
     * own instance.
     */
    public synchronized static LanguageRepository getInstance(@NonNull LanguageService service) {
        if (_instance == null) {
            _instance = new LanguageRepository(service);
        }
        return _instance;
    }

    /**
     * Finds the catalogue's language for the current culture's code (for example "en-GB") and
     * makes it the one every product query filters on.
     */
    @Override
    public void setLanguage(APICallback<Void> callback) {
        String code = CultureManager.getInstance().getCulture().getCode();
        Language language = service.getLanguage(code);

        // A null result covers both a code with no matching row and, in LanguageServiceImpl, a
        // lookup made before any database session exists.
        if (language == null) {
            callback.onFailure("No catalogue language for " + code);
            return;
        }

        CultureManager.getInstance().setLanguage(language.getId().intValue());
        callback.onSuccess(null);
    }
}
