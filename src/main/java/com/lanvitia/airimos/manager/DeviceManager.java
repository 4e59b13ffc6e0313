/*
 * Keeps a process-wide cache of devices keyed by DeviceUtil.getDeviceUnique, mirrors it to the
 * local database through DBService, and announces changes on the default EventBus as
 * DeviceChangeEvent. The cache is static, so every instance returned by getInstance sees and
 * changes the same map; the Context is used only to reach the database. Cloud devices are pulled
 * from DDNS and merged in through updateCloudDevice. Cameras are fetched per device with
 * queryResource, kept only for resource type 1001, and written back with reloadCameras or
 * reloadDeviceCameras.
 */
package com.lanvitia.airimos.manager;

import android.content.Context;

import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.bean.QueryCondition;
import com.lanvitia.airimos.bean.ResourceInfo;
import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.event.DeviceChangeEvent;
import com.lanvitia.airimos.listener.OnCompleteListener;
import com.lanvitia.airimos.listener.OnQueryResourceListener;
import com.lanvitia.airimos.parameter.QueryResourceParam;
import com.lanvitia.airimos.util.LogUtil;
import com.lanvitia.imos.data.DDNSDevice;
import com.lanvitia.imos.db.DBService;
import com.lanvitia.imos.utils.DDNSUtil;
import com.lanvitia.imos.utils.DeviceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** A convenient class for management of servers and cameras. */
public class DeviceManager
{
    private final static String TAG = DeviceManager.class.getSimpleName();
    /**
     * Shared by all instances; it holds only what was loaded, saved or merged through this class
     * and lives in memory only.
     */
    private static Map<String, AirimosDevice> mDeviceMap= new HashMap<String, AirimosDevice>(); 

    private Context mContext;
    
    /** 
     * Get a new instance of device manager.
     * @param context the context of Android app.
     * @return device manager.
     */
    public static DeviceManager getInstance(Context context)
    {
        // Builds a new manager on every call rather than returning a singleton; state that must be
        // shared lives in the static map.
        return new DeviceManager(context);
    }
    
    public DeviceManager(Context context)
    {
        mContext = context;
    }
    
    /**
     * Get all devices.
     * @return all devices
     */
    public static List<AirimosDevice> getDevices()
    {
        // Returns a copy of the cached values, so callers can change the list without touching the
        // map; the order follows the HashMap and is not fixed.
        return new ArrayList<AirimosDevice>(mDeviceMap.values());
    }
    
    public static AirimosDevice getDevice(String deviceUnique)
    {
        // Returns null when the key is not cached, even if the device exists in the database.
        return mDeviceMap.get(deviceUnique);
    }
    
    public List<AirimosCamera> searchCamera(String keyword)
    {
        // The keyword is bound as a parameter and wrapped in % on both sides, so it matches
        // anywhere in the name: "gate" finds "Front gate 2". Any % or _ inside the keyword still
        // act as LIKE wildcards.
        return DBService.getInstance(mContext).queryCamera("WHERE T.NAME LIKE '%' || ? || '%'", keyword);
    }
    
    /**
     * Check out devices from local DB.
     */
    public void checkoutLocalDevices()
    {
        // Each device is cached and announced with event code 1, including devices already in the
        // map, so calling this twice posts every device twice.
        List<AirimosDevice> devices = DBService.getInstance(mContext).queryLocalDevices();
        for (AirimosDevice device : devices)
        {
            mDeviceMap.put(DeviceUtil.getDeviceUnique(device), device);
            EventBus.getDefault().post(new DeviceChangeEvent(1, device));
        }
    }
    
    public synchronized boolean updateCloudDevice(final AirimosDevice device)
    {
        boolean result = false;
        AirimosDevice oldDevice = mDeviceMap.get(DeviceUtil.getDeviceUnique(device));
        LogUtil.d(TAG, "updateCloudDevice:" + device.getName());
        // Written as a DDNS device; a negative status means the write failed, and then neither the
        // cache nor any subscriber is touched.
        long dbStatus = DBService.getInstance(mContext).addDDNSDevice(device, true);
        if (dbStatus >= 0)
        {
            // The old entry is looked up before the write so the event can tell a new device (code
            // 1) from an edited one (code 3).
            if (oldDevice == null)
            {
                //new device post event
                EventBus.getDefault().post(new DeviceChangeEvent(1, device));                
            }
            else
            {
                //edited device post event
                EventBus.getDefault().post(new DeviceChangeEvent(3, device));                
            }
            
            result = true;
            // The cache is updated after the event is posted, so a subscriber that runs during
            // post still sees the previous entry.
            mDeviceMap.put(DeviceUtil.getDeviceUnique(device), device);
        }
        
        return result;
    }
    
