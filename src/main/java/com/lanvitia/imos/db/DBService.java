/*
 * Keeps the app's stored cameras, favourite-camera links, devices, DDNS device links and alarm
 * messages in one lazily built singleton over a greenDAO session. Camera reads pass through a
 * filter that keeps only cameras whose parent device has a logged-in session and, for DDNS
 * devices, belongs to the current DDNS user. Camera lists are reconciled with fresh lists by a key
 * made of parent and code, so rows that match keep their ids. Devices are deduplicated on save by
 * serial number for DDNS devices or by server and port for local ones.
 */
package com.lanvitia.imos.db;

import android.content.Context;

import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.db.AirimosCameraDao;
import com.lanvitia.airimos.db.AirimosDDNSDevice;
import com.lanvitia.airimos.db.AirimosDDNSDeviceDao;
import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.db.AirimosDeviceDao;
import com.lanvitia.airimos.db.AirimosFavoriteCamera;
import com.lanvitia.airimos.db.AirimosFavoriteCameraDao;
import com.lanvitia.airimos.db.AirimosMessage;
import com.lanvitia.airimos.db.AirimosMessageDao;
import com.lanvitia.airimos.db.DaoSession;
import com.lanvitia.airimos.manager.DeviceManager;
import com.lanvitia.airimos.manager.ServiceManager;
import com.lanvitia.airimos.manager.SessionManager;
import com.lanvitia.airimos.util.LogUtil;
import com.lanvitia.imos.application.IMOSApplication;
import com.lanvitia.imos.utils.DDNSUtil;
import com.lanvitia.imos.utils.DeviceUtil;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every instance method relies on the DAO fields filled in getInstance, so obtain the object only
 * through getInstance.
 */
public class DBService {
    private static final String TAG = DBService.class.getSimpleName();

    private static Context mAppContext;

    private static DBService mInstance;

    /**
     * Set once, on the first getInstance call, and never reassigned.
     */
    private DaoSession mDaoSession;
    private AirimosCameraDao mCameraDao;
    private AirimosDeviceDao mDeviceDao;
    private AirimosMessageDao mMessageDao;
    private AirimosFavoriteCameraDao mFavoriteCameraDao;
    private AirimosDDNSDeviceDao mDDNSDeviceDao;

    private DBService() {

    }


    /**
     * Singleton
     *
     * @param context
     * @return
     */
    public static DBService getInstance(Context context) {
        // Only the first call builds the instance and reads the DAOs from the session it gets;
        // later calls return that instance and ignore their context.
        if (mInstance == null) {
            mInstance = new DBService();
            if (mAppContext == null) mAppContext = context.getApplicationContext();
            mInstance.mDaoSession = IMOSApplication.getDaoSession(context);
            mInstance.mCameraDao = mInstance.mDaoSession.getAirimosCameraDao();
            mInstance.mDeviceDao = mInstance.mDaoSession.getAirimosDeviceDao();
            mInstance.mMessageDao = mInstance.mDaoSession.getAirimosMessageDao();
            mInstance.mFavoriteCameraDao = mInstance.mDaoSession.getAirimosFavoriteCameraDao();
            mInstance.mDDNSDeviceDao = mInstance.mDaoSession.getAirimosDDNSDeviceDao();
        }
        return mInstance;
    }

    /**
     * Only alarm messages are deleted here; cameras and devices stay.
     */
    public void clearInactiveInfo() {
        deleteAllAlarm();
    }


    /* Camera */

    private List<AirimosCamera> queryAllCameras() {
        // May return null when the table is empty or every camera is filtered out.
        List<AirimosCamera> cameras = mCameraDao.loadAll();
        cameras = filterNNDSCameras(cameras);
        return cameras;
    }


    /* Fav Camera */
    public List<AirimosCamera> queryFavCameras() {
        // greenDAO prefixes this with a select from the camera table aliased T, so the join keeps
        // only cameras that have a row in the favourites table pointing at their id.
        String queryStr = ", AIRIMOS_FAVORITE_CAMERA F WHERE F.DETAIL_ID=T._ID";
        Query<AirimosCamera> query = mCameraDao.queryRawCreate(queryStr);
        List<AirimosCamera> cameras = query.list();
        cameras = filterNNDSCameras(cameras);
        return cameras;
    }

