/*
 * Holds one row of the products table as plain fields and lazily loads related rows through the
 * DaoSession that ProductDao attaches to it. The category and brand links are looked up by their
 * foreign key fields. Each is cached together with the key it was loaded for, so changing
 * productCategoryId or brandId makes the next getter reload. The four lists are queried by this
 * product's id on first access and kept after that. Every lazy getter needs the session to be set
 * before it loads and throws DaoException otherwise.
 */
package com.ixretra.electroluxinstallerapp.backend.model.db;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "products".
 */
public class Product {
    /**
     * Row id. It is null until the row is inserted, after which ProductDao writes the SQLite row
     * id back here.
     */
    private Long id;
    /**
     * Foreign key read by getProductCategory. It is compared with productCategory__resolvedKey to
     * decide whether the cached category is stale.
     */
    private Long productCategoryId;
    private Long languageId;
    private String modelId;
    private String productCode;
    private String scanCode;
    /**
     * Foreign key read by getBrand. It is compared with brand__resolvedKey in the same way.
     */
    private Long brandId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private ProductCategory productCategory;
    /**
     * Key the cached productCategory was loaded for. Null means nothing has been loaded, so a null
     * productCategoryId is never treated as cached and is looked up again on every call.
     */
    private transient Long productCategory__resolvedKey;

    private Brand brand;
    private transient Long brand__resolvedKey;

    /**
     * Null until getSpecifications first runs. The list held here is then returned on later calls
     * without a new query.
     */
    private List<Specification> specifications;

    private List<ProductColour> productColours;

    private List<UserManual> userManuals;

    private List<Photo> photos;

    /**
     * Leaves every field null, including id, so inserting the object lets SQLite assign the key.
     */
    public Product() {
    }

    /**
     * Constructor used by ProductDao.readEntity. The argument order matches the column order of
     * the products table.
     */
    public Product(Long id, Long productCategoryId, Long languageId, String modelId, String productCode, String scanCode, Long brandId) {
        this.id = id;
        this.productCategoryId = productCategoryId;
        this.languageId = languageId;
        this.modelId = modelId;
        this.productCode = productCode;
        this.scanCode = scanCode;
        this.brandId = brandId;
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

    public Long getProductCategoryId() {
        return productCategoryId;
    }

    public void setProductCategoryId(Long productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public Long getLanguageId() {
        return languageId;
    }

    public void setLanguageId(Long languageId) {
        this.languageId = languageId;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getScanCode() {
        return scanCode;
    }

    public void setScanCode(String scanCode) {
        this.scanCode = scanCode;
    }

    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    /** To-one relationship, resolved on first access. */
    public ProductCategory getProductCategory() {
        // Reads the key once so that the check and the load below use the same value even if the
        // field changes meanwhile.
        Long __key = this.productCategoryId;
        // Reloads when nothing has been loaded yet or the foreign key changed since the last load.
        // For example, a category resolved for 5 is reloaded once productCategoryId becomes 7.
        if (productCategory__resolvedKey == null || !productCategory__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            // The session is only needed when a load happens, so a cached category is still
            // returned from a detached entity.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProductCategoryDao targetDao = daoSession.getProductCategoryDao();
            ProductCategory productCategoryNew = targetDao.load(__key);
            // The DAO load runs outside the lock. Only the paired write of value and key is done
            // under this object's monitor, so the two are stored together.
            synchronized (this) {
                productCategory = productCategoryNew;
                productCategory__resolvedKey = __key;
            }
        }
        return productCategory;
    }

    /** To-one relationship, resolved on first access. */
    public Brand getBrand() {
        // Same scheme as getProductCategory, keyed on brandId and cached in brand and
        // brand__resolvedKey.
        Long __key = this.brandId;
        if (brand__resolvedKey == null || !brand__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BrandDao targetDao = daoSession.getBrandDao();
            Brand brandNew = targetDao.load(__key);
            synchronized (this) {
                brand = brandNew;
                brand__resolvedKey = __key;
            }
        }
        return brand;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<Specification> getSpecifications() {
        // Unlike the to-one getters there is no key check: once loaded, the list is kept even if
        // id changes.
        if (specifications == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SpecificationDao targetDao = daoSession.getSpecificationDao();
            // Queries by this product's id against the product_id column of specifications. The
            // query runs outside the lock, so two racing threads may both query.
            List<Specification> specificationsNew = targetDao._queryProduct_Specifications(id);
            synchronized (this) {
                // Second check under the lock. If another thread stored a list first, this
                // thread's result is dropped and both callers return the same list.
                if (specifications == null) {
                    specifications = specificationsNew;
                }
            }
        }
        return specifications;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<ProductColour> getProductColours() {
        // Same lazy pattern as getSpecifications, querying product_colours by this product's id.
        if (productColours == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProductColourDao targetDao = daoSession.getProductColourDao();
            List<ProductColour> productColoursNew = targetDao._queryProduct_ProductColours(id);
            synchronized (this) {
                if (productColours == null) {
                    productColours = productColoursNew;
                }
            }
        }
        return productColours;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<UserManual> getUserManuals() {
        // Same lazy pattern as getSpecifications, querying through UserManualDao by this product's
        // id.
        if (userManuals == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserManualDao targetDao = daoSession.getUserManualDao();
            List<UserManual> userManualsNew = targetDao._queryProduct_UserManuals(id);
            synchronized (this) {
                if (userManuals == null) {
                    userManuals = userManualsNew;
                }
            }
        }
        return userManuals;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<Photo> getPhotos() {
        // Same lazy pattern as getSpecifications, querying through PhotoDao by this product's id.
        if (photos == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PhotoDao targetDao = daoSession.getPhotoDao();
            List<Photo> photosNew = targetDao._queryProduct_Photos(id);
            synchronized (this) {
                if (photos == null) {
                    photos = photosNew;
                }
            }
        }
        return photos;
    }
}
