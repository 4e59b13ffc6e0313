/*
 * Lists cameras, each with its name, online state, a PTZ or standard icon, and a check image that
 * toggles when tapped unless replay mode hides it. Selection is held in two places that are kept
 * in step: mCheckBoxMap maps each list position to its checked state, and mSelectedCameraList
 * holds the checked cameras themselves. initCheckState resets both and runs from the constructor
 * and from setCameraList. checkAllState and changeCheckBoxState update both together, and after
 * each toggle the registered listener receives the live map and list.
 */
package com.lanvitia.imos.adaptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.CameraUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays") 
public class CameraFavAdaptor extends BaseAdapter 
{
	private Context mContext;
	private List<AirimosCamera> mCameraList;
	private HashMap<Integer, Boolean> mCheckBoxMap = null;//管理复选框的状态数据
	private LayoutInflater mInflater;
	private ArrayList<AirimosCamera> mSelectedCameraList;
	private boolean mIsReplay;
	
	public CameraFavAdaptor(Context context, List<AirimosCamera> appList) 
	{
		mContext = context;
		mCameraList = appList;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initCheckState();
	}
	
	
	public void setIsReplay(boolean isReplay) {
		this.mIsReplay = isReplay;
	}


	/**
	 * Returns the list object itself, so a caller's edits change what the adapter shows.
	 */
	public List<AirimosCamera> getmCameraList() {
		return mCameraList;
	}
	public void setCameraList(List<AirimosCamera> mCameraList) {
		this.mCameraList = mCameraList;
		initCheckState();
	}


	/**
	 * Removes the camera by equality from both the shown list and the selection, without
	 * refreshing any rows.
	 */
	public void deleteCamera(AirimosCamera cameraInfo)
	{
		if(mCameraList!=null){
			mCameraList.remove(cameraInfo);			
		}
		if(mSelectedCameraList!=null){			
			mSelectedCameraList.remove(cameraInfo);
		}
	}


	/**
	 * Returns the live selection list rather than a copy, so later toggles change what callers
	 * hold.
	 */
	public ArrayList<AirimosCamera> getSelectedCameraList() {
		return mSelectedCameraList;
	}


	@Override
	public int getCount() 
	{		
		return (null != mCameraList) ? mCameraList.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return mCameraList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	//初始化checkBox变量
	public void initCheckState() 
	{
		if (mCheckBoxMap == null) 
		{
			mCheckBoxMap = new HashMap<Integer, Boolean>();
		}
		mCheckBoxMap.clear();
		if(mSelectedCameraList==null){
			mSelectedCameraList = new ArrayList<AirimosCamera>();
		}
		mSelectedCameraList.clear();
		//设置复选框的初始值
		if (mCameraList != null) 
		{
			for (int i = 0; i < mCameraList.size(); i++) 
			{
				mCheckBoxMap.put(i, false);
			}			
		}
	}
	
	//复选框全部选中时
	public void checkAllState()
	{		
		// Marks every current position as checked and replaces the selection with all cameras, in
		// list order.
		for (int i = 0; i < getCount(); i++) 
		{
			mCheckBoxMap.put(i, true);
		}	
		mSelectedCameraList.clear();
		mSelectedCameraList.addAll(mCameraList);
		
	}
	//转换View，创建出item的view
	public View convertView()
	{
		View view = mInflater.inflate(R.layout.activity_device_list_item, null);
		return view;
	}
	//创建新的item并获取其中的checkBox
	public ImageView checkBoxView()
	{
		ImageView checkBox  = (ImageView) convertView().findViewById(R.id.check);
		return checkBox;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		viewHolder viewHolder = null;
		
		if (convertView == null) 
		{	
			convertView = convertView();
			viewHolder = new viewHolder();
			viewHolder.txtView = (TextView) convertView.findViewById(R.id.main_grid_layout_text);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.main_grid_layout_images);
			viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.check);
			
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (viewHolder) convertView.getTag();
		}
		AirimosCamera cameraInfo = mCameraList.get(position);		
		//设置设备的状态与名字
		boolean isOnline = cameraInfo.getOnline();
		if(isOnline)
		{
			viewHolder.txtView.setText(cameraInfo.getName());	
			viewHolder.txtView.setTextColor(Color.BLACK);
		}
		else
		{
			// An offline camera shows its name followed by the offline string, in grey.
			String cameraStr = cameraInfo.getName() + mContext.getString(R.string.camera_offline);
			viewHolder.txtView.setText(cameraStr);
			viewHolder.txtView.setTextColor(Color.GRAY);
		}
		
		boolean isPtzCamera = CameraUtils.isPtzCamera(cameraInfo);    		
		if (isPtzCamera)
		{
			viewHolder.imageView.setImageResource(R.drawable.page09_25);
		}
		else 
		{
			viewHolder.imageView.setImageResource(R.drawable.page09_10);
		}
		
		//如果是回放 则不显示复选框
		if (mIsReplay)
		{
			viewHolder.checkBox.setVisibility(View.GONE);
		}
		else 
		{
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			
			if (mCheckBoxMap.get(position)) 
			{
				viewHolder.checkBox.setImageResource(R.drawable.checkbox_all_selected);//选中
			} 
			else 
			{
				viewHolder.checkBox.setImageResource(R.drawable.checkbox_none_selected);//未选中		
			}
			
			//checkBox的单击事件
			viewHolder.checkBox.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					// The toggle runs before the callback, so the listener sees the updated map
					// and list.
					changeCheckBoxState(v,position);
					if (mOnCheckBoxClickListener != null) 
					{
						mOnCheckBoxClickListener.onCheckBoxClick(v, position, mCheckBoxMap, mSelectedCameraList);
					}
				}
			});			
		}
		return convertView;
	}

	//改变checkbox的状态
	public void changeCheckBoxState(View v , int position)
	{
		if (mCheckBoxMap.get(position)) 
		{					
			mCheckBoxMap.put(position, false);//取消选中状态
			mSelectedCameraList.remove(mCameraList.get(position));
			((ImageView) v).setImageResource(R.drawable.checkbox_none_selected);
		} 
		else 
		{
			mCheckBoxMap.put(position, true);
			mSelectedCameraList.add(mCameraList.get(position));
			((ImageView) v).setImageResource(R.drawable.checkbox_all_selected);
		}
	}
	
	//封装单个item的控件
	private class viewHolder 
	{
		TextView txtView;
		ImageView imageView;
		ImageView checkBox;
	}
	
	/**
	 * 单击每一项CheckBox时调用
	 * @param onCheckBoxClickListener 复选框单击的回调
	 */
	public void setOnCheckBoxClickListener(OnCheckBoxClickListener onCheckBoxClickListener) 
	{
		mOnCheckBoxClickListener = onCheckBoxClickListener;		
	}
	private OnCheckBoxClickListener mOnCheckBoxClickListener;
	
	public interface OnCheckBoxClickListener 
	{
		/**
		 * Receives the adapter's own map and selection list, not copies, so changes made by the
		 * implementation affect the adapter.
		 */
		public abstract void onCheckBoxClick(View v, int position, HashMap<Integer, Boolean> checkBoxMap, ArrayList<AirimosCamera> mSelectedCameraList);
	}
		
}
