/*
 * Builds cells for a list of ImageInfo records, each showing a bitmap loaded asynchronously from
 * the record's image path, with time and address captions under it. Selection lives in checkMap,
 * keyed by position: checkAll marks every current position true, checkNot empties the map, and
 * getView shows the check overlay only where the map holds true. The image size comes from width
 * and height, so callers set them before the list draws. Only setNotCheck calls
 * notifyDataSetChanged, so after checkAll, checkNot, setCheckMap or setImageInfo the caller must
 * refresh the list itself.
 */
package com.lanvitia.imos.adaptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.task.AsyncBitmapLoader;
import com.lanvitia.imos.utils.ImageInfo;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class ImagePreViewAdaptor extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<ImageInfo> imageInfo;
	/**
	 * Default cell size; getView uses width as is and trims 3 from height, so the default image is
	 * 5 by 57.
	 */
	private int width = 5;
	private int height = 60;
	private AsyncBitmapLoader asyncLoader = null;
	/**
	 * Position to checked flag; a missing key counts as unchecked, the same as false.
	 */
	private HashMap<Integer, Boolean> checkMap = null;
	private boolean isNotCheck;
	public static int LOAD_COUNT = 0;
	
	public ImagePreViewAdaptor(Context con,ArrayList<ImageInfo> imgInfo) {
		mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		imageInfo = imgInfo;
		asyncLoader = new AsyncBitmapLoader();
		checkMap = new HashMap<Integer, Boolean>();
	}
	
	public HashMap<Integer, Boolean> getCheckMap() {
		return checkMap;
	}

	public void setCheckMap(HashMap<Integer, Boolean> checkMap) {
		this.checkMap = checkMap;
	}

	public boolean isNotCheck() {
		return isNotCheck;
	}
	
	public void checkAll(){
		// Covers positions 0 to getCount()-1 of the current list, so a later, longer list starts
		// unchecked beyond that range.
		for(int i = 0;i <this.getCount();i++){
			checkMap.put(i, true);
		}
	}
	
	public void checkNot(){
		checkMap.clear();
	}

	public void setNotCheck(boolean isNotCheck) {
		this.isNotCheck = isNotCheck;
		this.notifyDataSetChanged();
	}

	public ArrayList<ImageInfo> getImageInfo() {
		return imageInfo;
	}

	public void setImageInfo(ArrayList<ImageInfo> imageInfo) {
		this.imageInfo = imageInfo;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null list reports 0 cells rather than failing, although getItem would still throw for
		// it.
		if(imageInfo!=null){
			count = imageInfo.size();
		}
		return count;
	}

	@Override
	public ImageInfo getItem(int position) {
		return imageInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) { 
		
		ViewHolder holder;
		
		// Cells are recycled, so every field set below must be reset for each position, or values
		// from an earlier position stay visible.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_preview, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
			holder.addressText =  (TextView) convertView.findViewById(R.id.addressText);
			holder.checkLayout = (RelativeLayout) convertView.findViewById(R.id.checkLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		System.out.println("===position =="+position);
		
		if (isNotCheck) {
			if (holder.checkLayout.getVisibility() == View.VISIBLE) {
				holder.checkLayout.setVisibility(View.GONE);
			}
		}
		// Both a null entry and a false entry hide the overlay; this reset is what keeps a
		// recycled cell from keeping a checked look.
		if (checkMap.get(position) != null) {
			if (checkMap.get(position)) {
				holder.checkLayout.setVisibility(View.VISIBLE);
			}else{
				holder.checkLayout.setVisibility(View.GONE);
			}
		}else{
			holder.checkLayout.setVisibility(View.GONE);
		}
		
		if(imageInfo.size()!=0){
			try {
				// Shows the placeholder first, so a recycled cell does not show the previous image
				// until the callback delivers the new bitmap.
				holder.imageView.setBackgroundResource(R.drawable.page01_05);
				asyncLoader.loadBitmap(holder.imageView, imageInfo.get(position).getImagePath(),
				new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView,Bitmap bitmap) {
						// The bitmap becomes the view's background, not its image content, which
						// replaces the placeholder set above.
						BitmapDrawable bd = new BitmapDrawable(bitmap);
						imageView.setBackgroundDrawable(bd);
					}
				});
				
				// New layout parameters are applied on each bind, so a change to width or height
				// shows on the next redraw.
				holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height-3));
				String time = "时间："+imageInfo.get(position).getImageTime();
				holder.timeText.setText(time);
				holder.timeText.setTextColor(Color.WHITE);
				holder.timeText.setTextSize(6);
				
				String imageAddr = "地址："+imageInfo.get(position).getImageAddr();
				holder.addressText.setText(imageAddr);
				holder.addressText.setTextColor(Color.WHITE);
				holder.addressText.setTextSize(6);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return convertView;
	}
	
	/**
	 * Caches the child views found at inflation, so rebinding a recycled cell skips the
	 * findViewById lookups.
	 */
	private class ViewHolder {
		public ImageView imageView;
		public TextView timeText;
		public TextView addressText;
		public RelativeLayout checkLayout;
	}
	
}
