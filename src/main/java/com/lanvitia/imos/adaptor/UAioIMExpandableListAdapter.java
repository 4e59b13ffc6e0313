/*
 * Adapts a grouped list of media entries to an expandable list in which each child row shows up to
 * four tiles, and supplies the pinned group header that UAioExpandableListView draws. Child row N
 * of a group covers that group's entries 4N to 4N+3. getChildView fills each tile with time and
 * address text, a video marker and lifecycle text via setImageVisitivy, and a thumbnail fetched
 * through the shared AsyncBitmapLoader; tiles past the group's end are grayed out. Tapping a tile
 * goes to onItemclick, which starts a replay from EXIF data in the file, opens the file in an
 * external video viewer, or launches ImageBrowserActivity over the group's image list. childHeight
 * should be set before rows are first inflated, because it is applied only when a new row view is
 * created.
 */
package com.lanvitia.imos.adaptor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.task.AsyncBitmapLoader;
import com.lanvitia.imos.ui.ImageBrowserActivity;
import com.lanvitia.imos.utils.ExifUitl;
import com.lanvitia.imos.utils.ReplayUtil;
import com.lanvitia.imos.utils.UAioContactEntryGroupArray;
import com.lanvitia.imos.utils.VideoInfo;
import com.lanvitia.imos.widget.CustomToast;
import com.lanvitia.imos.widget.UAioExpandableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements PinnedHeaderAdapter so the list view can ask which state its floating header is in
 * and can have that header bound to a group.
 */
public class UAioIMExpandableListAdapter extends BaseExpandableListAdapter implements UAioExpandableListView.PinnedHeaderAdapter {
    private LayoutInflater mLayoutInflater;
    private UAioContactEntryGroupArray mEntryGroupArray = null;
    private Context mContext;
    /**
     * One loader shared by every row; thumbnail and lifecycle-text requests for all tiles go
     * through it and come back through callbacks.
     */
    private AsyncBitmapLoader asyncLoader = null;
    /**
     * Row height in pixels, applied to each newly inflated child row; rows reused through
     * convertView keep the height they were created with.
     */
    private int childHeight;
    private int childWidth;
    private boolean isChecked;

