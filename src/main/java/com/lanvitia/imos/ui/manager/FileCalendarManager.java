/*
 * Drives the toolbar above a file calendar's preview grid: video and photo tab switching, select
 * all, a selection mode toggle, and deletion after a confirmation dialog. Call initView once the
 * tool view and FileCalendarFactory are set; it looks up the toolbar views and registers this
 * object as their click listener. onClick reads the preview adapter and item click listener from
 * the factory at click time, so both must be stored there first. Selection lives in the adapter's
 * check map, the listener's delete list and the tags on the check-all and delete buttons, and
 * checkNot resets all of them together.
 */
package com.lanvitia.imos.ui.manager;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvitia.imos.adaptor.VideoPreViewAdaptor;
import com.lanvitia.imos.listeners.CalendarItemCellClickListener;
import com.lanvitia.imos.listeners.VideoOnItemClickListener;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.ConstDialog;
import com.lanvitia.imos.utils.ConstDialog.ConstDialogListener;
import com.lanvitia.imos.utils.SearchFileUtil;

public class FileCalendarManager implements OnClickListener{
	private Context mContext;
	
	private RelativeLayout mPhotoImageLayout;
	
	private RelativeLayout mVideoImageLayout;

	private TextView mImageCountText;

	private ImageButton mDeleteBtn;

	private TextView mVideoCountText;
	
	private ImageButton mCheckAllBtn;
	
	private ImageButton mMoreBtn;
	
	private ImageButton mShareBtn;
	
	private CalendarItemCellClickListener mCalendarItemCellClickListener;

	private VideoPreViewAdaptor mVideoPreViewAdaptor;

	private VideoOnItemClickListener mVideoOnItemClickListener;
	
	private GridView mGridView;
	
	private View mTimeToolView;

	private ImageView mFile_photoImage;

	private ImageView mFile_videoImage;
	
	private FileCalendarFactory mFileCalendarFactory;
	
	
	public void setTimeToolView(View mTimeToolView) {
		this.mTimeToolView = mTimeToolView;
	}

	public void setVideoPreViewAdaptor(VideoPreViewAdaptor mVideoPreViewAdaptor) {
		this.mVideoPreViewAdaptor = mVideoPreViewAdaptor;
	}
	
	

	public void setFileCalendarFactory(FileCalendarFactory mFileCalendarFactory) {
		this.mFileCalendarFactory = mFileCalendarFactory;
	}

	public FileCalendarManager(Context context) {
		this.mContext = context;
	}

	public FileCalendarManager(Context context,View mTimeToolView,FileCalendarFactory fileCalendarFactory) {
		this.mContext = context;
		this.mTimeToolView = mTimeToolView;
		this.mFileCalendarFactory = fileCalendarFactory;
	}
	
	
	/**
	 * Does nothing without a tool view; otherwise the factory must be non-null because
	 * initTimeLayout stores the check-all button in it.
	 */
	public void initView() {
		if (null != mTimeToolView) {
			initTimeLayout(mTimeToolView);
		}
	}
	
