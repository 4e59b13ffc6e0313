/*
 * Downloads recorded camera video to local files in the background and shows each download's
 * progress as a notification. downNewFile registers a download under a notification id. downFile
 * then queries the recordings, starts a replay for each one and hands all replay tasks to
 * VodDownloadManager. A shared Timer requests a poll every 2 s; the downloaded time reported back
 * to handler becomes a percentage, and MyHandler updates the notification or finishes or fails the
 * download. All state lives in static maps keyed by notification id, so onCreate must run first to
 * set the static context, MyHandler and ReplayUtil.
 */
package com.lanvitia.imos.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.bean.PlayTaskInfo;
import com.lanvitia.airimos.bean.QueryCondition;
import com.lanvitia.airimos.bean.RecordInfo;
import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.listener.OnQueryReplayListener;
import com.lanvitia.airimos.listener.OnStartReplayListener;
import com.lanvitia.airimos.manager.ServiceManager;
import com.lanvitia.airimos.manager.SessionManager;
import com.lanvitia.airimos.parameter.QueryReplayParam;
import com.lanvitia.airimos.parameter.StartReplayParam;
import com.lanvitia.airimos.protocol.QueryPageInfo;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.ui.PlayBack;
import com.lanvitia.imos.utils.CameraUtils;
import com.lanvitia.imos.utils.DateTimeTools;
import com.lanvitia.imos.utils.ReplayControlUtil;
import com.lanvitia.imos.utils.ReplayUtil;
import com.lanvitia.imos.utils.VodDownloadManager;
import com.lanvitia.imos.widget.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("UseSparseArrays")
public class DownloadService extends Service {
	/**
	 * Also serves as the intent extra key under which PlayBack receives the notification action
	 * strings.
	 */
	private static String TAG = "DownloadService";
	/**
	 * Set in onCreate; setUpNotification, completeDownload and the replay callbacks all use it, so
	 * the service must be created before downNewFile is called.
	 */
	public static Context context;
	//播放视频所需参数
    private static AirimosCamera mCameraInfo;
    /**
     * Only the accessors below read or write these two; downFile works from its own parameters.
     */
    private static String mDownLoadStartTime;
    private static String mDownLoadEndTime;
    protected ArrayList<String> sessions;
    
    private CameraUtils utils;
    /**
     * Created in onCreate and shared by every download for stopping replays and for computing
     * total and downloaded times.
     */
    protected static ReplayUtil rl;
    private static ArrayList<PlayTaskInfo> mPlayTasks;
    /**
     * Runs the replay query for each new download; its three threads equal the limit of three
     * active downloads enforced in downNewFile.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(3);
    
    /**
     * Every per-download map is keyed by notification id; an id's presence here marks the download
     * as active, and the Timer task, the poll handler and the replay callbacks stop working on an
     * id once it is gone.
     */
    public static Map<Integer,Integer> download = new HashMap<Integer,Integer>();//下载进度（百分比）
    public static Map<Integer,Integer> totalTimes = new HashMap<Integer,Integer>();//下载的总时间
    @SuppressLint("UseSparseArrays")
	public static Map<Integer,ArrayList<PlayTaskInfo>> session_map = new HashMap<Integer,ArrayList<PlayTaskInfo>>();//会话id
    public static Map<Integer,List<RecordInfo>> videoInfo_map = new HashMap<Integer,List<RecordInfo>>();
    public static Map<Integer,String> fileName_map = new HashMap<Integer,String>();//保存的录像文件名
    /**
     * Counts consecutive progress reports whose downloaded time did not change; the poll handler
     * fails the download once the count passes 58.
     */
    public static Map<Integer, Integer> failedDownloadCount_map = new HashMap<Integer, Integer>();
    /**
     * Last reported downloaded time per download, compared with each new report to detect a stall.
     */
    public static Map<Integer, Integer> curDownloadTime_map = new HashMap<Integer, Integer>();//当前已下载的时间
    /**
     * Keeps each Notification object so progress updates can change its views and re-post the same
     * notification under the same id.
     */
    private static final Map<Integer,Notification> mNotification_map = new HashMap<Integer,Notification>(); 
    
