/*
 * Hosts a multi-window camera live view whose layout and playback are handled by PlayViewManager,
 * and feeds that manager cameras from the launch intent, later intents and activity results. Each
 * camera list is handed to a PlayThread, which places the cameras into free windows of the
 * manager's play map and then posts message 2, so the focused window starts on the main thread.
 * Placement, the close buttons and onDestroy all lock on the activity, so a batch never runs while
 * sources are being removed or the manager is torn down. Orientation picks mode 0 (portrait) or 1
 * (landscape), and onStart/onStop resume or pause the focused window.
 */
package com.lanvitia.imos.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.event.NetworkUnstableEvent;
import com.lanvitia.airimos.util.LogUtil;
import com.lanvitia.imos.data.PlayCameraInfo;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.ui.manager.PlayViewManager;
import com.lanvitia.imos.utils.Alert;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlayActivity extends Base implements View.OnClickListener,
        PlayViewManager.PlayViewListener {
    private static final boolean D = true;

    private static final String TAG = "PlayTemp";

    /**
     * Shared by the UI thread and PlayThread; changes to its play map and the destroy step happen
     * while holding the activity's monitor, and after onDestroy it is null.
     */
    private PlayViewManager mPlayViewManager = null;

    private View mMainView;

    /**
     * 0 for portrait, 1 for landscape; passed to showMainView whenever the orientation is read.
     */
    private int mModeID;

    private ImageButton mBackBtn = null;

    private LinearLayout mClosePortLayout = null;

    private LinearLayout mCloseLandLayout = null;

    private TextView mTitleTv = null;

    private ImageButton mCloseAllImgBtn = null;

    private boolean mIsFromW = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView below, since Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPlayViewManager = new PlayViewManager();
        mPlayViewManager.setPlayViewListener(PlayActivity.this);

        // The views looked up below come from this manager-built view, so these lookups only work
        // after setContentView.
        mMainView = mPlayViewManager.createMainView(PlayActivity.this);
        setContentView(mMainView);

        mBackBtn = (ImageButton) findViewById(R.id.btn_back);
        mClosePortLayout = (LinearLayout) findViewById(R.id.port_play_close_layout);
        mCloseLandLayout = (LinearLayout) findViewById(R.id.land_play_close_layout);
        mTitleTv = (TextView) findViewById(R.id.txt_title);
        mCloseAllImgBtn = (ImageButton) findViewById(R.id.imageButton_closeall);
        mCloseAllImgBtn.setVisibility(View.VISIBLE);
        mClosePortLayout.setOnClickListener(this);
        mCloseLandLayout.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mCloseAllImgBtn.setOnClickListener(this);

        mTitleTv.setText(getResources().getString(R.string.TITLE_LIVEVIEW));

        mIsFromW = true;

        // In landscape the window is made fullscreen at creation; onConfigurationChanged repeats
        // the same choice on later rotations.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mModeID = 1;
            getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                    LayoutParams.FLAG_FULLSCREEN);
        } else {
            mModeID = 0;
        }

        mPlayViewManager.showMainView(mModeID);

        // Cameras arrive under the key "camerlist"; a missing list starts no thread.
        Intent localIntent = getIntent();
        if (localIntent != null) {
            ArrayList<AirimosCamera> cameras = localIntent
                    .getParcelableArrayListExtra("camerlist");
            if (cameras != null) {
                new PlayThread(cameras).start();
            }
        }

        // Registered last and unregistered in onDestroy, so onEventMainThread receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An activity that is already running gets its new camera lists here instead of through
        // onCreate; each list is added to the existing windows.
        if (intent != null) {
            mIsFromW = true;

            ArrayList<AirimosCamera> cameras = intent
                    .getParcelableArrayListExtra("camerlist");
            if (cameras != null) {
                new PlayThread(cameras).start();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Only the focused window is resumed, and its toolbar state is refreshed to match.
        mPlayViewManager.resumePlayView(mPlayViewManager.mForcusIndex);
        mPlayViewManager.updatePlayToolbarStatus(mPlayViewManager.mForcusIndex);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsFromW = false;

        // Pauses only the focused window when the activity leaves the screen; onStart resumes that
        // same index.
        mPlayViewManager
                .pausePlayView(mPlayViewManager.mForcusIndex, true);
        mPlayViewManager.updatePlayToolbarStatus(mPlayViewManager.mForcusIndex);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Each branch clears the opposite flag before setting its own, so the window never keeps
        // both the fullscreen and force-not-fullscreen flags.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mModeID = 1;

            getWindow().clearFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                    LayoutParams.FLAG_FULLSCREEN);
        } else {
            mModeID = 0;

            getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        mPlayViewManager.showMainView(mModeID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 with result -1 (Activity.RESULT_OK) carries a camera list to add; other
        // results are only passed to the superclass.
        if (101 == requestCode && -1 == resultCode) {
            ArrayList<AirimosCamera> cameras = data
                    .getParcelableArrayListExtra("camerlist");
            if (cameras != null) {
                new PlayThread(cameras).start();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;

            case R.id.port_play_close_layout:
            case R.id.land_play_close_layout:
                // Only the focused window's source is removed. The close-all button removes every
                // source. Both wait for a batch that PlayThread is placing.
                synchronized (this) {
                    mPlayViewManager.delelePlaySource(mPlayViewManager.mForcusIndex);
                }
                break;

            case R.id.imageButton_closeall:
                synchronized (this) {
                    mPlayViewManager.deleleAllPlaySource();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Created on the thread that builds the activity, which is the main thread, so PlayThread uses
     * it to hand UI work back there. Messages 0 and 5 report a camera that is already playing, 4
     * reports that no window is free, 2 starts playback, and 6 refreshes the radio buttons.
     */
    @SuppressLint("HandlerLeak")
    private Handler mPlayIntentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0:
                    Alert.Toast(PlayActivity.this,
                            PlayActivity.this.getString(R.string.camera_exist_play));
                    break;
                // Starts the focused window after a batch has been placed, then queues 6 so the
                // radio-button backgrounds are updated on a later pass of the message loop.
                case 2:
                    mPlayViewManager.startPlayView(mPlayViewManager.mForcusIndex);
                    mPlayIntentHandler.sendEmptyMessage(6);
                    break;
                case 4:
                    Alert.Toast(PlayActivity.this,
                            PlayActivity.this.getString(R.string.camera_max_play));
                    break;
                case 5:
                    Alert.Toast(PlayActivity.this,
                            PlayActivity.this.getString(R.string.camera_exist_play));
                    break;
                case 6:
                    mPlayViewManager.setViewRadioBtnBg();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Adds the given cameras to the play map, starting at the focused window.
     */
    private void addToPlayMaps(List<AirimosCamera> camera,
                               ArrayList<HashMap<String, Object>> stream) {
        // The search begins at the focused window and moves forward as cameras are placed.
        int index = mPlayViewManager.mForcusIndex;
        int size = camera.size();

        for (int i = 0; i < size; i++) {
            HashMap<String, Object> temStream = null;
            // When stream is given, it must hold at least as many entries as the camera list,
            // because entry i goes with camera i.
            if (stream != null) {
                temStream = stream.get(i);
            }
            int findex = addToPlayMap(camera.get(i), temStream, index);
            // findex is the placed window plus one. The next search starts there only while it is
            // below the map size. For example, with an empty map and focus 0, the first camera
            // takes window 0 and returns 1; the size is now 1, so index stays 0, and the next
            // search moves past the taken window 0 by itself.
            if (findex >= 0 && findex < mPlayViewManager.mPlayMap.size()) {
                index = findex;

            } else if (findex == -2) {
                return;
            }
        }
    }

    /**
     * Finds a free window from index up to tempsize, then wraps to startindex;
     * returns 20 when none is free.
     */
    private int _findRoom(int startindex, int tempsize, int index) {
        // Searches upward from index to tempsize inclusive, then wraps once to search from
        // startindex up to the original index. Example: start 4, end 7, index 6, with 6 and 7
        // taken and 4 free gives 6, 7, 8 > 7, wrap to 4, result 4. If 4 to 7 are all taken, the
        // wrapped pass passes 6 and returns 20.
        boolean flag = true;
        int temindex = index;
        while (mPlayViewManager.mPlayBooleanIndex[index]) {
            index++;
            if (index > tempsize) {
                if (!flag) {
                    index = 20;
                    break;
                }
                index = startindex;
                tempsize = temindex;
                flag = false;
            }
        }
        return index;
    }


    /**
     * 添加到播放集合
     *
     * @return the window index plus one, or -1 if not added
     */
    private int addToPlayMap(AirimosCamera camera,
                             HashMap<String, Object> stream, int index) {
        int size = mPlayViewManager.mPlayMap.size();

        int rindex = -1;
        if (!isExistPlayMap(camera)) {

            // At most 16 windows can hold a camera; a full map reports message 4 and adds nothing.
            if (size >= 16) {
                int ret = -1;
                if (mPlayIntentHandler != null) {
                    mPlayIntentHandler.sendEmptyMessage(4);

                }
                return ret;
            }

            PlayCameraInfo playCamInfo = new PlayCameraInfo(camera, stream);
            // In paged mode each page has four windows, so window 9 lies on page 2, which covers
            // windows 8 to 11.
            int pageindex = index / 4;
            if (mPlayViewManager.mIsSmallOrBig) {
                int tempsize = pageindex;
                int msize = 4;
                boolean flag = true;
                // Pages are tried from the starting page to page 3, then wrap once from page 0 up
                // to the page before the starting one. Example: with index 9 and pages 2 and 3
                // full, the search moves to page 4 and wraps, tries pages 0 and 1, then stops at
                // page 2 with 20. Window 8 was already covered by _findRoom's own wrap.
                while (rindex == -1) {
                    rindex = _findRoom(pageindex * 4,
                            pageindex * 4 + 3, index);
                    if (rindex == 20) {
                        pageindex++;
                        if (pageindex >= msize) {
                            if (!flag) {
                                rindex = 20;
                                break;
                            }
                            pageindex = 0;
                            msize = tempsize;
                            flag = false;
                        }
                        index = pageindex * 4;
                        rindex = -1;
                    }
                }
            } else {
                // Outside paged mode, all 16 windows form one range searched from index with a
                // single wrap.
                rindex = _findRoom(0, 15, index);
            }
            if (rindex == 20) {
                if (mPlayIntentHandler != null) {
                    mPlayIntentHandler.sendEmptyMessage(4);
                }
                return -1;
            }
            // The window is marked busy and given its camera together, so later searches in the
            // same batch skip it.
            mPlayViewManager.mPlayBooleanIndex[rindex] = true;
            mPlayViewManager.mPlayMap.put(rindex, playCamInfo);

            return rindex + 1;
        } else {
            // A duplicate is reported once per batch, because PlayThread clears isNoFirstSend
            // before each batch; further duplicates return -1 silently.
            if (mPlayIntentHandler != null
                    && !mPlayViewManager.isNoFirstSend) {
                mPlayViewManager.isNoFirstSend = true;
                mPlayIntentHandler.sendEmptyMessage(5);
            }
            return -1;
        }
    }

    /**
     * 播放集合是否存在
     *
     * @param info1
     * @return true 存在，false不存在
     */
    private boolean isExistPlayMap(AirimosCamera info1) {
        boolean isExists = false;

        Iterator<Map.Entry<Integer, PlayCameraInfo>> iter = mPlayViewManager.mPlayMap
                .entrySet().iterator();

        Map.Entry<Integer, PlayCameraInfo> entry = null;
        while (iter.hasNext()) {
            entry = iter.next();
            PlayCameraInfo playInfo = entry.getValue();

            // A camera counts as already playing when an entry has both the same code and the same
            // parent; null entries are skipped.
            if (playInfo != null
                    && playInfo.getCameraInfo().getCode()
                    .equals(info1.getCode())
                    && playInfo.getCameraInfo().getParent()
                    .equals(info1.getParent())) {
                isExists = true;
                break;
            }
        }
        return isExists;
    }

    @Override
    public void startReplay(String time) {
        // The manager gets the replay time first, if it still exists, then Base handles the same
        // call.
        if (mPlayViewManager != null) {
            mPlayViewManager.startReplay(time);
        }
        super.startReplay(time);
    }

    @Override
    protected void onDestroy() {
        // Waits for any PlayThread batch in progress to finish; a thread that gets the lock
        // afterwards finds the manager null and skips its batch.
        synchronized (this) {
            if (mPlayViewManager != null) {
                mPlayViewManager.destroy();
            }

            mPlayViewManager = null;
        }
        // A batch placed before the destroy may have queued its start; it is dropped.
        mPlayIntentHandler.removeCallbacksAndMessages(null);

        mMainView = null;

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDeleterBtnListener(boolean t, int index) {
        // Called by the manager to enable or disable both close layouts together; the index
        // argument is not used here.
        mCloseLandLayout.setClickable(t);
        mClosePortLayout.setClickable(t);
    }


    /**
     * Adds the given cameras to the play map on a background thread.
     */
    private class PlayThread extends Thread {

        /**
         * A private copy of the list, so later changes to the caller's ArrayList do not affect the
         * batch; ArrayList.clone copies only the list, not the cameras.
         */
        private ArrayList<AirimosCamera> mCameras;

        public PlayThread(ArrayList<AirimosCamera> cameras) {
            if (cameras != null) {
                LogUtil.d(TAG, "PlayThread start with cameras:" + cameras.size());
                mCameras = (ArrayList<AirimosCamera>) cameras.clone();
            }
        }

        @Override
        public void run() {
            super.run();
            // One batch at a time, and none while the UI thread removes sources or destroys the
            // manager; after the destroy the batch is dropped.
            synchronized (PlayActivity.this) {
                // Message 2 is sent while the lock is still held, but it is handled later on the
                // main thread, after this batch has been placed.
                if (mCameras != null && mPlayViewManager != null) {
                    mPlayViewManager.isNoFirstSend = false;
                    addToPlayMaps(mCameras, null);
                    if (mPlayIntentHandler != null) {
                        mPlayIntentHandler.sendEmptyMessage(2);
                    }
                }
            }
        }

    }

    /**
     * EventBus calls this on the main thread because of its method name, so the Toast can be shown
     * directly.
     */
    public void onEventMainThread(NetworkUnstableEvent event) {
        Toast.makeText(this, getString(R.string.tip_network_unstable), Toast.LENGTH_LONG).show();
    }

}
