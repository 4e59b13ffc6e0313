/*
 * Opens a main menu entry. The adapter's getID maps the tapped position to an id, the id picks the
 * target activity on a single Intent, and that intent is started from the stored Context. Ids 1 to
 * 4 and 6 to 8 open a screen, while 5 and any other id show a toast and start nothing. The intent
 * is created once and reused: setClass replaces the target on each tap, but flags added by
 * addFlags stay set for later taps.
 */
package com.lanvitia.imos.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanvitia.imos.adaptor.MainAdaptor;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.ui.DeviceCameraFavActivity;
import com.lanvitia.imos.ui.DeviceListActivity;
import com.lanvitia.imos.ui.DeviceManageActivity;
import com.lanvitia.imos.ui.FileCalendarActivity;
import com.lanvitia.imos.ui.Interphone;
import com.lanvitia.imos.ui.PlayActivity;
import com.lanvitia.imos.ui.PlayBack;
import com.lanvitia.imos.utils.Alert;

public class MainListeners implements AdapterView.OnItemClickListener, View.OnClickListener
{
    /**
     * One instance shared by every tap, built in the constructor.
     */
    private Intent mIntent;
    
    private Context mcContext;
    
    public MainListeners(Context contexts)
    {
        this.mcContext = contexts;
        mIntent = new Intent();
    }
    
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        
        MainAdaptor m = (MainAdaptor) arg0.getAdapter();
        // getID returns a long, which is narrowed to int for the switch.
        int id = (int) m.getID(arg2);
        switch (id)
        {
        
        // 实时监控
            case 1:
                mIntent.setClass(mcContext, PlayActivity.class);
                
                break;
            
            // 回放
            case 2:
                mIntent.setClass(mcContext, PlayBack.class);
                break;
            
            // 设备管理
            case 3:
                mIntent.setClass(mcContext, DeviceListActivity.class);
                break;
            
            // 收藏
            case 4:
                mIntent.setClass(mcContext, DeviceCameraFavActivity.class);
                
                break;
            
            // Id 5 has no screen of its own, so it is handled like an unknown id.
            case 5:
                Alert.Toast(mcContext, mcContext.getString(R.string.ERR_NOT_OPTER));
                return;
            
            // 对讲
            case 6:
                mIntent.setClass(mcContext, Interphone.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            
            // 本地文件
            case 7:
                mIntent.setClass(mcContext, FileCalendarActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            
            // 设备配置
            case 8:
                mIntent.setClass(mcContext, DeviceManageActivity.class);
                
                // 若目标activity已在栈中，清除其上方的activity
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            
            default:
                Alert.Toast(mcContext, mcContext.getString(R.string.ERR_NOT_OPTER));
                return;
        }
        // Reached only by the cases that break; the toast cases return before it.
        mcContext.startActivity(mIntent);
    }
    
    @Override
    public void onClick(View v)
    {
    }
    
}
