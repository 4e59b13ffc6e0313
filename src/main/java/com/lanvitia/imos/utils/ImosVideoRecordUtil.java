/*
 * Declares callbacks for replay and per-day record queries, plus a private helper that looks up
 * the ServiceManager for a camera's parent.
 */
package com.lanvitia.imos.utils;

import com.lanvitia.airimos.bean.RecordInfo;
import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.manager.ServiceManager;
import com.lanvitia.imos.bean.ImosCameraInfo;
import com.lanvitia.imos.bean.ReplayParamter;

import java.util.List;

/**
 * 
 * @description 录像查询工具类
 *
 */
public final class ImosVideoRecordUtil
{
	/**
	 * 
	 * @description 录像回放查询回调
	 * 
	 */
	public interface VideoRecordUtilListener 
	{
		/**
		 * @description 录像回放查询回调函数,返回摄像机数据和回放参数
		 * @param camera 摄像机对象
		 * @param replayParamter 回放参数
		 */
		void onQueryReplayRecordListener(ImosCameraInfo camera, ReplayParamter replayParamter);
	}
	/**
	 * 
	 * @description 当天录像查询回调
	 *
	 */
	public interface QueryDayRecordsListener {
		/**
		 * Receives a string id together with the list of records.
		 */
		void onQueryRecordsListener(String id, List<RecordInfo> mRecords);
	}
	
	/**
	 * @description 获得服务管理对象
	 * @param 
	 * @return
	 */
	private static ServiceManager getServiceManager(AirimosCamera obj)
	{
		// The manager is looked up by the camera's parent, not the camera itself, as setImageExif
		// in ExifUitl also does.
		ServiceManager sm = ServiceManager.get(obj.getParent());
		return sm;
	}	
}