    public boolean updateDevice(final AirimosDevice device)
    {
        boolean result = false;
        AirimosDevice oldDevice = mDeviceMap.get(DeviceUtil.getDeviceUnique(device));
        // Saved through saveDevice with false. As above, a negative status leaves the cache
        // unchanged and returns false.
        long dbStatus = DBService.getInstance(mContext).saveDevice(device, false);
        if (dbStatus >= 0)
        {
            // An event is posted only for a new key or when DeviceUtil.isSimilarDevice says the
            // stored and new copies differ; similar updates are cached without an event.
            if (oldDevice == null || !DeviceUtil.isSimilarDevice(oldDevice,device))
            {
                //new device post event
                EventBus.getDefault().post(new DeviceChangeEvent(1, device));                
            }
            
            result = true;
            mDeviceMap.put(DeviceUtil.getDeviceUnique(device), device);
        }
        return result;
    }
    
    public void removeDevice(AirimosDevice device)
    {
        mDeviceMap.remove(DeviceUtil.getDeviceUnique(device));
        // Only devices whose ddns flag is not true (null or false) are deleted from the database;
        // the others leave just the cache. The removal event (code 2) is posted in both cases. The
        // null check must come first, because unboxing a null Boolean would throw.
        if(!(device.getDdns() != null && device.getDdns() == true))
        {
            DBService.getInstance(mContext).deleteDevice(device);                
        }
        EventBus.getDefault().post(new DeviceChangeEvent(2, device));
    }
    
    public List<AirimosDevice> getCloudDevices(String belong)
    {
        return DBService.getInstance(mContext).queryDDNSDevices(belong);
    }
    
    public void removeCloudDevices(String belong)
    {
        // Goes through removeDevice for each device, so a device flagged as ddns is dropped from
        // the cache and announced, but its database row remains.
        List<AirimosDevice> devices = getCloudDevices(belong);
        if(devices != null)
        {
            for (AirimosDevice device : devices)
            {
                removeDevice(device);
            }
        }
    }
    
    public synchronized void refreshCloudDevices(final OnCompleteListener listener)
    {
        // The listener is called from inside the DDNS callback, on both the null and the non-null
        // branch.
        DDNSUtil.getDDNSDevices(new DDNSUtil.OnDDNSGetDevicesListener()
        {
            @Override
            public void onResult(List<DDNSDevice> devices)
            {
                // A null list is treated as a failed lookup: nothing cached or stored is changed,
                // and the listener still gets onComplete.
                if(devices == null)
                {
                    if(listener != null)
                    {
                        listener.onComplete();
                    }
                }
                else
                {
                    //get from ddns
                    removeCloudDevices(null);
                    // The current user's stored cloud devices start out as deletion candidates;
                    // each one that reappears in the DDNS list is crossed off below.
                    List<AirimosDevice> requireDeletes = getCloudDevices(DDNSUtil.getUserName());
                    for(DDNSDevice ddnsDevice : devices)
                    {
                        // Each DDNS entry is rebuilt as a device flagged ddns and owned by the
                        // current DDNS user name, so updateCloudDevice stores and caches it as a
                        // cloud device.
                        AirimosDevice devItem = new AirimosDevice();
                        devItem.setDdns(true);
                        devItem.setName(ddnsDevice.getN());
                        devItem.setServer(ddnsDevice.getIp());
                        devItem.setPort(ddnsDevice.getPort());
                        devItem.setSn(ddnsDevice.getSn());
                        devItem.setUser(ddnsDevice.getU());
                        devItem.setPassword(ddnsDevice.getDp());
                        devItem.setBelong(DDNSUtil.getUserName());                    
                        
                        // contains and remove rely on AirimosDevice.equals, so a stored device is
                        // kept only when equals treats the rebuilt entry as matching it.
                        if(requireDeletes.contains(devItem))
                        {
                            requireDeletes.remove(devItem);
                        }                        
                        
                        updateCloudDevice(devItem);
                    }
                    
                    // Whatever was not matched is deleted straight from the database, bypassing
                    // removeDevice, so no event is posted and the cache is not touched. Example:
                    // stored A and B, DDNS returns A and C; A and C go through updateCloudDevice
                    // and B's row is deleted.
                    for (AirimosDevice device : requireDeletes)
                    {
                        DBService.getInstance(mContext).deleteDevice(device);
                    }

                    if(listener != null)
                    {
                        listener.onComplete();
                    }
                }
            }
        });
    }
    
    public void addFavoriteCamera(AirimosCamera camera)
    {
        DBService.getInstance(mContext).addFavCamaera(camera);
    }
    
    public void removeFavoriteCamera(AirimosCamera camera)
    {
        DBService.getInstance(mContext).deleteFavCamaera(camera);
    }
    
    public List<AirimosCamera> getFavoriteCameras()
    {
        return DBService.getInstance(mContext).queryFavCameras();
    }
    
    public List<AirimosCamera> getCameras(AirimosDevice parent)
    {
        return DBService.getInstance(mContext).queryCamerasOfDevice(parent);
    }
    
