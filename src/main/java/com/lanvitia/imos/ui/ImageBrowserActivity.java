/*
 * Full-screen pager over a list of image paths passed in the launching intent, with a header
 * showing the page position and a footer showing the current image's camera name and time.
 * Scrolling updates the page text at once and the camera info once scrolling settles. Deleting
 * removes the current file from storage and from the pager list, and remembers the deletion. Back
 * reopens either the calendar or the file list screen with the "delete" flag, and tapping an image
 * shows or hides both bars.
 */
package com.lanvitia.imos.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvitia.imos.adaptor.ImageBrowserAdaptor;
import com.lanvitia.imos.phoneview.PhotoViewAttacher;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.ConstDialog;
import com.lanvitia.imos.utils.DateTimeTool;
import com.lanvitia.imos.utils.SearchFileUtil;
import com.lanvitia.imos.widget.HackyViewPager;

import java.io.File;
import java.util.ArrayList;

public class ImageBrowserActivity extends Base implements
		ViewPager.OnPageChangeListener, View.OnClickListener, PhotoViewAttacher.OnViewTapListener {

	private ViewPager mViewPager;
	private ImageBrowserAdaptor imageAdaptor;
	private TextView pageText;
	private ImageButton back_btn;
	private Button delete_Btn;
	private ArrayList<String> imageList;
	private View headView;
	private View footView;
	private ImageButton share_btn;
	private TextView camera_info_text;
	private boolean isFileCalendar;
	/**
	 * Becomes true after the first confirmed deletion and is passed back so the previous screen
	 * can rescan.
	 */
	private boolean isDelete;
	

	@Override
	@SuppressLint("ResourceAsColor")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout layoutView = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.image_details, null);
		headView = getLayoutInflater().inflate(R.layout.image_display_head,
				null);
		headView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		mViewPager = new HackyViewPager(this);
		RelativeLayout.LayoutParams parmas = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		parmas.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footView = getLayoutInflater().inflate(R.layout.image_display_foot,
				null);
		footView.setLayoutParams(parmas);
		// The pager is added first so the header and the bottom-aligned footer are drawn on top of
		// it.
		layoutView.addView(mViewPager);
		layoutView.addView(headView);
		layoutView.addView(footView);
		setContentView(layoutView);
		Intent intent = getIntent();
		// The index of the image to show first, 0 by default. "image_list" must be present,
		// because its size is read when the page text is set below.
		int imagePosition = intent.getIntExtra("image_position", 0);
		imageList = intent.getStringArrayListExtra("image_list");
		isFileCalendar = intent.getBooleanExtra("isFileCalendar", false);
		pageText = (TextView) headView.findViewById(R.id.page_text);
		back_btn = (ImageButton) headView.findViewById(R.id.btn_back);
		back_btn.setOnClickListener(this);
		share_btn = (ImageButton) headView.findViewById(R.id.btn_share);
		share_btn.setOnClickListener(this);
		delete_Btn = (Button) footView.findViewById(R.id.btn_delete);
		camera_info_text = (TextView) footView
				.findViewById(R.id.camera_info_text);
		delete_Btn.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
		imageAdaptor = new ImageBrowserAdaptor(this, imageList);
		imageAdaptor.setOnViewTapListener(this);
		mViewPager.setAdapter(imageAdaptor);
		mViewPager.setCurrentItem(imagePosition);
		setCameraInfo();
		// Page text is 1-based: starting at index 2 of 5 images shows "3/5".
		pageText.setText(imagePosition + 1 + "/" + imageList.size());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// State 0 is the pager's idle state, so the camera info is read only after a swipe
		// settles, not on every page change.
		if (state == 0) {
			setCameraInfo();
		}
	}

	/**
	 * Reads the path at the pager's current item and shows element 0 of getCameraNameAndTime as
	 * the camera name, with element 1 formatted as the time below it.
	 */
	public void setCameraInfo() {
		int position = mViewPager.getCurrentItem();
		 ArrayList<String> list = SearchFileUtil.getCameraNameAndTime(new File(imageList.get(position)));
		 String cameraName = list.get(0);
		 String fileTime =DateTimeTool.formatFileDate(list.get(1));
		 String cameraInfo = cameraName + "\n" + fileTime;
		 camera_info_text.setText(cameraInfo);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int currentPage) {
		pageText.setText(currentPage + 1 + "/" + imageList.size());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_delete:
			_showDeleteDialog();
			break;
		case R.id.btn_back:
			Intent intent;
			// isFileCalendar, from the launching intent, decides which screen back reopens.
			if(isFileCalendar){
				intent = new Intent(ImageBrowserActivity.this,FileCalendarActivity.class);
			}else{
			    intent = new Intent(ImageBrowserActivity.this,FileDisplayActivity.class);
			}
			intent.putExtra("delete", isDelete);
			startActivity(intent);
			finish();
			break;
		}
	}

	private void _showDeleteDialog() {
		ConstDialog constDialog = new ConstDialog();
		constDialog.createAndShowQuitDialog(this, R.string.LABEL_CONFIRM,
				R.string.file_delete_affirm);
		constDialog.setConstDialogListener(new ConstDialog.ConstDialogListener() {
			
			@Override
			public void onPositiveListener(int which) {
				// Deletes the file at the current position from storage, removes it from the list
				// the adapter uses, then reads the current item again, because the pager may move
				// after the adapter change.
				if(imageList != null && imageList.size() != 0){
				int positon = mViewPager.getCurrentItem();
				ArrayList<String> deleteList = new ArrayList<String>();
				deleteList.add(imageList.get(positon));
				SearchFileUtil.deleteFile(deleteList);
				imageList.remove(positon);
				imageAdaptor.notifyDataSetChanged();
				isDelete = true;
				// When the last image is gone, the info line is cleared and the page text reads
				// "0/0".
				if(imageList.size() == 0){
					camera_info_text.setText("");
					pageText.setText("0/"+imageList.size());
				}else{
					int positon1 = mViewPager.getCurrentItem();
					setCameraInfo();
					pageText.setText(positon1 + 1 + "/" + imageList.size());
				}
				}else{
					// Reached only if the list was already empty when delete was confirmed; shows
					// a fixed "no images" text.
					pageText.setText("无可预览图片");
				}
			}
			
			@Override
			public void onNegativeListener(int which) {
				
			}
		});
		
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		if (footView.getVisibility() == View.VISIBLE) {
			footView.setVisibility(View.GONE);
			headView.setVisibility(View.GONE);
		} else {
			footView.setVisibility(View.VISIBLE);
			headView.setVisibility(View.VISIBLE);
		}
	}

}
