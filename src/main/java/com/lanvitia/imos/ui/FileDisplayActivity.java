/*
 * Scans the video and image folders on a worker thread and shows one expandable group per folder
 * that holds any files, with the last folder in sort order at the top. findFileThread shows a
 * loading dialog, merges and sorts the folder lists, builds a FileInfo per non-empty folder into
 * an insertion-ordered map, and posts it to mHandler as message 1. The handler runs on the main
 * thread, turns that map into group names, child lists and per-group video counts, installs a new
 * adapter, opens the first group and dismisses the dialog. isexpand records which groups are open
 * and is kept current by the expand and collapse listeners. A "delete" extra on a new intent
 * reloads the list and makes back return to FileCalendarActivity.
 */
package com.lanvitia.imos.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.lanvitia.imos.adaptor.FileDisplayExpandableListAdapter;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.ConstDialog;
import com.lanvitia.imos.utils.DateTimeTool;
import com.lanvitia.imos.utils.FileInfo;
import com.lanvitia.imos.utils.SearchFileUtil;
import com.lanvitia.imos.utils.UAioContactEntryGroupArray;
import com.lanvitia.imos.utils.VideoInfo;
import com.lanvitia.imos.widget.FileDisplayExpandableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("UseSparseArrays")
public class FileDisplayActivity extends Base {
	
	private FileDisplayExpandableListView mExpandableListView = null;
	
	private FileDisplayExpandableListAdapter mExpandableListAdapter = null;
	
	private UAioContactEntryGroupArray mGroupArray = null;

	private DisplayMetrics metrics = null;
	
	int windowsWidth;
	
	private Handler mHandler;
	
	/**
	 * One open/closed flag per group, indexed by group position; each load replaces it with an
	 * all-false array sized to the new group count.
	 */
	private boolean[] isexpand;
	/**
	 * Set once a new intent reports a deletion and never cleared, so every later back press goes
	 * to the calendar screen.
	 */
	private boolean mIsDelete;
	
	// Video Count of children
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> childVideoCount = new HashMap<Integer, Integer>();
	
	/**
	 * Scratch values the worker thread overwrites for each folder it visits; each FileInfo keeps
	 * its own list reference.
	 */
	protected int videocount;
	protected ArrayList<VideoInfo> videoInfo;
    protected int imagecount;
	protected ArrayList<VideoInfo> imageInfos;
	private ConstDialog constDialog;
	private Dialog progressDialog;
	
