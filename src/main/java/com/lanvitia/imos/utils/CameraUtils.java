/*
 * Holds camera type and operation codes, small checks on camera and resource types, and the entry
 * point that opens live playback. Every exec overload funnels into exec(camerainfo, operType),
 * which acts only on OPER.LIVEPLAY. That path packs either one camera with the current stream
 * info, or a camera list with a stream list, into a map. It then starts PlayActivity with that map
 * and finishes the current activity. Stream info lives in a static field, so setting it on one
 * instance affects every instance.
 */
package com.lanvitia.imos.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lanvitia.airimos.bean.RecordInfo;
import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.protocol.CameraInfo;
import com.lanvitia.imos.ui.PlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 摄像机操作类
 * 
 * 
 */
public class CameraUtils {
	/**
	 * 摄像机相关常量
	 */
	public static final int CAMERA_TYPE_FIX = 1; // 定点摄相机
	public static final int CAMERA_TYPE_PTZ = 2; // 球型摄相机
	public static final int CAMERA_TYPE_FIX_HD = 3; // 定点高清摄相机
	public static final int CAMERA_TYPE_PTZ_HD = 4; // 球型 高清摄相机
	public static final int CAMERA_TYPE_PTZ_CAR = 5; // 车载球型摄相机
	private List<AirimosCamera> mAirimosCameraList;
	
	private Context contexts ;
	private ProgressDialog progress;

	
	private ArrayList<HashMap<String, Object>> stream_list; 
	/**
	 * Static and shared across instances. When it is null, getCameraStreamInfo falls back to
	 * StreamUtil's default for the context.
	 */
	public static  HashMap<String, Object> stream_info ; 
	
	public void setCameraStreamInfo(HashMap<String, Object> stream){
		stream_info = stream;
	}
	
	private HashMap<String, Object> getCameraStreamInfo(){
		if(stream_info == null){
			return StreamUtil.getDefaultStreamInfo(contexts);
		}
		return stream_info;
	}
	
	/**
	 * 摄像机操作相关常量
	 */
	public static final class OPER {
		public static final int ADD_FAV = 1;
		public static final int DEL_FAV = 2;
		public static final int LIVEPLAY = 3;
		public static final int REPLAY = 4;
		public static final int STAERT_PTZ = 5;
		public static final int STOP_PTZ = 6;
		public static final int PTZ = 7;
		public static final int DETAIL = 8;
		public static final int STOP_LIVE = 9;
		public static final int QUERY_REPLAY = 10;
		public static final int QUERY_AND_REPLAY_UNING = 11 ;
		public static final int MATCHED_AND_REPLAY = 12 ; 
		public static final int DRAGREPLAY = 13 ; 
		public static final int QUERY_AND_REPLAY_ING = 15 ; 
	}

	/**
	 * 构造函数
	 */
	public CameraUtils(Context cnt) {
		// Used to start activities. LivePlay casts it to Activity, so it must be an Activity
		// instance.
		contexts = cnt;
	}

	/**
	 * 判断是否是球机
	 */
	public static boolean isPtzCamera(AirimosCamera camerainfo) {
		// Types 2, 4 and 5 count as PTZ; types 1 and 3, and any other value, do not.
		int type = camerainfo.getType();
		if (type == CAMERA_TYPE_PTZ || type == CAMERA_TYPE_PTZ_HD
				|| type == CAMERA_TYPE_PTZ_CAR) {
			return true;
		}
		return false;
	}
	
	public static final int IMOS_TYPE_CAMERA = 1001; // 摄像机

	public static final int IMOS_TYPE_ORG = 1; // 第三方域_组织

	public static final int IMOS_TYPE_OUTER_DOMAIN = 2; // 第三方域_虚拟域

	public static final int IMOS_TYPE_LOCAL_DOMAIN = 3; // 本域
	
	/**
	 * 是否是摄像机
	 */
	public boolean isCamera(CameraInfo info) {
		if (info.getResType() == IMOS_TYPE_CAMERA)
			return true;
		return false;
	}