	private void initTimeLayout(View mTimeToolView) {
		mVideoImageLayout = (RelativeLayout) mTimeToolView.findViewById(R.id.videoImageLayout);
		mVideoImageLayout.setOnClickListener(this);
		
		mFile_videoImage = (ImageView) mTimeToolView.findViewById(R.id.file_videoImage);
		mFile_photoImage = (ImageView) mTimeToolView.findViewById(R.id.file_photoImage);
		
		
		mPhotoImageLayout = (RelativeLayout) mTimeToolView.findViewById(R.id.photoImageLayout);
		mPhotoImageLayout.setOnClickListener(this);
		
		mVideoCountText = (TextView) mTimeToolView.findViewById(R.id.videoImageText);
		mImageCountText = (TextView) mTimeToolView.findViewById(R.id.photoImageText);
		
		mImageCountText.setTextColor(Color.BLACK);
		

		mCheckAllBtn = (ImageButton) mTimeToolView.findViewById(R.id.checkAll_Btn);
		mFileCalendarFactory.setCheckAllBtn(mCheckAllBtn);
		// Tag 0 means "not all checked"; onClick reads it as an Integer to choose between checking
		// and unchecking everything.
		mCheckAllBtn.setTag(0);
		mCheckAllBtn.setVisibility(View.GONE);
		mCheckAllBtn.setOnClickListener(this);
		
		mShareBtn = (ImageButton) mTimeToolView.findViewById(R.id.share_Btn);
		mShareBtn.setOnClickListener(this);
		
		mMoreBtn = (ImageButton) mTimeToolView.findViewById(R.id.more_Btn);
		mMoreBtn.setOnClickListener(this);

		mDeleteBtn = (ImageButton) mTimeToolView.findViewById(R.id.delete_Btn);
		mDeleteBtn.setOnClickListener(this);
		mDeleteBtn.setVisibility(View.GONE);
		// The delete button's tag holds the checked item count: the adapter count after check-all,
		// and 0 after checkNot or a delete.
		mDeleteBtn.setTag(0);


	}
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// Re-read on every click, so an adapter replaced in the factory is picked up without
		// re-initialising.
		mVideoPreViewAdaptor = mFileCalendarFactory.getmVideoPreViewAdaptor();
		// The listener is fetched once, on the first click, and given the delete, check-all and
		// share buttons so it can toggle them; the factory must hold it by then, since it is used
		// immediately.
		if (null == mVideoOnItemClickListener) {
			mVideoOnItemClickListener = mFileCalendarFactory.getmVideoOnItemClickListener();
			mVideoOnItemClickListener.setDeleteBtn(mDeleteBtn);
			mVideoOnItemClickListener.setCheckAll(mCheckAllBtn);
			mVideoOnItemClickListener.setShare_Btn(mShareBtn);
			
		}
		switch (vId) {
		case R.id.videoImageLayout:
			if(null == mGridView){
				mGridView = mFileCalendarFactory.getmPreGridView();
			}
			
			if (null != mVideoPreViewAdaptor && null != mGridView) {
				// Switching tabs clears any selection and hides the delete button before the grid
				// is scrolled.
				checkNot();
				mDeleteBtn.setVisibility(View.GONE);
				mFile_videoImage.setImageResource(R.drawable.page06_34p);
				mFile_photoImage.setImageResource(R.drawable.page06_35b);
				mImageCountText.setTextColor(Color.BLACK);
				
				mGridView.requestFocusFromTouch();
				// Selection is set both before and after the manual layout pass so the grid stays
				// at its first item.
				mGridView.setSelection(0);
				mGridView.layout(mGridView.getLeft(), 0, mGridView.getRight(),mGridView.getHeight() + 10);
				mGridView.setSelection(0);
				mGridView.setFocusable(false);

				
			}
			
			break;
		case R.id.photoImageLayout:
			if(null == mGridView){
				mGridView = mFileCalendarFactory.getmPreGridView();
			}
			
			if (null != mVideoPreViewAdaptor && null != mGridView) {
				checkNot();
				mDeleteBtn.setVisibility(View.GONE);
				mFile_videoImage.setImageResource(R.drawable.page06_34b);
				mFile_photoImage.setImageResource(R.drawable.page06_35p);
				mVideoCountText.setTextColor(Color.BLACK);
				// Videos and images share one grid, with images after the videos. With 5 videos
				// and 2 images the count is 7, which is greater than 5, so position 5 (the first
				// image) is selected.
				if (mFileCalendarFactory.getCurImageCount() > 0) {
					if (mVideoPreViewAdaptor.getCount() > mFileCalendarFactory.getCurVideoCount()) {
						mGridView.requestFocusFromTouch();
						mGridView.setSelection(mFileCalendarFactory.getCurVideoCount());
						mGridView.layout(mGridView.getLeft(), -10, mGridView.getRight(),mGridView.getHeight());
						mGridView.setSelection(mFileCalendarFactory.getCurVideoCount());
						mGridView.setFocusable(false);
					}
				}
			}
			break;
		case R.id.delete_Btn:
			_showDeleteDialog();
			break;
		case R.id.share_Btn:
			if (mVideoOnItemClickListener.getDeleteList() != null && mVideoOnItemClickListener.getDeleteList().size() == 1) {
				final String pictureOrVideoPath = mVideoOnItemClickListener.getDeleteList().get(0);
			}
			break;
		case R.id.checkAll_Btn:
			// The tag is always stored as an int (0 or 1), so the Integer cast holds.
			int tag = (Integer) mCheckAllBtn.getTag();
			switch (tag) {
			// Marks every adapter item, copies the factory's path list into the delete list and
			// records the adapter count on the delete button.
			case 0:
				mCheckAllBtn.setImageResource(R.drawable.page06_26c);
				mCheckAllBtn.setTag(1);
				mVideoPreViewAdaptor.checkAll();
				mVideoOnItemClickListener.addDeleteList(mFileCalendarFactory.getmDeleteVideoFile());
				mDeleteBtn.setTag(mVideoPreViewAdaptor.getCount());
				mVideoPreViewAdaptor.notifyDataSetChanged();
				if (mVideoOnItemClickListener.getDeleteList().size() != 0) {
					mDeleteBtn.setVisibility(View.VISIBLE);
				}
				// Share is offered only for exactly one selected path that does not contain ".ts".
				if(mVideoOnItemClickListener.getDeleteList().size() == 1){
					String uri = mVideoOnItemClickListener.getDeleteList().get(0);
					boolean con = uri.contains(".ts");
					if(con){
						mShareBtn.setVisibility(View.GONE);
					}else{
						mShareBtn.setVisibility(View.VISIBLE);
					}
				}else{
					mShareBtn.setVisibility(View.GONE);
				}
				
				break;
			// A second press undoes check-all and hides both the delete and share buttons.
			case 1:
				checkNot();
				mDeleteBtn.setVisibility(View.GONE);
				mShareBtn.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			break;
		case R.id.more_Btn:
			if (null != mVideoPreViewAdaptor && null != mVideoOnItemClickListener) {
				
				// Toggles the check-all button's visibility, then clears the selection and flips
				// selection mode through videoMoreBtn.
				if(mCheckAllBtn.getVisibility() == View.GONE){
					mCheckAllBtn.setVisibility(View.VISIBLE);
				}else{
					mShareBtn.setVisibility(View.GONE);
					mCheckAllBtn.setVisibility(View.GONE);
				}
				checkNot();
				videoMoreBtn();
				
			}
			break;
		}
	}
	
