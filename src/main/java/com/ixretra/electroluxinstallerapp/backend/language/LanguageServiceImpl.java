/*
 * Finds a language by code in the languages table, using the greenDAO session that APIManager
 * holds.
 */
package com.ixretra.electroluxinstallerapp.backend.language;

import com.ixretra.electroluxinstallerapp.backend.APIManager;
import com.ixretra.electroluxinstallerapp.backend.model.db.DaoSession;
import com.ixretra.electroluxinstallerapp.backend.model.db.Language;
import com.ixretra.electroluxinstallerapp.backend.model.db.LanguageDao;

import java.util.List;

public class LanguageServiceImpl implements LanguageService {
    @Override
    public Language getLanguage(String code) {
        DaoSession daoSession = APIManager.getInstance().getDaoSession();

        // Without a session there is nothing to query, so the lookup reports no match.
        if (daoSession == null) {
            return null;
        }

        List<Language> languages = daoSession.getLanguageDao().queryBuilder().where(LanguageDao.Properties.Code.eq(code)).list();
        // If several rows share the code, the first row returned wins; with no rows the result is
        // null.
        return !languages.isEmpty() ? languages.get(0) : null;
    }
}