	/**
	 * 是否是组织
	 */
	public boolean isOrg(CameraInfo info) {
		int res_type = info.getResType();
		// Any positive type other than 1001 counts as an organization; for example, 2 or 3 give
		// true, while 0 or a negative type gives false.
		if (res_type != IMOS_TYPE_CAMERA && res_type > 0)
			return true;
		return false;
	}
	
	public ProgressDialog getProgress(){
		return progress;
	}
	
	/**
	 * 处理摄像机操作
	 * @param camerainfo 摄像机信息
	 * @param operType 操作类型
	 * @param replayHandler 回调
	 */
	public void exec(AirimosCamera camerainfo, int operType, Handler replayHandler,CameraUtils cameraUtils) {
		exec(camerainfo,operType,replayHandler);
	}
	
	/**
	 * 处理摄像机操作
	 * @param camerainfo 摄像机信息
	 * @param operType 操作类型
	 * @param hand 回调
	 */
	public void exec(AirimosCamera camerainfo,int operType,Handler hand){
		exec(camerainfo, operType);
	}
	
	/**
	 * 处理摄像机操作
	 * @param list 摄像机信息列表
	 * @param stream_list 摄像机资源列表
	 * @param operType 操作类型
	 * @param hand 回调
	 */
	public void exec(List<AirimosCamera> list,ArrayList<HashMap<String, Object>> stream_list,int operType,Handler hand){
		// The list and stream list are stored on the instance, and a null camera is passed on,
		// which makes LivePlay take the list branch.
		mAirimosCameraList = list;
		this.stream_list = stream_list;
		AirimosCamera camerainfo = null;
		exec(camerainfo, operType);
	}
	
	/**
	 * 处理摄像机操作
	 * @param list 摄像机列表
	 * @param operType 操作类型
	 */
	public void exec(List<AirimosCamera> list, int operType){
		// stream_list is not updated here, so the list branch sends whatever the last
		// four-argument call stored, or null.
		mAirimosCameraList = list;
		AirimosCamera camerainfo = null;
		exec(camerainfo, operType);
	}
	
	private Handler mCommonandler ;
	/**
	 * 处理摄像机操作
	 */
	public void exec(AirimosCamera camerainfo, int operType) {
		// Only LIVEPLAY has a case; every other OPER code falls to default and does nothing.
		switch (operType) {
		case OPER.LIVEPLAY:
			LivePlay(camerainfo);
			break;
		default:
			break;
		}
	}

	/**
	 * 预览
	 */
	private void LivePlay(AirimosCamera camerainfo) {
		HashMap<String, Object> stream = getCameraStreamInfo();
		Intent intent = new Intent();
		HashMap<String, Object> para = new HashMap<String, Object>();
		// A non-null camera sends that camera plus the single stream info. A null camera sends the
		// list and stream list fields instead.
		if(camerainfo != null){
			para.put(Const.INTENT_CAMERA_INFO, camerainfo);
			para.put(Const.INTENT_PLAY_STREAM_INFO, stream);
		}else{
			para.put(Const.INTENT_CAMERA_LIST, mAirimosCameraList);
			para.put(Const.INTENT_STREAM_LIST, stream_list);
		}
		para.put(Const.INTENT_PLAY_TYPE, 1);
	
		Message msg = new Message();
		msg.what = 1 ;
		if(mCommonandler != null) {
			mCommonandler.sendMessage(msg);
		}
		intent.putExtra(Const.INTENT_PARA, para);
		intent.setClass(contexts, PlayActivity.class);
		// The new activity is started before the current one is finished. The cast that follows
		// throws ClassCastException if contexts is not an Activity.
		contexts.startActivity(intent);
		((Activity) contexts).finish();
	}

	/**
	 * 本地视频列表信息
	 */
	public static List<RecordInfo> videoInfoList = null;

	public static ArrayList<Float> vedioTimeLongList;
	public static ArrayList<Float> beginTimeLongList;

}
