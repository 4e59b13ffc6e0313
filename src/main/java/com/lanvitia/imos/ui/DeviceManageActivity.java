/*
 * Lists the managed devices and lets the user open, add or delete them, and log in to DDNS. A
 * pull-to-refresh reloads cloud devices only when logged in to DDNS, and only if at least ten
 * seconds have passed since the last refresh finished. Deletion starts in DeviceManageAdapter,
 * which calls back into onDeviceDelete. That method confirms with a dialog, then unregisters DDNS
 * devices from the server before removing them locally. The activity registers with EventBus at
 * the end of onCreate and unregisters in onDestroy; between those calls, device and login events
 * refresh the list and swap the login/add buttons.
 */
package com.lanvitia.imos.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.event.CloudUserStatusChangeEvent;
import com.lanvitia.airimos.event.DeviceChangeEvent;
import com.lanvitia.airimos.event.DeviceStatusEvent;
import com.lanvitia.airimos.listener.OnCompleteListener;
import com.lanvitia.imos.adaptor.DeviceManageAdapter;
import com.lanvitia.imos.data.DDNSUserInfo;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.DDNSUtil;
import com.lanvitia.imos.widget.AirimosActionbar;
import com.lanvitia.imos.widget.AirimosPopupMenu;
import com.lanvitia.imos.widget.CustomDialog;

import de.greenrobot.event.EventBus;

/**
 * Implements the adapter's delete callback, so a delete request on a row arrives at onDeviceDelete
 * below.
 */
public class DeviceManageActivity extends Base implements DeviceManageAdapter.OnDeviceDeleteListener
{
    private static final String TAG = DeviceManageActivity.class.getSimpleName();
    private PullToRefreshListView mDeviceRefreshListView;
    private ListView mDeviceListView;
    private LinearLayout mAddDevPanel;
    private DeviceManageAdapter mDeviceAdapter;
    private Button mLoginDDNSBtn;
    private Button mAddDDNSBtn;
    private Button mAddLocalBtn;
    /**
     * Time in milliseconds when the last cloud refresh completed. It starts at 0, so the first
     * pull always passes the ten-second check. It is set only in the completion callback, so the
     * window counts from when the previous refresh finished, not from when it started.
     */
    private long mResfreshTick = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.d(TAG, "------onCreate------");
        super.onCreate(savedInstanceState);


        this.setContentView(R.layout.activity_device_manage);
        
        mDeviceRefreshListView = (PullToRefreshListView) findViewById(R.id.device_list);
        mDeviceListView = mDeviceRefreshListView.getRefreshableView();
        mAddDevPanel = (LinearLayout) findViewById(R.id.panel_add_dev);
        // When the adapter has no items, the add-device panel is shown in place of the list.
        mDeviceListView.setEmptyView(mAddDevPanel);
        
        mLoginDDNSBtn = (Button) findViewById(R.id.btn_login_ddns);
        mAddDDNSBtn = (Button) findViewById(R.id.btn_add_ddns);
        mAddLocalBtn = (Button) findViewById(R.id.btn_add_local);
        mDeviceAdapter = new DeviceManageAdapter(this);
        mDeviceAdapter.setOnDeviceDeleteListener(this);
        mDeviceListView.setAdapter(mDeviceAdapter);

        mDeviceRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Without a DDNS login there are no cloud devices to fetch. onRefreshComplete is
                // still called so the pull indicator stops spinning.
                if (!DDNSUtil.isLogin())
                {
                    refreshView.onRefreshComplete();
                    return;
                }
                long lCurTick = System.currentTimeMillis();
                
                // Example: the last refresh completed at 100000 ms. A pull at 105000 gives 5000 <
                // 10000 and is dropped; a pull at 111000 gives 11000 and goes ahead.
                if (lCurTick - mResfreshTick < 1000 * 10)
                {
                 // 刷新太过频繁
                    refreshView.onRefreshComplete();
                    return;
                }
                
