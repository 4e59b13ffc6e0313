/*
 * Plays back recorded video for one camera taken from an intent's camera list. The camera is first
 * sent to a date-time picker for a result, then a PlayInfo that starts at the picked time is
 * handed to the PlayView. Callbacks from the PlayView drive the loading and error overlay, both
 * toolbars and the ruler's playing time. Ruler drags and replay starts are posted to a Handler,
 * which asks the PlayView's ReplayControlUtil to seek or to fetch records. Portrait and landscape
 * layouts are applied by port() and land() at creation and on each configuration change. The
 * download button first puts the ruler into download mode, and a second press passes the chosen
 * range to DownloadService.
 */
package com.lanvitia.imos.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvitia.airimos.bean.PlayInfo;
import com.lanvitia.airimos.bean.RecordInfo;
import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.util.LogUtil;
import com.lanvitia.imos.Interface.PlaySnatchCallBackListener;
import com.lanvitia.imos.bean.ImosCameraInfo;
import com.lanvitia.imos.listeners.RePlayToolBarOnclickListener;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.service.DownloadService;
import com.lanvitia.imos.utils.CameraUtils;
import com.lanvitia.imos.utils.DateTimeUtil;
import com.lanvitia.imos.utils.ReplayControlUtil;
import com.lanvitia.imos.utils.ScreenSize;
import com.lanvitia.imos.widget.MFHorizontalscrollview;
import com.lanvitia.imos.widget.MFSroView;
import com.lanvitia.imos.widget.PlayBackToolContainer;
import com.lanvitia.imos.widget.PlayView;
import com.lanvitia.imos.widget.RulerView;
import com.lanvitia.imos.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks: onClick dispatches the back, search, capture and download buttons that
 * setUPView registers with this activity.
 */
public class PlayBack extends Base implements View.OnClickListener {

    private final static String TAG = PlayBack.class.getSimpleName();

    /**
     * Message code for mRulerHandler; obj is a playing time string whose day is used to query
     * records.
     */
    private final static int REPLAY_QUERY_RECORD_FILE = 0;

    /**
     * Message code for mRulerHandler; obj is the time string the ruler was dragged to, which is
     * passed to dragTimePlay.
     */
    private final static int REPLAY_DRAG_TIME_PLAY = 1;

    // 头部布局
    private LinearLayout mHeadLayout;

    // 竖屏scrollview
    private MFHorizontalscrollview mPHorizontalscrollview;

    // 竖屏工具栏布局
    private PlayBackToolContainer mPortToolBarLayout;

    // 视频底端的工具栏
    private LinearLayout mPortBottomLayout;

    // 竖屏抓拍按钮
    private ImageButton mPortStreamBtn;

    // 横屏抓拍按钮
    private ImageButton mLandStreamBtn;

    // 横屏
    private MFSroView mLMfSroView;

    // 播放容器
    private PlayView mPlayView;

    // 标尺控件
    private RulerView mRulerView;

    // 加载布局
    private RelativeLayout mLoadLayout;

    // 加载动画
    private ProgressBar mLoadDialog;

    // 文字提醒
    private TextView mErrorTV;
    private ImageButton mBackBtn;

    private SearchView mSearchView;

    private ImageButton mResearshBtn;

    private DisplayMetrics mDisplayMetrics;

    // 横屏下的工具栏布局
    private PlayBackToolContainer mLandToolBarLayout;

    // 横屏视频显示区域设置，实际视频显示区域不全屏幕，下方空出了下载按钮和高度
    private int mLandDownLoadHeight;

    private Context mContext;

    /**
     * True while landscape (set by land()) and false in portrait (set by port()); decides which
     * scroll view shows a capture result.
     */
    private boolean mIsLandOrPort;

    // 横屏右方布局
    private RelativeLayout mLandRightLayout;

    private ImageView mTitleIMG;

    private TextView mTitleTV;

    /**
     * Camera and start time for the next replay. It is created in startDateTimeActivity and gets
     * its start time when the picker returns; startPrepareReplay() does nothing while it is null.
     */
    private ImosCameraInfo mReplayCameraInfo;

    // 下载通知id，每个下载一个
    private static int mDownloadNotificationId;

