/*
 * Declares static native calls into the vmpclient library. They cover login, logout and keepalive,
 * live start and stop, PTZ commands, resource and replay queries, and the VOD calls openVod,
 * getPlayStatus, playVod and stopVod. load only loads the library and has no initiate step. login
 * returns the AirimosSession that every other call here takes. startLive and openVod return the
 * PlayTaskInfo that the matching stop, status and play calls take.
 */
package com.lanvitia.imos.jni;

import android.util.Log;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.PlayTaskInfo;
import com.lanvitia.airimos.bean.RecordInfo;
import com.lanvitia.airimos.bean.ResourceInfo;
import com.lanvitia.airimos.exception.NativeException;
import com.lanvitia.airimos.vmp.bean.LoginBean;
import com.lanvitia.airimos.vmp.bean.OpenVodBean;
import com.lanvitia.airimos.vmp.bean.PtzCommandBean;
import com.lanvitia.airimos.vmp.bean.QueryReplayBean;
import com.lanvitia.airimos.vmp.bean.ReplayStatusBean;
import com.lanvitia.airimos.vmp.bean.StartLiveBean;

import java.util.ArrayList;

public class VMPClient
{
    /**
     * A caught Exception is logged under the JavaImosPlayer tag and not rethrown, so callers learn
     * nothing from load itself.
     */
    public static void load()
    {
        try
        {
            System.loadLibrary("vmpclient");
        }
        catch (Exception e)
        {
            Log.e("JavaImosPlayer", "loadLibrary vmpclient failed");
        }
    }
    
    public static native AirimosSession login(String ip, int port, LoginBean bean);
    
    public static native void logout(AirimosSession session);
    
    public static native void keepalive(AirimosSession session);
    
    public static native PlayTaskInfo startLive(AirimosSession session, StartLiveBean startLiveBean);
    
    public static native void stopLive(AirimosSession session, PlayTaskInfo playTask);
    
    public static native void ptzCommand(AirimosSession session, PtzCommandBean commnd);
    
    /**
     * The only call here declared to throw the checked NativeException, so callers must catch or
     * propagate it.
     */
    public static native ArrayList<ResourceInfo> queryResource(AirimosSession session) throws NativeException;
    
    public static native ArrayList<RecordInfo> queryReplay(AirimosSession session, QueryReplayBean queryBean);
    
    public static native PlayTaskInfo openVod(AirimosSession session, OpenVodBean openBean);
    
    public static native ReplayStatusBean getPlayStatus(AirimosSession session, PlayTaskInfo task);
    
    public static native void  playVod(AirimosSession session, PlayTaskInfo task, ReplayStatusBean playBean);
    
    public static native void   stopVod(AirimosSession session, PlayTaskInfo task);
}