                // Disabled until onComplete re-enables it, so a second pull cannot start a second
                // request while one is running.
                mDeviceRefreshListView.setEnabled(false);
                getDeviceManager().refreshCloudDevices(new OnCompleteListener() {
					@Override
					public void onComplete() {
						mResfreshTick = System.currentTimeMillis();
						mDeviceRefreshListView.setEnabled(true);
		                mDeviceAdapter.refreshStatus();
		                refreshView.onRefreshComplete();
					}
                });
            }
        });

        mDeviceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Returning false leaves long presses unconsumed; this listener takes no action.
                return false;
            }

        });

        mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
            {
                // Header rows occupy the first list positions, so they are subtracted to get the
                // adapter index. For example, with one header, a tap at position 3 reads device 2.
                int iDeviceIndex = pos - mDeviceListView.getHeaderViewsCount();
                AirimosDevice dev = (AirimosDevice) mDeviceAdapter.getItem(iDeviceIndex);
                // A device whose DDNS flag is null is treated as local, as in onDeviceDelete.
                if (Boolean.TRUE.equals(dev.getDdns()))
                {
                    Intent intent = new Intent(DeviceManageActivity.this, DeviceAddDDNSActivity.class);
                    // The device object itself travels under the key "device_info". Both edit
                    // screens receive it under this same key.
                    intent.putExtra("device_info", dev);
                    startActivity(intent);
                    // Every navigation away from this screen also finishes it, so it does not
                    // remain under the next screen.
                    finish();
                }
                else
                {
                    Intent intent = new Intent(DeviceManageActivity.this, DeviceAddLocalActivity.class);
                    intent.putExtra("device_info", dev);
                    startActivity(intent);
                    finish();
                }
            }
        });

        mAddDDNSBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(DeviceManageActivity.this, DeviceAddDDNSActivity.class);
                DeviceManageActivity.this.startActivity(intent);
                finish();
            }
        });

        mAddLocalBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(DeviceManageActivity.this, DeviceAddLocalActivity.class);
                DeviceManageActivity.this.startActivity(intent);
                finish();
            }
        });
        
        mLoginDDNSBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These callbacks only dismiss the dialogs. The login/add buttons are switched by
				// the CloudUserStatusChangeEvent handler, not here.
				DDNSUtil.showLoginDialog(DeviceManageActivity.this, new DDNSUtil.OnDDNSLoginListener() {
					@Override
					public void onLogined(DialogInterface dialog, DDNSUserInfo ui) {
                        dialog.dismiss();
					}
					@Override
					public void onCanceled(DialogInterface dialog) {
						dialog.dismiss();
					}
					@Override
					public void onToRegister(DialogInterface dialog) {
						dialog.dismiss();
						// The login dialog is dismissed first, so the register dialog replaces it
						// instead of stacking on top.
						DDNSUtil.showRegisterDialog(DeviceManageActivity.this, new DDNSUtil.OnDDNSRegisterListener() {
							@Override
							public void onRegistered(DialogInterface dialog, DDNSUserInfo ui) {
                                dialog.dismiss();
							}
							@Override
							public void onCanceled(DialogInterface dialog) {
								dialog.dismiss();
							}
						});
					}
				});
			}
		});
        
        final AirimosActionbar actionbar = (AirimosActionbar) findViewById(R.id.actionbar);
        actionbar.setOnRightBtnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AirimosPopupMenu pop = new AirimosPopupMenu(DeviceManageActivity.this);
                pop.addItem(0, DeviceManageActivity.this.getString(R.string.LABEL_REGISTER_DEVICE));
                pop.addItem(1, DeviceManageActivity.this.getString(R.string.LABEL_ADD_LOCAL_DEVICE));
                pop.setOnMenuItemSelectedListener(new AirimosPopupMenu.OnMenuItemSelectedListener()
                {
                    @Override
                    public void onMenuItemSelected(int id, String title)
                    {
                        // The ids match the addItem calls above: 0 registers a DDNS device and 1
                        // adds a local one. Any other id does nothing.
                        if (id == 1)
                        {
                            Intent intent = new Intent();
                            intent.setClass(DeviceManageActivity.this, DeviceAddLocalActivity.class);
                            DeviceManageActivity.this.startActivity(intent);
                            finish();
                        }
                        else if (id == 0)
                        {
                            Intent intent = new Intent();
                            intent.setClass(DeviceManageActivity.this, DeviceAddDDNSActivity.class);
                            DeviceManageActivity.this.startActivity(intent);
                            finish();
                        }
                    }
                });
                pop.showAsDropDown(v);
            }
        });
        
        // 左上角的回退按钮
        actionbar.setOnLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes explicitly to Main rather than relying on the back stack, because screens
				// are finished as the user navigates.
				Intent intent = new Intent(DeviceManageActivity.this, Main.class);
		        startActivity(intent);
		        finish();
			}
		});
        
        // Same visibility rule as the CloudUserStatusChangeEvent handler; the two must stay in
        // step. The login button shows only when logged out, and the DDNS add button only when
        // logged in.
        if (DDNSUtil.isLogin())
        {
            mLoginDDNSBtn.setVisibility(View.GONE);
            mAddDDNSBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            mLoginDDNSBtn.setVisibility(View.VISIBLE);
            mAddDDNSBtn.setVisibility(View.GONE);
        }
        // Registered only after every view and the adapter exist, because the event handlers use
        // them directly.
        EventBus.getDefault().register(this);
    }

    // 设备状态变化
    public void onEventMainThread(DeviceStatusEvent event)
    {
        // With greenrobot EventBus, onEventMainThread handlers run on the UI thread, so the
        // adapter can be refreshed directly.
        Log.d(TAG, "------DeviceStatusEvent------");
        mDeviceAdapter.refreshStatus();
    }

    // 设备管理列表变化
    public void onEventMainThread(DeviceChangeEvent event)
    {
        Log.d(TAG, "------DeviceChangeEvent------");
        // Added or removed devices take the same route as status changes: the adapter re-reads its
        // data.
        mDeviceAdapter.refreshStatus();
    }
    
    // DDNS登录状态变化
    public void onEventMainThread(CloudUserStatusChangeEvent event)
    {
        Log.d(TAG, "------CloudUserStatusChangeEvent------");
        if (DDNSUtil.isLogin())
        {
            mLoginDDNSBtn.setVisibility(View.GONE);
            mAddDDNSBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            mLoginDDNSBtn.setVisibility(View.VISIBLE);
            mAddDDNSBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart()
    {
        Log.d(TAG, "------onStart------");
        // Refreshes on every start, so changes made on other screens show when the user returns.
        mDeviceAdapter.refreshStatus();
        super.onStart();
    }

    @Override
    protected void onDestroy()
    {
        // Pairs with the register call at the end of onCreate; without it the bus would keep
        // delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDeviceDelete(final AirimosDevice dev)
    {
        // The builder is wrapped in MyTheme so the confirmation dialog takes that style.
        AlertDialog.Builder builder = new CustomDialog.Builder(new ContextThemeWrapper(this, R.style.MyTheme));
        builder.setTitle(R.string.delete_device_confirm_title);
        // Null-safe check here; the click handler below treats a null flag the same way.
        if (dev.getDdns() != null && dev.getDdns())
        {
            // The string resource holds a format placeholder that the device name fills. DDNS
            // devices get their own wording.
            builder.setMessage(String.format(getString(R.string.delete_ddns_device_confirm_text), dev.getName()));
        }
        else
        {
            builder.setMessage(String.format(getString(R.string.delete_device_confirm_text), dev.getName()));
        }
        
        builder.setPositiveButton(R.string.LABEL_DELETE, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                 // A DDNS device is removed locally only after the server unregisters it. On
                 // failure, the error code in extra becomes a toast and the device stays in the
                 // list.
                 if (Boolean.TRUE.equals(dev.getDdns()))
                 {
                    DDNSUtil.OnDDNSResultListener cb = new DDNSUtil.OnDDNSResultListener()
                    {
                        @Override
                        public void onResult(boolean bSuccess, String extra)
                        {
                            if (bSuccess)
                            {
                                getDeviceManager().removeDevice(dev);
                                mDeviceAdapter.deleteDevice(dev);
                            }
                            else 
                            {
                                Toast.makeText(DeviceManageActivity.this, DDNSUtil.ErrorMsg.getErrorMsg(DeviceManageActivity.this, extra), Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    // The serial number identifies the device to the DDNS service. The result
                    // comes back asynchronously through cb.
                    DDNSUtil.unregisterDevice(DeviceManageActivity.this, dev.getSn(), cb);
                }
                else
                {
                    // A local device needs no server call. It is removed from the device manager
                    // and from the adapter at once, keeping both in step.
                    getDeviceManager().removeDevice(dev);
                    mDeviceAdapter.deleteDevice(dev);
                }
            }
        });

        builder.setNegativeButton(R.string.LABEL_CANCEL, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }
}
