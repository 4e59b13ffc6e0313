/*
 * Feeds a list view with one preview row per VideoInfo entry. Each row shows a thumbnail loaded in
 * the background, time and address text, and a marker for video files. For video files whose path
 * contains ".jpg" it also shows a text loaded in the background. Rows are recycled through a
 * ViewHolder kept in each view's tag. Selection lives in checkMap keyed by row position: checkAll
 * fills it, checkNot empties it, and every getView call reads it. Thumbnail size comes from width
 * and height. recycle hands each entry's path to the loader and then drops the list, after which
 * getCount reports zero.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.task.AsyncBitmapLoader;
import com.lanvitia.imos.utils.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class VideoPreViewAdaptor extends BaseAdapter
{
	public static int VIDEO_COUNT = 20;

	private Context context;

	private LayoutInflater mInflater;

	/**
	 * Thumbnail width in pixels, given straight to the row's layout params in getView.
	 */
	private int width = 5;

	/**
	 * Row height; getView sizes the thumbnail to this value minus 3, so the default of 60 gives
	 * 57.
	 */
	private int height = 60;

	private ArrayList<Bitmap> videoBitmaps = new ArrayList<Bitmap>();

	private ArrayList<VideoInfo> videoInfo;

	private AsyncBitmapLoader asyncLoader = null;

	/**
	 * Selection state per row position. A missing key and false both count as unchecked, and keys
	 * are positions rather than items.
	 */
	private HashMap<Integer, Boolean> checkMap = null;

	private boolean isNotCheck;

	private boolean isEntry;

	/**
	 * When false, getView keeps the placeholder background and starts no thumbnail load.
	 */
	private boolean canLoadImage = true;

	public AsyncBitmapLoader getAsyncLoader()
	{
		return asyncLoader;
	}

	public void setAsyncLoader(AsyncBitmapLoader asyncLoader)
	{
		this.asyncLoader = asyncLoader;
	}

	public HashMap<Integer, Boolean> getCheckMap()
	{
		return checkMap;
	}

	public void setCheckMap(HashMap<Integer, Boolean> checkMap)
	{
		this.checkMap = checkMap;
	}

	public boolean isNotCheck()
	{
		return isNotCheck;
	}

	/**
	 * Redraws at once so the change shows. The other setters leave refreshing to the caller.
	 */
	public void setNotCheck(boolean isNotCheck)
	{
		this.isNotCheck = isNotCheck;
		notifyDataSetChanged();
	}

	public void addVideoBitmaps(ArrayList<Bitmap> videoBitmaps)
	{
		this.videoBitmaps.addAll(videoBitmaps);
	}

	public ArrayList<VideoInfo> getVideoInfo()
	{
		return videoInfo;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public void setVideoInfo(ArrayList<VideoInfo> videoInfo)
	{
		this.videoInfo = videoInfo;
	}

	/**
	 * Appends to the current list, so the constructor or setVideoInfo must have supplied a
	 * non-null list; the caller still has to call notifyDataSetChanged.
	 */
	public void addVideoInfo(ArrayList<VideoInfo> videoInfo)
	{
		this.videoInfo.addAll(videoInfo);
	}

	/**
	 * Asks the loader to recycle each entry's image by its path, then drops the list. After this
	 * getCount returns 0, and addVideoInfo needs a new list from setVideoInfo first.
	 */
	public void recycle()
	{
		for (VideoInfo info : videoInfo)
		{
			this.asyncLoader.recycle(info.getVideoPath());
		}

		this.videoInfo = null;
	}

	/**
	 * Marks positions 0 to getCount()-1 as checked; with 3 items the map gets keys 0, 1 and 2. No
	 * redraw is triggered here.
	 */
	public void checkAll()
	{
		for (int i = 0; i < this.getCount(); i++)
		{
			checkMap.put(i, true);
		}

	}

	public void checkNot()
	{
		checkMap.clear();
	}

	public boolean isCanLoadImage()
	{
		return canLoadImage;
	}

	public void setCanLoadImage(boolean canLoadImage)
	{
		this.canLoadImage = canLoadImage;
	}

	@SuppressLint("UseSparseArrays")
	public VideoPreViewAdaptor(Context c, ArrayList<VideoInfo> videoInfo)
	{
		this.context = c;
		this.mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.videoInfo = videoInfo;
		this.asyncLoader = new AsyncBitmapLoader();
		this.checkMap = new HashMap<Integer, Boolean>();
	}

	@Override
	public int getCount()
	{
		// A null list, as left by recycle, counts as empty.
		return videoInfo != null ? videoInfo.size() : 0;
	}

	@Override
	public VideoInfo getItem(int position)
	{
		return videoInfo.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		// A new row is inflated and its child views are looked up once. Recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.video_preview, null);
			holder = new ViewHolder();
			holder.videoLayout = (ImageView) convertView.findViewById(R.id.videoVideo);
			holder.videoImage = (ImageView) convertView.findViewById(R.id.videoImage);
			holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
			holder.addressText = (TextView) convertView.findViewById(R.id.addressText);
			holder.lifecycleText = (TextView) convertView.findViewById(R.id.lifecycleText);
			holder.checkLayout = (RelativeLayout) convertView.findViewById(R.id.checkLayout);
			holder.lifecycle_text_layout = (LinearLayout) convertView.findViewById(R.id.lifecycle_text_layout);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		if (isNotCheck)
		{
			if (holder.checkLayout.getVisibility() == View.VISIBLE)
			{
				holder.checkLayout.setVisibility(View.GONE);
			}
		}
		// The map decides the final visibility of the check marker; a null value counts as
		// unchecked.
		if (checkMap.get(position) != null && checkMap.get(position) == true)
		{
			holder.checkLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.checkLayout.setVisibility(View.GONE);
		}

		if (videoInfo.size() != 0)
		{
			try
			{
				// The placeholder is set on every bind, so a reused row does not keep the previous
				// item's thumbnail while the new one loads.
				holder.videoLayout.setBackgroundResource(R.drawable.page01_05);
				if (canLoadImage)
				{
					asyncLoader.loadBitmap(holder.videoLayout, videoInfo.get(position).getVideoPath(),
							new AsyncBitmapLoader.ImageCallBack()
							{
								@Override
								public void imageLoad(ImageView imageView, Bitmap bitmap)
								{
									// A null bitmap puts the placeholder back.
									if (bitmap != null)
									{
										BitmapDrawable bd = new BitmapDrawable(bitmap);
										imageView.setBackgroundDrawable(bd);
									}
									else
									{
										holder.videoLayout.setBackgroundResource(R.drawable.page01_05);
									}
								}
							});
				}
				// Sizes the thumbnail from the fields; with the defaults 5 and 60 it becomes 5 by
				// 57 pixels.
				holder.videoLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, this.height - 3));

				String time = videoInfo.get(position).getVideoTime();
				holder.timeText.setText(time);
				holder.timeText.setTextColor(Color.WHITE);
				holder.timeText.setTextSize(6);

				String addr = videoInfo.get(position).getVideoAddr();
				holder.addressText.setText(addr);
				holder.addressText.setTextColor(Color.WHITE);
				holder.addressText.setTextSize(6);

				if (videoInfo.get(position).isVideoFile())
				{
					holder.videoImage.setVisibility(View.VISIBLE);
					// Lifecycle text is fetched only for video entries whose path contains ".jpg";
					// for all others its layout is hidden.
					if (videoInfo.get(position).getVideoPath().contains(".jpg"))
					{
						holder.lifecycle_text_layout.setVisibility(View.VISIBLE);
						holder.lifecycleText.setTextSize(6);
						holder.lifecycleText.setTextColor(Color.WHITE);
						asyncLoader.loadCycleText(holder.lifecycleText, videoInfo.get(position).getVideoPath(), new AsyncBitmapLoader.TextCallBack()
						{
							@Override
							public void getCycleText(TextView textView, String text)
							{
								textView.setText(text);
							}
						});
					}
					else
					{
						holder.lifecycle_text_layout.setVisibility(View.GONE);
					}
				}
				else
				{
					holder.videoImage.setVisibility(View.GONE);
					holder.lifecycle_text_layout.setVisibility(View.GONE);
				}
			}
			catch (Exception e)
			{
				// Any failure while binding is logged, and the row is returned as far as it was
				// filled.
				e.printStackTrace();
			}
		}
		return convertView;
	}

	public boolean isEntry()
	{
		return isEntry;
	}

	public void setEntry(boolean isEntry)
	{
		this.isEntry = isEntry;
	}

	/**
	 * Child views of one row, cached in the row's tag.
	 */
	private class ViewHolder
	{
		public ImageView videoLayout;

		public ImageView videoImage;

		public TextView timeText;

		public TextView addressText;

		public TextView lifecycleText;

		public RelativeLayout checkLayout;

		public LinearLayout lifecycle_text_layout;
	}
}
