/*
 * Backs an expandable list in which each group holds a list of VideoInfo entries and each child
 * row shows up to four of them as tiles. Child row k of a group covers entries 4k to 4k+3; tiles
 * past the group's size are greyed and their overlays hidden. Thumbnails and cycle text are loaded
 * through one shared AsyncBitmapLoader, and its callbacks write into the tile views. A tap on a
 * tile goes to onItemclick, which opens a video viewer, starts a replay through ReplayUtil, or
 * opens ImageBrowserActivity, depending on the entry kind and its EXIF data. The class also
 * answers the pinned-header contract: it tells the list whether the floating header is hidden,
 * shown or pushed, and fills it with the group name and entry count.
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
import com.lanvitia.imos.ui.ImageBrowserActivity;
import com.lanvitia.imos.utils.AsyncBitmapLoader;
import com.lanvitia.imos.utils.ExifUitl;
import com.lanvitia.imos.utils.ReplayUtil;
import com.lanvitia.imos.utils.UAioContactEntryGroupArray;
import com.lanvitia.imos.utils.VideoInfo;
import com.lanvitia.imos.widget.CustomToast;
import com.lanvitia.imos.widget.FileDisplayExpandableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every count, name and entry is read from the group array each time it is needed, so a change to
 * that array shows up after notifyDataSetChanged.
 */
public class FileDisplayExpandableListAdapter extends BaseExpandableListAdapter implements FileDisplayExpandableListView.PinnedHeaderAdapter {
    
	/**
	 * The only data source; the getters, the views and the click handling all index into it by
	 * group position.
	 */
	private UAioContactEntryGroupArray mEntryGroupArray = null;
	private LayoutInflater mLayoutInflater ;
	private Context mContext;
	/**
	 * Only stored and returned here; no rendering path reads it.
	 */
	private boolean isChecked;
	
	/**
	 * Used as the fixed height of a child row, but only when the row is first inflated, so it must
	 * be set before rows are created. Recycled rows keep the height they were built with.
	 */
	private int childHeight;
	
	/**
	 * Stored and returned only; the tile width comes from the layout.
	 */
	private int childWidth;
	/**
	 * Shared by every row for both thumbnail loading and cycle-text loading.
	 */
	private AsyncBitmapLoader asyncLoader = null;
	public FileDisplayExpandableListAdapter(Context context, UAioContactEntryGroupArray contactEntryGroupArray) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mEntryGroupArray  = contactEntryGroupArray;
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
	@Override
    public void notifyDataSetChanged() {    
       super.notifyDataSetChanged();     
    }
	public UAioContactEntryGroupArray getContactEntryGroupArray() {
		return mEntryGroupArray;
	}




	
    /**
     * Returns whatever the group array maps this pair to, while getChildView itself renders four
     * group entries per row.
     */
    public Object getChild(int groupPosition,int childPosition) {

    	return mEntryGroupArray.getChild(groupPosition,childPosition);

    }