    // 播放监听
    private PlayView.PlayStatusListener mPlayStatusListener = new PlayView.PlayStatusListener() {

        // Refreshes the toolbars to the stopped state, then clears the ruler's callback flag.
        @Override
        public void onStop(PlayView playView, int viewIndex) {
            updateViewStatus(playView);
            mRulerView.setCanCallBack(false);
        }

        // Shows the loading overlay again; it stays up until onPlay hides it or onError replaces
        // the spinner with text.
        @Override
        public void onResume(PlayView PlayView, int viewIndex) {
            showLoadDialog();
            updateViewStatus(PlayView);
        }

        // The first frame has arrived, so the loading overlay is removed and the toolbars switch
        // to playing.
        @Override
        public void onPlay(PlayView PlayView, int viewIndex) {
            hideLoadDialog();
            updateViewStatus(PlayView);
        }

        @Override
        public void onPause(PlayView PlayView, int viewIndex) {
            updateViewStatus(PlayView);
        }

        @Override
        public void onLoading(PlayView PlayView, int viewIndex) {
            showLoadDialog();
            updateViewStatus(PlayView);
        }

        // Replaces the spinner with the player's last error description and keeps the overlay
        // visible.
        @Override
        public void onError(PlayView PlayView, int viewIndex) {
            showError(PlayView.getLastError().getErrorDesc());
            updateViewStatus(PlayView);
        }

    };

    // 视频监听器
    private PlayView.ReplayListener mReplayListener = new PlayView.ReplayListener() {

        // Moves the ruler's playing marker as playback advances.
        @Override
        public void onUpdateRuler(String time) {

            mRulerView.updatePlayingTime(time);

        }

        // Besides moving the marker, it posts REPLAY_QUERY_RECORD_FILE, so the record query runs
        // from the handler's queue and not inside this callback. The null check skips the post
        // after onDestroy has cleared the handler.
        @Override
        public void onStartReplay(String time) {
            LogUtil.d("", "onStartReplay :" + time);
            mRulerView.updatePlayingTime(time);
            if (null != mRulerHandler) {
                Message msg = mRulerHandler.obtainMessage(REPLAY_QUERY_RECORD_FILE,
                        time);
                msg.sendToTarget();
            }
        }

        @Override
        public void onReplayStatusListener(
                int viewIndex, boolean isPlay) {

        }

        // Keeps both toolbars' speed display in step with the speed index the player reports.
        @Override
        public void onAdjustSpeed(int speedIndex) {
            mPortToolBarLayout.setReplaySpeed(speedIndex);
            mLandToolBarLayout.setReplaySpeed(speedIndex);
        }
    };

    // 抓拍监听
    private PlayView.PlayCallback mPlayCallback = new PlayView.PlayCallback() {

        @Override
        public void onZoom(PlayView playView, int viewIndex,
                int zoomLevel) {

        }

        // A null path is treated as a failed capture. The result goes to the landscape side scroll
        // view or the portrait horizontal scroll view, chosen by mIsLandOrPort.
        @Override
        public void onSnatchComplete(String filePath) {
            boolean isSnaptch = filePath == null ? false : true;
            if (mIsLandOrPort) {
                mLMfSroView.setSmoothEvent(filePath, isSnaptch);
            } else {
                mPHorizontalscrollview.setSmoothEvent(false, filePath, isSnaptch);
            }

        }

        @Override
        public void onPlayEvent(PlayView playView, int viewIndex,
                int Event) {

        }
    };

    // 标尺监听
    private RulerView.RulerViewListener mRulerViewListener = new RulerView.RulerViewListener() {

        // Posts the dragged-to time as REPLAY_DRAG_TIME_PLAY instead of seeking directly; nothing
        // is posted once onDestroy has nulled the handler.
        @Override
        public void onRulerDragComplete(String time) {
            LogUtil.d(TAG, "onRulerDragComplete:" + time);
            if (null != mRulerHandler) {
                Message msg = mRulerHandler.obtainMessage(REPLAY_DRAG_TIME_PLAY, time);
                msg.sendToTarget();
            }
        }

        // Supplies the ruler with the records of the given day from the replay control, or null
        // when there is no play view or no replay control.
        @Override
        public List<RecordInfo> getVideoInfoList(String date,
                boolean isCanCallBack) {

            if (mPlayView != null && mPlayView.getReplayControlUtil() != null) {
                return mPlayView.getReplayControlUtil().getReplayRecordsOfDay(date);
            }
            return null;
        }
    };

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity,
     * and record queries and seeks run there in posting order.
     */
    private Handler mRulerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case REPLAY_QUERY_RECORD_FILE:
                // Reduces the playing time to its day with DateTimeUtil, then passes that day to
                // queryYestodayAndTomorrowRecords.
                String date = DateTimeUtil.getDayByTime((String) msg.obj);
                // The replay control can be null, in which case the message is dropped.
                if (mPlayView.getReplayControlUtil() != null) {
                    mPlayView.getReplayControlUtil().queryYestodayAndTomorrowRecords(date);
                }
                break;