    /**
     * filter offline device's camera
     *
     * @param cameras
     * @return
     */
    private List<AirimosCamera> filterNNDSCameras(List<AirimosCamera> cameras) {
        // Null or empty input gives null; otherwise the given list itself is trimmed in place and
        // returned.
        List<AirimosCamera> returnValues = null;
        if (cameras != null && !cameras.isEmpty()) {
            returnValues = cameras;
            List<AirimosCamera> removes = new ArrayList<AirimosCamera>();
            int len = returnValues.size();
            for (int i = 0; i < len; i++) {
                AirimosCamera cam = returnValues.get(i);
                // A camera is dropped when its parent has no session or is not logged in, when its
                // parent device is unknown, or when the parent is a DDNS device whose owner is not
                // the current DDNS user. A device whose DDNS flag or owner is null is kept.
                if (SessionManager.get(cam.getParent()) == null || !SessionManager.get(cam.getParent()).isLogin()) {
                    removes.add(cam);
                } else {
                    AirimosDevice dev = DeviceManager.getDevice(cam.getParent());
                    if (dev == null)
                        removes.add(cam);
                    else if (dev.getDdns() != null && dev.getDdns() && dev.getBelong() != null && (!dev.getBelong().equals(DDNSUtil.getUserName()))) {
                        removes.add(cam);
                    }
                }
            }
            returnValues.removeAll(removes);
        }

        return returnValues;
    }

    public void deleteFavCamaera(AirimosCamera camera) {
        // The stored camera is found by code and parent, since the passed object may lack an id;
        // the favourite is then found through that id and deleted by its own key.
        AirimosCamera persistedCamera = mCameraDao.queryBuilder().where(
                AirimosCameraDao.Properties.Code.eq(camera.getCode()),
                AirimosCameraDao.Properties.Parent.eq(camera.getParent()))
                .unique();

        if (persistedCamera != null) {
            AirimosFavoriteCamera favCamera = mFavoriteCameraDao.queryBuilder().where(
                    AirimosFavoriteCameraDao.Properties.DetailId.eq(persistedCamera.getId())
            ).unique();
            if (favCamera != null) {
                mFavoriteCameraDao.deleteByKeyInTx(favCamera.getId());
            }
        }
    }


    public void addFavCamaera(AirimosCamera camera) {
        AirimosCamera persistedCamera = mCameraDao.queryBuilder().where(
                AirimosCameraDao.Properties.Code.eq(camera.getCode()),
                AirimosCameraDao.Properties.Parent.eq(camera.getParent()))
                .unique();

        // The favourite row is linked to the stored camera looked up by code and parent, not to
        // the passed object.
        AirimosFavoriteCamera fav = new AirimosFavoriteCamera();
        fav.setAirimosCamera(persistedCamera);
        mFavoriteCameraDao.insertOrReplace(fav);
    }

    /**
     * the cameras related to the device
     *
     * @param dev
     * @return List<Camera>
     */
    public List<AirimosCamera> queryCamerasOfDevice(AirimosDevice dev) {
        // Cameras point at their device through its unique string rather than its row id; a null
        // result from the filter becomes an empty list.
        List<AirimosCamera> cameras = queryCamera("WHERE T.PARENT=?", DeviceUtil.getDeviceUnique(dev));
        if (cameras == null) cameras = new ArrayList<AirimosCamera>();

        return cameras;
    }


    public void deleteCamerasOfDevice(AirimosDevice dev) {
        List<AirimosCamera> cameras = mCameraDao.queryBuilder().where(
                AirimosCameraDao.Properties.Parent.eq(DeviceUtil.getDeviceUnique(dev)))
                .list();

        LogUtil.d(TAG, "deleteCamerasOfDevice:" + cameras.size());

        mCameraDao.deleteInTx(cameras);
    }


    public List<AirimosCamera> queryCamera(String queryStr, String... params) {

        // Rows sharing parent and code count as one camera: the first is kept, and each later copy
        // is dropped from the result and deleted from the table. Example: rows id 1 and id 2, both
        // parent p and code c, leave id 1 only.
        Set<String> set = new HashSet<String>();
        List<AirimosCamera> removes = new ArrayList<AirimosCamera>();

        // remove the same camera if it exists
        List<AirimosCamera> cameras = mCameraDao.queryRaw(queryStr, params);
        for (AirimosCamera cam : cameras) {
            String ext = String.format("%s@@airimos@@%s", cam.getParent(), cam.getCode());
            if (set.contains(ext)) {
                removes.add(cam);
            } else {
                set.add(ext);
            }
        }
        if (removes.size() > 0) {
            LogUtil.d(TAG, "remove dup cameras:" + removes.size());
        }
        cameras.removeAll(removes);
        mCameraDao.deleteInTx(removes);

        // Filtering comes after the delete, so duplicates are purged even for cameras of
        // logged-out devices.
        cameras = filterNNDSCameras(cameras);

        return cameras;
    }

