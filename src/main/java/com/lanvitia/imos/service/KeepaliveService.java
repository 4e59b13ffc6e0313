/*
 * Runs a bound background service that keeps each known device logged in and polls it for alarms.
 * Each device gets its own HandlerThread and DeviceServiceHandler, and both are stored under the
 * same device key, so a thread's name finds its handler. EventBus events add or remove devices and
 * react to cloud sign-in changes, and local broadcasts switch alarm polling and notifications for
 * all devices. Each handler chains runnables and messages on its own thread: it fetches DDNS
 * details, picks a network mode, logs in, keepalives every 10 s, and retries with growing delays
 * after failures.
 */
package com.lanvitia.imos.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.db.AirimosMessage;
import com.lanvitia.airimos.event.AlarmEvent;
import com.lanvitia.airimos.event.CloudUserStatusChangeEvent;
import com.lanvitia.airimos.event.DeviceChangeEvent;
import com.lanvitia.airimos.event.DeviceStatusEvent;
import com.lanvitia.airimos.listener.OnCheckUpgradeListener;
import com.lanvitia.airimos.listener.OnCompleteListener;
import com.lanvitia.airimos.listener.OnGotCategoryListener;
import com.lanvitia.airimos.listener.OnKeepaliveListener;
import com.lanvitia.airimos.listener.OnLoginListener;
import com.lanvitia.airimos.listener.OnQueryPushMessagesListener;
import com.lanvitia.airimos.manager.ConfigManager;
import com.lanvitia.airimos.manager.DeviceManager;
import com.lanvitia.airimos.manager.ServiceManager;
import com.lanvitia.airimos.manager.SessionManager;
import com.lanvitia.airimos.util.LogUtil;
import com.lanvitia.imos.application.IMOSApplication;
import com.lanvitia.imos.data.DDNSDeviceDetail;
import com.lanvitia.imos.data.manager.AlarmMessageManager;
import com.lanvitia.imos.utils.DDNSUtil;
import com.lanvitia.imos.utils.DeviceUtil;
import com.lanvitia.imos.utils.NetworkUtil;
import com.lanvitia.imos.widget.AlarmNotification;
import com.lanvitia.z00051.UniMyCloud.UniMyCloudJavaWrap;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Creating the service resets the per-device threads; destroying it stops them all and ends the
 * process.
 */
public class KeepaliveService extends Service
{
    private static final String TAG = "KeepaliveService";

    /**
     * onBind returns this binder, so bound clients call getService to reach this instance
     * directly.
     */
    private KeepaliveBinder mBinder = new KeepaliveBinder();
    /**
     * Keyed by DeviceUtil.getDeviceUnique, which is also the name of the matching HandlerThread;
     * the loops look handlers up with thread.getName().
     */
    private HashMap<String, DeviceServiceHandler> mDeviceServiceHandlers = new HashMap<String, DeviceServiceHandler>();
    private AlarmSwitchReceive mAlarmSwitchReceiver;
    private IMOSApplication mImosApplication = null;
    private AlarmNotification mAlarmNotification = null;
    /**
     * Stays null until activeKeepalive creates it in onCreate; insertDevice and removeDevice
     * dereference it without a check, so they rely on onCreate having run.
     */
    private HashMap<String, HandlerThread> mDeviceServiceThreads;

    public class KeepaliveBinder extends Binder
    {
        public KeepaliveService getService()
        {
            // Returns the outer service instance, not a copy, so callers share its device maps.
            return KeepaliveService.this;
        }
    }

    @Override
    public void onCreate()
    {
        LogUtil.d(TAG, "onCreate");
        // Registration lets the onEvent methods below receive posts; onDestroy unregisters to
        // balance it.
        EventBus.getDefault().register(this);

        // 告警状态改变广播过滤器
        IntentFilter mAlarmStatusFilter = new IntentFilter();
        mAlarmStatusFilter.addAction("lanvitia_broadcast_alarm_switch");
        mAlarmStatusFilter.addAction("lanvitia_broadcast_alarm_to_titlebar_switch");
        mAlarmSwitchReceiver = new AlarmSwitchReceive();
        // From Android 13 a receiver registered at runtime takes an export flag;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(mAlarmSwitchReceiver, mAlarmStatusFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(mAlarmSwitchReceiver, mAlarmStatusFilter);
        }

        // The notification object lives on the application, so this service and other components
        // share one instance; it is created only if none exists yet.
        mImosApplication = (IMOSApplication) getApplication();
        mAlarmNotification = mImosApplication.getAlarmNotification();
        if (mAlarmNotification == null)
        {
            mAlarmNotification = new AlarmNotification(getApplicationContext());
            mImosApplication.setAlarmNotification(mAlarmNotification);
        }

        // Must run before any DeviceChangeEvent arrives, because it creates the thread map that
        // insertDevice uses.
        activeKeepalive();

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d("KeepaliveService", "Service onStartCommand");
        // Adds only a log line and returns the default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d("KeepaliveService", "Keepalive service destroy");
        EventBus.getDefault().unregister(this);

