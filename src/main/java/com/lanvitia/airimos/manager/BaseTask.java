package com.lanvitia.airimos.manager;

import android.os.AsyncTask;
import android.util.Log;

import com.lanvitia.airimos.result.TaskResult;

/**
 * Subclasses pick a protocol by passing a category to the constructor and overriding the matching
 * doWith method.
 */
class BaseTask extends AsyncTask<Void, Integer, TaskResult> {

	protected TaskResult doWithThrift() {
		return null;
	}

	protected TaskResult doWithVMP() {
		return null;
	}

	protected TaskResult doWithIPCSDK() {
		return null;
	}

	/**
	 * The default of -1 matches no branch, so the no-argument constructor makes doInBackground
	 * return null unless a subclass overrides it.
	 */
	private int mDeviceCategory = -1;

	public BaseTask() {
	}

	public BaseTask(int nCategory) {
		mDeviceCategory = nCategory;
	}

	/**
	 * The native clients throw with the decimal error code as the message; a null or non-numeric
	 * message gives fallback.
	 */
	protected static long parseErrorCode(String message, long fallback) {
		try {
			return Integer.parseInt(message);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	// 设备协议类型：1 Thrift，2 VMP，3 IPC SDK
	@Override
	protected TaskResult doInBackground(Void... params) {
		if (mDeviceCategory == 1) {
			return doWithThrift();
		} else if (mDeviceCategory == 2) {
			return doWithVMP();
		} else if (mDeviceCategory == 3) {
			return doWithIPCSDK();
		} else {
			Log.e("BaseTask", "!!!Unsupport device protocol");
			return null;
		}
	}

}
