/*
 * Screen with start, stop and play buttons that drive InterphoneService. onStart starts the
 * service and binds to it, and onStop unbinds it. mService is filled in when the connection
 * arrives, and each button does nothing while it is still null. The talk session uses the address
 * from the setting_interphone_server preference.
 */
package com.lanvitia.imos.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.service.InterphoneService;

public class Interphone extends Base implements android.view.View.OnClickListener {
    private static final String TAG = "Interphone";
    private InterphoneService      mService;
    /**
     * True from onServiceConnected until the service disconnects or onStop unbinds; it guards
     * unbindService so the service is unbound only while bound.
     */
    private boolean                mBound = false;
    
    private Button mStartBtn;
    private Button mStopBtn;
    private Button mPlayTempBtn;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interphone);
        
        mStartBtn = (Button) findViewById(R.id.start_interphone);
        mStopBtn = (Button) findViewById(R.id.stop_interphone);
        mPlayTempBtn = (Button) findViewById(R.id.play_temp_interphone);
        mStartBtn.setOnClickListener(this);
        mStopBtn.setOnClickListener(this);
        mPlayTempBtn.setOnClickListener(this);
    }
    
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            // Bound to InterphoneService, cast the IBinder and get the service instance
            InterphoneService.InterphoneBinder binder = (InterphoneService.InterphoneBinder) service;
            // The binder is a local InterphoneBinder, so the service object is called directly on
            // this thread.
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
        }
    };
    
    /* 
     * Bind in onStart and unbind in onStop
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, InterphoneService.class);
        // Starting the service as well as binding keeps it running after onStop unbinds;
        // BIND_AUTO_CREATE creates it if needed.
        startService(intent);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Unbind from the service
        if (mBound) {
            unbindService(mConnection);
            Log.d(TAG, "unbindService");
            mBound = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by comparing the view reference with the stored buttons, not by
        // view id.
        if (v == mStartBtn) {
            Log.d(TAG, "mStartBtn onClick");
            // Binding is asynchronous, so a click before onServiceConnected finds mService null
            // and is ignored.
            if (null != mService) {
                mService.sayHello("tester");
                // The port is a fixed value used to start a talk session; the address is the
                // setting setting_interphone_server.
                mService.startTalk(PreferenceManager.getDefaultSharedPreferences(this)
                        .getString("setting_interphone_server", "203.0.113.10"), 15265);
            }
        } else if (v == mStopBtn) {
            Log.d(TAG, "mStopBtn onClick");
            if (null != mService) {
                mService.stopTalk();
            }
        } else if (v == mPlayTempBtn) {
            Log.d(TAG, "mPlayTempBtn click");
            if (null != mService) {
                mService.playTemp();
            }
        }
    }
}
