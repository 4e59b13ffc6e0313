/*
 * Opens a camera preview on a SurfaceView at 480 by 320 through CameraUtil, with a preview
 * callback that only logs. A Timer asks CameraUtil every two seconds to autofocus and deliver a
 * preview frame. The timer task also maps the preview view's screen bounds into the 480 by 320
 * frame. onDestroy cancels the timer so the ticks stop with the activity.
 */
package com.lanvitia.imos.ui;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.lanvitia.airimos.util.LogUtil;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.CameraUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 作用功能: 摄像头拍照
 */

public class DeviceCaptureActivity extends Base{

	private static final String TAG = "DeviceCapture";
	/**
	 * Frame size CameraUtil is set up with; the viewport mapping also scales into this space.
	 */
	private static final int WIDTH = 480;
	private static final int HEIGHT = 320;
	private SurfaceView mSurfaceV;
	private CameraUtil mCameraUtil;
	private TakePicTimerTask mTimerTask;
	private View mCoverView;
	private int mViewportLeft;
	private int mViewportTop;
	private int mViewportWidth;
	private int mViewportHeight;
	private Timer mTimer;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_capture);
        
        mSurfaceV = (SurfaceView) findViewById(R.id.sfv_capture);
        // The cover view is the surface itself, so the viewport is the surface's own bounds.
        mCoverView = mSurfaceV;
        
        mCameraUtil = new CameraUtil(mSurfaceV.getHolder(), WIDTH, HEIGHT, previewCallback);
        
        mTimer = new Timer();
		mTimerTask = new TakePicTimerTask();
		// The first run starts at once, then repeats every 2000 ms on the Timer's own thread, not
		// the UI thread.
		mTimer.schedule(mTimerTask, 0, 2000);
    }

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			// Cancelling stops further ticks, so none reach CameraUtil after the activity is gone.
			mTimer.cancel();
		}
		super.onDestroy();
	}
    
	
	/** PreviewCallback */
	private Camera.PreviewCallback previewCallback =new Camera.PreviewCallback(){ 
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			LogUtil.d(TAG, "====== onPreviewFrame ======");
		}
	};
	
	/**
     * 定时器任务
     * 
     */
    class TakePicTimerTask extends TimerTask{
    	@Override
    	public void run() {
    		// Zero marks the viewport as not yet computed, so a view whose left edge is 0 is
    		// recomputed on every tick. Each edge is scaled from screen pixels to the frame with
    		// integer division; for example, a left edge of 270 on a 1080 px wide display gives
    		// 270 * 480 / 1080 = 120.
    		if (mViewportLeft == 0)
    		{
    			//mCoverView的坐标是显示画面的坐标，而需要的是SurfaceView的坐标
    			mViewportLeft = mCoverView.getLeft() * WIDTH / getWindowManager().getDefaultDisplay().getWidth();
    			mViewportTop = mCoverView.getTop() * HEIGHT / getWindowManager().getDefaultDisplay().getHeight();
    			mViewportWidth = (mCoverView.getRight() - mCoverView.getLeft()) * WIDTH / getWindowManager().getDefaultDisplay().getWidth();
    			mViewportHeight = (mCoverView.getBottom() - mCoverView.getTop()) * HEIGHT / getWindowManager().getDefaultDisplay().getHeight();
    		}
    		
			mCameraUtil.AutoFocusAndPreviewCallback();
    	}
    }
    
}