    /**
     * The id is the row position, which is why hasStableIds reports false.
     */
    public long getChildId(int groupPosition,int childPosition) {
        return childPosition;
    }

@SuppressWarnings("null")
@Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		if (convertView == null) {
			// The row is inflated without a parent, so the list layout params on the next line are
			// what give it full width and childHeight.
			convertView = this.mLayoutInflater.inflate(R.layout.file_display_file_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, childHeight));            
			childHolder = new ChildHolder();				
			// The lookups below depend on fixed child indices inside each tile: 0 is the thumbnail
			// ImageView, 1 the cycle-text layout, 2 the video logo, and 3 the time/address layout.
			// Reordering the tile layout breaks these casts.
			childHolder.childFileImage1 = (RelativeLayout) convertView.findViewById(R.id.fileImage1);	
			childHolder.childFileImage2 = (RelativeLayout) convertView.findViewById(R.id.fileImage2);
			childHolder.childFileImage3 = (RelativeLayout) convertView.findViewById(R.id.fileImage3);
			childHolder.childFileImage4 = (RelativeLayout) convertView.findViewById(R.id.fileImage4);
			childHolder.lifecycle_text_layout1 = (LinearLayout)childHolder.childFileImage1.getChildAt(1);
			childHolder.lifecycle_text_layout2 = (LinearLayout)childHolder.childFileImage2.getChildAt(1);
			childHolder.lifecycle_text_layout3 = (LinearLayout)childHolder.childFileImage3.getChildAt(1);
			childHolder.lifecycle_text_layout4 = (LinearLayout)childHolder.childFileImage4.getChildAt(1);
			childHolder.lifecycle_text1 = (TextView)(childHolder.lifecycle_text_layout1).getChildAt(0);
			childHolder.lifecycle_text2 = (TextView)(childHolder.lifecycle_text_layout2).getChildAt(0);
			childHolder.lifecycle_text3 = (TextView)(childHolder.lifecycle_text_layout3).getChildAt(0);
			childHolder.lifecycle_text4 = (TextView)(childHolder.lifecycle_text_layout4).getChildAt(0);
			childHolder.videoLogo1 = (ImageView) childHolder.childFileImage1.getChildAt(2);
			childHolder.videoLogo2 = (ImageView) childHolder.childFileImage2.getChildAt(2);
			childHolder.videoLogo3 = (ImageView) childHolder.childFileImage3.getChildAt(2);
			childHolder.videoLogo4 = (ImageView) childHolder.childFileImage4.getChildAt(2);
			childHolder.text_layout1 = (LinearLayout) childHolder.childFileImage1.getChildAt(3);
			childHolder.text_layout2 = (LinearLayout) childHolder.childFileImage2.getChildAt(3);
			childHolder.text_layout3 = (LinearLayout) childHolder.childFileImage3.getChildAt(3);
			childHolder.text_layout4 = (LinearLayout) childHolder.childFileImage4.getChildAt(3);
			childHolder.timeText1 = (TextView) (childHolder.text_layout1).getChildAt(0);
			childHolder.timeText2 = (TextView) (childHolder.text_layout2).getChildAt(0);
			childHolder.timeText3 = (TextView) (childHolder.text_layout3).getChildAt(0);
			childHolder.timeText4 = (TextView) (childHolder.text_layout4).getChildAt(0);
			childHolder.addressText1 = (TextView) (childHolder.text_layout1).getChildAt(1);
			childHolder.addressText2 = (TextView) (childHolder.text_layout2).getChildAt(1);
			childHolder.addressText3 = (TextView) (childHolder.text_layout3).getChildAt(1);
			childHolder.addressText4 = (TextView) (childHolder.text_layout4).getChildAt(1);
			// The holder rides on the view, so a recycled row skips all of these lookups.
			convertView.setTag(childHolder);
		} else {
			
			childHolder = (ChildHolder) convertView.getTag();
		}							
		// Tile 1 is filled only when index 4k exists. For a group of 6 entries, row 1 gives
		// indices 4 and 5 to tiles 1 and 2, and tiles 3 and 4 fall into their grey branches
		// because 6 and 7 are not below 6.
		if (childPosition*4 < mEntryGroupArray.getGroup(groupPosition).size()) {
			setTextViewText(childHolder.timeText1, childHolder.addressText1, (VideoInfo) mEntryGroupArray.getGroup(groupPosition).get(childPosition*4));
			setImageVisitivy(childPosition,groupPosition,0,childHolder.lifecycle_text_layout1,childHolder.lifecycle_text1,childHolder.videoLogo1);
		       
			// The callback reaches the tile's thumbnail view through this copy.
			ChildHolder holder = childHolder;
	        // The loader hands back the ImageView it was given. A non-null bitmap becomes that
	        // view's background; a null one falls back to the page01_05 placeholder.
	        asyncLoader.loadBitmap((ImageView)(childHolder.childFileImage1).getChildAt(0),((VideoInfo) mEntryGroupArray.getGroup(groupPosition).get(childPosition*4)).getVideoPath(), new AsyncBitmapLoader.ImageCallBack(){

				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if(bitmap!=null)
					{
					      BitmapDrawable bd = new BitmapDrawable(bitmap);
					      imageView.setBackgroundDrawable(bd);
					}
					else
					{
						((ImageView)(holder.childFileImage1).getChildAt(0)).setBackgroundResource(R.drawable.page01_05);
					}
				}});
		}
		
		// A recycled row may have had this tile hidden by an earlier bind, so clickability and
		// every overlay are switched back on before they are filled.
		if(childPosition*4+1 < mEntryGroupArray.getGroup(groupPosition).size())
		{
			 childHolder.childFileImage2.setClickable(true);
			 childHolder.text_layout2.setVisibility(View.VISIBLE);
			 childHolder.videoLogo2.setVisibility(View.VISIBLE);
			 childHolder.lifecycle_text_layout2.setVisibility(View.VISIBLE);
			
			 setTextViewText(childHolder.timeText2, childHolder.addressText2,  (VideoInfo) mEntryGroupArray.getGroup(groupPosition).get(childPosition*4+1));
			 setImageVisitivy(childPosition,groupPosition,1,childHolder.lifecycle_text_layout2,childHolder.lifecycle_text2,childHolder.videoLogo2);
	 
			 childHolder.childFileImage2.setVisibility(View.VISIBLE);
			 ChildHolder holder = childHolder;
			 asyncLoader.loadBitmap((ImageView)(childHolder.childFileImage2).getChildAt(0),((VideoInfo) mEntryGroupArray.getGroup(groupPosition).get(childPosition*4+1)).getVideoPath(), new AsyncBitmapLoader.ImageCallBack(){

				 public void imageLoad(ImageView imageView, Bitmap bitmap) {
						if(bitmap!=null)
						{
						    BitmapDrawable bd = new BitmapDrawable(bitmap);
						    imageView.setBackgroundDrawable(bd);
						}
				     else
				    {
						((ImageView)(holder.childFileImage2).getChildAt(0)).setBackgroundResource(R.drawable.page01_05);
				    }
					}});
			
		
		}else{
			  
			   // An empty slot is greyed and its overlays are removed so that nothing from a
			   // previous bind of the reused row stays visible.
			   childHolder.childFileImage2.setClickable(false);
			   childHolder.text_layout2.setVisibility(View.GONE);
			   childHolder.videoLogo2.setVisibility(View.GONE);
			   childHolder.lifecycle_text_layout2.setVisibility(View.GONE);
			((ImageView)(childHolder.childFileImage2).getChildAt(0)).setBackgroundColor(Color.GRAY);
		}
		
		
		// Same pattern for the third entry, at index 4k+2.
		if(childPosition*4+2 < mEntryGroupArray.getGroup(groupPosition).size())
		{
			childHolder.childFileImage3.setClickable(true);
			childHolder.text_layout3.setVisibility(View.VISIBLE);
			childHolder.videoLogo3.setVisibility(View.VISIBLE);
			childHolder.lifecycle_text_layout3.setVisibility(View.VISIBLE);
			setTextViewText(childHolder.timeText3, childHolder.addressText3, (VideoInfo) mEntryGroupArray.getGroup(groupPosition).get(childPosition*4+2));
			setImageVisitivy(childPosition,groupPosition,2,childHolder.lifecycle_text_layout3,childHolder.lifecycle_text3,childHolder.videoLogo3);
		    
			ChildHolder holder = childHolder;
			 asyncLoader.loadBitmap((ImageView)(childHolder.childFileImage3).getChildAt(0),((VideoInfo) mEntryGroupArray.getGroup(groupPosition).get(childPosition*4+2)).getVideoPath(), new AsyncBitmapLoader.ImageCallBack(){

				 public void imageLoad(ImageView imageView, Bitmap bitmap) {
						if(bitmap!=null)
						{
						      BitmapDrawable bd = new BitmapDrawable(bitmap);
						      imageView.setBackgroundDrawable(bd);
						}
					     else
					    {
							((ImageView)(holder.childFileImage3).getChildAt(0)).setBackgroundResource(R.drawable.page01_05);
					    }
					}});
			
				
		
		}else{
			   childHolder.childFileImage3.setClickable(false);
			  childHolder.text_layout3.setVisibility(View.GONE);
			  childHolder.videoLogo3.setVisibility(View.GONE);
			  childHolder.lifecycle_text_layout3.setVisibility(View.GONE);
			((ImageView)(childHolder.childFileImage3).getChildAt(0)).setBackgroundColor(Color.GRAY);
			
		}
	
		// Same pattern for the fourth entry, at index 4k+3; the else branch greys and hides it.
		if(childPosition*4+3 < mEntryGroupArray.getGroup(groupPosition).size())
		{
			    childHolder.childFileImage4.setClickable(true);
			    childHolder.text_layout4.setVisibility(View.VISIBLE);
			    childHolder.videoLogo4.setVisibility(View.VISIBLE);
			    childHolder.lifecycle_text_layout4.setVisibility(View.VISIBLE);
			    setTextViewText(childHolder.timeText4, childHolder.addressText4, (VideoInfo) mEntryGroupArray.getGroup(groupPosition).get(childPosition*4+3));
			    setImageVisitivy(childPosition,groupPosition,3,childHolder.lifecycle_text_layout4,childHolder.lifecycle_text4,childHolder.videoLogo4);
		    
			    ChildHolder holder = childHolder;
			    asyncLoader.loadBitmap((ImageView)(childHolder.childFileImage4).getChildAt(0),((VideoInfo) mEntryGroupArray.getGroup(groupPosition).get(childPosition*4+3)).getVideoPath(), new AsyncBitmapLoader.ImageCallBack(){
			    	public void imageLoad(ImageView imageView, Bitmap bitmap) {
						 if(bitmap!=null)
						{
						      BitmapDrawable bd = new BitmapDrawable(bitmap);
						      imageView.setBackgroundDrawable(bd);
						}
					     else
					    {
							((ImageView)(holder.childFileImage4).getChildAt(0)).setBackgroundResource(R.drawable.page01_05);
					    }
					}
				});
			
		}else{
			((ImageView)(childHolder.childFileImage4).getChildAt(0)).setBackgroundColor(Color.GRAY);
			childHolder.text_layout4.setVisibility(View.GONE);
			childHolder.videoLogo4.setVisibility(View.GONE);
			childHolder.lifecycle_text_layout4.setVisibility(View.GONE);
			childHolder.childFileImage4.setClickable(false);
		}

		// The listeners are replaced on every bind, so each one captures the current group and row
		// positions rather than the ones from the row's earlier use.
		ChildHolder holder =childHolder;
		childHolder.childFileImage1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Writes the tapped positions to standard output.
				System.out.println("childFileImage1 = childPosition "+childPosition+"groupPosition"+groupPosition);
				
				// onItemclick checks the index against the group size again, so a tap on a tile
				// beyond the data does nothing.
				onItemclick(childPosition,groupPosition,0,holder.lifecycle_text_layout1,holder.lifecycle_text1,holder.videoLogo1);
				
			}
		});
		
		childHolder.childFileImage2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("childFileImage2 = childPosition "+childPosition+"groupPosition"+groupPosition);
			
				onItemclick(childPosition,groupPosition,1,holder.lifecycle_text_layout2,holder.lifecycle_text2,holder.videoLogo2);

				
			}
		});
		
		childHolder.childFileImage3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("childFileImage3 = childPosition "+childPosition+"groupPosition"+groupPosition);
				
				onItemclick(childPosition,groupPosition,2,holder.lifecycle_text_layout3,holder.lifecycle_text3,holder.videoLogo3);

				
			}
		});
		

		childHolder.childFileImage4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("childFileImage4 = childPosition "+childPosition+"groupPosition"+groupPosition);
				
				onItemclick(childPosition,groupPosition,3,holder.lifecycle_text_layout4,holder.lifecycle_text4,holder.videoLogo4);

				
			}
		});
		
		return convertView;
		}
	
    /**
     * The number of rows comes from the group array, not from this adapter's four-per-row layout.
     */
    public int getChildrenCount(int groupPosition) {
    	
    	int childCount=mEntryGroupArray.getChildCount(groupPosition);
    	
		return  childCount;
    	
    }

    public Object getGroup(int groupPosition) {
        return mEntryGroupArray.getGroup(groupPosition);
    }

    public int getGroupCount() {
        return mEntryGroupArray.getGroupCount();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The group header shows an expand/collapse indicator, the group name and the number of
     * entries in the group.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {	    
		GroupHolder groupHolder;
		if (convertView == null) {
			convertView = this.mLayoutInflater.inflate(R.layout.file_display_group_item, null);
			groupHolder = new GroupHolder();	
			groupHolder.groupname = (TextView) convertView.findViewById(R.id.file_display_group_name);
			groupHolder.groupVideoCount = (TextView) convertView.findViewById(R.id.file_display_group_online_num);
			groupHolder.uaio_im_friend_groupparent = ((ImageView) convertView.findViewById(R.id.file_display_groupparent));		
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
        
		if (!isExpanded) {
			groupHolder.uaio_im_friend_groupparent.setImageResource(R.drawable.uaio_indicator_unexpanded);
		} else {
			groupHolder.uaio_im_friend_groupparent.setImageResource(R.drawable.uaio_indicator_expanded);
		}
		
		groupHolder.groupname.setText(mEntryGroupArray.getGroupName(groupPosition));		
		// Concatenating with an empty string turns the size into text. Passing the int straight to
		// setText would be treated as a string resource id.
		groupHolder.groupVideoCount.setText("" + mEntryGroupArray.getGroup(groupPosition).size());
        
        return convertView;
    }

    /**
     * Ids are positions, so they change whenever the data moves.
     */
    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

       /**
        * Holds the views for the four tiles of a row; suffixes 1 to 4 match entry offsets 0 to 3.
        */
       private static class ChildHolder {
	   TextView timeText1;
	   TextView addressText1;
	   TextView timeText2;
	   TextView addressText2;
	   TextView timeText3;
	   TextView addressText3;
	   TextView timeText4;
	   TextView addressText4;
	   TextView lifecycle_text1;
	   TextView lifecycle_text2;
	   TextView lifecycle_text3;
	   TextView lifecycle_text4;
	   LinearLayout text_layout1;
	   LinearLayout text_layout2;
	   LinearLayout text_layout3;
	   LinearLayout text_layout4;
	   LinearLayout lifecycle_text_layout1;
	   LinearLayout lifecycle_text_layout2;
	   LinearLayout lifecycle_text_layout3;
	   LinearLayout lifecycle_text_layout4;
	   RelativeLayout childFileImage1;
	   RelativeLayout childFileImage2;
	   RelativeLayout childFileImage3;
	   RelativeLayout childFileImage4;
	   ImageView videoLogo1;
	   ImageView videoLogo2;
	   ImageView videoLogo3;
	   ImageView videoLogo4;
}
       
       /**
        * Holds the three views of a group header for reuse.
        */
       private static class GroupHolder {
		
           TextView groupname;
           TextView groupVideoCount;
           ImageView uaio_im_friend_groupparent;
}

	/*
	 * PinnedHeaderAdapter interface-method(s)
	 */

	// 0: header gone, 1: header visible, 2: header pushed up by the next group
	public int getPinnedHeaderState(AbsListView view, int groupPosition, int childPosition) {
		// Returns 1 when the array marks the group expanded or a child position is given. It
		// returns 2 only for child row 1 when the list has more than one child view and the second
		// view's top is at most its height; for example, top 40 with height 60 gives 2. In every
		// other case it returns 0.
		if (mEntryGroupArray.getGroupExpand(groupPosition) || childPosition != -1) {
			
			if (view != null && childPosition == 1) {				
				int childcount = ((FileDisplayExpandableListView) view).getChildCount();
				if (childcount > 1) {
					View groupview = ((FileDisplayExpandableListView) view).getChildAt(1);					
					int top =  groupview.getTop();
					
				    int height =  groupview.getHeight();
				    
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
    public void configurePinnedHeader(View header, int groupPosition,int alpha) {
			// The alpha argument is not used; only the text and the tag are set.
			String groupname = mEntryGroupArray.getGroupName(groupPosition);
			int groupVideoCount = mEntryGroupArray.getGroup(groupPosition).size();

			((TextView) header.findViewById(R.id.uaio_im_friend_groupparent_name)).setText(groupname);
			((TextView) header.findViewById(R.id.uaio_im_friend_groupparent_online_num)).setText(""
					+ groupVideoCount);
			// Records on the header view which group it currently shows.
			header.setTag(groupPosition);
	}
	
	/**
	 * Copies the entry's time and address into the tile's two text lines.
	 */
	private void setTextViewText( TextView timeText ,  TextView addressText , VideoInfo videoInfo){
		
		String time = videoInfo.getVideoTime();
		timeText.setText(time);

		String addr = videoInfo.getVideoAddr();
		addressText.setText(addr);
		
	}
	
	/**
	 * Works on entry index 4 * childPosition + pos. A video entry whose path contains ".jpg" shows
	 * both the logo and the cycle text, which is loaded asynchronously. A video entry without
	 * ".jpg" shows only the logo, and a non-video entry shows neither.
	 */
	private void setImageVisitivy(int childPosition,int groupPosition,int pos,LinearLayout lifecycle_text_layout,TextView lifecycle_text,ImageView videoLogo ){
		
		boolean isVideoFile = ((VideoInfo) mEntryGroupArray.getGroup(groupPosition).get(childPosition*4+pos)).isVideoFile();
			
		if(isVideoFile) {
			
			 String videoPath = ((VideoInfo) mEntryGroupArray.getGroup(groupPosition).get(childPosition*4+pos)).getVideoPath();
			 // This is a substring test, not a suffix test: any path containing ".jpg" anywhere
			 // counts as a label.
			 boolean isImageLabel = videoPath.contains(".jpg");
			 videoLogo.setVisibility(View.VISIBLE);
			 
			 if(isImageLabel){
					lifecycle_text_layout.setVisibility(View.VISIBLE);
					// The loaded text is written to the TextView the loader passes back, which is
					// the one given here.
					asyncLoader.loadCycleText(lifecycle_text,videoPath, new AsyncBitmapLoader.TextCallBack(){

						@Override
						public void getCycleText(TextView textView, String text) {
							textView.setText(text);

						}});
			  }else{
				   lifecycle_text_layout.setVisibility(View.GONE);

			  }
		 }else{
		       videoLogo.setVisibility(View.GONE);
			   lifecycle_text_layout.setVisibility(View.GONE);

		 }
	}
	
	@SuppressWarnings("null")
	private void onItemclick(int childPosition,int groupPosition,int pos,final LinearLayout lifecycle_text_layout,final TextView lifecycle_text,final ImageView videoLogo){
		
		int position = childPosition*4+pos;

		if(position < mEntryGroupArray.getGroup(groupPosition).size()) 
		{
		
			boolean isVideoFile = ((VideoInfo) mEntryGroupArray.getGroup(groupPosition).get(childPosition*4+pos)).isVideoFile();
			String videoPath = ((VideoInfo) mEntryGroupArray.getGroup(groupPosition).get(childPosition*4+pos)).getVideoPath();
			
			if(isVideoFile) {
					boolean isImageLabel = videoPath.contains(".jpg");			
					String cameraName = ((VideoInfo) mEntryGroupArray.getGroup(groupPosition).get(childPosition*4+pos)).getVideoAddr();	
					
					HashMap<String, String>  videoInfo = ExifUitl.getImageExif(videoPath);
				
					if(videoInfo == null || videoInfo.size() == 0){
						
						if(isImageLabel){
							CustomToast.showToast(mContext, "标签文件已失效", Toast.LENGTH_SHORT);
						}else{
									
						   Intent it = new Intent(Intent.ACTION_VIEW);
					       it.setDataAndType(Uri.fromFile(new File(videoPath)), "video/*");
					       mContext.startActivity(it);
								
						}
					}else{
						
					 
					    // A missing or non-numeric camera type makes Integer.parseInt throw. That
					    // exception, or any other thrown by the replay call, is caught and shown
					    // as the invalid-label toast.
					    try {
					    	String startTime = videoInfo.get("video_startTime");
					    	String endTime = videoInfo.get("video_endTime");
					    		
					    	String cameraCode = videoInfo.get("video_cameraCode");
					    	String cameraType = videoInfo.get("video_cameraType");
					    	
					    	AirimosCamera cameraInfo = new AirimosCamera();
					    	cameraInfo.setCode(cameraCode);
					    	cameraInfo.setName(cameraName);
					    	cameraInfo.setType(Integer.parseInt(cameraType));
					    		
					    	// Starts a replay for this camera between the start and end times read
					    	// from EXIF. The camera name comes from the entry's address field.
					    	new ReplayUtil().queryAndReplay(cameraInfo, startTime, endTime);
					    	    
					     }catch (Exception e) {
						      CustomToast.showToast(mContext, "标签文件已失效！！", Toast.LENGTH_SHORT);
				
					    }
			    	         
					}
			}else{	
				 // Non-video entries open the image browser, which receives the group's image list
				 // and a start index within that list.
				 Intent intent = new Intent(mContext, ImageBrowserActivity.class);
				 
				 int childTotalCount = mEntryGroupArray.getGroup(groupPosition).size();
				 
				 // The image map is keyed by group position, and its value is used as an ArrayList
				 // of image paths.
				 int imageCount = ((ArrayList) mEntryGroupArray.getGroupImageMap().get(groupPosition)).size();
				 
				 // Treats the images as the last entries of the group. For example, with 10
				 // entries of which 4 are images, a tap on position 7 gives 7 - (10 - 4) = 1, the
				 // second image.
				 int image_position = position -(childTotalCount - imageCount);
				
				 intent.putExtra("image_position",image_position);
				 intent.putStringArrayListExtra("image_list", (ArrayList) mEntryGroupArray.getGroupImageMap().get(groupPosition));
				 mContext.startActivity(intent);
			}

         }				
	}	

}
