// Stand-in for the ZXing scanner com.google.zxing.simplify.CaptureActivity: "scans" the code set with setCode and returns it.
package com.google.zxing.simplify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	/** Result code of a successful scan. */
	public static final int RESULT_SCANNED = 1;

	/** The code held in front of the camera; null means nothing to scan. */
	private static String sCode;

	public static void setCode(String code) {
		sCode = code;
	}

	/** Returns the code at once as the "Result" extra, or cancels when there is none. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (sCode != null) {
			setResult(RESULT_SCANNED, new Intent().putExtra("Result", sCode));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