    public UAioIMExpandableListAdapter(Context context, UAioContactEntryGroupArray contactEntryGroupArray) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mEntryGroupArray = contactEntryGroupArray;
        asyncLoader = new AsyncBitmapLoader();
    }
    
    public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

    public int getChildWidth() {
		return childWidth;
	}

	public void setChildWidth(int childWidth) {
		this.childWidth = childWidth;
	}

	public int getChildHeight() {
		return childHeight;
	}

	public void setChildHeight(int childHeight) {
		this.childHeight = childHeight;
	}
	
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	public UAioContactEntryGroupArray getContactEntryGroupArray()
	{
		return mEntryGroupArray;
	}

    /*******************************child********************************************************/
    public Object getChild(int groupPosition, int childPosition) {
        // Delegates to the group array using the list's own child position, whereas getChildView
        // indexes entries as childPosition*4 plus a tile offset.
        return mEntryGroupArray.getChild(groupPosition, childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        // The id is just the position within the group, so it is unique only inside one group;
        // hasStableIds returns false to match.
        return childPosition;
    }

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild , View convertView, ViewGroup parent) {
		final ChildHolder holder;
		// A row is inflated only when no recycled view is offered; the holder then caches every
		// sub-view so reused rows skip these lookups.
		if (convertView == null) {
			convertView = mLayoutInflater
					.inflate(R.layout.uaio_im_file_item, null);
			// Inflating with a null parent leaves the view without list layout params, so they are
			// set here: width fills the list and height comes from childHeight.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, childHeight));
			holder = new ChildHolder();
			holder.childFileImage1 = (RelativeLayout)convertView.findViewById(R.id.fileImage1);
			holder.childFileImage2 = (RelativeLayout)convertView.findViewById(R.id.fileImage2);
			holder.childFileImage3 = (RelativeLayout)convertView.findViewById(R.id.fileImage3);
			holder.childFileImage4 = (RelativeLayout)convertView.findViewById(R.id.fileImage4);
			// The tile layouts are walked by child index: 0 is the thumbnail ImageView, 1 the
			// lifecycle text container, 2 the video marker and 3 the time/address container.
			// Reordering the tile's children breaks these casts.
			holder.lifecycle_text_layout1 = (LinearLayout)holder.childFileImage1.getChildAt(1);
			holder.lifecycle_text_layout2 = (LinearLayout)holder.childFileImage2.getChildAt(1);
			holder.lifecycle_text_layout3 = (LinearLayout)holder.childFileImage3.getChildAt(1);
			holder.lifecycle_text_layout4 = (LinearLayout)holder.childFileImage4.getChildAt(1);
			holder.lifecycle_text1 = (TextView)holder.lifecycle_text_layout1.getChildAt(0);
			holder.lifecycle_text2 = (TextView)holder.lifecycle_text_layout2.getChildAt(0);
			holder.lifecycle_text3 = (TextView)holder.lifecycle_text_layout3.getChildAt(0);
			holder.lifecycle_text4 = (TextView)holder.lifecycle_text_layout4.getChildAt(0);
			holder.videoLogo1 = (ImageView)holder.childFileImage1.getChildAt(2);
			holder.videoLogo2 = (ImageView)holder.childFileImage2.getChildAt(2);
			holder.videoLogo3 = (ImageView)holder.childFileImage3.getChildAt(2);
			holder.videoLogo4 = (ImageView)holder.childFileImage4.getChildAt(2);
			holder.text_layout1 = (LinearLayout)holder.childFileImage1.getChildAt(3);
			holder.text_layout2 = (LinearLayout)holder.childFileImage2.getChildAt(3);
			holder.text_layout3 = (LinearLayout)holder.childFileImage3.getChildAt(3);
			holder.text_layout4 = (LinearLayout)holder.childFileImage4.getChildAt(3);
			holder.timeText1 =  (TextView)holder.text_layout1.getChildAt(0);
			holder.timeText2 =  (TextView)holder.text_layout2.getChildAt(0);
			holder.timeText3 =  (TextView)holder.text_layout3.getChildAt(0);
			holder.timeText4 =  (TextView)holder.text_layout4.getChildAt(0);
			holder.addressText1 =  (TextView)holder.text_layout1.getChildAt(1);
			holder.addressText2 =  (TextView)holder.text_layout2.getChildAt(1);
			holder.addressText3 =  (TextView)holder.text_layout3.getChildAt(1);
			holder.addressText4 =  (TextView)holder.text_layout4.getChildAt(1);
			
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		
		// Tile k of row childPosition shows entry childPosition*4+k. For example, row 2 covers
		// entries 8 to 11; in a group of 10 entries only tiles 1 and 2 are filled, and tiles 3 and
		// 4 take the gray branch below.
		if(childPosition*4  < mEntryGroupArray.getGroup(groupPosition).size())
		{
			setTextViewText(holder.timeText1,holder.addressText1,mEntryGroupArray.getGroup(groupPosition).get(childPosition*4));
			setImageVisitivy(childPosition,groupPosition,0,
					holder.lifecycle_text_layout1,holder.lifecycle_text1,holder.videoLogo1);
			// The thumbnail arrives through the callback; when the loader returns null, the tile
			// falls back to a fixed drawable resource instead.
			asyncLoader.loadBitmap((ImageView)holder.childFileImage1.getChildAt(0), mEntryGroupArray.getGroup(groupPosition).get(childPosition*4).getVideoPath(), new AsyncBitmapLoader.ImageCallBack() {  
				@Override  
				public void imageLoad(final ImageView imageView, Bitmap bitmap) {  
					if(null != bitmap){
						BitmapDrawable bd = new BitmapDrawable(bitmap);  
				        imageView.setBackgroundDrawable(bd);  
					}else{
						((ImageView)holder.childFileImage1.getChildAt(0)).setBackgroundResource(R.drawable.page01_05);
					}
				}  
			});  
		}
		
		// When filled, tiles 2 to 4 are explicitly made visible and clickable again, because a
		// recycled row may have had them hidden and disabled by the else branch.
		if(childPosition*4 + 1 < mEntryGroupArray.getGroup(groupPosition).size())
		{	
			holder.childFileImage2.setClickable(true);
			holder.text_layout2.setVisibility(View.VISIBLE);
			holder.videoLogo2.setVisibility(View.VISIBLE);
			holder.lifecycle_text_layout2.setVisibility(View.VISIBLE);
			setTextViewText(holder.timeText2,holder.addressText2,mEntryGroupArray.getGroup(groupPosition).get(childPosition*4 + 1));
			setImageVisitivy(childPosition,groupPosition,1,
					holder.lifecycle_text_layout2,holder.lifecycle_text2,holder.videoLogo2);
			holder.childFileImage2.setVisibility(View.VISIBLE);
			asyncLoader.loadBitmap((ImageView)holder.childFileImage2.getChildAt(0), mEntryGroupArray.getGroup(groupPosition).get(childPosition*4 + 1).getVideoPath(), new AsyncBitmapLoader.ImageCallBack() {  
				@Override  
				public void imageLoad(final ImageView imageView, Bitmap bitmap) {  
					if(null != bitmap){
						BitmapDrawable bd = new BitmapDrawable(bitmap);  
				        imageView.setBackgroundDrawable(bd);
					}else{
						((ImageView)holder.childFileImage2.getChildAt(0)).setBackgroundResource(R.drawable.page01_05);
					}  
				}  
			});  
		}else{
			// Past the end of the group the tile keeps its place but is grayed, stripped of its
			// text and marker, and made unclickable.
			holder.childFileImage2.setClickable(false);
			holder.text_layout2.setVisibility(View.GONE);
			holder.videoLogo2.setVisibility(View.GONE);
			holder.lifecycle_text_layout2.setVisibility(View.GONE);
			((ImageView)holder.childFileImage2.getChildAt(0)).setBackgroundColor(Color.GRAY);
		}	
		if(childPosition*4 + 2 < mEntryGroupArray.getGroup(groupPosition).size())
		{
			holder.childFileImage3.setClickable(true);
			holder.text_layout3.setVisibility(View.VISIBLE);
			holder.videoLogo3.setVisibility(View.VISIBLE);
			holder.lifecycle_text_layout3.setVisibility(View.VISIBLE);
			setTextViewText(holder.timeText3,holder.addressText3,mEntryGroupArray.getGroup(groupPosition).get(childPosition*4 + 2));
			setImageVisitivy(childPosition,groupPosition,2,
					holder.lifecycle_text_layout3,holder.lifecycle_text3,holder.videoLogo3);
			asyncLoader.loadBitmap((ImageView)holder.childFileImage3.getChildAt(0), mEntryGroupArray.getGroup(groupPosition).get(childPosition*4 + 2).getVideoPath(), new AsyncBitmapLoader.ImageCallBack() {  
				@Override  
				public void imageLoad(final ImageView imageView, Bitmap bitmap) {  
					if(null != bitmap){
						BitmapDrawable bd = new BitmapDrawable(bitmap);  
				        imageView.setBackgroundDrawable(bd);
					}else{
						((ImageView)holder.childFileImage3.getChildAt(0)).setBackgroundResource(R.drawable.page01_05);
					}  
				}  
			});  
		}else{
			holder.childFileImage3.setClickable(false);
			holder.text_layout3.setVisibility(View.GONE);
			holder.videoLogo3.setVisibility(View.GONE);
			holder.lifecycle_text_layout3.setVisibility(View.GONE);
			((ImageView)holder.childFileImage3.getChildAt(0)).setBackgroundColor(Color.GRAY);
		}
		if(childPosition*4 + 3 < mEntryGroupArray.getGroup(groupPosition).size())
		{
			holder.childFileImage4.setClickable(true);
			holder.text_layout4.setVisibility(View.VISIBLE);
			holder.videoLogo4.setVisibility(View.VISIBLE);
			holder.lifecycle_text_layout4.setVisibility(View.VISIBLE);
			setTextViewText(holder.timeText4,holder.addressText4,mEntryGroupArray.getGroup(groupPosition).get(childPosition*4 + 3));
			setImageVisitivy(childPosition,groupPosition,3,
					holder.lifecycle_text_layout4,holder.lifecycle_text4,holder.videoLogo4);
			asyncLoader.loadBitmap((ImageView)holder.childFileImage4.getChildAt(0), mEntryGroupArray.getGroup(groupPosition).get(childPosition*4 + 3).getVideoPath(), new AsyncBitmapLoader.ImageCallBack() {  
				@Override  
				public void imageLoad(final ImageView imageView, Bitmap bitmap) {  
					if(null != bitmap){
						BitmapDrawable bd = new BitmapDrawable(bitmap);  
				        imageView.setBackgroundDrawable(bd);
					}else{
						((ImageView)holder.childFileImage4.getChildAt(0)).setBackgroundResource(R.drawable.page01_05);
					}  
				}  
			});  
		}else{
			((ImageView)holder.childFileImage4.getChildAt(0)).setBackgroundColor(Color.GRAY);
			holder.text_layout4.setVisibility(View.GONE);
			holder.videoLogo4.setVisibility(View.GONE);
			holder.lifecycle_text_layout4.setVisibility(View.GONE);
			holder.childFileImage4.setClickable(false);
		}
		// Listeners are reattached on every bind so that a recycled row reports its current group
		// and child positions, which the handlers capture as final parameters.
		holder.childFileImage1.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				System.out.println("childFileImage1 = childPosition " + childPosition + "groupPosition" + groupPosition);
				onItemclick(childPosition,groupPosition,0,
						holder.lifecycle_text_layout1,holder.lifecycle_text1,holder.videoLogo1);
			}
        });
		
		holder.childFileImage2.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				System.out.println("childFileImage2 = childPosition " + childPosition + "groupPosition" + groupPosition);
				onItemclick(childPosition,groupPosition,1,
						holder.lifecycle_text_layout2,holder.lifecycle_text2,holder.videoLogo2);
			}
        });
		
		holder.childFileImage3.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				System.out.println("childFileImage3 = childPosition " + childPosition + "groupPosition" + groupPosition);
				onItemclick(childPosition,groupPosition,2,
						holder.lifecycle_text_layout3,holder.lifecycle_text3,holder.videoLogo3);
			}
        });
		
		holder.childFileImage4.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				System.out.println("childFileImage4 = childPosition " + childPosition + "groupPosition" + groupPosition);
				onItemclick(childPosition,groupPosition,3,
						holder.lifecycle_text_layout4,holder.lifecycle_text4,holder.videoLogo4);
			}
        });
		
		return convertView;
	}
    
    public int getChildrenCount(int groupPosition) {
        // The row count comes from the group array unchanged; getChildView treats each row as four
        // consecutive entries of the group.
        int size = mEntryGroupArray.getChildCount(groupPosition);
        return size;
    }

    /*********************************group******************************************************/
    public Object getGroup(int groupPosition) {
        return mEntryGroupArray.getGroup(groupPosition);
    }

    public int getGroupCount() {
        return mEntryGroupArray.getGroupCount();
        
    }

    public long getGroupId(int groupPosition) {
        // Group ids are plain positions, consistent with hasStableIds returning false.
        return groupPosition;
    }

    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // Same holder pattern as the child rows: look up the views once and reuse them from the
        // tag afterwards.
        if (convertView == null) {
    	    convertView = mLayoutInflater.inflate(R.layout.uaio_im_friend_group_item, null);
            holder = new GroupHolder();
    	    holder.groupname = (TextView)convertView.findViewById(R.id.uaio_im_friend_group_name);
    	    holder.groupVideoCount = (TextView)convertView.findViewById(R.id.uaio_im_friend_group_online_num);
    	    convertView.setTag(holder);
    	} else {
    	    holder = (GroupHolder) convertView.getTag();
    	} 
        holder.groupname.setText(mEntryGroupArray.getGroupName(groupPosition));
    	// The number shown is the count of entries in the group, not the count of four-tile rows.
    	holder.groupVideoCount.setText("" + mEntryGroupArray.getGroup(groupPosition).size());
        
        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /*******************************stick group********************************************************/
	// 0: header hidden, 1: header visible, 2: header pushed up by the next group
	@Override
	public int getPinnedHeaderState(AbsListView view, int groupPosition,int index) {
		// State 1 is returned when the group is expanded or index is not -1. Only when index is 1
		// and the list has at least two attached children does it inspect the second one. If that
		// child's top is at or above its own height (for example top 40 with height 60), the next
		// group is pushing the header and 2 is returned.
		int realPosition = groupPosition;
		if (mEntryGroupArray.getGroupExpand(realPosition) || index != -1) {
			if (view != null && (index == 1)) {
				int childcount = ((UAioExpandableListView) view).getChildCount();
				if( childcount > 1 ) {
					View groupview = ((UAioExpandableListView) view).getChildAt(1);
					int top = groupview.getTop();
					int height = groupview.getHeight();
					if (top <= height) {
						return 2;
					}
				}
			}
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public void configurePinnedHeader(View header, int groupPosition, int alpha) {

		// Binds the name and entry count into the header's own view ids, which differ from those
		// of the group row. It then tags the header with the group position as an Integer.
		int realPosition = groupPosition;
		
        String groupname = mEntryGroupArray.getGroupName(realPosition);
        int groupVideoCount = mEntryGroupArray.getGroup(realPosition).size();

        ((TextView)header.findViewById(R.id.uaio_im_friend_groupparent_name)).setText(groupname);
        ((TextView)header.findViewById(R.id.uaio_im_friend_groupparent_online_num)).setText("" + groupVideoCount);
		header.setTag(Integer.valueOf(realPosition));
	}
	
	
	 /********************************help methods*****************************************************/
    private void onItemclick(int childPosition,int groupPosition,int pos,
			LinearLayout lifecycle_text_layout,TextView lifecycle_text,ImageView videoLogo) {
		
		// Recomputes the entry index and checks it against the group size, so a tap on a grayed
		// tile past the end does nothing even if the click gets through.
		int position = childPosition*4 + pos;
		if(position < mEntryGroupArray.getGroup(groupPosition).size()){
			boolean isVideoFile = mEntryGroupArray.getGroup(groupPosition).get(childPosition*4 + pos).isVideoFile();
			String videoPath = mEntryGroupArray.getGroup(groupPosition).get(childPosition*4 + pos).getVideoPath();
			if(isVideoFile){
				// A video entry whose path contains ".jpg" is treated as a label image, and its
				// EXIF is read through ExifUitl for replay information.
				boolean isImageLabel = videoPath.contains(".jpg");
				String cameraName = mEntryGroupArray.getGroup(groupPosition).get(childPosition*4 + pos).getVideoAddr();
				HashMap<String,String> videoInfo = ExifUitl.getImageExif(videoPath);
				// With EXIF fields present, they build a camera record, and ReplayUtil queries and
				// replays the stored time range. A missing or non-numeric camera type makes
				// parseInt throw, which is caught and reported with a toast.
				if(videoInfo != null && videoInfo.size() != 0){
					try
					{
						String startTime = videoInfo.get("video_startTime");
						String endTime = videoInfo.get("video_endTime");
						String cameraCode = videoInfo.get("video_cameraCode");
						String cameraType = videoInfo.get("video_cameraType");
						AirimosCamera cameraInfo = new AirimosCamera();
						cameraInfo.setCode(cameraCode);
						cameraInfo.setName(cameraName);
						cameraInfo.setType(Integer.parseInt(cameraType));
						ReplayUtil rUtil = new ReplayUtil();
						rUtil.queryAndReplay(cameraInfo, startTime, endTime);
					}catch (Exception e) {
						CustomToast.showToast(mContext, "标签文件已失效！！", Toast.LENGTH_SHORT);
					}
				}else
				{
					if(isImageLabel){
						CustomToast.showToast(mContext, "标签文件已失效", Toast.LENGTH_SHORT);
					}else{
						Intent it = new Intent(Intent.ACTION_VIEW);
						it.setDataAndType(Uri.fromFile(new File(videoPath)), "video/*");
						mContext.startActivity(it);
					}
				}
			}else{
            	// Non-video entries open the image browser at the tapped picture within the
            	// group's image list.
            	Intent intent = new Intent(mContext, ImageBrowserActivity.class);
            	int childTotalCount = mEntryGroupArray.getGroup(groupPosition).size();
            	int imageCount = mEntryGroupArray.getGroupImageMap().get(groupPosition).size();
            	// Converts the entry position into an index in the group's image list by
            	// subtracting the number of non-image entries. For example, a group of 10 entries
            	// with 6 images, tapped at position 7, gives 7 - (10 - 6) = 3. The result points
            	// to the right image only when the images follow all other entries in the group.
            	int image_position = position - (childTotalCount - imageCount);
            	intent.putExtra("image_position", image_position);
            	// The extra requires an ArrayList, so the group's image list is cast; the map must
            	// hold ArrayList instances or this cast throws.
            	intent.putStringArrayListExtra("image_list", (ArrayList<String>) mEntryGroupArray.getGroupImageMap().get(groupPosition));
    			mContext.startActivity(intent);
            
			}
		}
	}
    
	/**
	 * Prefixes the entry's time and address with fixed labels before setting them on the tile's
	 * two text views.
	 */
	private void setTextViewText(TextView timeText,TextView addressText,VideoInfo videoInfo){
		String time = "时间：" + videoInfo.getVideoTime();
        timeText.setText(time);
        String addr = "地址：" + videoInfo.getVideoAddr();
        addressText.setText(addr);
	}
	
	/**
	 * Shows the video marker for video entries and, for label images among them, the lifecycle
	 * text loaded asynchronously; every other entry hides both. Each filled tile calls this, so a
	 * recycled tile's marker state is rewritten on every bind.
	 */
	private void setImageVisitivy(int childPosition, int groupPosition, int pos,
			LinearLayout lifecycle_text_layout,TextView lifecycle_text,ImageView videoLogo){
		boolean isVideoFile = mEntryGroupArray.getGroup(groupPosition).get(childPosition*4 + pos).isVideoFile();
		if(isVideoFile){
			String videoPath = mEntryGroupArray.getGroup(groupPosition).get(childPosition*4 + pos).getVideoPath();
			boolean isImageLabel = videoPath.contains(".jpg");
			videoLogo.setVisibility(View.VISIBLE);
			if(isImageLabel){
				lifecycle_text_layout.setVisibility(View.VISIBLE);
				asyncLoader.loadCycleText(lifecycle_text,videoPath, new AsyncBitmapLoader.TextCallBack() {
					
					@Override
					public void getCycleText(final TextView textView, String text) {
						textView.setText(text);
					}
				});
			}
			else
				lifecycle_text_layout.setVisibility(View.GONE);
		}
		else{
			videoLogo.setVisibility(View.GONE);
			lifecycle_text_layout.setVisibility(View.GONE);
		}
	}
    /*********************************create holder*******************************************************/
    private class ChildHolder {
		/**
		 * Cached views for the four tiles of one row; suffixes 1 to 4 match entry offsets 0 to 3
		 * within the row.
		 */
		RelativeLayout childFileImage1;
		RelativeLayout childFileImage2;
		RelativeLayout childFileImage3;
		RelativeLayout childFileImage4;
		LinearLayout lifecycle_text_layout1;
		LinearLayout lifecycle_text_layout2;
		LinearLayout lifecycle_text_layout3;
		LinearLayout lifecycle_text_layout4;
		TextView lifecycle_text1;
		TextView lifecycle_text2;
		TextView lifecycle_text3;
		TextView lifecycle_text4;
		ImageView videoLogo1;
		ImageView videoLogo2;
		ImageView videoLogo3;
		ImageView videoLogo4;
		LinearLayout text_layout1;
		LinearLayout text_layout2;
		LinearLayout text_layout3;
		LinearLayout text_layout4;
		TextView timeText1;
		TextView timeText2;
		TextView timeText3;
		TextView timeText4;
		TextView addressText1;
		TextView addressText2;
		TextView addressText3;
		TextView addressText4;
	}
    
    private class GroupHolder {
    	/**
    	 * Cached text views for a group row: the entry count and the group name.
    	 */
    	TextView groupVideoCount;
        TextView groupname;
    }
}
