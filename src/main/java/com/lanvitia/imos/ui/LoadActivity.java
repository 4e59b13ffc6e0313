/*
 * Shows a splash logo that fades in and out in an endless loop while startup work runs. At
 * creation it sets the log level, calls DeviceManager.clear and starts KeepaliveService. Each
 * onStart runs an update check. If an update is needed the activity just finishes. Otherwise it
 * opens Main, first attempting a login with the stored credentials when "setting_login_auto" is
 * on.
 */
package com.lanvitia.imos.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lanvitia.airimos.manager.DeviceManager;
import com.lanvitia.airimos.util.LogUtil;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.service.KeepaliveService;
import com.lanvitia.imos.utils.DDNSUtil;
import com.lanvitia.imos.utils.UpdateUtil;

public class LoadActivity extends Base {
	private ImageView mLogo;
	private AlphaAnimation mAlphaAnimation0to1;
	private AlphaAnimation mAlphaAnimation1to0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load);
		mLogo = (ImageView) findViewById(R.id.logo);
		
		// The two animations restart each other from their end listeners, so the logo pulses until
		// the activity goes away.
		mAlphaAnimation0to1 = new AlphaAnimation(0.0f, 1.0f);
		mAlphaAnimation1to0 = new AlphaAnimation(1.0f, 0.0f);

		startAnimation();
		
		LogUtil.setLogLevel(5);

		DeviceManager.clear(this);
		
		Intent intent = new Intent(this, KeepaliveService.class);
		startService(intent);

	}

	private void startAnimation() {

		// Fade-in lasts 1500 ms and, when it ends, starts the fade-out.
		mAlphaAnimation0to1.setDuration(1500);
		mAlphaAnimation0to1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mLogo.startAnimation(mAlphaAnimation1to0);
			}
		});

		mAlphaAnimation1to0.setDuration(1000);
		// Fade-out waits 500 ms and then runs 1000 ms before restarting the fade-in, so one full
		// pulse is 1500 + 500 + 1000 = 3000 ms.
		mAlphaAnimation1to0.setStartOffset(500);
		mAlphaAnimation1to0.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mLogo.startAnimation(mAlphaAnimation0to1);
			}
		});

		mLogo.startAnimation(mAlphaAnimation0to1);
	}
	
	protected void onStart() {
		// This runs on every onStart, so coming back to this screen repeats the check and the
		// navigation below.
		UpdateUtil.checkUpdate(LoadActivity.this, true, new UpdateUtil.OnUpdateCheckListener() {
			
			@Override
			public void onUpdateChecked(boolean isNeedUpdate) {
				if(isNeedUpdate){
					// When an update is needed, Main is never opened.
					finish();
				}else{
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(LoadActivity.this);
					boolean autoLogin = sp.getBoolean("setting_login_auto", false);
					if(autoLogin){
						String acount = sp.getString("setting_login_user", "");
						String passwd = sp.getString("setting_login_passwd", "");
						// The login outcome is ignored: Main opens whether result is true or
						// false.
						DDNSUtil.userLogin(LoadActivity.this, acount, passwd, new DDNSUtil.OnDDNSResultListener() {
							
							@Override
							public void onResult(boolean result, String resultInfo) {
								Intent intent = new Intent(LoadActivity.this, Main.class);
								LoadActivity.this.startActivity(intent);
								LoadActivity.this.finish();
							}
						});
					}else{
						Intent intent = new Intent(LoadActivity.this, Main.class);
						LoadActivity.this.startActivity(intent);
						LoadActivity.this.finish();
					}
					
				}
				
			}
		});
		super.onStart();
	}
}