            case REPLAY_DRAG_TIME_PLAY:
                LogUtil.d("PlayBack", "REPLAY_DRAG_TIME_PLAY");
                String time = (String) msg.obj;
                // Same guard as above; a drag with no replay control is ignored.
                if (mPlayView.getReplayControlUtil() != null) {
                    mPlayView.getReplayControlUtil().dragTimePlay(time);
                }
                break;

            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    // 横屏工具栏监听 目前只关注退出
    private RePlayToolBarOnclickListener mRePlayToolBarOnclickListener = new RePlayToolBarOnclickListener() {

        // Stops playback; the resulting onStop callback then refreshes the toolbars.
        @Override
        public void onCloseReplayListener() {
            mPlayView.stop();
        }

    };

    // 抓拍监听
    private PlaySnatchCallBackListener mPlaySnatchCallBackListener = new PlaySnatchCallBackListener() {

        @Override
        public void onSnatchForwardListener(String imgpath) {

        }

        // A capture requested from either scroll view takes the same path as the toolbar capture
        // button.
        @Override
        public void onSnatchListener() {
            mReplayToolClickListener.onPlaySnatchClickListener();
        }
    };

    private PlayBackToolContainer.OnReplayToolClickListener mReplayToolClickListener = new PlayBackToolContainer.OnReplayToolClickListener() {

        // A speed change is ignored when the play view has no replay control.
        @Override
        public void onPlaySpeedClickListener(int speedIndex) {
            ReplayControlUtil replayControlUtil = mPlayView.getReplayControlUtil();
            if (null != replayControlUtil) {
                replayControlUtil.speedReplay(speedIndex);
            }
        }

        // The capture is posted to mHandler, so snatch runs on a later message. Nothing is posted
        // once onDestroy has cleared the handler.
        @Override
        public void onPlaySnatchClickListener() {
            if (null != mHandler) {
                mHandler.sendEmptyMessage(0);
            }
        }

        // isPause true asks for a pause and false for a resume; the PlayView's boolean result is
        // returned to the toolbar.
        @Override
        public boolean onPlayClickListener(boolean isPause) {

            if (isPause) {
                return mPlayView.pause();
            } else {
                return mPlayView.resume();
            }
        }
    };

    /**
     * Every message, whatever its what value, triggers one snatch on the play view.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mPlayView.snatch();
            super.handleMessage(msg);
        }
    };

    /**
     * Display metrics and the views must be set up before land() or port(), because those methods
     * size the toolbars from the metrics and change the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.playback);
        mDisplayMetrics = getResources().getDisplayMetrics();
        setUPView();

        mContext = this;

        // The starting orientation decides between fullscreen in landscape and forced
        // non-fullscreen in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            land();
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            port();
        }

        // The launching intent may carry either a camera list or a download-cancel request.
        startPrepareReplay(getIntent());

    }

    /**
     * Request 101 returns a camera list, and its first camera goes on to the date picker. Request
     * 102 returns the picked date-time, which becomes the start time before replay begins. Other
     * results only reach the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (101 == requestCode) {
            if (RESULT_OK == resultCode) {
                ArrayList<AirimosCamera> res = data
                        .getParcelableArrayListExtra("camerlist");
                if (res != null) {
                    if (res.size() > 0) {
                        startDateTimeActivity(res.get(0));
                    }
                }
            }
        } else if (102 == requestCode) {
            if (RESULT_OK == resultCode) {
                String selectTime = data.getStringExtra("datetime");
                // In this class, request 102 is only launched by startDateTimeActivity, which has
                // set mReplayCameraInfo just before.
                mReplayCameraInfo.setStartDateTime(selectTime);
                startPrepareReplay();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置回放时间
     * 
     * @param cameraInfo
     */

