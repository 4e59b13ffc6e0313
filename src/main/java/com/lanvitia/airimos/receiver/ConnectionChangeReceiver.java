package com.lanvitia.airimos.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lanvitia.airimos.util.LogUtil;

/**
 * Notes connectivity changes in the log. Nothing else reacts here: KeepaliveService checks the
 * network itself before its upgrade checks and alarm polls, and Main updates its own icon.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver
{
    private static final String TAG = ConnectionChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The extra is absent on ordinary changes, so the default false logs them as "network
        // changed". It is true only when no network at all remains.
        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        LogUtil.d(TAG, noConnectivity ? "network lost" : "network changed");
    }
}