	/**
	 * Resets the check-all icon and tag, the delete count tag, the adapter's checks and the
	 * listener's delete list; the adapter and listener are skipped when not yet set.
	 */
	public void checkNot(){
		mCheckAllBtn.setImageResource(R.drawable.page06_26);
		mCheckAllBtn.setTag(0);
		mDeleteBtn.setTag(0);
		if (null != mVideoPreViewAdaptor) {
			mVideoPreViewAdaptor.checkNot();
			mVideoPreViewAdaptor.notifyDataSetChanged();
		}
		if (null != mVideoOnItemClickListener) {
			mVideoOnItemClickListener.getDeleteList().clear();
		}
	}
	
	/**
	 * Clears the adapter's check map and deletes every listed file through SearchFileUtil. The
	 * delete button is hidden whether or not anything was listed.
	 */
	private void videoDeleteBtn() {
		mVideoPreViewAdaptor.getCheckMap().clear();
		if (mVideoOnItemClickListener.getDeleteList().size() != 0) {
			SearchFileUtil.deleteFile(mVideoOnItemClickListener.getDeleteList());
			mVideoOnItemClickListener.getDeleteList().clear();
			mDeleteBtn.setTag(0);
		}
		mDeleteBtn.setVisibility(View.GONE);
	}
	
	/**
	 * Clears the current selection, then flips the listener's checked flag. Leaving selection mode
	 * restores the more icon, sets the adapter to not-check and hides delete; entering it does the
	 * reverse and re-links the check-all button.
	 */
	private void videoMoreBtn() {
		mVideoPreViewAdaptor.getCheckMap().clear();
		mVideoOnItemClickListener.getDeleteList().clear();
		if (null != mVideoOnItemClickListener) {
			if (mVideoOnItemClickListener.isChecked()) {
				mMoreBtn.setImageResource(R.drawable.page06_25);
				mVideoOnItemClickListener.setChecked(false);
				mVideoPreViewAdaptor.setNotCheck(true);
				mDeleteBtn.setVisibility(View.GONE);
			} else {
				mVideoPreViewAdaptor.setNotCheck(false);
				mVideoOnItemClickListener.setChecked(true);
				mVideoOnItemClickListener.setCheckAll(mCheckAllBtn);
				mMoreBtn.setImageResource(R.drawable.page0601_25);

			}

		}

	}
	/**
	  *@Name:  _showDeleteDialog
	  *@Description: 是否删除录像文件
	  *@Return: void
	*/
	private void _showDeleteDialog(){
		// Deletion runs only from the positive button; the negative button leaves the selection as
		// it is.
		ConstDialog dialog = new ConstDialog();
		dialog.createAndShowQuitDialog(mContext, R.string.LABEL_CONFIRM, R.string.file_delete_affirm);
		dialog.setConstDialogListener(new ConstDialogListener() {
			
			@Override
			public void onPositiveListener(int which) {
				//是否删除
				if(null == mCalendarItemCellClickListener){
					// The calendar cell click listener is fetched from the factory on the first
					// confirmed delete and then cached.
					mCalendarItemCellClickListener = mFileCalendarFactory.getmCalendarItemCellClickListener();
				}
				// Order matters: files are deleted before the selection is reset, and the calendar
				// cell click is replayed last with the grid, item view and position stored in the
				// factory.
				videoDeleteBtn();
				checkNot();
				mShareBtn.setVisibility(View.GONE);
				GridView mCalendarGridView = mFileCalendarFactory.getmCalendarGridView();
				View mCurCalendarItem = mFileCalendarFactory.getmCurCalendarItem();
				int position = mFileCalendarFactory.getmCurCalendarPosition();
				//日历刷新
				mCalendarItemCellClickListener.onItemClick(mCalendarGridView, mCurCalendarItem, position, 0);
			}
			
			@Override
			public void onNegativeListener(int which) {
				//取消			
			}
		});
			
	}
	
	/**
	 * Requires initView to have run, since both text views are looked up there.
	 */
	public void setVideo_photo_count(String video ,String img){
		mVideoCountText.setText(video);
		mImageCountText.setText(img);
		
	}
	
}