        // Stops every device loop before process teardown: each handler stops first, which logs
        // out and drops queued work, then its thread is interrupted.
        if(mDeviceServiceThreads!=null)
        {
        	// 停止保活线程
            Iterator<HandlerThread> iter = mDeviceServiceThreads.values().iterator();
            while (iter.hasNext())
            {
            	HandlerThread thread = iter.next();
            	if (thread != null)
                {
            		LogUtil.d(TAG, thread.getName());
            		// The thread name is the device key, so this finds the handler created with it
            		// in insertDevice.
            		DeviceServiceHandler handler = mDeviceServiceHandlers.get(thread.getName());
            		if(handler != null){
            			handler.stop();
            		}
                    thread.interrupt();
                }

                iter.remove();
            }
        }
        
        // 解注册告警广播监听
        unregisterReceiver(mAlarmSwitchReceiver);

        // 清理设备数据
        DeviceManager.clear(this);


        // The tunnel is shut down and the process exits, so nothing placed after System.exit runs;
        // all cleanup has to come before these two calls.
        UniMyCloudJavaWrap.jniQuitT2U();
        System.exit(0);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return mBinder;
    }

    /**
     * 探测告警广播监听器
     */
    private class AlarmSwitchReceive extends BroadcastReceiver
    {

        /**
         * Handles the two actions registered in onCreate; any other action is ignored.
         */
        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            String action = arg1.getAction();
            if (action.equals("lanvitia_broadcast_alarm_switch"))
            {
                // A missing "value" extra defaults to false here, so alarm polling stops.
                boolean value = arg1.getBooleanExtra("value", false);
                // 启动或者停止探测设备告警
                switchAllDeviceRecvAlarm(value);
            }
            else if (action.equals("lanvitia_broadcast_alarm_to_titlebar_switch"))
            {
                // Here a missing "value" defaults to true, so notifications are re-enabled.
                boolean value = arg1.getBooleanExtra("value", true);
                switchAllDeviceNotifyAlarm(value);
            }

        }

    }

    /**
     * 所有设备启停告警探测
     * 
     * @param bRecv
     *            true: 开始探测告警; false: 停止告警探测;
     */
    public void switchAllDeviceRecvAlarm(boolean bRecv)
    {
        // Forwards the flag to every live handler; before activeKeepalive has run the map is null
        // and nothing happens.
        LogUtil.d(TAG, "switchAllDeviceRecvAlarm:" + bRecv);
        if (mDeviceServiceThreads!=null)
        {
            Iterator<HandlerThread> iter = mDeviceServiceThreads.values().iterator();
            while (iter.hasNext())
            {
            	HandlerThread thread = iter.next();
            	if (thread != null)
                {
            		DeviceServiceHandler handler = mDeviceServiceHandlers.get(thread.getName());
            		if(handler!=null){
            			handler.switchRecvAlarm(bRecv);
            		}
                }
            }
        }
    }

    /**
     * 是否设置发送通知栏
     * 
     * @param bNotify
     */
    public void switchAllDeviceNotifyAlarm(boolean bNotify)
    {
        // Re-reads the shared notification so an instance replaced on the application is used
        // rather than the one cached in onCreate.
        mAlarmNotification = mImosApplication.getAlarmNotification();
        if (mAlarmNotification == null)
        {
            LogUtil.w(TAG, "getAlarmNotification is null");
        }
        else
        {
            LogUtil.d(TAG, "switchAllDeviceNotifyAlarm:" + bNotify);

            if (bNotify)
            {
                mAlarmNotification.setIsCanNotification(true);
            }
            else
            {
                // Turning notification off cancels the current notification; it does not call
                // setIsCanNotification(false).
                mAlarmNotification.cancelNotification();
            }
        }
    }

    /**
     * 设备加入保活队列
     * 
     * @param dev
     */
    public void insertDevice(final AirimosDevice dev)
    {
        // DDNS devices are skipped while the DDNS account is signed out; devices whose getDdns is
        // null or false always pass.
        if (!DDNSUtil.isLogin() && dev.getDdns() != null && dev.getDdns())
        {
            return;
        }
        // Inserting a key already present does nothing, so repeated insert events start only one
        // thread per device.
        if (!mDeviceServiceThreads.containsKey(DeviceUtil.getDeviceUnique(dev)))
        {
        	// The thread takes the device key as its name; later lookups depend on this.
        	HandlerThread thread = new HandlerThread(DeviceUtil.getDeviceUnique(dev));
            // The thread must be started before getLooper, which waits for the looper to exist.
            thread.start();

            // Bound to this thread's looper, so every runnable and message for the device runs in
            // sequence on that one thread.
            DeviceServiceHandler handler = new DeviceServiceHandler(this, dev, thread.getLooper());
            // Posts the first step, either the keepalive and alarm loops or the login preparation.
            handler.start();
            mDeviceServiceHandlers.put(DeviceUtil.getDeviceUnique(dev), handler);
            
            mDeviceServiceThreads.put(DeviceUtil.getDeviceUnique(dev), thread);
            LogUtil.d(TAG, "--------------joinDevice");
        }
        LogUtil.d(TAG, "--------------joinDevice end");
    }

    /**
     * 设备退出保活队列
     * 
     * @param dev
     */
    public void removeDevice(AirimosDevice dev)
    {
        // Unknown keys are ignored; for a known key the handler stops and logs out before its
        // thread is interrupted and dropped from the thread map.
        if (mDeviceServiceThreads.containsKey(DeviceUtil.getDeviceUnique(dev)))
        {
        	HandlerThread thread = mDeviceServiceThreads.get(DeviceUtil.getDeviceUnique(dev));
            if (thread != null)
            {
            	DeviceServiceHandler handler = mDeviceServiceHandlers.get(thread.getName());
            	if(handler!=null){
            		handler.stop();
            	}
            	
                thread.interrupt();
            }
            
            LogUtil.d(TAG, "--------------removeDevice");
            mDeviceServiceThreads.remove(DeviceUtil.getDeviceUnique(dev));
        }
    }

    /**
     * 激活保活功能
     * 
     * 停止已有的保活线程，然后重新检查本地设备
     */
    private void activeKeepalive()
    {
        // The first call creates the empty map; later calls stop and remove every existing device
        // loop before local devices are checked again.
        if (mDeviceServiceThreads!=null)
        {
            Iterator<HandlerThread> iter = mDeviceServiceThreads.values().iterator();
            while (iter.hasNext())
            {
            	HandlerThread thread = iter.next();
            	if (thread != null)
                {
            		DeviceServiceHandler handler = mDeviceServiceHandlers.get(thread.getName());
                	if(handler!=null){
                		handler.stop();
                	}
                    thread.interrupt();
                }

                iter.remove();
            }
        }
        else
        {
        	mDeviceServiceThreads = new HashMap<String, HandlerThread>();
        }

        // Reloads local devices through DeviceManager once the thread map is ready.
        DeviceManager.getInstance(this).checkoutLocalDevices();
    }

    /**
     * 云用户状态改变
     * 
     * @param event
     */
    public void onEvent(CloudUserStatusChangeEvent event)
    {
        Log.d(TAG, "------CloudUserStatusChangeEvent------");
        // Any status other than 0 goes down the sign-out path.
        if (event.getUserStatus() == 0)
        { // 登录
            LogUtil.d(TAG, event.getUserName() + " sign in");
            // 登录后需要检查当前云账号下设备
            DeviceManager.getInstance(this).refreshCloudDevices(null);
        }
        else
        {
            LogUtil.d(TAG, event.getUserName() + " sign out");
            // 退出账号需要移除当前云账号下设备
            DeviceManager.getInstance(this).removeCloudDevices(event.getUserName());
        }
    }

    /**
     * 设备数据状态改变
     * 
     * @param event
     */
    public void onEvent(DeviceChangeEvent event)
    {
        Log.d(TAG, "------DeviceChangeEvent------");
        // Type 1 inserts the event's device and type 2 removes it; other types are ignored.
        switch (event.getType())
        {
        case 1:
            insertDevice(event.getDevice());
            break;
        case 2:
            removeDevice(event.getDevice());
            break;
        default:
            break;
        }
    }

    /**
     * 告警信息改变
     * 
     * @param event
     */
    public void onEvent(AlarmEvent event)
    {
        // Only type 1 events with a non-empty list raise a notification, and it uses the last
        // message's name with the list size; for 3 messages it shows index 2's name and the count
        // 3.
        if (event.getType() == 1)
        {
            if (mAlarmNotification != null)
            {
                List<AirimosMessage> messages = event.getAlarms();
                if (messages == null || messages.isEmpty())
                {
                    return;
                }
                // 通知栏显示最新的通知
                mAlarmNotification.sendNotification(messages.get(messages.size() - 1).getActiveName(), messages.size());
            }
        }
    }

    /**
     * Per-device state machine: runnables make the network calls, and their callbacks send the
     * MESSAGE_ codes back to handleMessage, which picks the next runnable and its delay.
     */
    static class DeviceServiceHandler extends Handler
    {
        /**
         * What codes: login and keepalive results, plus a forced re-login. Login result messages
         * also carry the net mode in obj.
         */
        private static final int MESSAGE_LOGIN_SUCCESS = 0;
        private static final int MESSAGE_LOGIN_FAILED = 1;
        private static final int MESSAGE_KEEPALIVE_SUCCESS = 2;
        private static final int MESSAGE_KEEPALIVE_FAILED = 3;
        private static final int MESSAGE_RELOGIN = 4;

        /**
         * Consecutive keepalive failures allowed; at one attempt per 10 s this is about 80 s plus
         * call time before a re-login.
         */
        private static final int KEEPALIVE_MAX_FAILED_TIME = 8;
        /**
         * Reset on each keepalive success and on login success.
         */
        private int mKeepaliveFailedTimes = 0;
        /**
         * Cleared first in stop(); callbacks that arrive after stop check it and drop their
         * result.
         */
        private boolean mStart = false;
        /**
         * 0 means no expiry; otherwise an absolute time in ms. The value -1 is nonzero and below
         * any current time, so the next handleMessage call removes the device.
         */
        private long mOverdueTime = 0;

        // 0: 自动, 1: NAT, 2: 局域网, 3: T2U隧道, 4: 强制云
        private int mNetMode = 0;
        /**
         * Port name to port number, filled from the parallel ";"-separated lists in the DDNS
         * detail; entries are added but never cleared.
         */
        private HashMap<String, Integer> mLocalPortsMap = new HashMap<String, Integer>();
        private HashMap<String, Integer> mNatPortsMap = new HashMap<String, Integer>();
        private String mNatServer;
        private String mLocalServer;
        /**
         * Loaded from the "setting_receive_alarm" preference in start() and changed later by
         * switchRecvAlarm.
         */
        private boolean mRecvAlarm;

        /**
         * Login requests issued since start or since the last success; used to compute the retry
         * delay after a failed login.
         */
        private int mLoginTimes = 0;

        private Context mContext;
        private AirimosDevice mDevice;

        public DeviceServiceHandler(Context context, AirimosDevice device, Looper looper)
        {
            super(looper);
            mDevice = device;
            mContext = context;
        }

        /**
         * Devices already logged in go straight to the keepalive and alarm loops; the rest first
         * go through login preparation.
         */
        public void start()
        {
            mRecvAlarm = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(
                    "setting_receive_alarm", true);
            if (DeviceUtil.isDeviceLogin(mDevice))
            {
                this.post(mKeepaliveRunnable);
                this.post(mAlarmRunnable);
            }
            else
            {
                this.post(mPrepareLoginRunnable);
            }
            mLoginTimes = 0;
            mStart = true;
        }

        /**
         * mStart is cleared and the queue emptied before logging out, so results that arrive later
         * cannot schedule new work.
         */
        public void stop()
        {
            mLoginTimes = 0;
            mOverdueTime = 0;

            mStart = false;
            this.removeCallbacksAndMessages(null);

            // The runnables are nulled after the queue is cleared, so none of them is still
            // pending.
            mPrepareLoginRunnable = null;
            mKeepaliveRunnable = null;
            mAlarmRunnable = null;

            if (DeviceUtil.isDeviceLogin(mDevice))
            {
                ServiceManager.get(DeviceUtil.getDeviceUnique(mDevice)).logout(null);
            }
        }

        /**
         * Does nothing when the flag is unchanged; removing before posting keeps at most one alarm
         * poll queued.
         */
        public void switchRecvAlarm(boolean bRecv)
        {
            if (mRecvAlarm != bRecv)
            {
                mRecvAlarm = bRecv;
                if (mRecvAlarm)
                {
                    this.removeCallbacks(mAlarmRunnable);
                    this.post(mAlarmRunnable);
                }
                else
                {
                    this.removeCallbacks(mAlarmRunnable);
                }
            }
        }

        /**
         * Refreshes the device's camera list after login; the completion listener does nothing.
         */
        private void getCameras()
        {
            DeviceManager.getInstance(mContext).refreshCameras(mDevice, new OnCompleteListener()
            {

                @Override
                public void onComplete()
                {
                }
            });
        }

        /**
         * Asks for the device category first: a result of 0 restarts login preparation, and any
         * other value becomes the device type before the login request is sent.
         */
        private void doLogin()
        {
            mDevice.pushDebugInfo("doLogin");
            ServiceManager.adjustDeviceCategory(mDevice, new OnGotCategoryListener()
            {
                @Override
                public void onGotCategory(int category)
                {
                    // Results that arrive after stop() are dropped.
                    if (mStart)
                    {
                        if (category == 0)
                        {
                            DeviceServiceHandler.this.post(mPrepareLoginRunnable);
                        }
                        else
                        {
                            mDevice.pushDebugInfo("Got device category:" + category);
                            mDevice.setType(category);
                            doLoginRequest();
                        }
                    }
                }
            });
        }

        /**
         * The password is masked in the debug line. The category is passed to the device's
         * ServiceManager entry before login starts.
         */
        private void doLoginRequest()
        {
            mDevice.pushDebugInfo("try login:" + mDevice.getServer() + ":" + mDevice.getPort() + ", "
                    + mDevice.getUser() + "," + "******");
            ServiceManager.get(DeviceUtil.getDeviceUnique(mDevice)).setDeviceCategory(mDevice.getType());
            OnLoginListener listener = new OnLoginListener()
            {

                @Override
                public void onLoginResult(ErrorInfo error)
                {
                    if (mStart)
                    {
                        if (0 == error.getErrorCode())
                        {
                            // The current mNetMode is boxed into obj; handleMessage reads it back
                            // as the mode that succeeded.
                            DeviceServiceHandler.this.obtainMessage(MESSAGE_LOGIN_SUCCESS, mNetMode).sendToTarget();
                        }
                        else
                        {
                            mDevice.pushDebugInfo("Login failed. error code:" + error.getErrorCode()
                                    + ", error desc:" + error.getErrorDesc());
                            DeviceServiceHandler.this.obtainMessage(MESSAGE_LOGIN_FAILED, mNetMode).sendToTarget();
                        }
                    }
                }
            };
            ServiceManager.login(mContext, mDevice, listener);
            // Counted when the request is sent, not when it fails, so the first failure sees a
            // count of 1.
            mLoginTimes++;
        }

        Runnable mLoginRunnable = new Runnable()
        {

            @Override
            public void run()
            {
                mDevice.pushDebugInfo("start login runnable");
                doLogin();
            }
        };

        /**
         * Used after a tunnel opens: it fetches the DDNS detail again, takes only the password
         * from it, and logs in at once; a null detail restarts preparation instead.
         */
        Runnable mRefreshPasswdAndLoginRunnable = new Runnable()
        {

            @Override
            public void run()
            {
                mDevice.pushDebugInfo("Refresh Passwd and login runnable");
                // 重新获得密码等信息
                DDNSUtil.getDDNSDevice(mDevice.getName(), new DDNSUtil.OnDDNSGetDeviceListener()
                {

                    @Override
                    public void onResult(DDNSDeviceDetail detail)
                    {
                        if (detail == null)
                        {
                            DeviceServiceHandler.this.post(mPrepareLoginRunnable);
                            return;
                        }
                        mDevice.setPassword(detail.getDp());
                        // 重新刷新密码后，立即重新登录
                        DeviceServiceHandler.this.post(mLoginRunnable);
                    }
                });
            }
        };

        /**
         * DDNS devices get server, ports, credentials and net mode from a fresh DDNS lookup; all
         * other devices log in with the settings they already have.
         */
        Runnable mPrepareLoginRunnable = new Runnable()
        {

            @Override
            public void run()
            {
                mDevice.pushDebugInfo("start prepare login runnable");

                if (mDevice.getDdns() != null && mDevice.getDdns())
                {
                    DDNSUtil.getDDNSDevice(mDevice.getName(), new DDNSUtil.OnDDNSGetDeviceListener()
                    {

                        @Override
                        public void onResult(DDNSDeviceDetail detail)
                        {
                            if (detail == null)
                            {
                                // Retries the lookup every 5 s until a detail is returned.
                                DeviceServiceHandler.this.postDelayed(mPrepareLoginRunnable, 5000);
                                return;
                            }
                            else
                            {
                                mDevice.pushDebugInfo("got mycloud device info:" + detail.getFullString());
                                // The serial number is only taken from a detail that also has a
                                // non-empty IP.
                                if (detail.getIp() != null && !detail.getIp().isEmpty())
                                {
                                    mDevice.setSn(detail.getSn());
                                }

                                // When getSf is true, the DDNS user name and an expiry from getDt
                                // (seconds) are used; "3600" gives now + 3,600,000 ms, and a null
                                // getDt gives -1.
                                if (detail.getSf())
                                {
                                    mDevice.setUser(detail.getDu());
                                    if (detail.getDt() == null)
                                    {
                                        mOverdueTime = -1;
                                    }
                                    else
                                    {
                                        mOverdueTime = System.currentTimeMillis()
                                                + (long) (Float.parseFloat(detail.getDt()) * 1000);
                                    }
                                }
                                else
                                {
                                    mDevice.setUser("admin");// display user name
                                }
                                // Password and name are refreshed on every successful lookup,
                                // whatever the getSf value.
                                mDevice.setPassword(detail.getDp());
                                mDevice.setName(detail.getN());

                                mNatServer = detail.getIp();
                                mLocalServer = detail.getLi();

                                String pl = detail.getPl();
                                String lp = detail.getLp();
                                String np = detail.getNp();
                                // getPl lists port names and getLp/getNp list numbers in the same
                                // order; "service;http" with "52060;80" gives {service=52060,
                                // http=80}. If the list lengths differ, the map is left unchanged.
                                if (pl != null && !pl.isEmpty())
                                {
                                	String[] pls = pl.split(";");
                                	if (lp != null && !lp.isEmpty())
                                	{
                                		String[] lps = lp.split(";");
                                		if(pls.length==lps.length)
                                		{
	        								for(int i=0;i<pls.length;i++)
	        		                        {
	        		                        	mLocalPortsMap.put(pls[i], Integer.parseInt(lps[i]));
	        		                        }
                                		}
                                	}

                                	if (np != null && !np.isEmpty())
                                	{
                                		String[] nps = np.split(";");
                                		if(pls.length==nps.length)
                                		{
	        								for(int i=0;i<pls.length;i++)
	        		                        {
	        		                        	mNatPortsMap.put(pls[i], Integer.parseInt(nps[i]));
	        		                        }
                                		}
                                	}
                                }
                                
                                // Auto mode compares this client's public IP with the device's: a
                                // match means LAN (2); otherwise NAT (1) if a nonzero NAT service
                                // port is known; otherwise tunnel (3).
                                if(mNetMode == 0){
	                                // 如果拿到了互联网IP，则与当前IP比较，如果相同，则走私有网络
	                                String localNatIp = UniMyCloudJavaWrap.getNatIp();
	                                mDevice.pushDebugInfo("Local NAT IP:" + localNatIp + "\n" + "Device NAT IP:"
	                                        + mNatServer);
	                                if (localNatIp.equalsIgnoreCase(mNatServer))
	                                {
	                                	mNetMode = 2;
	                                }
	                                else
	                                {
	                                    // containsKey is checked first, so the unboxing in the !=
	                                    // 0 test only meets a stored value.
	                                    if (mNatPortsMap != null && mNatPortsMap.containsKey("service")
	                                            && (mNatPortsMap.get("service") != 0))
	                                    {
	                                        mNetMode = 1;
	                                    }
	                                    else
	                                    {
	                                        mNetMode = 3;
	                                    }

	                                }
                                }

                                mDevice.pushDebugInfo("Change net mode:" + mNetMode);
                                // NAT mode: missing server or port entries are filled with fixed
                                // defaults and written into the maps, so later lookups and the
                                // success handler see them.
                                if (mNetMode == 1)
                                {
                                    // 尝试登录NAT网络
                                    // 没有获得nat网络地址，则使用默认值
                                    if (mNatServer == null || mNatServer.isEmpty())
                                    {
                                        mDevice.pushDebugInfo("No nat server info , use default");
                                        mNatServer = "192.168.11.22";
                                    }
                                    mDevice.setServer(mNatServer);
                                    if (mNatPortsMap.get("service") == null)
                                    {
                                        mDevice.pushDebugInfo("No nat service port , use default 52060");
                                        mNatPortsMap.put("service", 52060);
                                    }
                                    mDevice.setPort(mNatPortsMap.get("service"));

                                    if (mNatPortsMap.get("http") == null)
                                    {
                                        mDevice.pushDebugInfo("No nat http port , use default 52060");
                                        mNatPortsMap.put("http", 80);
                                    }
                                    mDevice.setHttpPort(mNatPortsMap.get("http"));
                                    DeviceServiceHandler.this.post(mLoginRunnable);
                                }
                                else if (mNetMode == 2)
                                {
                                    // 尝试登录局域网
                                    // 没有获得本地网络地址，则使用默认值
                                    if (mLocalServer == null || mLocalServer.isEmpty())
                                    {
                                        mDevice.pushDebugInfo("No private server info , use default");
                                        mLocalServer = "192.168.11.22";
                                    }
                                    if (mLocalPortsMap.get("service") == null)
                                    {
                                        mDevice.pushDebugInfo("No private service port , use default");
                                        mLocalPortsMap.put("service", 52060);
                                    }
                                    mDevice.setServer(mLocalServer);
                                    mDevice.setPort(mLocalPortsMap.get("service"));
                                    if (mLocalPortsMap.get("http") == null)
                                    {
                                        mDevice.pushDebugInfo("No private http port , use default");
                                        mLocalPortsMap.put("http", 80);
                                    }
                                    mDevice.setHttpPort(mLocalPortsMap.get("http"));
                                    DeviceServiceHandler.this.post(mLoginRunnable);
                                }
                                else
                                {
                                    // Every other mode, 3 or 4, opens a tunnel; mode 0 can't get
                                    // here because auto-selection has already replaced it.
                                    String t2uServer;
                                    // The tunnel server is chosen by the configured service area.
                                    if (ConfigManager.getServiceArea() == ConfigManager.ServiceArea.CHINA)
                                    {
                                        t2uServer = "cloud.vendor.example";
                                    }
                                    else
                                    {
                                        t2uServer = "en.cloud.vendor.example";
                                    }
                                    // 尝试登录互联网
                                    DeviceServiceHandler.this.postDelayed(mPrepareLoginRunnable, 45000);
                                    UniMyCloudJavaWrap.tryOpenT2UTunnel(DDNSUtil.getUserName(), DDNSUtil.getPassword(),
                                            mDevice.getSn(), t2uServer, new UniMyCloudJavaWrap.TunnelConnectListener()
                                            {

                                                @Override
                                                public void onTunnelConnected(String info)
                                                {
                                                    mDevice.pushDebugInfo("onTunnelConnected:" + info);
                                                    try
                                                    {
                                                        // A missing key or bad JSON throws, is caught and
                                                        // printed, and leaves the 45 s retry pending.
                                                        JSONObject json = new JSONObject(info);
                                                        if (json.get("status").equals("ok"))
                                                        {
                                                            // The tunnel maps the device's ports onto the local
                                                            // host, so the server becomes loopback and the ports
                                                            // come from the tunnel reply.
                                                            mNatServer = "127.0.0.1";
                                                            mLocalServer = "127.0.0.1";
                                                            mDevice.setServer("127.0.0.1");
                                                            mDevice.setHttpPort(json.getInt("HttpPort"));
                                                            mDevice.setPort(json.getInt("SdkMapPort"));
                                                            mDevice.setLivePort(json.getInt("MediaPort"));
                                                            mDevice.setReplayPort(json.getInt("MediaPort"));//MediaPort == ReplayPort
                                                            mDevice.setNetModeDesc(json.getString("TunnelMode"));
                                                            // Cancels the pending 45 s retry now that the tunnel
                                                            // is up.
                                                            DeviceServiceHandler.this
                                                                    .removeCallbacks(mPrepareLoginRunnable);
                                                            // Credentials are fetched again before login over
                                                            // the tunnel.
                                                            DeviceServiceHandler.this.post(mRefreshPasswdAndLoginRunnable);
                                                        }
                                                        else
                                                        {
                                                            mDevice.pushDebugInfo("failed to open t2u");
                                                        }
                                                    }
                                                    catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                    });
                }
                else
                {
                    DeviceServiceHandler.this.post(mLoginRunnable);
                }

            }
        };

        Runnable mKeepaliveRunnable = new Runnable()
        {

            @Override
            public void run()
            {
                // Category 3 devices make no keepalive call and only check login state, re-logging
                // in if it is gone; other devices send a real keepalive.
                if (ServiceManager.get(DeviceUtil.getDeviceUnique(mDevice)).getDeviceCategory() == 3)
                { // 平台设备保活
                    if (!DeviceUtil.isDeviceLogin(mDevice))
                    {
                        DeviceServiceHandler.this.obtainMessage(MESSAGE_RELOGIN).sendToTarget();
                    }
                    else
                    {
                        DeviceServiceHandler.this.obtainMessage(MESSAGE_KEEPALIVE_SUCCESS).sendToTarget();
                    }
                }
                else
                { // IPC设备保活
                    // If a non-category-3 device is not logged in, no message is sent and this
                    // loop posts nothing further.
                    if (DeviceUtil.isDeviceLogin(mDevice))
                    {
                        LogUtil.d(TAG, "try keepalive:" + mDevice.getServer() + ":" + mDevice.getPort());
                        OnKeepaliveListener listener = new OnKeepaliveListener()
                        {

                            @Override
                            public void onKeepaliveResult(ErrorInfo error)
                            {
                                // A result that arrives after stop() schedules nothing.
                                if (mStart)
                                {
                                    if (error.isSuccessful())
                                    {
                                        DeviceServiceHandler.this.obtainMessage(MESSAGE_KEEPALIVE_SUCCESS).sendToTarget();
                                    }
                                    else
                                    {
                                        DeviceServiceHandler.this.obtainMessage(MESSAGE_KEEPALIVE_FAILED).sendToTarget();

                                    }
                                }
                            }
                        };
                        ServiceManager.get(DeviceUtil.getDeviceUnique(mDevice)).keepalive(listener);
                    }
                }
            }
        };

        Runnable mCheckUpgradeRunnable = new Runnable()
        {

            @Override
            public void run()
            {
                if (!DeviceUtil.isDeviceLogin(mDevice))
                {
                    DeviceServiceHandler.this.removeCallbacks(this);
                    return;
                }

                // 仅获取远程设备是否需要升级信息
                if (ServiceManager.get(DeviceUtil.getDeviceUnique(mDevice)).getDeviceCategory() != 3
                        || mDevice.getDdns()==null || !mDevice.getDdns())
                {
                    return;
                }
                int netWorkType = NetworkUtil.isNetworkAvailable(mContext);
                if (netWorkType == 0)
                {
                    DeviceServiceHandler.this.postDelayed(this, 5000);
                    return;
                }
                LogUtil.d(TAG, "try check upgrade");
                ServiceManager.get(DeviceUtil.getDeviceUnique(mDevice)).checkUpgrade(new OnCheckUpgradeListener()
                {

                    @Override
                    public void onCheckUpgradeResult(ErrorInfo error, boolean needUpgrade)
                    {
                        if (error.isSuccessful())
                        {
                            mDevice.setNeedUpgrade(needUpgrade);
                        }
                        else
                        {
                            LogUtil.d(TAG, "checkUpgrade failed :" + error.getErrorDesc() + error.getErrorCode());
                            DeviceServiceHandler.this.postDelayed(mCheckUpgradeRunnable, 60000);
                        }
                    }
                });
            }
        };

        /**
         * Alarm polling loop: each query result posts the next poll right away while the handler
         * runs, so polls follow each other with no delay.
         */
        Runnable mAlarmRunnable = new Runnable()
        {

            @Override
            public void run()
            {
                // When polling is disabled the loop ends here; switchRecvAlarm(true) starts it
                // again.
                if (!mRecvAlarm)
                {
                    return;
                }

                // The removeCallbacks drops any other queued copy, so the loop ends until a login
                // success posts it again.
                if (!DeviceUtil.isDeviceLogin(mDevice))
                {
                    DeviceServiceHandler.this.removeCallbacks(this);
                    return;
                }

                // A result of 0 means no network; it checks again in 5 s without querying.
                int netWorkType = NetworkUtil.isNetworkAvailable(mContext);
                if (netWorkType == 0)
                {
                    DeviceServiceHandler.this.postDelayed(this, 5000);
                    return;
                }

                // Category 3 and 2 devices are never polled, so the loop ends for them.
                if (ServiceManager.get(DeviceUtil.getDeviceUnique(mDevice)).getDeviceCategory() == 3
                        || ServiceManager.get(DeviceUtil.getDeviceUnique(mDevice)).getDeviceCategory() == 2)
                {
                    // 平台设备/安全帽不走推送接口
                    return;
                }

                LogUtil.d(TAG, "try get alarm:" + mDevice.getServer() + ":" + mDevice.getPort());
                OnQueryPushMessagesListener listener = new OnQueryPushMessagesListener()
                {

                    @Override
                    public void onQueryPushMessagesResult(ErrorInfo error, List<AirimosMessage> messages)
                    {
                        // Messages are pushed only on success, but a failed query still posts the
                        // next poll.
                        if (error.isSuccessful())
                        {
                            AlarmMessageManager.pushAlarm(mContext, messages);
                        }
                        if (mStart)
                        {
                            DeviceServiceHandler.this.post(mAlarmRunnable);
                        }
                    }
                };
                ServiceManager.get(DeviceUtil.getDeviceUnique(mDevice)).queryPushMessages(
                        15, listener);
            }
        };

        /**
         * The expiry check runs before every message, so an expired DDNS device is removed
         * whatever the message says.
         */
        @Override
        public void handleMessage(Message msg)
        {
            // 超过有效期则移除设备
            if ((mOverdueTime != 0) && mOverdueTime < System.currentTimeMillis())
            {
                // Removal goes through DeviceManager.
                DeviceManager.getInstance(mContext).removeDevice(mDevice);
                return;
            }

            switch (msg.what)
            {
            // Success resets both counters, records the mode in the session, and reports status 1.
            // For DDNS devices it then copies the service, live and replay ports matching that
            // mode.
            case MESSAGE_LOGIN_SUCCESS:
                if (msg.obj == null)
                {
                    return;
                }
                mDevice.clearDebugInfo();

                mLoginTimes = 0;
                mKeepaliveFailedTimes = 0;
                int netMode = (Integer) msg.obj;

                SessionManager.get(DeviceUtil.getDeviceUnique(mDevice)).setNetMode(netMode);

                EventBus.getDefault().post(new DeviceStatusEvent(1, mDevice));

                // 设置SessionManager相关属性
                if (mDevice.getDdns() != null && mDevice.getDdns())
                {
                	if(netMode==1 && mNatPortsMap!=null)
					{
                		if(mNatPortsMap.containsKey("service")){
                			SessionManager.get(DeviceUtil.getDeviceUnique(mDevice)).setServicePort(mNatPortsMap.get("service"));
                		}
                		if(mNatPortsMap.containsKey("live")){
                			SessionManager.get(DeviceUtil.getDeviceUnique(mDevice)).setLivePort(mNatPortsMap.get("live"));
                		}
                		if(mNatPortsMap.containsKey("replay")){
                			SessionManager.get(DeviceUtil.getDeviceUnique(mDevice)).setVodPort(mNatPortsMap.get("replay"));
                		}
					}
					else if(netMode==2 && mLocalPortsMap!=null)
					{
                		if(mLocalPortsMap.containsKey("service")){
                			SessionManager.get(DeviceUtil.getDeviceUnique(mDevice)).setServicePort(mLocalPortsMap.get("service"));
                		}
                		if(mLocalPortsMap.containsKey("live")){
                			SessionManager.get(DeviceUtil.getDeviceUnique(mDevice)).setLivePort(mLocalPortsMap.get("live"));
                		}
                		if(mLocalPortsMap.containsKey("replay")){
                			SessionManager.get(DeviceUtil.getDeviceUnique(mDevice)).setVodPort(mLocalPortsMap.get("replay"));
                		}
					}
                    else if (netMode == 3 || netMode == 4)
                    {
                        SessionManager.get(DeviceUtil.getDeviceUnique(mDevice)).setServicePort(mDevice.getPort());
                        SessionManager.get(DeviceUtil.getDeviceUnique(mDevice)).setLivePort(mDevice.getLivePort());
                        SessionManager.get(DeviceUtil.getDeviceUnique(mDevice)).setVodPort(mDevice.getReplayPort());
                    }
                }

                LogUtil.d(TAG, "login success " + mDevice.getServer() + ":" + mDevice.getPort());
                // Clearing the queue first drops leftover preparation or retry work, so only the
                // new keepalive and alarm loops run.
                this.removeCallbacksAndMessages(null);
                this.postDelayed(mKeepaliveRunnable, 10000);
                this.post(mAlarmRunnable);

                getCameras();
                break;
            // After status 2 is posted, the mode rotates 1→2→4→1 (0 also goes to 1) while 3 stays
            // fixed; the session is dropped before a delayed retry.
            case MESSAGE_LOGIN_FAILED:
                EventBus.getDefault().post(new DeviceStatusEvent(2, mDevice));

                // 登录失败后切换网络模式
                if (mNetMode != 3)
                {
                    if (mNetMode == 1)
                    {
                        mNetMode = 2;
                    }
                    else if (mNetMode == 2)
                    {
                        mNetMode = 4;
                    }
                    else
                    {
                        mNetMode = 1;
                    }
                }
                LogUtil.d(TAG, "login failed " + mDevice.getServer() + ":" + mDevice.getPort());
                SessionManager.remove(DeviceUtil.getDeviceUnique(mDevice));
                this.removeCallbacksAndMessages(null);

                // The delay grows 5 s per ten attempts, capped at 30 s: counts 1–9 give 5 s, 10–19
                // give 10 s, 23 gives (2+1)×5000 = 15 s, and 50 or more give 30 s.
                int delayTime = (((mLoginTimes / 10) + 1) * 5000);
                if (delayTime > 30000)
                {
                    delayTime = 30000;
                }

                // Debug info is cleared on counts 4, 9, 14 and so on.
                if (mLoginTimes % 5 == 4)
                {
                    mDevice.clearDebugInfo();
                }
                this.postDelayed(mPrepareLoginRunnable, delayTime);
                break;
            // Schedules the next keepalive 10 s after each success.
            case MESSAGE_KEEPALIVE_SUCCESS:
                mKeepaliveFailedTimes = 0;
                LogUtil.d(TAG, "keepalive success " + mDevice.getServer() + ":" + mDevice.getPort());
                this.postDelayed(mKeepaliveRunnable, 10000);
                break;
            case MESSAGE_KEEPALIVE_FAILED:
                ++mKeepaliveFailedTimes;
                LogUtil.d(TAG, "keepalive failed " + mKeepaliveFailedTimes + "times..." + mDevice.getServer() + ":"
                        + mDevice.getPort());
                // At the limit the device is reported down with status 2, its session is cleared,
                // queued work is dropped, and preparation restarts after 30 s; below the limit it
                // retries in 10 s.
                if (mKeepaliveFailedTimes >= KEEPALIVE_MAX_FAILED_TIME)
                {
                    EventBus.getDefault().post(new DeviceStatusEvent(2, mDevice));
                    SessionManager.get(DeviceUtil.getDeviceUnique(mDevice)).clear();
                    this.removeCallbacksAndMessages(null);
                    this.postDelayed(mPrepareLoginRunnable, 30000);
                }
                else
                {
                    this.postDelayed(mKeepaliveRunnable, 10000);
                }
                break;
            // Sent by the category 3 keepalive when login is lost: status 2 is reported, the
            // session removed, the queue cleared, and preparation restarts at once.
            case MESSAGE_RELOGIN:
                EventBus.getDefault().post(new DeviceStatusEvent(2, mDevice));
                SessionManager.remove(DeviceUtil.getDeviceUnique(mDevice));
                this.removeCallbacksAndMessages(null);
                this.post(mPrepareLoginRunnable);
                break;
            default:
                break;
            }
            // Reached by every code except the expiry path and a success message with null obj,
            // which both return early.
            super.handleMessage(msg);
        }

    }
}
