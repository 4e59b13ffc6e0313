/*
 * Callback passing a Context to its implementer through onSyncFinish when invoked.
 */
package com.lanvitia.imos.listeners;

import android.content.Context;

/**
 * 监听同步是否完成
 */
public interface OnSyncFinishListener
{
    public void onSyncFinish(Context context);
}
