/*
 * Declares static native calls into the ipcagent library for device login and logout, live
 * streaming, PTZ commands and firmware upgrade, plus notifyOffline, a plain Java method that drops
 * a cached session. load must run first: it loads the library and then calls initiate, so later
 * native calls can find their bindings. The AirimosSession returned by login is the handle passed
 * to each of the other session-taking calls, and notifyOffline removes such sessions from
 * SessionManager by matching their user session string.
 */
package com.lanvitia.imos.jni;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.PlayTaskInfo;
import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.manager.DeviceManager;
import com.lanvitia.airimos.manager.SessionManager;
import com.lanvitia.airimos.vmp.bean.LoginBean;
import com.lanvitia.airimos.vmp.bean.PtzCommandBean;
import com.lanvitia.airimos.vmp.bean.StartLiveBean;
import com.lanvitia.imos.utils.DeviceUtil;

import java.util.List;

public class IPCAgent
{
    
    /**
     * Loads the library before calling initiate. Each step has its own try block, so an Exception
     * from the first is printed and initiate is still attempted.
     */
    public static void load()
    {
        try
        {
            System.loadLibrary("ipcagent");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        try
        {
            IPCAgent.initiate();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public static native AirimosSession login(String ip, int port, LoginBean bean);
    
    public static native void logout(AirimosSession session);
    
    public static native void initiate();
    
    public static native void cleanup();
    
    public static native PlayTaskInfo startLive(AirimosSession session, StartLiveBean startLiveBean);
    
    public static native void stopLive(AirimosSession session, PlayTaskInfo playTask);
    
    public static native void ptzCommand(AirimosSession session, PtzCommandBean commnd);
    
    /**
     * Walks the known devices and looks up each one's session by its unique key. It removes the
     * first session whose user session string equals ip. Because of the break, at most one session
     * is removed per call: if two devices' sessions carry the same string, only the one listed
     * first is dropped. A null ip does nothing.
     */
    public static void notifyOffline(String ip)
    {
        if (ip != null)
        {
            List<AirimosDevice> devices = DeviceManager.getDevices();
            for (AirimosDevice device : devices)
            {
                AirimosSession session = SessionManager.get(DeviceUtil.getDeviceUnique(device));
                if (session != null && session.getUserSession() != null && session.getUserSession().equals(ip))
                {
                    // Removal uses the same unique key as the lookup, so the session just matched
                    // is the one dropped.
                    SessionManager.remove(DeviceUtil.getDeviceUnique(device));
                    break;
                }
            }
        }
    }
    
    public static native Boolean checkUpgrade(AirimosSession session, Boolean isLocalDiy);
    
    public static native void startUpgrade(AirimosSession session);
    
    public static native int getUpgradeProgress(AirimosSession session);
}