    public HashMap<String, List<AirimosCamera>> getDeviceDetails()
    {
        HashMap<String, List<AirimosCamera>> detailList = new HashMap<>();

        // Reads every device from the database, not just the cache. Each camera list is keyed by
        // device unique, so two devices with the same key leave only the later list.
        List<AirimosDevice> deviceList = DBService.getInstance(mContext).queryAllDevice();
        for (AirimosDevice device : deviceList)
        {
            List<AirimosCamera> cameraList = 
                    DBService.getInstance(mContext).queryCamerasOfDevice(device);
            detailList.put(DeviceUtil.getDeviceUnique(device), cameraList);
        }
        return detailList;
    }
    
    public synchronized void refreshCameras(final OnCompleteListener listener)
    {
        // Works from the cache, so devices that exist only in the database are not refreshed.
        List<AirimosDevice> devices = getDevices();
        if(devices == null || devices.size() == 0)
        {
            if(listener != null)
            {
                listener.onComplete();
            }
            return;
        }
        
        final List<AirimosCamera> cameras = new ArrayList<AirimosCamera>();
        // One count per cached device. A device that is not logged in counts down at once; any
        // other counts down in its query callback, success or not. Example: three devices with one
        // logged out start at 3, drop to 2 at once, then reach 0 after the two callbacks.
        final CountDownLatch countDownLatch = new CountDownLatch(devices.size());
        for (final AirimosDevice device : devices)
        {
            if(!DeviceUtil.isDeviceLogin(device))
            {
                countDownLatch.countDown();
                continue;
            }
            
            QueryResourceParam param = new QueryResourceParam("", "",
                    new QueryCondition(0, 100, true));
            
            OnQueryResourceListener queryListener = new OnQueryResourceListener()
            {
                @Override
                public void onQueryResourceResult(ErrorInfo errorInfo, ArrayList<ResourceInfo> resList)
                {
                    // A failed query or a null list still counts down below, so that device just
                    // contributes no cameras.
                    if (errorInfo.isSuccessful() && resList != null)
                    {
                        for (ResourceInfo res : resList)
                        {
                            // 1001: camera resource
                            if (res.getResType() == 1001)
                            {
                                AirimosCamera camera = new AirimosCamera();
                                camera.setCode(res.getResCode());
                                camera.setName(res.getResName());
                                camera.setType(res.getResSubType());
                                // Each camera records its device by the same unique key the cache
                                // uses.
                                camera.setParent(DeviceUtil.getDeviceUnique(device));
                                camera.setOnline(res.getIsOnline());
                                
                                cameras.add(camera);
                            }
                        }                        
                    }
                    countDownLatch.countDown();
                    LogUtil.d(TAG, "latch countDown now, getCount:" + countDownLatch.getCount());
                }
            };
            ServiceManager.get(DeviceUtil.getDeviceUnique(device)).queryResource(param, queryListener);
        }
        
        try
        {
            // Blocks the calling thread with no timeout until every device has counted down. If
            // the wait is interrupted, the exception is only logged and the cameras gathered so
            // far are written anyway.
            countDownLatch.await();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // The combined list from all devices goes to the database in one reloadCameras call.
        DBService.getInstance(mContext).reloadCameras(cameras);
        if(listener != null)
        {
            listener.onComplete();
        }
    }
    
    public synchronized void refreshCameras(final AirimosDevice device, final OnCompleteListener listener)
    {
        // Unlike the overload above, this one does not wait: it returns once the query is sent,
        // and the listener runs from the query callback.
        QueryResourceParam param = new QueryResourceParam("", "",
                new QueryCondition(0, 100, true));
        
        OnQueryResourceListener queryListener = new OnQueryResourceListener()
        {
            @Override
            public void onQueryResourceResult(ErrorInfo errorInfo, ArrayList<ResourceInfo> resList)
            {
                // On failure or a null list the cameras are kept and the listener is still called.
                if (0 == errorInfo.getErrorCode() && resList != null)
                {
                    LogUtil.d(TAG, String.format("get res size:%d", resList.size()));
                    List<AirimosCamera> cameras = new ArrayList<>();
                    for (ResourceInfo res : resList)
                    {
                        // 1001: camera resource
                        if (res.getResType() == 1001)
                        {
                            AirimosCamera camera = new AirimosCamera();
                            camera.setCode(res.getResCode());
                            camera.setName(res.getResName());
                            camera.setType(res.getResSubType());
                            camera.setParent(DeviceUtil.getDeviceUnique(device));
                            camera.setOnline(res.getIsOnline());

                            cameras.add(camera);
                        }
                    }
                    
                    // Only this device's cameras are reloaded, from the type 1001 resources in
                    // this response.
                    DBService.getInstance(mContext).reloadDeviceCameras(device, cameras);
                }
                if (listener != null)
                {
                    listener.onComplete();
                }
            }
        };
        ServiceManager.get(DeviceUtil.getDeviceUnique(device)).queryResource(param, queryListener);
    }
    
    /**
     * Clears the cached devices and the inactive DB info.
     */
    public static void clear(Context context)
    {
        // The map is static, so this empties the cache for every DeviceManager instance.
        mDeviceMap.clear();
        DBService.getInstance(context).clearInactiveInfo();
    }
}
