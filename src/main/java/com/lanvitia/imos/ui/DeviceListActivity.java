/*
 * Lists the stored devices and their cameras in a pull-to-refresh expandable list, lets the user
 * pick cameras, and hands the choice on for live view or playback. The list adapter is rebuilt
 * from the database at creation, after a background refresh reports back through a Handler, after
 * a cloud login or registration, and on each device status event. Adapter selection callbacks
 * store a copy of the chosen cameras in mSelectedCameras and show an undo bar whose buttons start
 * live play or playback, or add favourites. The "type" and "launch_mode" intent extras choose
 * between the live and replay flows, and between starting the player screen and returning the
 * cameras to the caller as a result.
 */
package com.lanvitia.imos.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cocosw.undobar.UndoBarController;
import com.cocosw.undobar.UndoBarStyle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.event.CloudUserStatusChangeEvent;
import com.lanvitia.airimos.event.DeviceStatusEvent;
import com.lanvitia.airimos.listener.OnCompleteListener;
import com.lanvitia.imos.adaptor.DeviceListAdapter;
import com.lanvitia.imos.data.DDNSUserInfo;
import com.lanvitia.imos.db.DBService;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.DDNSUtil;
import com.lanvitia.imos.utils.DeviceUtil;
import com.lanvitia.imos.widget.AirimosActionbar;
import com.lanvitia.imos.widget.CustomToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceListActivity extends Base implements DeviceListAdapter.DevicesSelectedListener,
        UndoBarController.OnUndoBarClickListener, View.OnClickListener {
    private static final String TAG = DeviceListActivity.class.getSimpleName();

    /**
     * Set as the list's empty view, so this panel with the add and login buttons shows in place of
     * rows whenever the adapter has no groups.
     */
    private LinearLayout mAddDevPanel;
    private Button mAddDDNSBtn;
    private Button mAddLocalBtn;
    private Button mLoginDDNSBtn;

    /**
     * The launch intent, kept after onCreate has read its "type" and "launch_mode" extras.
     */
    private Intent intent;

    private AirimosActionbar mHeader;
    private PullToRefreshExpandableListView mDevicesListView;
    private ExpandableListView mDevicesExpandableListView;
    /**
     * Null until the first non-empty selection, then replaced by a fresh copy on each selection;
     * cleared on pull-to-refresh and sent under the "camerlist" extra to the play screens.
     */
    private ArrayList<AirimosCamera> mSelectedCameras;

    /**
     * 1 runs the live flow with an undo bar, 2 the replay flow that starts playback as soon as
     * cameras are picked; read from the "type" extra, default 1.
     */
    private int mPlayType;

    /**
     * 1 starts the player activity itself; any other value returns the cameras to the caller
     * through setResult instead.
     */
    private int mLaunchMode = 1;

    private AirimosCamera mReplayCameraInfo;
    private DeviceListAdapter mDevicesAdapter;

    /**
     * Created on the main thread with the activity, so messages sent from the refresh callback are
     * handled there, where touching the list views is allowed.
     */
    private Handler mRefreshCamerasHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the refresh runnable sends here, and it sends what 1, so the usual path
            // rebuilds the adapter; 0 just stops the refresh spinner.
            if (msg.what == 0) {
                mDevicesListView.onRefreshComplete();
            } else {
                mDevicesAdapter = getAllDeviceAdapter();
                mDevicesExpandableListView.setAdapter(mDevicesAdapter);
                mDevicesListView.onRefreshComplete();
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Run on a new Thread for each pull; when the device manager finishes refreshing cameras it
     * posts message 1 to rebuild the list.
     */
    private Runnable mRefreshCamerasRunnable = new Runnable() {

        @Override
        public void run() {
            getDeviceManager().refreshCameras(new OnCompleteListener() {

                @Override
                public void onComplete() {
                    mRefreshCamerasHandler.obtainMessage(1).sendToTarget();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_list);

        mPlayType = 1;

        mHeader = (AirimosActionbar) findViewById(R.id.actionbar);
        mHeader.setOnLeftBtnClickListener(this);

        mDevicesListView = (PullToRefreshExpandableListView) findViewById(R.id.pull_refresh_expandable_list);
        mAddDevPanel = (LinearLayout) findViewById(R.id.panel_add_dev);
        // An empty list shows the add-device panel instead of a blank view.
        mDevicesListView.getRefreshableView().setEmptyView(mAddDevPanel);
        mAddDDNSBtn = (Button) findViewById(R.id.btn_add_ddns);
        mAddLocalBtn = (Button) findViewById(R.id.btn_add_local);
        mLoginDDNSBtn = (Button) findViewById(R.id.btn_login_ddns);

        // Each add button opens its add screen and finishes this activity, so back from the add
        // screen does not land on this list.
        mAddDDNSBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DeviceListActivity.this, DeviceAddDDNSActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mAddLocalBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DeviceListActivity.this, DeviceAddLocalActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mLoginDDNSBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A successful login rebuilds the adapter from the database so the list reflects
                // the new cloud state before the dialog closes.
                DDNSUtil.showLoginDialog(DeviceListActivity.this, new DDNSUtil.OnDDNSLoginListener() {

                    @Override
                    public void onLogined(DialogInterface dlg, DDNSUserInfo result) {
                        mDevicesAdapter = getAllDeviceAdapter();
                        mDevicesExpandableListView.setAdapter(mDevicesAdapter);
                        dlg.dismiss();
                    }

                    @Override
                    public void onCanceled(DialogInterface dlg) {
                        dlg.dismiss();
                    }

                    @Override
                    public void onToRegister(DialogInterface dlg) {
                        dlg.dismiss();
                        // The login dialog is dismissed before the register dialog opens, so only
                        // one dialog is on screen at a time.
                        DDNSUtil.showRegisterDialog(DeviceListActivity.this, new DDNSUtil.OnDDNSRegisterListener() {

                            @Override
                            public void onRegistered(DialogInterface dlg, DDNSUserInfo result) {
                                mDevicesAdapter = getAllDeviceAdapter();
                                mDevicesExpandableListView.setAdapter(mDevicesAdapter);
                                dlg.dismiss();
                            }

                            @Override
                            public void onCanceled(DialogInterface dlg) {
                                dlg.dismiss();
                            }
                        });
                    }
                });
            }
        });

        // The adapter is built here before mPlayType is read from the intent, so its replay flag
        // is set separately below.
        mDevicesAdapter = getAllDeviceAdapter();
        mDevicesExpandableListView = mDevicesListView.getRefreshableView();
        // Removes the default expand arrow from group rows.
        mDevicesExpandableListView.setGroupIndicator(null);
        mDevicesExpandableListView.setAdapter(mDevicesAdapter);
        mDevicesListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // A refresh drops the current selection and hides the undo bar so a stale camera
                // list cannot be played after the list is replaced.
                if (mSelectedCameras != null) {
                    mSelectedCameras.clear();
                }
                UndoBarController.clear(DeviceListActivity.this);
                new Thread(mRefreshCamerasRunnable).start();
            }
        });

        mDevicesListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves the list's default expand and collapse behaviour on group
                // taps.
                return false;
            }
        });

        intent = getIntent();
        if (intent != null) {
            mPlayType = intent.getIntExtra("type", 1);
            mLaunchMode = intent.getIntExtra("launch_mode", 1);
        }

        // Needed only for the adapter created above; later rebuilds set the flag inside
        // getAllDeviceAdapter.
        if (2 == mPlayType) {
            mDevicesAdapter.setIsReplay(true);
        }

        // Shows the add-cloud button when logged in and the login button otherwise; the
        // CloudUserStatusChangeEvent handler repeats this when the state changes.
        if (DDNSUtil.isLogin()) {
            mLoginDDNSBtn.setVisibility(View.GONE);
            mAddDDNSBtn.setVisibility(View.VISIBLE);
        } else {
            mLoginDDNSBtn.setVisibility(View.VISIBLE);
            mAddDDNSBtn.setVisibility(View.GONE);
        }

        // Registered last, after every view the event handlers touch has been found; paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread, so views can be changed
     * directly.
     */
    public void onEventMainThread(CloudUserStatusChangeEvent event) {
        if (DDNSUtil.isLogin()) {
            mLoginDDNSBtn.setVisibility(View.GONE);
            mAddDDNSBtn.setVisibility(View.VISIBLE);
        } else {
            mLoginDDNSBtn.setVisibility(View.VISIBLE);
            mAddDDNSBtn.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(DeviceStatusEvent event) {
        // the data has been changed, so we need to update user interface
        Log.d(TAG, "onEventMainThread DeviceChangeEvent");
        mDevicesAdapter = getAllDeviceAdapter();
        mDevicesExpandableListView.setAdapter(mDevicesAdapter);
    }

    @Override
    protected void onStart() {

        // When the activity comes back to the foreground in the live flow with a selection still
        // held, the undo bar is shown again with the selected count as its message.
        if (1 == mPlayType) {
            if (mSelectedCameras != null) {
                if (1 == mSelectedCameras.size()) {
                    // The seven-argument style adds a playback button, offered only when exactly
                    // one camera is selected.
                    UndoBarStyle style = new UndoBarStyle(R.drawable.btn_start_live, R.string.label_live_start,
                            R.string.TITLE_FAVOURITE, 0, R.string.label_playback_start,
                            R.drawable.bar_start_live_bg, 0L);
                    UndoBarController.show(this, String.format("%d", mSelectedCameras.size()), this, style);
                }
                else {
                    UndoBarStyle style = new UndoBarStyle(R.drawable.btn_start_live, R.string.label_live_start,
                            R.string.TITLE_FAVOURITE, R.drawable.bar_start_live_bg, 0L);
                    UndoBarController.show(this, String.format("%d", mSelectedCameras.size()), this, style);
                }
            }
        }

        super.onStart();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Queries every device, then each device's cameras, mapping DeviceUtil.getDeviceUnique(dev) to
     * that list; two devices with the same key keep only the later camera list. Each call returns
     * a new adapter wired to this activity's selection callback.
     */
    private DeviceListAdapter getAllDeviceAdapter() {

        HashMap<String, List<AirimosCamera>> camerasMap = new HashMap<String, List<AirimosCamera>>();
        List<AirimosDevice> devices = DBService.getInstance(this).queryAllDevice();

        for (AirimosDevice dev : devices) {
            List<AirimosCamera> cameras = DBService.getInstance(this).queryCamerasOfDevice(dev);
            camerasMap.put(DeviceUtil.getDeviceUnique(dev), cameras);
        }

        DeviceListAdapter adapter = new DeviceListAdapter(this, devices, camerasMap);
        adapter.setSelectedListener(this);
        if (2 == mPlayType) {
            adapter.setIsReplay(true);
        }

        return adapter;

    }

    /**
     * In launch mode 1 it opens PlayActivity with the selection; otherwise it returns the
     * selection with RESULT_OK. Either way this activity finishes.
     */
    private void startLive() {
        Intent intent = new Intent();
        if (mLaunchMode == 1) {
            intent.putParcelableArrayListExtra("camerlist", mSelectedCameras);
            intent.setClass(this, PlayActivity.class);
            startActivity(intent);
        } else {
            intent.putParcelableArrayListExtra("camerlist", mSelectedCameras);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Same shape as startLive but targets PlayBack; the camera list is attached before the branch
     * because both paths send it.
     */
    private void startReplay() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("camerlist", mSelectedCameras);
        if (mLaunchMode == 1) {
            intent.setClass(this, PlayBack.class);
            startActivity(intent);
        } else {
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /****
     * call back for DevicesSelectedListener
     ******/

    @Override
    public void onCamerasSelected(List<AirimosCamera> cameras) {

        // An empty or null selection only hides the bar; the previous mSelectedCameras is left as
        // it was.
        if (cameras == null || cameras.size() == 0) {
            UndoBarController.clear(this);
            return;
        }

        // A new list is filled so later changes to the adapter's list do not alter what is sent to
        // the play screens.
        mSelectedCameras = new ArrayList<AirimosCamera>();
        mSelectedCameras.addAll(cameras);
        // Live flow with one camera and launch mode 1 gets the bar with a playback button; e.g.
        // two cameras, or one camera in result mode, get only live and favourite.
        if (1 == mPlayType) {
            if (1 == mSelectedCameras.size() && mLaunchMode == 1) {
                UndoBarStyle style = new UndoBarStyle(R.drawable.btn_start_live, R.string.label_live_start,
                        R.string.TITLE_FAVOURITE, 0, R.string.label_playback_start,
                        R.drawable.bar_start_live_bg, 0L);
                UndoBarController.show(this, String.format("%d", mSelectedCameras.size()), this, style);
            } else {
                UndoBarStyle style = new UndoBarStyle(R.drawable.btn_start_live, R.string.label_live_start,
                        R.string.TITLE_FAVOURITE, R.drawable.bar_start_live_bg, 0L);
                UndoBarController.show(this, String.format("%d", mSelectedCameras.size()), this, style);
            }
        } else {
            if (mSelectedCameras != null && mSelectedCameras.size() > 0) {
                startReplay();
            }
        }

    }

    /****
     * click event call back for OnUndoBarClickListener
     ******/

    @Override
    public void onPlayButtonClick(Parcelable token, View view) {

        // The bar's delete-id button serves as the favourite action here.
        int id = view.getId();
        switch (id) {
            case R.id.undobar_delete_button:

                if (mSelectedCameras != null && mSelectedCameras.size() != 0) {

                    for (int i = 0; i < mSelectedCameras.size(); i++) {
                        AirimosCamera addCamera = mSelectedCameras.get(i);
                        getDeviceManager().addFavoriteCamera(addCamera);

                        // Shown inside the loop, so three selected cameras produce three toasts.
                        CustomToast.showToast(this, getString(R.string.ERR_FAV_COMPLETE), Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.undobar_repaly_button:
                startReplay();
                break;
            case R.id.undobar_paly_button:
                // The play button follows mPlayType; a type other than 1 or 2 does nothing.
                switch (mPlayType) {
                    case 1:
                        startLive();
                        break;
                    case 2:
                        startReplay();
                        break;
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The header's left button closes the list.
            case R.id.header_btn_left:
                finish();
                break;
            default:
                break;
        }
    }
}
