/*
 * Holds one row of the product_categories table and lazily loads the Category its categoryId
 * points to, using the DaoSession that ProductCategoryDao attaches. The loaded category is cached
 * with the key it was loaded for, so changing categoryId makes the next getCategory call reload. A
 * call that needs a load on a detached instance throws DaoException.
 */
package com.ixretra.electroluxinstallerapp.backend.model.db;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "product_categories".
 */
public class ProductCategory {
    private Long id;
    private Long categoryId;
    private String title;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Category category;
    /**
     * Key the cached category was loaded for. Null means nothing has been loaded, so a null
     * categoryId is looked up again on every call.
     */
    private transient Long category__resolvedKey;

    public ProductCategory() {
    }

    public ProductCategory(Long id, Long categoryId, String title) {
        this.id = id;
        this.categoryId = categoryId;
        this.title = title;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** To-one relationship, resolved on first access. */
    public Category getCategory() {
        Long __key = this.categoryId;
        // Loads on first use, or when categoryId no longer equals the key the cached category came
        // from.
        if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryDao targetDao = daoSession.getCategoryDao();
            Category categoryNew = targetDao.load(__key);
            synchronized (this) {
                category = categoryNew;
                category__resolvedKey = __key;
            }
        }
        return category;
    }
}
