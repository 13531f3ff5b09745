/*
 * Loads the categories that have at least one product in the current language, using a greenDAO
 * async session so the query runs off the calling thread. A listener is attached, then the raw
 * query is queued, and its completion becomes onSuccess with the result list or onFailure.
 */
package com.ixretra.electroluxinstallerapp.backend.category;

import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.APIManager;
import com.ixretra.electroluxinstallerapp.backend.model.db.Category;
import com.ixretra.electroluxinstallerapp.backend.model.db.DaoSession;
import com.ixretra.electroluxinstallerapp.utility.manager.CultureManager;

import java.util.List;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;

public class CategoryServiceImpl implements CategoryService {
    @Override
    public void getCategories(final APICallback<List<Category>> callback) {
        DaoSession daoSession = APIManager.getInstance().getDaoSession();

        if (daoSession == null) {
            callback.onFailure("");
            return;
        }

        AsyncSession asyncSession = daoSession.startAsyncSession();
        // Registered with setListener rather than setListenerMainThread, so the callback runs on
        // greenDAO's worker thread and not on the UI thread.
        asyncSession.setListener(new AsyncOperationListener() {
            @Override
            public void onAsyncOperationCompleted(AsyncOperation operation) {
                if (operation.isCompletedSucessfully()) {
                    // getResult holds the list produced by queryList; the cast is unchecked.
                    callback.onSuccess((List<Category>) operation.getResult());
                } else {
                    callback.onFailure("");
                }
            }
        });

        //execute query
        String raw = "JOIN product_categories ON T.id = product_categories.category_id" +
                " JOIN products ON products.product_category_id = product_categories.id" +
                " WHERE products.language_id = ?" +
                " GROUP BY T.id ORDER BY T.title";

        // greenDAO prefixes the raw text with a select from the category table aliased T. The
        // joins repeat a category once per matching product, and GROUP BY T.id collapses the
        // repeats: a category with three products in the language appears once. The language code
        // fills the single placeholder.
        asyncSession.queryList(daoSession.getCategoryDao().queryRawCreate(raw, CultureManager.getInstance().getLanguage()));
    }
}