    public interface IServiceStart {
        void OnServiceCreated();
    }
    
    /**
     * Drops the per-download entries for one id, which also makes the Timer task and any later
     * callbacks treat that download as ended.
     */
    public static void removeMap(int key){
    	download.remove(key);
    	totalTimes.remove(key);
    	session_map.remove(key);
    	videoInfo_map.remove(key);
    	fileName_map.remove(key);
    	curDownloadTime_map.remove(key);
    	mNotification_map.remove(key);
    }
    
    /**
     * Stops every replay task recorded for this download; does nothing if no replay has started
     * yet.
     */
    private static void stopReplays(int notificationId){
    	ArrayList<PlayTaskInfo> tasks = session_map.get(notificationId);
    	if(tasks!=null){
    		for(PlayTaskInfo task:tasks){
    			rl.stopReplay(task.getPlayTaskId());
    		}
    	}
    }
    
    /**
     * Empties every shared map, including the stall counters; onDestroy calls it after stopping
     * all downloads.
     */
    public static void clearMap(){
    	download.clear();;
    	totalTimes.clear();;
    	session_map.clear();;
    	videoInfo_map.clear();;
    	fileName_map.clear();;
    	curDownloadTime_map.clear();
    	failedDownloadCount_map.clear();
    	mNotification_map.clear();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// For each download still tracked, stop its replays and its file download before the maps
    	// are cleared at the end.
    	Set<Integer> session_set = session_map.keySet();
        Iterator<Integer> session_iterator = session_set.iterator();
       while (session_iterator.hasNext()) {
       	Integer notificationId = session_iterator.next();
       	stopReplays(notificationId);
       	VodDownloadManager.stopDownload(fileName_map.get(notificationId));
       	mNotification_map.get(notificationId).flags = Notification.FLAG_AUTO_CANCEL; 
       }
       // The Timer is static and outlives the service object, so it is cancelled here to stop
       // further polls.
       if(updateDownTime!=null){
       	updateDownTime.cancel();
       	updateDownTime = null;
       }
       clearMap();
    }
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void onCreate() {
		super.onCreate();
		utils = new CameraUtils(this);
        rl = new ReplayUtil(this, utils);
        
		// The notification manager and context are stored statically so the static download
		// methods can post notifications.
		mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		this.context = this;
		
        // A service's onCreate runs on the main thread, so MyHandler processes progress, failure
        // and poll messages there.
        mHandler = new MyHandler(Looper.myLooper(), this);
        
        
		
		// Lets the component that started the service know when the static context and handler are
		// ready, since downNewFile depends on both.
		if(iServiceStart!=null){
            iServiceStart.OnServiceCreated();
        }
	}
	  
    private static NotificationManager mNotificationManager; 
      
    protected static  Handler downLoadHandler;
    /**
     * Receives downloaded-time reports for poll requests; it is replaced each time a download's
     * replays have all started and is shared by all downloads, which pass their id in arg1.
     */
    protected static Handler handler;
    protected static Handler resultHandler;
    private static  int totalTime;
    private static Handler mHandler;

