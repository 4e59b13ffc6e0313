/*
 * Stores recording metadata inside an image file by appending a JSON text trailer after the image
 * bytes, and reads it back. Before appending, addContentToFile writes the file's current length
 * into the EXIF Make tag through setExifInfo. readFileContent later reads that offset with
 * getExifInfo, seeks to it and parses everything after it as JSON. setImageExif gathers values
 * from the map, the camera and an asynchronous replay query, orders them into the eight-entry list
 * that getJsonInfo expects, and appends the result. getImageExif maps the parsed trailer back to
 * the video_* keys, combining the stored lifecycle with the photo's EXIF DateTime.
 */
package com.lanvitia.imos.utils;

import android.content.Context;
import android.media.ExifInterface;

import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.bean.QueryCondition;
import com.lanvitia.airimos.bean.RecordInfo;
import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.listener.OnQueryReplayListener;
import com.lanvitia.airimos.manager.ServiceManager;
import com.lanvitia.airimos.parameter.QueryReplayParam;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description Exif操作工具类
 */
public class ExifUitl
{
	/**
	 * Also the EXIF tag that holds the file length before the append; inside the JSON trailer the
	 * same key carries a fixed vendor string instead.
	 */
	public static final String Make = "Make";// 保存追加信息前的文件长度
	public static final String Artist = "Artist";// artist;
	public static final String ReCorderStartTime = "ReCorderStartTime";// 录像开始时间
	public static final String ReCorderEndTime = "ReCorderEndTime";// 录像结束时间
	public static final String CameraCode = "CameraCode";// 摄像机code
	public static final String CameraName = "CameraName";// 摄像机名字
	public static final String CameraType = "CameraType";// 摄像机类型
	public static final String LifeCycle = "LifeCycle";// 设备生命周期
	
	/**
	 * Keys of the map that setImageExif reads and getImageExif fills; the JSON trailer uses the
	 * names above instead.
	 */
	public static final String VIDEO_START_TIME ="video_startTime";
	public static final String VIDEO_END_TIME ="video_endTime";
	public static final String VIDEO_CAMERA_CODE ="video_cameraCode";
	public static final String VIDEO_CAMERA_NAME ="video_cameraName";
	public static final String VIDEO_CAMERA_TYPE ="video_cameraType";
	public static final String VIDEO_LIFE_CYCLE ="video_lifecycle";
	
	public ExifUitl(Context appContext)
	{

	}
	
	/**
	 * 
	 * @description 设置拍图图片的exif
	 * @param filepath 需要追加exif的图片路径
	 * @param videoInfo_map 包含录像信息的map集合
	 * @param cameraInfo 摄像机信息
	 * @param mReplayUtil 
	 */
	public static void setImageExif(final String filepath, final HashMap<String, String> videoInfo_map,AirimosCamera cameraInfo, ReplayUtil mReplayUtil)
	{
		// 15天前的时间
		String halfMonthEarlierTime = DateTimeTools.getDate(15);
		// 查询条件：0, 200, false
		
	 	final QueryReplayParam param = new QueryReplayParam(cameraInfo.getCode(),halfMonthEarlierTime,videoInfo_map.get(VIDEO_START_TIME),new QueryCondition(0,200, false));
		
		// The query runs asynchronously and the trailer is written only inside its callback, so
		// this method returns before the file changes; a failed query writes nothing.
		ServiceManager.get(cameraInfo.getParent()).queryReplay(param, new OnQueryReplayListener() {
			
			@Override
			public void onQueryReplayResult(ErrorInfo error, List<RecordInfo> recordList) {
				if(error.isSuccessful()){
					// Lifecycle value derived from the records returned for the query built from
					// the 15-days-earlier time and the recording start time.
					String lifecycleLong=DateTimeTools.lifecycle(recordList);
					if(videoInfo_map!=null){
						String Artist="artist";
						String Make ="examplevendor";
						String ReCorderStartTime=videoInfo_map.get(VIDEO_START_TIME);
						String CameraCode=cameraInfo.getCode();
						String CameraName=videoInfo_map.get(VIDEO_CAMERA_NAME);
						String CameraType=videoInfo_map.get(VIDEO_CAMERA_TYPE);
						String LifeCycle= lifecycleLong;
						String ReCorderEndTime=videoInfo_map.get(VIDEO_END_TIME);
						// Order matters: getJsonInfo reads these back by index 0 to 7 and returns
						// null unless there are exactly eight entries.
						ArrayList<String> jsonList =new ArrayList<String>();
						jsonList.add(Artist);
						jsonList.add(Make);
						jsonList.add(ReCorderStartTime);
						jsonList.add(ReCorderEndTime);
						jsonList.add(CameraCode);
						jsonList.add(CameraName);
						jsonList.add(CameraType);
						jsonList.add(LifeCycle);
						String jsonStr=getJsonInfo(jsonList);
						addContentToFile(filepath, jsonStr);
					}
				} 
			}
		});

		
	}

