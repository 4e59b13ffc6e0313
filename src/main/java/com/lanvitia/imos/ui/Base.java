/*
 * Base activity for the screens. In onCreate it registers the activity with ActivitysManager,
 * fetches the shared DeviceManager and registers a ConnectionChangeReceiver for connectivity
 * changes; onDestroy unregisters the receiver. It also wraps Alert for dialogs and toasts. It
 * holds at most one loading dialog, which is dismissed on destroy. Subclasses must call super in
 * onCreate and onDestroy, or the registration and unregistration no longer pair up.
 */
package com.lanvitia.imos.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.lanvitia.airimos.manager.ActivitysManager;
import com.lanvitia.airimos.manager.DeviceManager;
import com.lanvitia.airimos.receiver.ConnectionChangeReceiver;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.Alert;
import com.lanvitia.imos.utils.ConstDialog;

public class Base extends Activity {

    private DeviceManager mDeviceManager;
    /**
     * Holds the latest loading dialog; creating a new one dismisses the previous one first.
     */
    private Dialog mLoadDialog = null;
    //网络状态改变广播接收者
    private ConnectionChangeReceiver mNetworkStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitysManager.addActivity(this);
        mDeviceManager = DeviceManager.getInstance(this);
        mNetworkStateReceiver = new ConnectionChangeReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mNetworkStateReceiver, mFilter);
    }

    protected DeviceManager getDeviceManager() {
        return mDeviceManager;
    }

    public void alert(String msg, DialogInterface.OnClickListener positiveButton, DialogInterface.OnClickListener negativeButton) {
        Alert.show(this, msg, positiveButton, negativeButton);
    }

    public void alert(int resid, DialogInterface.OnClickListener positiveButton, DialogInterface.OnClickListener negativeButton) {
        Alert.show(this, resid, positiveButton, negativeButton);
    }

    public void toast(String message) {
        Alert.Toast(this, message);
    }

    public void toast(int id) {
        Alert.Toast(this, id);
    }


    /**
     * Despite its name, each call creates and shows a new dialog with the default loading text.
     */
    public Dialog getBaseLoadDialog() {
        return createBaseLoadDialog(null);
    }

    public Dialog createBaseLoadDialog(String message) {
        if (message == null) {
            message = getString(R.string.common_loading);
        }

        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
        }
        ConstDialog constDialog = new ConstDialog();
        mLoadDialog = constDialog.createAndShowLoadDialog(this, message);

        return mLoadDialog;
    }

    public Dialog getBaseLoadDialog(int resid) {
        return createBaseLoadDialog(getString(resid));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed before the reference is dropped so no showing dialog outlives the activity's
        // window.
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }

        mLoadDialog = null;
        // Throws if onCreate did not register the receiver, so super.onCreate must have run.
        unregisterReceiver(mNetworkStateReceiver);
    }

    public void startReplay(String dateTime) {
    }

}
