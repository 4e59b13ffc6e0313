// Stand-in data for the stand-in native libraries in stubs/native: the VMP servers (libvmpclient,
// category 2), the IPC devices (libipcagent, category 3) and the MyCloud tunnels and NAT address
// (libCallMyCloudViaJNI). Tests fill it; the C code reads it through JNI by field name.
package com.lanvitia.stubs;

import java.util.ArrayList;
import java.util.List;

public final class NativeDeviceStandIn
{
    public static class Device
    {
        public String mServer;
        /** login port; an IPC login without DDNS gives port 0, which matches any device port */
        public int mPort;
        public String mUser;
        /** as the app sends it: MD5 hex for category 2, plain for category 3 */
        public String mPassword;
        /** live and replay streams are served at mMediaServer:mMediaPort (mMediaServer = mServer at first) */
        public String mMediaServer;
        public int mMediaPort;
        /** number of streams per camera: VMP indices 1..mStreams, IPC indices 0..mStreams-1 */
        public int mStreams = 2;
        /** an offline device refuses logins; an IPC device going offline is reported by notifyOffline */
        public boolean mOnline = true;
        /** IPC only: a firmware upgrade is available */
        public boolean mUpgradable;
        /** set by the native code: "cameraCode direction speed1 speed2" of the last PTZ command */
        public String mLastPtz;
        public final List<Camera> mCameras = new ArrayList<Camera>();
        public final List<Record> mRecords = new ArrayList<Record>();

        /**
         * @param type camera type 1-7 (ResourceInfo.CameraType; 2, 4 and 5 can do PTZ)
         */
        public Camera addCamera(String code, String name, int type, boolean online)
        {
            Camera camera = new Camera();
            camera.mCode = code;
            camera.mName = name;
            camera.mType = type;
            camera.mOnline = online;
            mCameras.add(camera);
            return camera;
        }

        /**
         * Times are "yyyy-MM-dd HH:mm:ss".
         */
        public Record addRecord(String cameraCode, String fileName, String beginTime, String endTime)
        {
            Record record = new Record();
            record.mCameraCode = cameraCode;
            record.mFileName = fileName;
            record.mBeginTime = beginTime;
            record.mEndTime = endTime;
            mRecords.add(record);
            return record;
        }
    }

    public static class Camera
    {
        public String mCode;
        public String mName;
        public int mType;
        public boolean mOnline;
    }

    public static class Record
    {
        public String mCameraCode;
        public String mFileName;
        public String mBeginTime;
        public String mEndTime;
    }

    public static class Tunnel
    {
        public String mSn;
        public String mUser;
        /** as the app sends it: the MD5 of the cloud password */
        public String mPassword;
        public int mHttpPort;
        public int mSdkMapPort;
        public int mMediaPort;
        public String mMode = "T2U";
    }

    /** public address that jniGetNatInfo reports; null = the host's own first IPv4 address */
    public static String sNatIp;

    private static final List<Device> sDevices = new ArrayList<Device>();
    private static final List<Tunnel> sTunnels = new ArrayList<Tunnel>();

    private NativeDeviceStandIn()
    {
    }

    public static synchronized Device addDevice(String server, int port, String user, String password,
            int mediaPort)
    {
        Device device = new Device();
        device.mServer = server;
        device.mPort = port;
        device.mUser = user;
        device.mPassword = password;
        device.mMediaServer = server;
        device.mMediaPort = mediaPort;
        sDevices.add(device);
        return device;
    }

    /**
     * A tunnel to the device with serial sn, opened for the cloud user; the ports are where the
     * device's services are reached on 127.0.0.1.
     */
    public static synchronized Tunnel addTunnel(String sn, String user, String password, int httpPort,
            int sdkMapPort, int mediaPort)
    {
        Tunnel tunnel = new Tunnel();
        tunnel.mSn = sn;
        tunnel.mUser = user;
        tunnel.mPassword = password;
        tunnel.mHttpPort = httpPort;
        tunnel.mSdkMapPort = sdkMapPort;
        tunnel.mMediaPort = mediaPort;
        sTunnels.add(tunnel);
        return tunnel;
    }

    public static synchronized void clear()
    {
        sDevices.clear();
        sTunnels.clear();
        sNatIp = null;
    }

    /**
     * Used by the native code; port 0 matches any port.
     */
    static synchronized Device findDevice(String server, int port)
    {
        for (Device device : sDevices)
        {
            if (device.mServer.equals(server) && (port == 0 || device.mPort == port))
            {
                return device;
            }
        }
        return null;
    }

    /**
     * Used by the native code.
     */
    static synchronized Tunnel findTunnel(String sn)
    {
        for (Tunnel tunnel : sTunnels)
        {
            if (tunnel.mSn.equals(sn))
            {
                return tunnel;
            }
        }
        return null;
    }
}
