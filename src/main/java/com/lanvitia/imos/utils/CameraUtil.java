package com.lanvitia.imos.utils;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Preview of the device camera on a SurfaceHolder: the camera is opened when the surface is
 * created and released when it is destroyed. Each AutoFocusAndPreviewCallback focuses and then
 * hands one preview frame to the callback.
 */
@SuppressWarnings("deprecation")
public class CameraUtil implements SurfaceHolder.Callback, Camera.AutoFocusCallback {

	private final int mWidth;
	private final int mHeight;
	private final Camera.PreviewCallback mPreviewCallback;
	private Camera mCamera;

	public CameraUtil(SurfaceHolder holder, int width, int height, Camera.PreviewCallback previewCallback) {
		mWidth = width;
		mHeight = height;
		mPreviewCallback = previewCallback;
		holder.addCallback(this);
	}

	/**
	 * Does nothing until the preview runs. May be called from any thread.
	 */
	public synchronized void AutoFocusAndPreviewCallback() {
		if (mCamera != null) {
			// Focusing runs asynchronously; the frame is requested in onAutoFocus.
			mCamera.autoFocus(this);
		}
	}

	@Override
	public synchronized void onAutoFocus(boolean success, Camera camera) {
		// The surface may be destroyed while focusing, leaving mCamera null. The frame is
		// requested whether or not focus succeeded.
		if (mCamera != null) {
			mCamera.setOneShotPreviewCallback(mPreviewCallback);
		}
	}

	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder) {
		// Opens the first back-facing camera; it stays held until surfaceDestroyed.
		mCamera = Camera.open();
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera == null) {
			return;
		}
		// The preview size cannot change while the preview runs.
		mCamera.stopPreview();
		Camera.Parameters params = mCamera.getParameters();
		// The supported preview size nearest to the requested one
		Camera.Size best = null;
		for (Camera.Size size : params.getSupportedPreviewSizes()) {
			if (best == null || distance(size) < distance(best)) {
				best = size;
			}
		}
		if (best != null) {
			params.setPreviewSize(best.width, best.height);
			mCamera.setParameters(params);
		}
		mCamera.startPreview();
	}

	private int distance(Camera.Size size) {
		// Sum of the differences: for a request of 640x480, 800x600 scores 280 and 640x360 scores
		// 120, so 640x360 wins.
		return Math.abs(size.width - mWidth) + Math.abs(size.height - mHeight);
	}

	@Override
	public synchronized void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			// Later focus requests and surface changes do nothing after this.
			mCamera = null;
		}
	}
}
