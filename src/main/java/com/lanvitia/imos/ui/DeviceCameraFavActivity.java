/*
 * Lists favourite cameras from the device manager and lets the user pick some to play live, play
 * back or delete. The intent extra "type" sets the mode. In mode 1, row taps toggle checkboxes,
 * and each change goes through _CheckBoxClick, which stores mSelectedCameras and shows an undo bar
 * with the count. In mode 2, a tap opens playback of that one camera at once. Undo bar buttons
 * come back through onPlayButtonClick, which selects all, confirms deletion, or calls startLive or
 * startReplay; both pass mSelectedCameras on and finish the activity.
 */
package com.lanvitia.imos.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.cocosw.undobar.UndoBarController;
import com.cocosw.undobar.UndoBarStyle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.imos.adaptor.CameraFavAdaptor;
import com.lanvitia.imos.adaptor.DeviceListAdapter;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.CameraUtils;
import com.lanvitia.imos.utils.ConstDialog;
import com.lanvitia.imos.widget.AirimosActionbar;
import com.lanvitia.imos.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 作用功能: 收藏摄像机列表界面
 */

@SuppressLint("HandlerLeak")
public class DeviceCameraFavActivity extends Base implements DeviceListAdapter.DevicesSelectedListener,
															UndoBarController.OnUndoBarClickListener,
															View.OnClickListener,
															AdapterView.OnItemClickListener,
															CameraFavAdaptor.OnCheckBoxClickListener{
  
	private static String TAG = "DeviceCameraFavActivity";
	private List<AirimosCamera> mCameraList;
	/**
	 * Current selection, shared by the selection callbacks, the delete dialog and the start
	 * methods; it is null until something is selected.
	 */
	private ArrayList<AirimosCamera> mSelectedCameras;
	private PullToRefreshListView mCameraFavListView;
	private CameraFavAdaptor mCameraFavAdapter;
	private Intent intent;
	private AirimosActionbar mHeader;
	private int mLaunchMode = 1;//是否直接启动播放界面标志, 默认是启动播放界面
	private AirimosCamera mReplayCameraInfo;
	/** 启动方式  < 1 - for live, 2 - for replay >  */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_fav_list);
		type = 1;
		intent = getIntent();
		if (null != intent) {
			// The default of 1 holds when the intent lacks the extra; with values other than 1 or
			// 2, row taps and the play button do nothing.
			type = intent.getIntExtra("type", 1);
		}
		mCameraFavListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_fav_list);
		mHeader = (AirimosActionbar)findViewById(R.id.actionbar);
		mHeader.setTitle(R.string.TITLE_FAVOURITE);
		mHeader.setOnLeftBtnClickListener(this);
		mCameraList = getDeviceManager().getFavoriteCameras();
		
		mCameraFavAdapter = new CameraFavAdaptor(this, mCameraList);
		if (2 == type) {
			mCameraFavAdapter.setIsReplay(true);
		}
		else {
			mCameraFavAdapter.setIsReplay(false);
		}
		mCameraFavAdapter.setOnCheckBoxClickListener(this);
		mCameraFavListView.getRefreshableView().setAdapter(mCameraFavAdapter);
		mCameraFavListView.setOnItemClickListener(this);
		// Pull-to-refresh reloads favourites from the device manager into mCameraList too, which
		// the "all" button and the "all" check in _CheckBoxClick read.
		mCameraFavListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				mCameraList = getDeviceManager().getFavoriteCameras();
				mCameraFavAdapter.setCameraList(mCameraList);
				mCameraFavAdapter.notifyDataSetChanged();
				refreshView.onRefreshComplete();
			}
		});
	}
	
	
	@Override
	public void onCamerasSelected(List<AirimosCamera> cameras) {
		// A null or empty selection hides the undo bar instead.
		if ((null != cameras) && (0 != cameras.size())) {
			mSelectedCameras = new ArrayList<AirimosCamera>();
			mSelectedCameras.addAll(cameras);
			// Live mode shows the count on the bar; other modes act at once on the last camera in
			// the list through CameraUtils.
			if (1 == type) {
				UndoBarStyle style = new UndoBarStyle(R.drawable.btn_start_live, 
					R.string.label_live_start, 
					com.cocosw.undobar.R.string.fav_delete, 
					R.string.fav_cancel, 
					R.drawable.bar_start_live_bg, 
					0L);
				UndoBarController.show(this, String.format("%d", mSelectedCameras.size()), this, style);
			}
			else {
				if ((null == mSelectedCameras) || (0 >= mSelectedCameras.size())) {
					return;
				}
				AirimosCamera info = mSelectedCameras.get(mSelectedCameras.size() - 1);
				new CameraUtils(this).exec(info, 11, null);
			}
		}
		else {
			UndoBarController.clear(this);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.header_btn_left:
					finish();
				break;
	
			default:
				break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parentView, View view,int position, long id) {
		// The list's header views shift adapter positions, so they are subtracted; with one
		// header, position 1 is the first camera, index 0.
		int i = position - mCameraFavListView.getRefreshableView().getHeaderViewsCount();
		switch (type) {
			case 1:
					// Live mode toggles that row's checkbox and rebuilds the undo bar from the
					// adapter's updated selection.
					ImageView checkBoxView = (ImageView)view.findViewById(R.id.check);
					mCameraFavAdapter.changeCheckBoxState(checkBoxView, i);
					mSelectedCameras = mCameraFavAdapter.getSelectedCameraList();
					_CheckBoxClick(mSelectedCameras);
				break;

			case 2:	
				// Playback mode replaces the selection with only the tapped camera and leaves at
				// once.
				AirimosCamera camerainfo = (AirimosCamera)mCameraFavAdapter.getItem(i);
				if (null == mSelectedCameras) {
					mSelectedCameras = new ArrayList<AirimosCamera>();
				}
				mSelectedCameras.clear();
				mSelectedCameras.add(camerainfo);
				startReplay();
				break;
				
			default:
				break;
		}
	}	
	
	@Override
	public void onCheckBoxClick(View view, int position,
			HashMap<Integer, Boolean> checkBoxMap,
			ArrayList<AirimosCamera> selectedCameraList) {
		_CheckBoxClick(selectedCameraList);
	}
	
	/**
	 * Stores a non-empty selection, tells the undo bar whether every favourite is checked, and
	 * picks a style by count. Exactly one camera gets the style with the all label and a playback
	 * button; more than one gets the style with the cancel label. For example, with three
	 * favourites all checked, setIsCheckAll(true) is set and the multi-camera style shows "3". A
	 * null or empty list clears the bar.
	 */
	private void _CheckBoxClick(ArrayList<AirimosCamera> selectedCameraList) {
		if ((null != selectedCameraList) && (0 < selectedCameraList.size())) {
			mSelectedCameras = selectedCameraList;
			// Compares against mCameraList, so it must hold the same favourites the adapter shows;
			// the refresh listener updates both together.
			if (mCameraFavAdapter.getSelectedCameraList().size() == mCameraList.size()) {
				UndoBarController.setIsCheckAll(true);
			}
			else {
				UndoBarController.setIsCheckAll(false);
			}
			if (1 == mSelectedCameras.size()) {
				UndoBarStyle style = new UndoBarStyle(R.drawable.btn_start_live, 
					R.string.label_live_start, 
					com.cocosw.undobar.R.string.fav_delete, 
					R.string.fav_all, 
					R.string.label_playback_start, 
					R.drawable.bar_start_live_bg, 
					0L);
				UndoBarController.show(this, String.format("%d", mSelectedCameras.size()), this, style);
			}
			else {
				UndoBarStyle style = new UndoBarStyle(R.drawable.btn_start_live, 
					R.string.label_live_start, 
					com.cocosw.undobar.R.string.fav_delete, 
					R.string.fav_cancel, 
					R.drawable.bar_start_live_bg, 
					0L);
				UndoBarController.show(this, String.format("%d", selectedCameraList.size()), this, style);
			}
		}
		else {
			UndoBarController.clear(this);
		}
	}
	
    /**
     * Toggles select-all by the button's own label. When it reads fav_all, every row gets checked
     * and the label switches to fav_cancel; otherwise all checks are cleared and the label goes
     * back. Does nothing when there are no favourites.
     */
    public void allCheckBtnOnClick(View view) {
    	if ((null == mCameraList) || (mCameraList.isEmpty())) {
    		return;
    	}
        if (((Button)view).getText().equals(getString(R.string.fav_all))) {
        	((Button)view).setText(R.string.fav_cancel);
        	mCameraFavAdapter.checkAllState();
			mSelectedCameras = mCameraFavAdapter.getSelectedCameraList();
			_CheckBoxClick(mSelectedCameras);
		} else {
			((Button)view).setText(R.string.fav_all);
			mCameraFavAdapter.initCheckState();
			mSelectedCameras = mCameraFavAdapter.getSelectedCameraList();
			_CheckBoxClick(mSelectedCameras);
		}
        // Redraws the rows so their checkbox images match the new states.
        mCameraFavAdapter.notifyDataSetChanged();
    }
 
 	

	@SuppressLint("ShowToast")
	private void _showDeleteDialog() {
    	ConstDialog constDialog = new ConstDialog();
    	constDialog.createAndShowQuitDialog(this, R.string.LABEL_CONFIRM, R.string.fav_delete_affirm);
    	constDialog.setConstDialogListener(new ConstDialog.ConstDialogListener() {
    		
    		@Override
			public void onPositiveListener(int which) {
    			// Returns without change when there is no selection.
    			if ((null == mSelectedCameras) || (mSelectedCameras.isEmpty())) {
					return;
				}
    			UndoBarController.clear(DeviceCameraFavActivity.this);
    			// The size is read once and index 0 is taken on each pass, so every selected
    			// camera is reached only if deleteCamera drops the deleted entry from the list
    			// mSelectedCameras holds.
    			int size = mSelectedCameras.size();
    			for (int i = 0; i < size; i++) {
    				AirimosCamera deleteCamera = mSelectedCameras.get(0);
    				// Removes the camera from the stored favourites and from the adapter's list,
    				// so its row goes without a reload.
    				getDeviceManager().removeFavoriteCamera(deleteCamera);
    				mCameraFavAdapter.deleteCamera(deleteCamera);
				}
    			// Clears all checks after deletion so that no rows stay marked.
    			mCameraFavAdapter.initCheckState();
    			mCameraFavAdapter.notifyDataSetChanged();
    			CustomToast.showToast(DeviceCameraFavActivity.this, 
    					getString(R.string.fav_delete_success), 
    					Toast.LENGTH_SHORT);
			}
				
    		@Override
			public void onNegativeListener(int which) {
				
			}
    	});
    }
	
	/**
	 * When mLaunchMode is 1, hands the selection to PlayActivity under the "camerlist" key;
	 * otherwise returns it to the caller as a RESULT_OK result. The activity finishes in both
	 * cases.
	 */
	private void startLive() {
		Intent intent = new Intent();
		if (mLaunchMode == 1) {
			intent.putParcelableArrayListExtra("camerlist", mSelectedCameras);
			intent.setClass(this, PlayActivity.class);
			startActivity(intent);
		}
		else {
			intent.putParcelableArrayListExtra("camerlist", mSelectedCameras);
			setResult(RESULT_OK, intent);			
		}
		finish();
	}

	/**
	 * Works like startLive, but the target activity is PlayBack.
	 */
	private void startReplay() {
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("camerlist", mSelectedCameras);
		if (mLaunchMode == 1) {
			intent.setClass(DeviceCameraFavActivity.this, PlayBack.class);
			startActivity(intent);
		}
		else {
			setResult(RESULT_OK, intent);
		}

		finish();
	}    


	@Override
	public void onPlayButtonClick(Parcelable token, View view) {
		// Dispatches by the id of the undo bar button that was tapped.
		switch (view.getId()) {
			case R.id.undobar_all_button:
				allCheckBtnOnClick(view);
				break;
			
			case R.id.undobar_delete_button:
				// Delete needs a selection before it asks for confirmation.
				if ((null == mSelectedCameras) || (0 == mSelectedCameras.size())) {
					return;
				}
				_showDeleteDialog();
			break;
			
			case R.id.undobar_repaly_button:
				startReplay();
			break;
			
			case R.id.undobar_paly_button:
					// The play button follows the mode: live for type 1, playback for type 2,
					// nothing otherwise.
					switch (type) {
						case 1:
							startLive();
							break;
		
						case 2:
							startReplay();
							break;
						default:
							break;
					}
			break;
		}
	}

	/********************************** Overwrite Methods **********************************/

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