	/**
	 * 
	 * @description 获取图片HashMap<String, String>信息
	 * @param filepath 需要追加exif的图片路径
	 * @return
	 */
	public static HashMap<String, String> getImageExif(String filepath)
	{
		// Null is returned when the file carries no trailer; if a key is missing from the JSON,
		// getString throws and the handler below keeps only the entries put before it.
		HashMap<String, String> videoInfo_map = new HashMap<String, String>();
		JSONObject json_object = readFileContent(filepath);
		if (json_object != null)
		{
			try
			{
				videoInfo_map.put(VIDEO_START_TIME, json_object.getString(ReCorderStartTime));
				videoInfo_map.put(VIDEO_END_TIME, json_object.getString(ReCorderEndTime));
				videoInfo_map.put(VIDEO_CAMERA_CODE, json_object.getString(CameraCode));
				videoInfo_map.put(VIDEO_CAMERA_TYPE, json_object.getString(CameraType));
				
				// The photo creation time stays null when the EXIF data can't be read, and is
				// still passed to lifecycleTime.
				ExifInterface exifInterface = null;
				String photoCreateTime = null;
				try
				{
					exifInterface = new ExifInterface(filepath);
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				if (exifInterface != null)
				{
					try
					{
						photoCreateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				
				String cycleTime=DateTimeTools.lifecycleTime(photoCreateTime, json_object.getString(LifeCycle));
				
				videoInfo_map.put(VIDEO_LIFE_CYCLE,cycleTime);	

			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		else
		{
			videoInfo_map = null;
		}
		return videoInfo_map;
	}
	
	/**
	 * 
	 * @description 记录exif数据
	 * @param filePath 文件路径
	 * @param fileLength 文件长度
	 */
	public static void setExifInfo(String filePath, String fileLength){
		ExifInterface exifInterected = null;
		try
		{
			exifInterected = new ExifInterface(filePath);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		if (exifInterected != null){		
			exifInterected.setAttribute(Make, fileLength);
		}
		try
		{
			// saveAttributes rewrites the file's EXIF data, which is why addContentToFile checks
			// the length again after this call.
			exifInterected.saveAttributes();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 
	 * @description 读取文件exif信息
	 * @param filePath 文件路径
	 * @return 返回长度
	 */
	public static long getExifInfo(String filePath){
		ExifInterface exifInterected = null;
		try{
			exifInterected = new ExifInterface(filePath);
		} catch (IOException e){
			e.printStackTrace();
		}
		// Zero is returned when the file can't be opened, has no Make tag or the tag isn't a
		// number; readFileContent takes zero to mean no trailer.
		long fileLength = 0;
		if (exifInterected != null){
			try{
				String value = exifInterected.getAttribute(Make);
				
				fileLength = Long.parseLong(value);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return fileLength;
	}
	/**
	 * 
	 * @description 追加文件：使用FileOutputStream，在构造FileOutputStream时，把第二个参数设为true
	 * @param filePath 文件路径
	 * @param content 内容
	 */
	public static void addContentToFile(String filePath, String content)
	{
		BufferedWriter out = null;
		try
		{
			long fileLenght = 0;
			File file = new File(filePath);
			// Saving the length tag can change the file's size, so the length is stored again
			// until the stored value matches the real size. Example: a 1000-byte file gets "1000",
			// saving grows it to 1010, the loop stores "1010", and if the size stays 1010 the loop
			// stops, so the trailer starts at byte 1010. A missing or empty file skips the loop
			// and no offset is stored.
			while(fileLenght != file.length()){
				fileLenght = file.length();
				setExifInfo(filePath, Long.toString(fileLenght));				
			}
			
			do {
				file.length();
			}while(false);
			
			// The JSON text is encoded as UTF-8 and lands right after the offset stored above.
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					filePath, true), "UTF-8"));
			out.write(content);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 
	 * @description 读取文件里面的信息
	 * @param filePath 文件路径
	 * @return 包含相关信息的JSONObject,null表示无
	 */
	public static JSONObject readFileContent(String filePath)
	{
		RandomAccessFile randomFile = null;
		JSONObject json = null;
		
		// The stored offset marks where the trailer begins.
		long oldFileLength = getExifInfo(filePath);	
	    if(0 != oldFileLength){
		    try
			{
				randomFile = new RandomAccessFile(filePath, "r");
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		    try
			{
				long fileLen = randomFile.length();
				if (fileLen < oldFileLength){
					return null;
				}
				// Everything from the offset to the end is the trailer: with an offset of 1010 and
				// a 1200-byte file, 190 bytes are read and parsed.
				randomFile.seek(oldFileLength);
				// The int casts limit this to files under 2 GB; a file shorter than the offset
				// returns null above, and one of equal length gives a zero buffer size.
				byte[] buffer = new byte[((int)fileLen)-((int)oldFileLength)];
				randomFile.read(buffer);
				String str = new String(buffer);
				
				try{
					// Bytes that aren't valid JSON leave json null, so the caller sees the same
					// result as for no trailer.
					json = new JSONObject(str);
				}catch(JSONException e){
					e.printStackTrace();
				}	
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if (randomFile != null){
					try
					{
						randomFile.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			return json;
	    }else{
	    	return null;
	    }
	}
	/**
	 * 
	 * @description 将list放入jsonString
	 * @param jsonList
	 * @return json的字符串
	 */
	public static String getJsonInfo(ArrayList<String> jsonList){
		// Null is returned for a null list, a list of any size other than eight, or a failed put.
		String jsonStr=null;
		if(jsonList!=null){
			if(jsonList.size()==8){
				String Artist=jsonList.get(0);
				String Make =jsonList.get(1);
				String ReCorderStartTime=jsonList.get(2);
				String ReCorderEndTime=jsonList.get(3);
				String CameraCode=jsonList.get(4);
				String CameraName=jsonList.get(5);
				String CameraType=jsonList.get(6);
				String LifeCycle= jsonList.get(7);
				JSONObject json = new JSONObject();
				try
				{
					// The locals shadow the class constants, so the keys need the class qualifier;
					// these are the keys getImageExif looks up.
					json.put(ExifUitl.Artist, Artist);
					json.put(ExifUitl.Make, Make);
					json.put(ExifUitl.ReCorderStartTime, ReCorderStartTime);
					json.put(ExifUitl.ReCorderEndTime, ReCorderEndTime);
					json.put(ExifUitl.CameraCode, CameraCode);
					json.put(ExifUitl.CameraName, CameraName);
					json.put(ExifUitl.CameraType, CameraType);
					json.put(ExifUitl.LifeCycle, LifeCycle);
					jsonStr=json.toString();
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		return jsonStr;
	}

}