    private void startDateTimeActivity(AirimosCamera cameraInfo) {
        mReplayCameraInfo = new ImosCameraInfo(cameraInfo);
        Intent dateTimeIntent = new Intent(this, TimeFragmentActivity.class);
        startActivityForResult(dateTimeIntent, 102);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startPrepareReplay(intent);
    }

    /**
     * 开始录像回放
     */
    private void startPrepareReplay() {
        if (mReplayCameraInfo != null) {
            PlayInfo playInfo = new PlayInfo(mReplayCameraInfo.getCameraInfo(), 2);
            playInfo.getVodInfo().setPlayingTime(mReplayCameraInfo.getStartDateTime());
            playInfo.getVodInfo().setReplayListener(mReplayListener);
            playInfo.setPlayStatusListener(mPlayStatusListener);
            mPlayView.play(playInfo);
        }
    }

    /**
     * 开始录像回放
     */

    private void startPrepareReplay(Intent intent) {
        if (intent != null) {
            // 下载通知栏点击：取消该通知的下载
            if ("cancelDownload".equals(intent.getStringExtra("DownloadService"))) {
                // The fileName extra holds the download's notification id; it defaults to 0 when
                // absent, and ids handed out in downLoad start at 1.
                DownloadService.cancelDownload(intent.getIntExtra("fileName", 0), this);
                return;
            }
            ArrayList<AirimosCamera> res = intent
                    .getParcelableArrayListExtra("camerlist");
            if (res != null && res.size() != 0) {
                startDateTimeActivity(res.get(0));
            }
        }
    }

    /**
     * Finds every view and wires the listeners. Both toolbars share mReplayToolClickListener, and
     * both scroll views share the capture and close listeners.
     */
    private void setUPView() {
        mLandDownLoadHeight = getResources().getDimensionPixelOffset(
                R.dimen.replay_land_download_height);
        mHeadLayout = (LinearLayout) findViewById(R.id.palyBackHead);
        mRulerView = (RulerView) findViewById(R.id.playBackRulerView);
        mRulerView.setRulerViewListener(mRulerViewListener);
        mPHorizontalscrollview = (MFHorizontalscrollview) findViewById(R.id.replay_toolBar_horizontalscrollview_port);
        mPortToolBarLayout = (PlayBackToolContainer) findViewById(R.id.replay_contronl_port);
        mPortToolBarLayout.setOnReplayToolClickListener(mReplayToolClickListener);
        mPortBottomLayout = (LinearLayout) findViewById(R.id.replayBottomTool);

        mLandRightLayout = (RelativeLayout) findViewById(R.id.utilReplay_land);
        mLandToolBarLayout = (PlayBackToolContainer) findViewById(R.id.replay_contronl_land);
        mLandToolBarLayout.setOnReplayToolClickListener(mReplayToolClickListener);
        mLMfSroView = (MFSroView) findViewById(R.id.replay_toolBar_scrollview_land);
        mPlayView = (PlayView) findViewById(R.id.playBackView);
        mPlayView.setPlayCallback(mPlayCallback);
        mLoadLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        mLoadDialog = (ProgressBar) findViewById(R.id.progressLoading);
        mErrorTV = (TextView) findViewById(R.id.loadingText);
        mBackBtn = (ImageButton) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        mResearshBtn = (ImageButton) findViewById(R.id.btn_search1);
        mResearshBtn.setOnClickListener(this);

        mPortStreamBtn = (ImageButton) findViewById(R.id.streamImageButton_port);
        mPortStreamBtn.setEnabled(false);
        mLandStreamBtn = (ImageButton) findViewById(R.id.streamImageButton_land);
        mLandStreamBtn.setEnabled(false);
        findViewById(R.id.slideImageButton).setOnClickListener(this);
        findViewById(R.id.slideImageButton_land).setOnClickListener(this);

        mLMfSroView.setPlaySnatchCallBackListener(mPlaySnatchCallBackListener);
        mLMfSroView.setmRePlayToolBarOnclickListener(mRePlayToolBarOnclickListener);

        ScreenSize screenSize = new ScreenSize(this);
        // The portrait scroll view is given the smaller screen dimension from ScreenSize.
        mPHorizontalscrollview.setParame(screenSize.getScreenSmallSize(), 0, false);
        mPHorizontalscrollview.setPlaySnatchCallBackListener(mPlaySnatchCallBackListener);
        mPHorizontalscrollview.setmRePlayToolBarOnclickListener(mRePlayToolBarOnclickListener);

        mTitleIMG = (ImageView) findViewById(R.id.replay_title_img);
        mTitleTV = (TextView) findViewById(R.id.replay_title_tv);
        mSearchView = (SearchView) findViewById(R.id.play_search);
        mSearchView.setPlayType(2);
        // Applies the initial state before anything plays: toolbars disabled, search view shown,
        // search button hidden.
        updateViewStatus(mPlayView);

    }

