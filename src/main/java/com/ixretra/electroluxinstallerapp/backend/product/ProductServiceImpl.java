/*
 * Runs product queries against the greenDAO session held by APIManager, limited to the current
 * language from CultureManager, and fetches remote content through an APIManager Retrofit call.
 * Each database method first checks for a session: without one, the synchronous methods return
 * null and the callback methods call onFailure with an empty message. Text searches share one
 * filter: language equal AND (model id LIKE or product code LIKE) on the upper-cased query wrapped
 * in percent signs, ordered by product code. The paged and category queries run on a greenDAO
 * AsyncSession whose listener forwards the result list or an empty failure message.
 */
package com.ixretra.electroluxinstallerapp.backend.product;

import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.APIManager;
import com.ixretra.electroluxinstallerapp.backend.model.db.DaoSession;
import com.ixretra.electroluxinstallerapp.backend.model.db.Product;
import com.ixretra.electroluxinstallerapp.backend.model.db.ProductDao;
import com.ixretra.electroluxinstallerapp.utility.manager.CultureManager;
import com.google.android.gms.vision.barcode.Barcode;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductServiceImpl implements ProductService {
    @Override
    public Product getProduct(int codeFormat, String barcodeQuery) {
        DaoSession daoSession = APIManager.getInstance().getDaoSession();
        if (daoSession == null) {
            return null;
        }

        QueryBuilder<Product> productDaoBuilder = daoSession.getProductDao().queryBuilder();
        // CODE_128 values are product codes; EAN-13, QR and any other format are matched against
        // the scan code column.
        if (codeFormat == Barcode.CODE_128) {
            WhereCondition whereCondition = ProductDao.Properties.ProductCode.eq(barcodeQuery);
            // Each where call adds a condition ANDed with the others, so the language filter below
            // also applies.
            productDaoBuilder.where(whereCondition).build();
        } else {
            WhereCondition condition = ProductDao.Properties.ScanCode.eq(barcodeQuery);
            productDaoBuilder.where(condition).build();
        }

        WhereCondition languageCondition = ProductDao.Properties.LanguageId.eq(CultureManager.getInstance().getLanguage());
        productDaoBuilder.where(languageCondition);

        List<Product> products = productDaoBuilder.list();
        // Several rows can match; only the first is returned, and no match gives null.
        return !products.isEmpty() ? products.get(0) : null;
    }

    @Override
    public Product getProduct(long productId) {
        DaoSession daoSession = APIManager.getInstance().getDaoSession();
        if (daoSession == null) {
            return null;
        }
        return daoSession.getProductDao().load(productId);
    }

    @Override
    public List<Product> getProducts(Set<Long> ids) {
        DaoSession daoSession = APIManager.getInstance().getDaoSession();
        if (daoSession == null) {
            return null;
        }
        // Loads every product whose id is in the set, with no language filter.
        return daoSession.getProductDao().queryBuilder().where(ProductDao.Properties.Id.in(ids)).list();
    }

    @Override
    public void getProducts(Long categoryId, int page, APICallback<List<Product>> callback) {
        DaoSession daoSession = APIManager.getInstance().getDaoSession();
        if (daoSession == null) {
            callback.onFailure("");
            return;
        }
        AsyncSession asyncSession = daoSession.startAsyncSession();
        // The listener is registered before queryList enqueues the query, so its completion is
        // delivered; greenDAO calls it on its worker thread, not the main thread.
        asyncSession.setListener(new AsyncOperationListener() {
            @Override
            public void onAsyncOperationCompleted(AsyncOperation operation) {
                if (operation.isCompletedSucessfully()) {
                    // Unchecked cast: queryList yields a List of the query's entity, here Product.
                    callback.onSuccess((List<Product>) operation.getResult());
                } else {
                    callback.onFailure("");
                }
            }
        });
        QueryBuilder<Product> productQuery = daoSession.getProductDao().queryBuilder();
        // A raw SQL subquery limits results to products linked through product_categories to this
        // category in the current language; categoryId and the language are concatenated into the
        // SQL text.
        productQuery.where(new WhereCondition.StringCondition("product_category_id " + "IN " +
                "(SELECT product_categories.id FROM categories JOIN product_categories ON categories.id = product_categories.category_id " +
                "WHERE categories.id = " + categoryId + " AND categories.language_id = " + CultureManager.getInstance().getLanguage() + ")"));
        // Page is zero-based: page 2 skips 40 rows and returns up to 20, rows 40 to 59.
        productQuery.offset(page * ProductService.LIMIT);
        productQuery.limit(ProductService.LIMIT);
        asyncSession.queryList(productQuery.build());
    }

    @Override
    public List<Product> getSearch(String query) {
        // Only the query is upper-cased, so "f12" becomes "%F12%"; the LIKE comparison itself is
        // left to the database.
        String likeQuery = "%" + query.toUpperCase() + "%";
        DaoSession daoSession = APIManager.getInstance().getDaoSession();
        if (daoSession == null) {
            return null;
        }
        QueryBuilder<Product> productQuery = daoSession.getProductDao().queryBuilder();
        productQuery.where(ProductDao.Properties.LanguageId.eq(CultureManager.getInstance().getLanguage()));
        productQuery.whereOr(ProductDao.Properties.ModelId.like(likeQuery), ProductDao.Properties.ProductCode.like(likeQuery));
        productQuery.orderAsc(ProductDao.Properties.ProductCode);
        // Unpaged: only the first 20 matches by product code are returned.
        productQuery.limit(ProductService.LIMIT);

        return productQuery.list();
    }

    @Override
    public void getSearch(String query, final int page, final APICallback<List<Product>> callback) {
        String likeQuery = "%" + query.toUpperCase() + "%";
        DaoSession daoSession = APIManager.getInstance().getDaoSession();
        if (daoSession == null) {
            callback.onFailure("");
            return;
        }
        AsyncSession asyncSession = daoSession.startAsyncSession();
        asyncSession.setListener(new AsyncOperationListener() {
            @Override
            public void onAsyncOperationCompleted(AsyncOperation operation) {
                if (operation.isCompletedSucessfully()) {
                    callback.onSuccess((List<Product>) operation.getResult());
                } else {
                    callback.onFailure("");
                }
            }
        });

        QueryBuilder<Product> productQuery = daoSession.getProductDao().queryBuilder();
        productQuery.where(ProductDao.Properties.LanguageId.eq(CultureManager.getInstance().getLanguage()));
        productQuery.whereOr(ProductDao.Properties.ModelId.like(likeQuery), ProductDao.Properties.ProductCode.like(likeQuery));
        productQuery.orderAsc(ProductDao.Properties.ProductCode);
        // A page of -1 skips paging and returns the first 10 rows.
        if (page != -1) {
            // The paged search uses 10 rows per page, not LIMIT: page 3 skips 30 rows.
            productQuery.offset(page * 10);
        }
        productQuery.limit(10);
        asyncSession.queryList(productQuery.build());
    }

    @Override
    public Long getSearchCount(String query) {
        String likeQuery = "%" + query.toUpperCase() + "%";
        DaoSession daoSession = APIManager.getInstance().getDaoSession();
        if (daoSession == null) {
            return null;
        }
        QueryBuilder<Product> productQuery = daoSession.getProductDao().queryBuilder();
        productQuery.where(ProductDao.Properties.LanguageId.eq(CultureManager.getInstance().getLanguage()));
        productQuery.whereOr(ProductDao.Properties.ModelId.like(likeQuery), ProductDao.Properties.ProductCode.like(likeQuery));
        productQuery.orderAsc(ProductDao.Properties.ProductCode);
        // Same filter as the searches but with no limit, so it counts every match; the ordering
        // does not change the count.
        return productQuery.count();
    }

    @Override
    public void getContent(String path, boolean isExternal, final APICallback<String> callback) {
        APIManager.getInstance().getContent(path, isExternal).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Both branches read the whole body as a string, which can throw IOException;
                    // a non-2xx response passes the error body text as the failure message.
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body().string());
                    } else {
                        callback.onFailure(response.errorBody().string());
                    }
                } catch (IOException e) {
                    callback.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures arrive here with no response; the throwable's
                // message, possibly null, is passed on.
                callback.onFailure(t.getMessage());
            }
        });
    }
}
