/*
 * Reads every brand from the local database on the calling thread, sorted ascending by title, and
 * returns null when the shared database session is not available.
 */
package com.ixretra.electroluxinstallerapp.backend.brand;

import com.ixretra.electroluxinstallerapp.backend.APIManager;
import com.ixretra.electroluxinstallerapp.backend.model.db.Brand;
import com.ixretra.electroluxinstallerapp.backend.model.db.BrandDao;
import com.ixretra.electroluxinstallerapp.backend.model.db.DaoSession;

import java.util.List;

public class BrandServiceImpl implements BrandService {
    @Override
    public List<Brand> getBrands() {
        DaoSession daoSession = APIManager.getInstance().getDaoSession();

        if (daoSession == null) {
            return null;
        }

        return daoSession.getBrandDao().queryBuilder().orderAsc(BrandDao.Properties.Title).list();
    }
}
