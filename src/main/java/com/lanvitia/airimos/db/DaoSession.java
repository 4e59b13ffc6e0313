/*
 * Builds and owns one DAO for each of five entity classes over a shared SQLiteDatabase. The
 * constructor copies each template DaoConfig from the map, gives the copy an identity scope of the
 * requested type, builds the DAO from that copy and registers it under its entity class with the
 * greenDAO base session. clear empties those per-session scopes, and the getters hand out the same
 * DAO instances for the session's lifetime.
 */
package com.lanvitia.airimos.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the map's configs; they hold the identity scopes that clear
     * empties.
     */
    private final DaoConfig airimosDeviceDaoConfig;
    private final DaoConfig airimosDDNSDeviceDaoConfig;
    private final DaoConfig airimosCameraDaoConfig;
    private final DaoConfig airimosFavoriteCameraDaoConfig;
    private final DaoConfig airimosMessageDaoConfig;

    private final AirimosDeviceDao airimosDeviceDao;
    private final AirimosDDNSDeviceDao airimosDDNSDeviceDao;
    private final AirimosCameraDao airimosCameraDao;
    private final AirimosFavoriteCameraDao airimosFavoriteCameraDao;
    private final AirimosMessageDao airimosMessageDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the template and from other
        // sessions built from the same map. A map with no entry for any of the five classes fails
        // here with a NullPointerException.
        airimosDeviceDaoConfig = daoConfigMap.get(AirimosDeviceDao.class).clone();
        airimosDeviceDaoConfig.initIdentityScope(type);

        airimosDDNSDeviceDaoConfig = daoConfigMap.get(AirimosDDNSDeviceDao.class).clone();
        airimosDDNSDeviceDaoConfig.initIdentityScope(type);

        airimosCameraDaoConfig = daoConfigMap.get(AirimosCameraDao.class).clone();
        airimosCameraDaoConfig.initIdentityScope(type);

        airimosFavoriteCameraDaoConfig = daoConfigMap.get(AirimosFavoriteCameraDao.class).clone();
        airimosFavoriteCameraDaoConfig.initIdentityScope(type);

        airimosMessageDaoConfig = daoConfigMap.get(AirimosMessageDao.class).clone();
        airimosMessageDaoConfig.initIdentityScope(type);



        // The configs must be ready first, since each DAO is built from its cloned config and this
        // session.
        airimosDeviceDao = new AirimosDeviceDao(airimosDeviceDaoConfig, this);
        airimosDDNSDeviceDao = new AirimosDDNSDeviceDao(airimosDDNSDeviceDaoConfig, this);
        airimosCameraDao = new AirimosCameraDao(airimosCameraDaoConfig, this);
        airimosFavoriteCameraDao = new AirimosFavoriteCameraDao(airimosFavoriteCameraDaoConfig, this);
        airimosMessageDao = new AirimosMessageDao(airimosMessageDaoConfig, this);


        // Registration lets the base session's generic entity methods find the right DAO from an
        // object's class.
        registerDao(AirimosDevice.class, airimosDeviceDao);
        registerDao(AirimosDDNSDevice.class, airimosDDNSDeviceDao);
        registerDao(AirimosCamera.class, airimosCameraDao);
        registerDao(AirimosFavoriteCamera.class, airimosFavoriteCameraDao);
        registerDao(AirimosMessage.class, airimosMessageDao);
    }
    
    /**
     * Drops cached entities from all five identity scopes, so later loads read rows from the
     * database again instead of returning earlier instances.
     */
    public void clear() {
        airimosDeviceDaoConfig.getIdentityScope().clear();
        airimosDDNSDeviceDaoConfig.getIdentityScope().clear();
        airimosCameraDaoConfig.getIdentityScope().clear();
        airimosFavoriteCameraDaoConfig.getIdentityScope().clear();
        airimosMessageDaoConfig.getIdentityScope().clear();
    }

    public AirimosDeviceDao getAirimosDeviceDao() {
        return airimosDeviceDao;
    }

    public AirimosDDNSDeviceDao getAirimosDDNSDeviceDao() {
        return airimosDDNSDeviceDao;
    }

    public AirimosCameraDao getAirimosCameraDao() {
        return airimosCameraDao;
    }

    public AirimosFavoriteCameraDao getAirimosFavoriteCameraDao() {
        return airimosFavoriteCameraDao;
    }

    public AirimosMessageDao getAirimosMessageDao() {
        return airimosMessageDao;
    }

}