    /**
     * Hides the spinner and shows the error text inside the overlay.
     */
    private void showError(String error) {
        mLoadDialog.setVisibility(View.GONE);
        mErrorTV.setVisibility(View.VISIBLE);
        mLoadLayout.setVisibility(View.VISIBLE);
        mErrorTV.setText(error);
    }

    private void hideError() {
        mLoadLayout.setVisibility(View.GONE);
        mErrorTV.setVisibility(View.GONE);
    }

    /**
     * Shows the spinner and hides any earlier error text.
     */
    private void showLoadDialog() {
        mLoadDialog.setVisibility(View.VISIBLE);
        mErrorTV.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole overlay and clears the text. The spinner's own visibility is left alone, and
     * showLoadDialog sets it visible again.
     */
    private void hideLoadDialog() {
        mErrorTV.setVisibility(View.GONE);
        mErrorTV.setText("");
        mLoadLayout.setVisibility(View.GONE);
    }

    /**
     * The landscape toolbar gets the screen height minus the download area. For example, a height
     * of 1080 px with a 120 px download area gives 960 px.
     */
    private void land() {
        mIsLandOrPort = true;
        mPHorizontalscrollview.setVisibility(View.GONE);
        mPortBottomLayout.setVisibility(View.GONE);
        mHeadLayout.setVisibility(View.GONE);
        mLandRightLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLandToolBarLayout.getLayoutParams();
        layoutParams.height = mDisplayMetrics.heightPixels - mLandDownLoadHeight;
        mLandToolBarLayout.setLayoutParams(layoutParams);
        updateViewStatus(mPlayView);
    }

    /**
     * The portrait toolbar is stretched to the full screen width; the bottom tool layout stays
     * hidden in both orientations.
     */
    private void port() {
        mIsLandOrPort = false;
        mPHorizontalscrollview.setVisibility(View.VISIBLE);
        mPortBottomLayout.setVisibility(View.GONE);
        mHeadLayout.setVisibility(View.VISIBLE);
        mLandRightLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPortToolBarLayout.getLayoutParams();
        layoutParams.width = mDisplayMetrics.widthPixels;
        mPortToolBarLayout.setLayoutParams(layoutParams);
        updateViewStatus(mPlayView);
    }

    /**
     * Pending messages are removed before the handlers are nulled, so a queued seek or snatch
     * cannot run against the destroyed PlayView. The nulled fields make the callbacks' null checks
     * skip further posts.
     */
    @Override
    protected void onDestroy() {
        if (null != mRulerHandler) {
            mRulerHandler.removeCallbacksAndMessages(null);
            mRulerHandler = null;
        }

        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mPlayView != null) {
            mPlayView.destroy();
            mPlayView = null;
        }

        super.onDestroy();
    }