    /**
     * Builds the ongoing, non-clearable progress notification for one download and posts it under
     * its id; the id is also the PendingIntent request code, so each download keeps its own
     * intent.
     */
    private static void setUpNotification(int notificationId) {
      int icon = android.R.drawable.stat_sys_download;
      CharSequence tickerText = "正在下载...";
      long when = System.currentTimeMillis();

      Notification mNotification = new Notification(icon, tickerText, when);
      mNotification_map.put(notificationId, mNotification);
      mNotification_map.get(notificationId).flags = Notification.FLAG_ONGOING_EVENT  | Notification.FLAG_NO_CLEAR;  
      RemoteViews contentView = new RemoteViews(context.getPackageName(),  
              R.layout.download_notification_layout);  
      
      contentView.setTextViewText(R.id.name, fileName_map.get(notificationId)+" 正在下载...");  
      contentView.setTextColor(R.id.name, 0xffffffff);
      mNotification_map.get(notificationId).contentView = contentView;
      
      Intent buttonIntent = new Intent(context, PlayBack.class);  
      buttonIntent.putExtra(TAG, "cancelDownload");  
      // The extra named fileName carries the notification id, not the file name.
      buttonIntent.putExtra("fileName",notificationId);
      PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, buttonIntent,PendingIntent.FLAG_UPDATE_CURRENT);
      mNotification_map.get(notificationId).contentIntent = contentIntent;
	  mNotificationManager.notify(notificationId, mNotification_map.get(notificationId));  
    }

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {  
	    public MyHandler(Looper looper, Context context) {  
	       super(looper);  
	    }  
	    public void handleMessage(Message msg) {
	       super.handleMessage(msg);  
	       switch (msg.what) { 
		       	case 1:{
		       		int notificationId = msg.arg1;
		       		// The percentage is computed in the poll handler; below 100 only the bar and
		       		// label are refreshed, and 100 or more finishes the download.
		       		int rate = download.get(notificationId);
		       		if(rate<100){
		       			RemoteViews contentview = mNotification_map.get(notificationId).contentView;  
		       			contentview.setTextViewText(R.id.name, fileName_map.get(notificationId));  
		       			contentview.setTextViewText(R.id.tv_progress, rate+"%");  
		       			contentview.setTextColor(R.id.tv_progress, 0xffffffff);
		       			contentview.setProgressBar(R.id.progressbar, 100, rate, false);
		       			
		       			mNotificationManager.notify(notificationId, mNotification_map.get(notificationId));
		       		}else
		       		{
		       			System.out.println("下载完毕!!!!!!!!!!!");
		       			stopReplays(notificationId);
				      
		       			completeDownload(notificationId,"已下载完毕，在本地文件管理中可进行相应操作！");
		       		}
		       		break;
		       		}
		        case 0:{
		        	int notificationId = msg.arg1;
	                //下载失败
		        	if(!mNotification_map.containsKey(notificationId)) break;
		        	stopReplays(notificationId);
		        	completeDownload(notificationId,"下载失败！");
	                removeMap(notificationId);
	                break;
		        }
		        case 3:{
		        	int notificationId = msg.arg1;
		        	// Skips polls for downloads that ended between the Timer firing and this
		        	// message running; otherwise it asks ReplayUtil for the downloaded time, which
		        	// is reported to handler.
		        	if(!download.containsKey(notificationId)) break;
		        	rl.getDownLoadedTime(videoInfo_map.get(notificationId), session_map.get(notificationId), handler,notificationId);
		        		        
		        	break;
		        }
		    } 
	    }
	} 
	
	/**
	 * Entry point for a new download: it refuses when three are already active, otherwise it
	 * registers the id with 0% progress, names the file from the camera name, shows the
	 * notification and starts the asynchronous query.
	 */
	public static void downNewFile(AirimosCamera mCameraInfo,final int notificationId,final String mDownLoadEndTime,final String mDownLoadStartTime,Context context){
		
 		// A size above 2 means three downloads are active, so with ids 1, 2 and 3 running a fourth
 		// request only shows the toast.
 		if(download.size()>2){
 			CustomToast.showToast(context, "最多只能同时下载3个录像", Toast.LENGTH_SHORT);
 			return;
 		}else{
 			download.put(notificationId,0);
 			totalTimes.put(notificationId,0);
 			String name =DateTimeTools.getFileName(mCameraInfo.getName());
	 		fileName_map.put(notificationId,name);
	 		setUpNotification(notificationId);
	 		downFile(mCameraInfo, notificationId, mDownLoadEndTime, mDownLoadStartTime);
 		}

	}
	
    /**
     * On a pool thread, queries the recordings between the two times and starts a replay for each
     * record. Once every replay has started, it starts the VOD file download, records the total
     * duration and schedules polling.
     */
    private static void downFile(AirimosCamera mCameraInfo,final int notificationId,final String mDownLoadEndTime,final String mDownLoadStartTime) {
    	setmCameraInfo(mCameraInfo);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                QueryPageInfo pageinfo = new QueryPageInfo();
                pageinfo.offset = 0;
                pageinfo.limit = 100;
                ArrayList<Object> paramList=new ArrayList<Object>();
                paramList.add(mCameraInfo.getCode());
                paramList.add(mDownLoadStartTime);
                paramList.add(mDownLoadEndTime);
                paramList.add(pageinfo);
                paramList.add(notificationId);
                QueryReplayParam param = new QueryReplayParam(mCameraInfo.getCode(),mDownLoadStartTime,mDownLoadEndTime,new QueryCondition(0,518,false));
				ServiceManager.get(mCameraInfo.getParent()).queryReplay(param, new OnQueryReplayListener() {

					@Override
					public void onQueryReplayResult(ErrorInfo error,final List<RecordInfo> recordList) {
						if(error.isSuccessful())
						{
							// The record list is kept to compute the total duration and is passed
							// to every later downloaded-time poll.
							videoInfo_map.put(notificationId,recordList);                    
                            // Each download gets its own list of replay tasks.
                            final ArrayList<PlayTaskInfo> playTasks = new ArrayList<PlayTaskInfo>();
                            // Replays start asynchronously, so the code detects that all have
                            // started by counting tasks in the callback, not by reaching the end
                            // of this loop.
                            for(RecordInfo mRecordInfo:recordList)
                            {
                            	StartReplayParam params = new StartReplayParam(mCameraInfo.getCode(), null, ReplayControlUtil.REPLAY_SPEED_VALUE_NOR, mRecordInfo);
    							ServiceManager.get(mCameraInfo.getParent()).startReplay(context, params, new OnStartReplayListener() {

    								@Override
    								public void onStartReplayResult(ErrorInfo error,PlayTaskInfo playTask) {
    									if(error.isSuccessful()){
    										// If the download was cancelled or failed while this
    										// replay was starting, the new replay is stopped at
    										// once instead of being added.
    										if(!download.containsKey(notificationId)){
    											rl.stopReplay(playTask.getPlayTaskId());
    											return;
    										}
    										playTasks.add(playTask);
    										// Putting the same list each time keeps session_map
    										// holding every task started so far, so stopReplays
    										// can stop them even before all have started.
    										session_map.put(notificationId,playTasks);
    			                            
    			                            // 所有录像段的回放都已启动
    			                            if (recordList.size() == session_map.get(notificationId).size()) {
    											// 开始下载
    											PreferenceManager
    													.getDefaultSharedPreferences(context);
    											// Server and VOD port come from the session of the
    											// camera's parent, and the file goes into today's
    											// dated directory from fileDirName.
    											String server = SessionManager.get(mCameraInfo.getParent()).getServer();
    											int port = SessionManager.get(mCameraInfo.getParent()).getVodPort();
    											VodDownloadManager.setDownloadDir(fileDirName());
    											VodDownloadManager.download(server, port,session_map.get(notificationId),fileName_map.get(notificationId));
    											
    											// The total duration of all records is the
    											// denominator of the percentage computed in the poll
    											// handler.
    											totalTime = rl.getTotalDownLoadTime(videoInfo_map.get(notificationId));
    											totalTimes.put(notificationId,totalTime);
    											// 定时获取下载时长
    											handler = new Handler(Looper.myLooper()) {
    							 					@Override
    							 					public void handleMessage(Message msg) {
    								 					super.handleMessage(msg);
    								 					// arg1 identifies the download and obj holds its
    								 					// downloaded time so far, as reported by
    								 					// getDownLoadedTime.
    								 					int notificationId = msg.arg1;
    								 					if(!download.containsKey(notificationId)) return;
    								 					if(curDownloadTime_map.containsKey(notificationId)){
    								 						// An unchanged value counts as a stalled poll: the
    								 						// first repeat sets the count to 1, and the download
    								 						// fails once it exceeds 58, on the 59th consecutive
    								 						// repeat, which is about two minutes if one report
    								 						// arrives per 2 s poll.
    								 						if(curDownloadTime_map.get(notificationId)==(Integer)msg.obj || curDownloadTime_map.get(notificationId).equals((Integer)msg.obj)){
    								 							if(failedDownloadCount_map.get(notificationId)==null){
    								 								failedDownloadCount_map.put(notificationId, 1);
    								 							}else{
    								 								failedDownloadCount_map.put(notificationId, failedDownloadCount_map.get(notificationId)+1);
    								 								if(failedDownloadCount_map.get(notificationId)>58){
    								 									Message message = obtainMessage();   
    								 									message.what = 0;
    								 									message.arg1 = notificationId;
    									 								mHandler.sendMessage(message); 	
    									 								return;  
    								 								}
    								 							}
    								 						}else{
    								 							// Progress moved, so the stall count for this
    								 							// download restarts.
    								 							curDownloadTime_map.put(notificationId, (Integer)msg.obj);
    								 							failedDownloadCount_map.remove(notificationId);
    								 						}
    								 					}
    								 					else
    								 					{
    								 						curDownloadTime_map.put(notificationId, (Integer)msg.obj);
    								 						failedDownloadCount_map.clear();
    								 					}
    								 					// The percentage is truncated toward zero: 30
    								 					// downloaded of 120 total gives 0.25 * 100 = 25, and
    								 					// MyHandler treats 100 or more as complete.
    								 					int rate = (int)(((Integer)msg.obj*1.0f)/(totalTimes.get(notificationId)*1.0f)*100); 
    								 					download.put(notificationId, rate);
    								 					
    								 					Message message = new Message();    
    								 					message.what = 1;
    							 						message.arg1 = notificationId;
    								 					mHandler.sendMessage(message);    
    							 					}   
    											};
    											// One Timer serves all downloads; each download adds
    											// its own repeating task to it.
    											if(updateDownTime==null){
    												updateDownTime = new Timer();						    	
    											}			                
    							 				if(updateDownTime!=null)
    							 				{
    							 					// The first poll runs after 2 s and then every 2 s
    							 					// until this download is removed or completeDownload
    							 					// cancels the Timer once no downloads remain.
    							 					updateDownTime.schedule(new TimerTask() {
    							 						public void run() {
    							 							// Each task cancels itself once its download has
    							 							// been removed from download.
    							 							if(!download.containsKey(notificationId)){
    							 								cancel();
    							 								return;
    							 							}
    							 							Message message = new Message();    
    							 							message.what = 3;
    							 							message.arg1 = notificationId;
    							 							mHandler.sendMessage(message);    							 				            
    							 						}
    							 					}, 2000, 2000);
    							 				}
    										}
    									}else{
    										// A replay that fails to start fails the whole
    										// download through message 0.
    										mHandler.sendMessage(mHandler.obtainMessage(0, notificationId, 0));
    									}
    								}
    			            	});
                            }  
						}
						else
						{
							// A failed query is reported as message 0, which ends the download and
							// removes its entries.
							mHandler.sendMessage(mHandler.obtainMessage(0, notificationId, 0));
							Toast.makeText(context, R.string.REPLAY_CAMERA_ERR, Toast.LENGTH_SHORT).show();
						}
					}
				});
                
            }
        });
    }
    
    static private Timer updateDownTime;
    
    /**
     * Returns the path of today's video folder under external storage, ending in a slash, and
     * creates the folder if it does not exist.
     */
    public static String fileDirName() {
    	String path =  Environment.getExternalStorageDirectory().toString();
    	path = path + "/lanvitia/media/video/";
    	Date dt = new Date();
		int year,month,day;
		// Date.getYear counts from 1900 and getMonth from 0, hence the adjustments; month and day
		// are then zero-padded to two digits.
		year = dt.getYear()+1900;
		month = dt.getMonth()+1;
		String txt_month,txt_day;
		if (month < 10) {
			txt_month = "0" + String.valueOf(month);
		} else {
			txt_month = String.valueOf(month);
		}
		day = dt.getDate();
		if (day < 10) {
			txt_day = "0" + String.valueOf(day);
		} else {
			txt_day = String.valueOf(day);
		}
		// Example: on 5 March 2024 this gives .../lanvitia/media/video/20240305/.
		path = path + year + txt_month + txt_day;
		path = path + "/";
        File dstDir = new File(path);

        // mkdirs also creates any missing parent folders along the path.
        if (!dstDir.exists()) {
            dstDir.mkdirs();
        }
        
        return path;
    }
    
    
    /**
     * These instance accessors read and write static fields, so their values are shared by all
     * instances.
     */
    public String getmDownLoadStartTime() {
        return mDownLoadStartTime;
    }

    public void setmDownLoadStartTime(String mDownLoadStartTime) {
        this.mDownLoadStartTime = mDownLoadStartTime;
    }

    public String getmDownLoadEndTime() {
        return mDownLoadEndTime;
    }

    public void setmDownLoadEndTime(String mDownLoadEndTime) {
        this.mDownLoadEndTime = mDownLoadEndTime;
    }

    public AirimosCamera getmCameraInfo() {
        return mCameraInfo;
    }

    public static void setmCameraInfo(AirimosCamera cameraInfo) {
        mCameraInfo = cameraInfo;
    }

	public ServiceConnection getConnection() {
		return connection;
	}

	public void setConnection(ServiceConnection connection) {
		this.connection = connection;
	}

	public IServiceStart getiServiceStart() {
		return iServiceStart;
	}

	public static void setiServiceStart(IServiceStart serviceStart) {
		iServiceStart = serviceStart;
	}
    
    /**
     * Ends one download with the given message. It finalises the file, turns the ongoing
     * notification into a dismissable one whose tap opens PlayBack with downloadCompleted, and
     * removes all entries for the id, so the notification entry must still exist on entry.
     */
    public  static void completeDownload(int notificationId,String complete)
    { 	
    	
    	VodDownloadManager.complete(fileName_map.get(notificationId));
    	Intent intent = new Intent(context, PlayBack.class);  
    	intent.putExtra(TAG, "downloadCompleted");
    	mNotification_map.get(notificationId).icon = com.lanvitia.imos.resale.R.drawable.icon_2x;  
    	// The same target and request code with FLAG_UPDATE_CURRENT make this intent replace the
    	// cancel intent set in setUpNotification.
    	PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	mNotification_map.get(notificationId).setLatestEventInfo(context, "录像文件："+fileName_map.get(notificationId), complete, contentIntent);
    	mNotification_map.get(notificationId).flags = Notification.FLAG_AUTO_CANCEL; 
    	mNotificationManager.notify(notificationId, mNotification_map.get(notificationId));
    	
    	removeMap(notificationId);
    	// The service stops itself only when no downloads remain; the shared Timer is
    	// cancelled then too, since other downloads would still be using it.
    	if(download.size()==0){
	   		if(updateDownTime!=null){
	    		updateDownTime.cancel();
	    		updateDownTime = null;
	    	}
	    	((Service) context).stopSelf();	
    	}
    }
    
    private ServiceConnection connection;
	public static IServiceStart iServiceStart;
	/**
	 * Builds a PendingIntent that opens PlayBack with a CancelDownload extra; using the id as
	 * request code keeps the intents of different downloads apart.
	 */
	public static PendingIntent cancelDownloadIntent(int notificationId)
    {
    	System.out.println("cancelDownload(int notificationId)" + notificationId);
    	Intent buttonIntent = new Intent(context, PlayBack.class);  
		buttonIntent.putExtra("CancelDownload", "cancelDownload");  
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, buttonIntent, 0);    	
		return contentIntent;
    }
    
	/**
	 * Cancels one download: it stops the file transfer and the replays, then finishes the download
	 * with a cancelled message; the file name is read first because completeDownload removes it.
	 */
	public static void cancelDownload(int notificationId,Context context) {
		String fileName = fileName_map.get(notificationId);
		VodDownloadManager.stopDownload(fileName);
		stopReplays(notificationId);
		completeDownload( notificationId,"下载已取消！");
		CustomToast.showToast(context, fileName+"下载已取消", Toast.LENGTH_SHORT);
	}	    
}