	/**
	 * Image paths per group, keyed by the order in which the worker finds non-empty folders; this
	 * matches group positions because the handler reads the folders back in the same insertion
	 * order.
	 */
	private Map<Integer,ArrayList<String>> mGroupImageMap = new HashMap<Integer, ArrayList<String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_display);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen width in pixels; children are sized to a quarter of it in both directions, so
		// four square cells fit across a row.
		windowsWidth = metrics.widthPixels;
		_initFriendView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private void _initFriendView() {
		mExpandableListView = (FileDisplayExpandableListView) findViewById(R.id.file_display_expandablelistview);
		
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Map<String, List<VideoInfo>> mGroupMap = new HashMap<String, List<VideoInfo>>();
					LinkedHashMap<String, FileInfo> fileInfoMap = (LinkedHashMap<String, FileInfo>) msg.obj;
					ArrayList<String> timeList =  new  ArrayList<String>();
					int count = fileInfoMap.size();
					String[] mGroupName = new String[count];
				    // Sized from the map before the null and empty check below; an empty result
				    // still gives a zero-length array.
				    isexpand = new boolean[count];
					if (fileInfoMap != null && fileInfoMap.size() != 0) {
						Set<String> mapSet = fileInfoMap.keySet();
						Iterator<String> itor = mapSet.iterator();
						// Keys come out in LinkedHashMap insertion order, which is the order the
						// worker added the folders.
						int c = 0;
						while (itor.hasNext()) {
							String key = itor.next();
							mGroupName[c] = key;
							timeList.add(key);
							c++;
						}
						// Each group's children are its videos followed by its images, and
						// childVideoCount records how many leading children are videos. For
						// example, 3 videos and 2 images give 5 children with a count of 3.
						for (int i = 0; i < mGroupName.length; i++) {
							ArrayList<VideoInfo> mChildList = new ArrayList<VideoInfo>();
							if (fileInfoMap.get(mGroupName[i]).getVideoInfos() != null) {
								mChildList.addAll(fileInfoMap.get(mGroupName[i]).getVideoInfos());
								childVideoCount.put(i, fileInfoMap.get(mGroupName[i]).getVideoInfos().size());
							}else{
								childVideoCount.put(i, 0);
							}
							if(fileInfoMap.get(mGroupName[i]).getImageInfos() != null){
								mChildList.addAll(fileInfoMap.get(mGroupName[i]).getImageInfos());
							}
							mGroupMap.put(mGroupName[i], mChildList);
						}
						mGroupArray = new UAioContactEntryGroupArray(mGroupName,isexpand, mGroupMap);
						mGroupArray.setChildVideoCount(childVideoCount);
						mGroupArray.setGroupImageMap(mGroupImageMap);
						mExpandableListAdapter = new FileDisplayExpandableListAdapter(FileDisplayActivity.this,mGroupArray);
						mExpandableListAdapter.setChildHeight(windowsWidth / 4);
						mExpandableListAdapter.setChildWidth(windowsWidth / 4);
						mExpandableListView.setAdapter(mExpandableListAdapter);
						// Opens the top group (the first folder added) and marks it as open in
						// isexpand.
						if(mGroupName.length != 0){
							mExpandableListView.expandGroup(0);
						    isexpand[0] = true;
						}
					}
					// The dialog is dismissed whenever message 1 arrives, even if the map was
					// empty and no adapter was installed.
					if(progressDialog != null){
						progressDialog.dismiss();
						progressDialog = null;
						constDialog = null;
					}
					break;
				default:
						 break;
				}
			}
		};
		// Starts the scan before the listeners below are registered; they only update isexpand,
		// which the handler allocates later.
		findFileThread(mHandler);
		View view = LayoutInflater.from(this).inflate(R.layout.file_display_group_indicator, mExpandableListView, false);
		
		mExpandableListView.setPinnedHeaderView(view);
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				return false;
			}
		});
		
		mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int groupPosition) {
				isexpand[groupPosition]  = false;
			}
		});

		mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {					
					@Override
					public void onGroupExpand(int groupPosition) {
						isexpand[groupPosition]  = true;
			}
		});			
	}

	/**
	 * Runs one full scan per call, first storing the new dialog in the fields the handler later
	 * dismisses; onCreate and onNewIntent both call it.
	 */
	private void findFileThread(final Handler handler) {
		constDialog = new ConstDialog();
		progressDialog = constDialog
				.createAndShowLoadDialog( 
						FileDisplayActivity.this,
						getString(R.string.common_loading));
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Map<String,FileInfo> map = new LinkedHashMap<String, FileInfo>();
				List<String> allStr = new ArrayList<String>();
				List<String> videoList = SearchFileUtil.getVideoFolder();
				List<String> imageList = SearchFileUtil.getImageFolder();
				// When both lists are null, no message is posted.
				if(videoList != null || imageList != null){
					if(videoList != null && imageList == null){
						 allStr.addAll(videoList);
					}
					if(videoList == null && imageList != null){
						allStr.addAll(imageList);
					}
					// Images first, then any video folder not already listed. For example, images
					// [a, b] and videos [b, c] give [a, b, c].
					if(videoList != null && imageList != null){
						allStr.addAll(imageList);
						for(int i = 0 ;i < videoList.size();i++){
							if(!imageList.contains(videoList.get(i))){
								allStr.add(videoList.get(i));	
							}
						}
					}
					String[] s = new String[allStr.size()];
					allStr.toArray(s);
					// Sorts the paths as plain strings, ascending, and reuses videoList to hold
					// the merged result.
					Arrays.sort(s);
					videoList = Arrays.asList(s);
					// index of the next non-empty group, newest folder first
					int imageCount = 0;
					// Walks from the last sorted path to the first, so the map and the group order
					// start with the highest path.
					for (int i = videoList.size() - 1 ; i >= 0; i--) {
						String filePath = videoList.get(i);
						ArrayList<String> videofile = SearchFileUtil.findVideoFileList(filePath);
						ArrayList<String> imagefiles = SearchFileUtil.findImageFileList(filePath);
						// Folders with neither videos nor images are skipped, so they take no
						// group position and no mGroupImageMap index.
						if ((videofile != null && videofile.size() != 0) || (imagefiles != null && imagefiles.size() != 0)) {
							mGroupImageMap.put(imageCount, imagefiles);
							imageCount ++;
							FileInfo fileInfo = new FileInfo();
							if (videofile != null) {
								videocount = videofile.size();
								videoInfo = new ArrayList<VideoInfo>();
								getVideoInfo(videoInfo, filePath, videofile, 0, videocount);
								fileInfo.setVideoInfos(videoInfo);
							}
							if (imagefiles != null) {
								imagecount = imagefiles.size();
								imageInfos = new ArrayList<VideoInfo>();
								getImageInfo(imageInfos, filePath, imagefiles, imagecount);
								fileInfo.setImageInfos(imageInfos);
							}
							map.put(filePath, fileInfo);
						}
					}
					Message msg = new Message();
					msg.what = 1;
					msg.obj = map;
					handler.sendMessage(msg);
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Adds one entry, flagged as video, for each file in the range from beginCount up to but not
	 * including endCount. Each entry stores element 0 of getCameraNameAndTime as the camera name
	 * and element 1, passed through formatFileDate, as the time, together with the whole file list
	 * and its size.
	 */
	public void getVideoInfo(ArrayList<VideoInfo> videoInfo,String time,ArrayList<String> videofile,int beginCount,int endCount){
		    for (int i = beginCount; i < endCount; i++) {
		        VideoInfo info = new VideoInfo();
				 String cameraName = SearchFileUtil.getCameraNameAndTime(new File(videofile.get(i))).get(0);
				 String fileTime =DateTimeTool.formatFileDate(SearchFileUtil.getCameraNameAndTime(new File(videofile.get(i))).get(1));
				 info.setVideoAddr(cameraName);
				 info.setVideofile(videofile);
				 info.setVideoTime(fileTime);
				 info.setVideoPath(videofile.get(i));
				 info.setVideoCount(videofile.size());
				 info.setVideoFile(true);
				 videoInfo.add(info);
			}
	   }
	
	/**
	 * Same as getVideoInfo but for the first imagecount image paths; entries are flagged as not
	 * video and do not store the file list.
	 */
	public void getImageInfo(ArrayList<VideoInfo> imageInfos,String time,ArrayList<String> imagefiles,int imagecount){
		    for (int i = 0; i < imagecount; i++) {
		    	VideoInfo info = new VideoInfo();
				String cameraName = SearchFileUtil.getCameraNameAndTime(new File(imagefiles.get(i))).get(0);
				String fileTime =DateTimeTool.formatFileDate(SearchFileUtil.getCameraNameAndTime(new File(imagefiles.get(i))).get(1));
				info.setVideoAddr(cameraName);
				info.setVideoTime(fileTime);
				info.setVideoPath(imagefiles.get(i));
				info.setVideoCount(imagefiles.size());
				info.setVideoFile(false);
				imageInfos.add(info);
			}	
	}
	
	public void backClick(View view){
		_backEven();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A "delete" extra marks the list as stale: the folders are scanned again and the flag is
		// kept so that back returns to the calendar.
		boolean isDelete = intent.getBooleanExtra("delete", false);
		if (isDelete) {
			mIsDelete =true;
		}
		if(isDelete){
			findFileThread(mHandler);
		}
	}
	
	/**
	 * After a deletion this opens FileCalendarActivity and passes the "delete" flag on, so that
	 * screen can refresh; otherwise it just closes.
	 */
	private void _backEven(){
		if(mIsDelete){
			Intent intent = new Intent(FileDisplayActivity.this,FileCalendarActivity.class);
			intent.putExtra("delete", mIsDelete);
			startActivity(intent);
			finish();
		}else{
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// 当按下的为返回键时返回值为false，否则交由父类处理
		if(keyCode==KeyEvent.KEYCODE_BACK){
			_backEven();
			flag = false;
		}
		else {
			 flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