    /**
     * Metrics are refreshed first because land() and port() size the toolbars from them. The
     * opposite window flag is cleared before the new one is set, so the fullscreen and
     * force-not-fullscreen flags are never both set.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDisplayMetrics = getResources().getDisplayMetrics();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            land();

        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            port();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        // Toggles the search view between GONE and VISIBLE.
        case R.id.btn_search1:
            mSearchView.setVisibility(mSearchView
                    .getVisibility() == View.GONE ? View.VISIBLE
                    : View.GONE);
            break;
        case R.id.streamImageButton_port:
            // 竖屏抓拍

            mPHorizontalscrollview.setSmoothEvent(true, null, true);
            break;
        case R.id.streamImageButton_land:
            mLMfSroView.setSmoothEvent(null, true);
            break;
        case R.id.slideImageButton:
        // The portrait and landscape download buttons share one handler.
        case R.id.slideImageButton_land:
            downLoad();
            break;
        case R.id.btn_back:
            finish();
            break;
        default:
            break;
        }

    }

    /**
     * 录像下载：第一次按下时标尺进入下载模式，范围从当前时间到拖动标尺后的时间；再次按下时下载该范围内正在回放的镜头的录像。
     */
    private void downLoad() {
        final AirimosCamera cameraInfo = mPlayView.getCameraInfo();
        if (cameraInfo == null || !(mPlayView.isPlaying() || mPlayView.isPaused())) {
            return;
        }
        if (!mRulerView.getDownLoadFlag()) {
            mRulerView.setDownLoadFlag(true);
            return;
        }
        mRulerView.getDownLoadDateTime(new RulerView.RulerViewDownLoadListener() {

            @Override
            public void onDownLoadListener(final String startDateTime, final String endDateTime) {
                // The counter is static, so each download gets its own notification id across
                // activity instances in the process. The first id is 1.
                final int notificationId = ++mDownloadNotificationId;
                DownloadService.IServiceStart serviceStart = new DownloadService.IServiceStart() {

                    @Override
                    public void OnServiceCreated() {
                        DownloadService.downNewFile(cameraInfo, notificationId, endDateTime, startDateTime, mContext);
                    }
                };
                // 服务在有下载时运行，下载全部结束后自行停止
                if (DownloadService.download.isEmpty()) {
                    DownloadService.setiServiceStart(serviceStart);
                } else {
                    serviceStart.OnServiceCreated();
                }
                startService(new Intent(mContext, DownloadService.class));
            }
        });
    }

    /**
     * Maps the player state onto the toolbars. Playing or paused enables the tools and shows the
     * search button, with the replay flag true only while playing; stopped disables them and shows
     * the search view instead.
     */
    private void updateViewStatus(PlayView playView) {
        if (playView != null) {
            if (playView.isPlaying()) {
                mPortToolBarLayout.setPlayBackToolStatus(true);
                mPortToolBarLayout.setReplayStatus(true);
                mLandToolBarLayout.setPlayBackToolStatus(true);
                mLandToolBarLayout.setReplayStatus(true);
                this.mSearchView.setVisibility(View.GONE);
                this.mResearshBtn.setVisibility(View.VISIBLE);
            } else if (playView.isPaused()) {
                mPortToolBarLayout.setPlayBackToolStatus(true);
                mPortToolBarLayout.setReplayStatus(false);
                mLandToolBarLayout.setPlayBackToolStatus(true);
                mLandToolBarLayout.setReplayStatus(false);
                this.mSearchView.setVisibility(View.GONE);
                this.mResearshBtn.setVisibility(View.VISIBLE);

            } else {
                mPortToolBarLayout.setPlayBackToolStatus(false);
                mLandToolBarLayout.setPlayBackToolStatus(false);
                this.mSearchView.setVisibility(View.VISIBLE);
                this.mResearshBtn.setVisibility(View.INVISIBLE);
            }
            // The title icon depends on CameraUtils.isPtzCamera, and the title text is the camera
            // name. With no camera, the text is blank and the second icon is used.
            AirimosCamera cameraInfo = playView.getCameraInfo();
            if (null != cameraInfo) {
                if (CameraUtils.isPtzCamera(cameraInfo)) {
                    mTitleIMG.setImageResource(R.drawable.page0303_25);
                } else {
                    mTitleIMG.setImageResource(R.drawable.page0303_22);
                }

                mTitleTV.setText(cameraInfo.getName());
            } else {
                mTitleTV.setText("");
                mTitleIMG.setImageResource(R.drawable.page0303_22);
            }
            updateReplaySpeed(playView);

        }
    }

    /**
     * Copies the replay control's current speed index to both toolbars; it is skipped when there
     * is no replay control.
     */
    private void updateReplaySpeed(PlayView playView) {
        if (playView.getReplayControlUtil() != null) {
            int speedIndex = playView.getReplayControlUtil().getSpeedIndex();
            mPortToolBarLayout.setReplaySpeed(speedIndex);
            mLandToolBarLayout.setReplaySpeed(speedIndex);
        }
    }
}
