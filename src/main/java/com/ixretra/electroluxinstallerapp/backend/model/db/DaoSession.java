/*
 * Holds one DAO for each of the ten tables; sessions come from DaoMaster.newSession, and code such
 * as LanguageServiceImpl reaches the tables through the getters. The constructor copies each
 * shared DaoConfig, gives the copy an identity scope of the requested type, builds the DAO on that
 * copy and registers it under its entity class, so generic session calls can find it. Each session
 * therefore has its own identity scopes, and clear empties only this session's caches.
 */
package com.ixretra.electroluxinstallerapp.backend.model.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity, each with its own identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Clones owned by this session; each carries this session's identity scope and is the one that
     * clear empties.
     */
    private final DaoConfig productDaoConfig;
    private final DaoConfig productCategoryDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig brandDaoConfig;
    private final DaoConfig specificationDaoConfig;
    private final DaoConfig productColourDaoConfig;
    private final DaoConfig userManualDaoConfig;
    private final DaoConfig photoDaoConfig;
    private final DaoConfig videoDaoConfig;
    private final DaoConfig languageDaoConfig;

    /**
     * Built once in the constructor and returned by the getters, so each getter always yields the
     * same DAO for this session.
     */
    private final ProductDao productDao;
    private final ProductCategoryDao productCategoryDao;
    private final CategoryDao categoryDao;
    private final BrandDao brandDao;
    private final SpecificationDao specificationDao;
    private final ProductColourDao productColourDao;
    private final UserManualDao userManualDao;
    private final PhotoDao photoDao;
    private final VideoDao videoDao;
    private final LanguageDao languageDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below; otherwise get returns null
     * and the clone call throws a NullPointerException. DaoMaster's constructor registers all ten.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's shared config untouched, so one session's identity scope is
        // not shared with another session.
        productDaoConfig = daoConfigMap.get(ProductDao.class).clone();
        productDaoConfig.initIdentityScope(type);

        productCategoryDaoConfig = daoConfigMap.get(ProductCategoryDao.class).clone();
        productCategoryDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        brandDaoConfig = daoConfigMap.get(BrandDao.class).clone();
        brandDaoConfig.initIdentityScope(type);

        specificationDaoConfig = daoConfigMap.get(SpecificationDao.class).clone();
        specificationDaoConfig.initIdentityScope(type);

        productColourDaoConfig = daoConfigMap.get(ProductColourDao.class).clone();
        productColourDaoConfig.initIdentityScope(type);

        userManualDaoConfig = daoConfigMap.get(UserManualDao.class).clone();
        userManualDaoConfig.initIdentityScope(type);

        photoDaoConfig = daoConfigMap.get(PhotoDao.class).clone();
        photoDaoConfig.initIdentityScope(type);

        videoDaoConfig = daoConfigMap.get(VideoDao.class).clone();
        videoDaoConfig.initIdentityScope(type);

        languageDaoConfig = daoConfigMap.get(LanguageDao.class).clone();
        languageDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all configs are ready, and each one is given this session.
        productDao = new ProductDao(productDaoConfig, this);
        productCategoryDao = new ProductCategoryDao(productCategoryDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        brandDao = new BrandDao(brandDaoConfig, this);
        specificationDao = new SpecificationDao(specificationDaoConfig, this);
        productColourDao = new ProductColourDao(productColourDaoConfig, this);
        userManualDao = new UserManualDao(userManualDaoConfig, this);
        photoDao = new PhotoDao(photoDaoConfig, this);
        videoDao = new VideoDao(videoDaoConfig, this);
        languageDao = new LanguageDao(languageDaoConfig, this);

        // Maps each entity class to its DAO, which AbstractDaoSession uses for calls such as
        // insert(entity) that choose the DAO from the entity's class.
        registerDao(Product.class, productDao);
        registerDao(ProductCategory.class, productCategoryDao);
        registerDao(Category.class, categoryDao);
        registerDao(Brand.class, brandDao);
        registerDao(Specification.class, specificationDao);
        registerDao(ProductColour.class, productColourDao);
        registerDao(UserManual.class, userManualDao);
        registerDao(Photo.class, photoDao);
        registerDao(Video.class, videoDao);
        registerDao(Language.class, languageDao);
    }

    /**
     * Empties only the cached entities and deletes no rows; after clear, loading a key already
     * seen builds a fresh object instead of returning the cached one.
     */
    public void clear() {
        productDaoConfig.clearIdentityScope();
        productCategoryDaoConfig.clearIdentityScope();
        categoryDaoConfig.clearIdentityScope();
        brandDaoConfig.clearIdentityScope();
        specificationDaoConfig.clearIdentityScope();
        productColourDaoConfig.clearIdentityScope();
        userManualDaoConfig.clearIdentityScope();
        photoDaoConfig.clearIdentityScope();
        videoDaoConfig.clearIdentityScope();
        languageDaoConfig.clearIdentityScope();
    }

    public ProductDao getProductDao() {
        return productDao;
    }

    public ProductCategoryDao getProductCategoryDao() {
        return productCategoryDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public BrandDao getBrandDao() {
        return brandDao;
    }

    public SpecificationDao getSpecificationDao() {
        return specificationDao;
    }

    public ProductColourDao getProductColourDao() {
        return productColourDao;
    }

    public UserManualDao getUserManualDao() {
        return userManualDao;
    }

    public PhotoDao getPhotoDao() {
        return photoDao;
    }

    public VideoDao getVideoDao() {
        return videoDao;
    }

    /**
     * LanguageServiceImpl uses this DAO for its lookup by code.
     */
    public LanguageDao getLanguageDao() {
        return languageDao;
    }
}
