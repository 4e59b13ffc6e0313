/*
 * A popup anchored at the bottom of a parent view lets the user pick a video stream's resolution,
 * frame rate and bitrate, and stores them as strings in the default SharedPreferences under
 * setting_stream_resolution, setting_stream_framerate and setting_stream_bitrate. Two panels of
 * equal height sit in a scroll view: a common panel with two seek bars and plus/minus buttons, and
 * an expert panel with three wheels. Every save commits the editor and then calls the registered
 * VSCallBackListener. Calls must go constructor, then setParameter, then showPopuWindow; onDismiss
 * drops the handler and all value arrays.
 */
package com.lanvitia.imos.ui.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lanvitia.imos.adaptor.VSWheelAdapter;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.widget.VSScrollView;
import com.lanvitia.imos.widget.VSWheelView;

public class VSPopuWindow extends PopupWindow implements PopupWindow.OnDismissListener,
		View.OnClickListener, VSWheelView.OnWheelChangedListener {

	/**
	 * Turns on the debug logging in onDismiss, the save handler and onChanged.
	 */
	private static final boolean D = true;

	private static final String TAG = "VSPopuWindow";

	private View mView = null;
	private Context mContext = null;

	// expert param
	private VSWheelView mResolutionWheelView = null;
	private VSWheelView mFrameWheelView = null;
	private VSWheelView mRateWheelView = null;

	private String[] mResolutionStrs = null;
	private String[] mFrameStrs = null;
	private String[] mRateStrs = null;

	/**
	 * Static, so every constructed instance overwrites these for all instances. FRAME_RATE_NUMS is
	 * the highest frame index (inclusive). DEFINITION_NUMS is the total number of definition
	 * positions (exclusive).
	 */
	private static int FRAME_RATE_NUMS = 48;
	private static int DEFINITION_NUMS = 24;

	// custom param
	private String[] mCustonFrames = null;
	/**
	 * Bitrate strings for the CIF, 4CIF and 720P groups, each sorted ascending, since the lookup
	 * in _getParmaFromSF stops at the first larger value.
	 */
	private String[] mCustonCIFBits = null;
	private String[] mCuston4CIFBits = null;
	private String[] mCuston720PBits = null;

	/**
	 * Stored values parallel to the displayed wheel strings: index i of mExpertResolutions matches
	 * index i of mResolutionStrs, and likewise for frames and bits.
	 */
	private String[] mExpertFrames = null;
	private String[] mExpertResolutions = null;
	private String[] mExpertBits = null;

	private LinearLayout mGotoExpert = null;
	private LinearLayout mGotoCommon = null;

	private LinearLayout mCommonConfirm = null;
	private LinearLayout mExpertConfirm = null;

	private VSScrollView mScrollView = null;

	/**
	 * True only while a plus/minus click drives the seek bar, so onProgressChanged saves at once.
	 * Cleared when a drag starts, so intermediate drag positions are not written.
	 */
	private boolean isDStep = false;
	private boolean isFStep = false;

	// common param
	private LinearLayout mDPlusLayout;
	private LinearLayout mDMinusLayout;
	private SeekBar mDSeekBar;
	private LinearLayout mFPlusLayout;
	private LinearLayout mFMinusLayout;
	private SeekBar mFSeekBar;

	/**
	 * Current seek bar positions, kept in step with clicks, drags and values reloaded from
	 * preferences.
	 */
	private int dCurrentLocation;
	private int fCurrentLocation;

	private static final int CFP_DEFINITION_ID = 1;
	private static final int CFP_FRAME_RATE_ID = 2;

	// custom param
	private int mCustonFrameNum;
	/**
	 * Group sizes that split the definition bar into CIF, then 4CIF, then 720P ranges.
	 */
	private int mCustonCIFBitNum;
	private int mCuston4CIFBitNum;
	private int mCuston720PBitNum;

	// pop windows height
	private int mHeight;

	// expert start location
	private int mResCurrentLocation = 0;
	/**
	 * Wheel indexes found by _findExpertIndex and applied when the expert panel opens.
	 */
	private int mFrameCurrentLocation = 0;
	private int mRateCurrentLocation = 0;
	
	/**
	 * Preference strings as loaded by _getferenceString, overwritten by wheel changes and written
	 * back by the save handler.
	 */
	private String mResolution;
	private String mFramerate;
	private String mBitrate;
	
	/**
	 * Stored resolution codes for the common panel. All are even; _getParmaFromSF treats an odd
	 * stored code as an expert choice.
	 */
	private static final int PLAY_STREAM_RESOLUTION_VALUE_720P = 8;  
	private static final int PLAY_STREAM_RESOLUTION_VALUE_CIF = 4;
	private static final int PLAY_STREAM_RESOLUTION_VALUE_4CIF = 2;
	
	private SharedPreferences mPreferences = null;
	private SharedPreferences.Editor mEdit = null;

	public VSPopuWindow(Context context, int ViewSize) {
		super(context);
		mContext = context;
		// Together with outside-touchable and focusable, the background lets outside touches and
		// the back key reach the popup so it can be dismissed.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		mHeight = ViewSize;
		setOnDismissListener(this);

		// Recomputes the shared counts from the group-size fields as they stand when the
		// constructor runs.
		FRAME_RATE_NUMS = mCustonFrameNum - 1;
		DEFINITION_NUMS = mCustonCIFBitNum + mCuston4CIFBitNum
				+ mCuston720PBitNum;

	}

	/**
	 * Leaves mContext null and mHeight zero; setParameter needs the context given to the other
	 * constructor.
	 */
	public VSPopuWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The view must be inflated before setContentView, and it must exist before showPopuWindow
	 * touches the seek bars.
	 */
	public void setParameter(float itemOffset, int width, int height,
			int animationStyle) {
		_initView(itemOffset);
		setContentView(mView);
		setWidth(width);
		setHeight(height);
		setAnimationStyle(animationStyle);
	}

	private void _initView(float itemOffset) {
		mView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.vs_popu_layout, null, false);
		mView.setFocusable(true);
		mView.setFocusableInTouchMode(true);

		// key event
		mView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Dismisses on back-key down. Returning false leaves the event unconsumed.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						destroyPopuWindow();
					}
				}
				return false;
			}
		});

		RelativeLayout.LayoutParams params = null;

		LinearLayout mCommonLayout = (LinearLayout) mView
				.findViewById(R.id.vs_popu_window_common_layout);
		// Each panel is mHeight tall, with the expert panel placed below the common one. Scrolling
		// by mHeight therefore switches between them.
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, mHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mCommonLayout.setLayoutParams(params);

		LinearLayout mExpertLayout = (LinearLayout) mView
				.findViewById(R.id.vs_popu_window_expert_layout);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, mHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.BELOW, R.id.vs_popu_window_common_layout);
		mExpertLayout.setLayoutParams(params);

		// common param initial
		mDPlusLayout = (LinearLayout) mView
				.findViewById(R.id.vs_popu_window_seekbar_definition_plus_layout);
		mDMinusLayout = (LinearLayout) mView
				.findViewById(R.id.vs_popu_window_seekbar_definition_minus_layout);
		mDSeekBar = (SeekBar) mView
				.findViewById(R.id.vs_popu_window_seekbar_definition_seekbar);
		mFPlusLayout = (LinearLayout) mView
				.findViewById(R.id.vs_popu_window_seekbar_frame_rate_plus_layout);
		mFMinusLayout = (LinearLayout) mView
				.findViewById(R.id.vs_popu_window_seekbar_frame_rate_minus_layout);
		mFSeekBar = (SeekBar) mView
				.findViewById(R.id.vs_popu_window_seekbar_frame_rate_seekbar);

		mDPlusLayout.setOnClickListener(this);
		mDMinusLayout.setOnClickListener(this);
		mFPlusLayout.setOnClickListener(this);
		mFMinusLayout.setOnClickListener(this);

		// The definition bar spans 0..DEFINITION_NUMS-1 and the frame bar spans
		// 0..FRAME_RATE_NUMS, matching the range checks in _setParmaFromSF.
		mDSeekBar.setMax(DEFINITION_NUMS - 1);
		mFSeekBar.setMax(FRAME_RATE_NUMS);

		mFSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// A drag saves only its final position.
						fCurrentLocation = seekBar.getProgress();
						_setParmaFromSF(CFP_FRAME_RATE_ID, fCurrentLocation);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						isFStep = false;
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (isFStep) {
							_setParmaFromSF(CFP_FRAME_RATE_ID, progress);
						}
					}
				});

		mDSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						dCurrentLocation = seekBar.getProgress();
						_setParmaFromSF(CFP_DEFINITION_ID, dCurrentLocation);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						isDStep = false;
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (isDStep) {
							_setParmaFromSF(CFP_DEFINITION_ID, progress);
						}
					}
				});

		// expert
		mResolutionWheelView = (VSWheelView) mView
				.findViewById(R.id.vs_popu_window_resolution_wheelview);
		mFrameWheelView = (VSWheelView) mView
				.findViewById(R.id.vs_popu_window_frame_wheelview);
		mRateWheelView = (VSWheelView) mView
				.findViewById(R.id.vs_popu_window_rate_wheelview);

		mResolutionWheelView.setCyclic(true, itemOffset);
		mFrameWheelView.setCyclic(true, itemOffset);
		mRateWheelView.setCyclic(true, itemOffset);

		// Adapters take the displayed string arrays, so those arrays must be filled before
		// setParameter.
		mResolutionWheelView
				.setAdapter(new VSWheelAdapter<>(mResolutionStrs));
		mFrameWheelView.setAdapter(new VSWheelAdapter<>(mFrameStrs));
		mRateWheelView.setAdapter(new VSWheelAdapter<>(mRateStrs));

		mResolutionWheelView.setWheelChangedListener(this);
		mFrameWheelView.setWheelChangedListener(this);
		mRateWheelView.setWheelChangedListener(this);

		// layout's action listener
		mGotoExpert = (LinearLayout) mView
				.findViewById(R.id.vs_popu_window_common_goto_expert_layout);
		mGotoCommon = (LinearLayout) mView
				.findViewById(R.id.vs_popu_window_expert_goto_common_layout);
		mGotoCommon.setOnClickListener(this);
		mGotoExpert.setOnClickListener(this);

		// common and expert confirm
		mCommonConfirm = (LinearLayout) mView
				.findViewById(R.id.vs_popu_window_common_confirm_layout);
		mExpertConfirm = (LinearLayout) mView
				.findViewById(R.id.vs_popu_window_expert_confirm_layout);

		mCommonConfirm.setOnClickListener(this);
		mExpertConfirm.setOnClickListener(this);

		mScrollView = (VSScrollView) mView
				.findViewById(R.id.vs_popu_window_vsscrollview);
	}

	/**
	 * Reloads the stored values first, so the bars show what is saved even if it was changed while
	 * the popup was hidden.
	 */
	@SuppressWarnings("deprecation")
	public void showPopuWindow(View mParentView) {

		if (_getParmaFromSF()) {
			// resume seekbar
			mDSeekBar.setProgress(dCurrentLocation);
			mFSeekBar.setProgress(fCurrentLocation);
		}

		if (!isShowing()) {
			this.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
		}

	}

	public void destroyPopuWindow() {
		if (isShowing()) {
			dismiss();
		}
	}

	@Override
	public void onDismiss() {
		if (D) {
			Log.d(TAG, "VS onDismiss");
		}

		// Stops any pending debounced save. Once the handler is null, later wheel changes schedule
		// nothing.
		if (mHandler != null) {
			mHandler.removeMessages(0);
			mHandler = null;
		}

		mResolutionStrs = null;
		mFrameStrs = null;
		mRateStrs = null;

		mCustonFrames = null;
		mCustonCIFBits = null;
		mCuston4CIFBits = null;
		mCuston720PBits = null;

		mExpertFrames = null;
		mExpertResolutions = null;
		mExpertBits = null;
	}

	private void _callVSCallBackListener() {
		if (mCallBackListener != null) {
			mCallBackListener.onVSCallBack();
		}
	}

	/**
	 * Maps a stored expert resolution code to one of six groups: 7 gives 5, 1 to 5 give 5 minus
	 * the code (1 gives 4, 5 gives 0), and anything else gives 0.
	 */
	private int _getResolutionIndex(int resolution) {
		int value = 0;

		if (resolution == 7) {
			value = 5;
		} else if (resolution >= 1 && resolution <= 5) {
			value = 5 - resolution;
		}

		return value;
	}

	/**
	 * Gets preferences lazily. The defaults come from string resources, so a fresh install starts
	 * at 4CIF, frame 20, bitrate 256.
	 */
	private void _getferenceString() {
		if (mPreferences == null) {
			mPreferences = PreferenceManager
					.getDefaultSharedPreferences(mContext);
		}

		mResolution = mPreferences.getString("setting_stream_resolution",
				mContext.getString(R.string.play_stream_resolution_4cif_value));
		mFramerate = mPreferences.getString("setting_stream_framerate",
				mContext.getString(R.string.play_stream_frame_20_value));
		mBitrate = mPreferences.getString("setting_stream_bitrate",
				mContext.getString(R.string.play_stream_bit_256_value));
	}

	// get parameter from preference
	private boolean _getParmaFromSF() {
		// get value
		_getferenceString();

		// Throws NumberFormatException if the stored resolution is not an integer.
		int resolutionindex = Integer.parseInt(mResolution);

		int i = 0;
		int temp = 0;
		int bitvalue = 0;
		int bitrateindex = 0;
		// Scans from the top index down. If no frame string matches, fCurrentLocation keeps its
		// previous value.
		for (i = FRAME_RATE_NUMS; i >= 0; i--) {
			if (mCustonFrames[i].equals(mFramerate)) {
				fCurrentLocation = i;
				break;
			}
		}

		// expert mode
		if (resolutionindex % 2 != 0) {
			// Expert code: the wheel position is spread proportionally over six resolution groups
			// of size slots each. Example: size 10, code 3 (group 2), bitrate index 5 gives
			// (20+5)*24/60 = 10 with DEFINITION_NUMS 24.
			int size = mExpertBits.length;
			for (i = size - 1; i >= 0; i--) {
				if (mExpertBits[i].equals(mBitrate)) {
					bitrateindex = i;
					break;
				}
			}

			dCurrentLocation = (int) ((_getResolutionIndex(resolutionindex)
					* size + bitrateindex) * DEFINITION_NUMS * 1.0 / (float) (size * 6));

		} else {

			// Common codes pick the largest listed bitrate that is at most the stored value, or
			// index 0 if all are larger. Example: 128, 256, 512 with 300 gives index 1.
			bitvalue = Integer.parseInt(mBitrate);

			if (resolutionindex == PLAY_STREAM_RESOLUTION_VALUE_CIF) {
				for (i = 0; i < mCustonCIFBitNum; i++) {
					temp = Integer.parseInt(mCustonCIFBits[i]);
					if (temp < bitvalue) {
						bitrateindex = i;
						continue;
					} else if (temp > bitvalue) {
						break;
					} else {
						bitrateindex = i;
						break;
					}
				}

				// The index is offset by the sizes of the preceding groups to get a position on
				// the bar. An even code other than 2, 4 or 8 leaves dCurrentLocation unchanged.
				dCurrentLocation = bitrateindex;
			} else if (resolutionindex == PLAY_STREAM_RESOLUTION_VALUE_4CIF) {
				for (i = 0; i < mCuston4CIFBitNum; i++) {
					temp = Integer.parseInt(mCuston4CIFBits[i]);
					if (temp < bitvalue) {
						bitrateindex = i;
						continue;
					} else if (temp > bitvalue) {
						break;
					} else {
						bitrateindex = i;
						break;
					}
				}

				dCurrentLocation = bitrateindex + mCustonCIFBitNum;
			} else if (resolutionindex == PLAY_STREAM_RESOLUTION_VALUE_720P) {
				for (i = 0; i < mCuston720PBitNum; i++) {
					temp = Integer.parseInt(mCuston720PBits[i]);
					if (temp < bitvalue) {
						bitrateindex = i;
						continue;
					} else if (temp > bitvalue) {
						break;
					} else {
						bitrateindex = i;
						break;
					}
				}

				dCurrentLocation = bitrateindex + mCustonCIFBitNum
						+ mCuston4CIFBitNum;
			}

		}

		// Always returns true, so callers' checks always pass.
		return true;

	}

	// set parameter to preference
	private boolean _setParmaFromSF(int id, int progress) {

		// Creates the preferences and the editor lazily; the editor is reused for every later
		// save.
		if (mPreferences == null || mEdit == null) {
			mPreferences = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			mEdit = mPreferences.edit();
		}

		String value;

		int resolution;
		String bitrate;

		if (CFP_FRAME_RATE_ID == id) {
			// An out-of-range position is not saved. The stored value is reloaded and the bar is
			// snapped back to it.
			if (progress >= 0 && progress <= FRAME_RATE_NUMS) {
				value = mCustonFrames[progress];
				mEdit.putString("setting_stream_framerate", value);
				mEdit.commit();

				_callVSCallBackListener();
			} else {
				if (_getParmaFromSF()) {
					_resetProgress(id, fCurrentLocation);
				}
			}
		} else if (CFP_DEFINITION_ID == id) {

			if (progress >= 0 && progress < DEFINITION_NUMS) {
				// Splits the bar into group ranges. Example: with 8 bitrates per group, progress
				// 10 is 4CIF bitrate index 2, and progress 17 is 720P index 1.
				if (progress >= mCustonCIFBitNum + mCuston4CIFBitNum) {
					resolution = PLAY_STREAM_RESOLUTION_VALUE_720P;
					bitrate = mCuston720PBits[progress - mCuston4CIFBitNum
							- mCustonCIFBitNum];
				} else if (progress >= mCustonCIFBitNum) {
					resolution = PLAY_STREAM_RESOLUTION_VALUE_4CIF;
					bitrate = mCuston4CIFBits[progress - mCustonCIFBitNum];
				} else {
					resolution = PLAY_STREAM_RESOLUTION_VALUE_CIF;
					bitrate = mCustonCIFBits[progress];
				}

				mEdit.putString("setting_stream_resolution",
						String.valueOf(resolution));
				mEdit.putString("setting_stream_bitrate", bitrate);
				mEdit.commit();

				_callVSCallBackListener();

			} else {
				if (_getParmaFromSF()) {
					_resetProgress(id, dCurrentLocation);
				}
			}

		}

		return true;

	}

	private void _findExpertIndex() {
		// get value
		_getferenceString();

		int i;
		int length;

		// Loops over the displayed array's length but matches the stored-value array, relying on
		// the two being parallel. An unmatched value keeps the previous index.
		length = mResolutionStrs.length;
		for (i = 0; i < length; i++) {
			if (mExpertResolutions[i].equals(mResolution)) {
				mResCurrentLocation = i;
				break;
			}
		}

		length = mFrameStrs.length;
		for (i = 0; i < length; i++) {
			if (mExpertFrames[i].equals(mFramerate)) {
				mFrameCurrentLocation = i;
				break;
			}
		}

		length = mRateStrs.length;
		for (i = 0; i < length; i++) {
			if (mExpertBits[i].equals(mBitrate)) {
				mRateCurrentLocation = i;
				break;
			}
		}
	}

	/**
	 * Loads the preferences first so all three wheels reflect the saved values.
	 */
	private void _setAllWheelViewCurrentItem() {
		_findExpertIndex();
		_setResCurrentItem();
		_setFrameCurrentItem();
		_setRateCurrentItem();
	}

	private void _setResCurrentItem() {

		mResolutionWheelView.setIsFirst(true);
		mResolutionWheelView.setCurrentItem(mResCurrentLocation);
	}

	private void _setFrameCurrentItem() {
		mFrameWheelView.setIsFirst(true);
		mFrameWheelView.setCurrentItem(mFrameCurrentLocation);
	}

	private void _setRateCurrentItem() {
		mRateWheelView.setIsFirst(true);
		mRateWheelView.setCurrentItem(mRateCurrentLocation);
	}

	/**
	 * Setting the progress fires onProgressChanged, which saves again only while the matching step
	 * flag is set.
	 */
	private void _resetProgress(int id, int progress) {
		switch (id) {
		case CFP_DEFINITION_ID:
			mDSeekBar.setProgress(progress);
			break;
		case CFP_FRAME_RATE_ID:
			mFSeekBar.setProgress(progress);
			break;
		}
	}

	/**
	 * Debounce window for expert wheel changes.
	 */
	private static final int PLAY_STREAM_CONFIRM_INTERVAL = 700; // unit as ms

	/**
	 * Time of the last change that restarted the debounce. Zero means no save is pending.
	 */
	private long mConfirmTime = 0;

	// saves the expert wheel selection once the wheels have settled
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Clears the stamp so the next wheel change schedules a fresh save. The fields are
				// read now, so the latest wheel values are written.
				mConfirmTime = 0;

				if (mPreferences == null || mEdit == null) {
					mPreferences = PreferenceManager
							.getDefaultSharedPreferences(mContext);
					mEdit = mPreferences.edit();
				}

				mEdit.putString("setting_stream_framerate", mFramerate);
				mEdit.putString("setting_stream_resolution", mResolution);
				mEdit.putString("setting_stream_bitrate", mBitrate);
				mEdit.commit();

				_callVSCallBackListener();
				if (D) {
					Log.d(TAG, "_callVSCallBackListener" + mBitrate);
				}
				break;

			}
		}

	};

	public interface VSCallBackListener {
		public void onVSCallBack();
	}

	private VSCallBackListener mCallBackListener = null;

	/**
	 * Only one listener is kept; a later call replaces it, and null disables notifications.
	 */
	public void setVSCallBackListener(VSCallBackListener l) {
		mCallBackListener = l;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vs_popu_window_seekbar_definition_plus_layout:
			// Steps stay within the bar's range. Because the flag is set first, the setProgress
			// callback saves the new position immediately.
			if (dCurrentLocation < DEFINITION_NUMS - 1) {
				isDStep = true;

				dCurrentLocation++;

				mDSeekBar.setProgress(dCurrentLocation);
			}
			break;
		case R.id.vs_popu_window_seekbar_definition_minus_layout:
			if (dCurrentLocation > 0) {
				isDStep = true;

				dCurrentLocation--;

				mDSeekBar.setProgress(dCurrentLocation);
			}
			break;
		case R.id.vs_popu_window_seekbar_frame_rate_plus_layout:
			if (fCurrentLocation < FRAME_RATE_NUMS) {
				isFStep = true;

				fCurrentLocation++;

				mFSeekBar.setProgress(fCurrentLocation);
			}
			break;
		case R.id.vs_popu_window_seekbar_frame_rate_minus_layout:
			if (fCurrentLocation > 0) {
				isFStep = true;

				fCurrentLocation--;

				mFSeekBar.setProgress(fCurrentLocation);
			}
			break;
		case R.id.vs_popu_window_common_goto_expert_layout:
			// Scrolls down by one panel height to reveal the expert wheels, and clears the stamp
			// so the first wheel change starts a new debounce.
			_setAllWheelViewCurrentItem();
			mScrollView.smoothScrollTo(0, mHeight);
			mConfirmTime = 0;
			break;
		case R.id.vs_popu_window_expert_goto_common_layout:
			// Flags are cleared first so restoring the bars does not write back a value. Reloading
			// maps any expert choice onto the common bar.
			isFStep = false;
			isDStep = false;
			if (_getParmaFromSF()) {
				// reset seekbar's position
				mDSeekBar.setProgress(dCurrentLocation);
				mFSeekBar.setProgress(fCurrentLocation);
			}
			mScrollView.smoothScrollTo(0, 0);
			break;
		case R.id.vs_popu_window_common_confirm_layout:
		// Both confirm buttons only dismiss; values were already saved as they changed.
		case R.id.vs_popu_window_expert_confirm_layout:
			destroyPopuWindow();
			break;
		}
	}

	/**
	 * Stores the value for the moved wheel, then debounces the save through the handler.
	 */
	@Override
	public void onChanged(VSWheelView vswheel, int oldValue, int newValue) {

		switch (vswheel.getId()) {
		case R.id.vs_popu_window_resolution_wheelview:
			mResolution = mExpertResolutions[newValue];
			if (D) {
				Log.d(TAG,
						"ResolutionStr:" + newValue + ":"
								+ mResolutionStrs[newValue]);
			}
			break;
		case R.id.vs_popu_window_frame_wheelview:
			mFramerate = mExpertFrames[newValue];
			if (D) {
				Log.d(TAG, "FrameStr:" + newValue + ":" + mFrameStrs[newValue]);
			}
			break;
		case R.id.vs_popu_window_rate_wheelview:
			mBitrate = mExpertBits[newValue];
			if (D) {
				Log.d(TAG, "RateStr:" + newValue + ":" + mRateStrs[newValue]);
			}
			break;
		}
		
		// restart the delayed save while the wheels keep changing
		if (mHandler != null) {
			// First change: stamp the time and schedule a save in 700 ms. A change within 680 ms
			// of the last stamp cancels and reschedules. Example: changes at 0, 300 and 500 ms
			// save at 1200 ms; a change at 690 ms after a lone change at 0 is picked up by the
			// save already due at 700 ms.
			if (mConfirmTime == 0) {
				mConfirmTime = System.currentTimeMillis();

				mHandler.sendEmptyMessageDelayed(0,
						PLAY_STREAM_CONFIRM_INTERVAL);
			} else {
				long temp = System.currentTimeMillis();
				if (temp - mConfirmTime < PLAY_STREAM_CONFIRM_INTERVAL - 20) {
					mHandler.removeMessages(0);
					mConfirmTime = temp;

					mHandler.sendEmptyMessageDelayed(0,
							PLAY_STREAM_CONFIRM_INTERVAL);
				}
			}
		}

	}
}