    public synchronized void reloadDeviceCameras(AirimosDevice dev, List<AirimosCamera> newCameras) {
        LogUtil.d(TAG, String.format("reloadDeviceCameras:device:%s, camera size:%d", DeviceUtil.getDeviceUnique(dev), newCameras.size()));

        List<AirimosCamera> existCameras = queryCamerasOfDevice(dev);

        reloadCameras(existCameras, newCameras);
    }

    public synchronized void reloadCameras(List<AirimosCamera> newCameras) {
        // The existing side is already filtered, so cameras of devices without a logged-in session
        // are neither matched nor deleted here.
        List<AirimosCamera> existCameras = queryAllCameras();
        reloadCameras(existCameras, newCameras);
    }

    /**
     * New cameras are keyed by parent and code. An existing camera with the same key hands its id
     * to the new one, so insertOrReplace updates that row; an existing camera with no match is
     * deleted. Example: existing p/c1 id 5 and p/c2 id 6, new p/c1 and p/c3: c1 gets id 5, id 6 is
     * deleted, c3 is inserted as a new row. If the new list repeats a key, only the last copy
     * receives the id.
     */
    private synchronized void reloadCameras(List<AirimosCamera> existCameras, List<AirimosCamera> newCameras) {
        // remove DB cameras and add new cameras

        List<Long> removeIds = new ArrayList<>();
        HashMap<String, AirimosCamera> existMap = new HashMap<String, AirimosCamera>();

        if (newCameras != null) {
            for (AirimosCamera newCam : newCameras) {
                String mapKey = String.format("%s@@airimos@@%s", newCam.getParent(), newCam.getCode());
                LogUtil.d(TAG, mapKey + "------new");
                existMap.put(mapKey, newCam);
            }
        }

        if (existCameras != null) {
            for (AirimosCamera existCam : existCameras) {
                String key = String.format("%s@@airimos@@%s", existCam.getParent(), existCam.getCode());
                LogUtil.d(TAG, key);
                if (existMap.containsKey(key)) {
                    AirimosCamera newCam = existMap.get(key);
                    newCam.setId(existCam.getId());
                } else {
                    removeIds.add(existCam.getId());
                }
            }
        }

        LogUtil.d(TAG, "removeIds:" + removeIds.size() + ", newCameras:" + (newCameras == null ? 0 : newCameras.size()));
        // Deletions run before the inserts, so a removed id is gone before any replacement is
        // written.
        mCameraDao.deleteByKeyInTx(removeIds);
        if (newCameras != null) {
            for (AirimosCamera camera : newCameras) {
                mCameraDao.insertOrReplace(camera);
            }
        }

    }

    /* Device */
    public AirimosDevice queryDevice(long id) {
        return mDeviceDao.load(id);
    }


    /**
     * devices of the logged-in DDNS user plus the local devices
     */
    public List<AirimosDevice> queryAllDevice() {
        // DDNS devices are included only while logged in with a non-empty user name and only those
        // owned by that user; local devices are those whose DDNS flag is false.
        List<AirimosDevice> devices = new ArrayList<AirimosDevice>();
        if (DDNSUtil.isLogin() && !DDNSUtil.getUserName().isEmpty()) {
            List<AirimosDevice> ddnsDevs = mDeviceDao.queryBuilder().where(
                    AirimosDeviceDao.Properties.Belong.eq(DDNSUtil.getUserName())).list();
            devices.addAll(ddnsDevs);
        }
        List<AirimosDevice> localDevs = mDeviceDao.queryBuilder().where(
                AirimosDeviceDao.Properties.Ddns.eq(false)).list();
        devices.addAll(localDevs);
        return devices;
    }

