/*
 * Test screen that launches another app's main activity by explicit component, with two string
 * extras, and can read the same two extras back from its own intent.
 */
package com.lanvitia.imos.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvitia.imos.resale.R;

public class IntentActivityTest extends Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.intent_test);
	}

	public void onBtnClick(View view) {
		ComponentName componentName = new ComponentName("lanvitia.imosrecorder",
				"lanvitia.imos.recorder.MainActivity");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String resUrl = "123456";
		String picUrlList = "654321";
		bundle.putString("resUrl", resUrl);
		// Stored as a Serializable, so the reader has to use getSerializableExtra and cast it to
		// String, as getParameterByIntent does.
		bundle.putSerializable("picUrlList", picUrlList);
		intent.putExtras(bundle);
		intent.setComponent(componentName);
		startActivity(intent);
	}

	/**
	 * Stops at the first missing extra; any values found are only printed.
	 */
	public void getParameterByIntent() {
		Intent mIntent = getIntent();
		if (null == mIntent) {
			System.out.println("getParameterByIntent");
			return;
		}
		String resUrl = null;
		resUrl = mIntent.getStringExtra("resUrl");
		if (null == resUrl) {
			return;
		} else {
			System.out.println(" mIntent.getStringExtra  resUrl  ");

		}

		String picUrlList = null;
		picUrlList = (String) mIntent.getSerializableExtra("picUrlList");
		if (null == picUrlList) {
			return;
		} else {
			System.out.println("picUrlList " + picUrlList);
		}

	}
}