    /**
     * A null user returns every device that has a DDNS link row; otherwise only linked devices
     * owned by that user are returned.
     */
    public List<AirimosDevice> queryDDNSDevices(String user) {
        String queryStr;
        if (user == null) {
            queryStr = ", AIRIMOS_DDNSDEVICE F WHERE F.DETAIL_ID=T._ID";
            Query<AirimosDevice> query = mDeviceDao.queryRawCreate(queryStr);

            List<AirimosDevice> devices = query.list();
            LogUtil.d(TAG, "mDeviceDao.count:" + mDeviceDao.count());
            LogUtil.d(TAG, "queryDDNSDevices:" + user + devices.size());
            return devices;
        } else {
            queryStr = ", AIRIMOS_DDNSDEVICE F WHERE T.BELONG=? AND F.DETAIL_ID=T._ID";
            Query<AirimosDevice> query = mDeviceDao.queryRawCreate(queryStr, user);

            List<AirimosDevice> devices = query.list();
            LogUtil.d(TAG, "mDeviceDao.count:" + mDeviceDao.count());
            LogUtil.d(TAG, "queryDDNSDevices:" + user + devices.size());

            return devices;
        }
    }

    public List<AirimosDevice> queryLocalDevices() {
        return mDeviceDao.queryBuilder().where(
                AirimosDeviceDao.Properties.Ddns.eq(false)).list();
    }

    public long addDDNSDevice(AirimosDevice device, boolean bReplace) {
        long id = -1;
        // Non-DDNS devices are not saved here and give -1. A DDNS device is stamped with the
        // current user before saving, and a link row then records the id that saveDevice returned.
        if (device.getDdns() != null && device.getDdns()) {
            device.setBelong(DDNSUtil.getUserName());
            id = saveDevice(device, bReplace);

            AirimosDDNSDevice ddDev = new AirimosDDNSDevice();
            ddDev.setDetailId(id);
            mDDNSDeviceDao.insertOrReplace(ddDev);
        }
        return id;
    }


    public long saveDevice(AirimosDevice device, boolean bReplace) {
        // Only a device without an id is checked for an existing row: DDNS devices match on serial
        // number, local ones on server and port among non-DDNS rows. On a match, false bReplace
        // returns -1 without writing; true bReplace adopts the stored id so the insert below
        // overwrites that row.
        if (device.getId() == null) {
            AirimosDevice existDev;
            if (device.getDdns() != null && device.getDdns()) {
                existDev = mDeviceDao.queryBuilder().where(
                        AirimosDeviceDao.Properties.Sn.eq(device.getSn()))
                        .unique();
            } else {
                existDev = mDeviceDao.queryBuilder().where(
                        AirimosDeviceDao.Properties.Server.eq(device.getServer()),
                        AirimosDeviceDao.Properties.Port.eq(device.getPort()),
                        AirimosDeviceDao.Properties.Ddns.eq(false))
                        .unique();
            }

            if (existDev != null) {
                if (!bReplace) return -1;

                device.setId(existDev.getId());
            }
        }

        // category 3: camera names follow the device name
        if (ServiceManager.get(DeviceUtil.getDeviceUnique(device)).getDeviceCategory() == 3) {
            // The renamed cameras go back through reloadDeviceCameras, which matches each to its
            // own stored row by key, so their ids are kept and only the names change.
            List<AirimosCamera> cameras = queryCamerasOfDevice(device);
            if (cameras != null) {
                for (AirimosCamera cam : cameras)
                    cam.setName(device.getName());

                reloadDeviceCameras(device, cameras);
            }
        }
        // insertOrReplace returns the row id, which is what callers such as addDDNSDevice store.
        return mDeviceDao.insertOrReplace(device);
    }


    public void deleteDevice(AirimosDevice device) {
        // The device's cameras are removed first, found by its unique string, and then the device
        // row itself.
        deleteCamerasOfDevice(device);
        mDeviceDao.delete(device);
    }

    /* Messages */
    public List<AirimosMessage> queryAllAlarm() {
        List<AirimosMessage> list = mMessageDao.loadAll();
        return list;
    }

    public void deleteAllAlarm() {
        mMessageDao.deleteAll();
    }

    public List<AirimosMessage> queryRecentAlarms(Long fromId) {
        // Returns messages whose row id is greater than fromId, in the order the query yields
        // them.
        return mMessageDao.queryRaw("WHERE T._ID > ?", String.valueOf(fromId));
    }

    public void saveAlarms(Context ctx, final List<AirimosMessage> list) {
        if (list == null || list.isEmpty()) return;

        // All messages are written in one transaction, so a batch is stored whole or not at all;
        // an existing id is overwritten rather than duplicated.
        mMessageDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    mMessageDao.insertOrReplace(list.get(i));
                }
            }
        });
    }

    /**
     * Confirming an alarm removes its row, so it no longer appears in queryAllAlarm.
     */
    public void confirmAlarm(AirimosMessage msg) {
        mMessageDao.delete(msg);
    }

}
