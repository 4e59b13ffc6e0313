/*
 * Plays one camera's live or replay stream through a PlayerWrapper into an OpenGL ES 2 surface,
 * drawing a frame only when the player asks for one. play() stops whatever runs, asks the camera's
 * ServiceManager for a live or replay task, and, if the view is still PREPARE when the answer
 * arrives, hands media server, port and session to the player. Every status change goes through
 * mPlayStatusHandler, whose message codes equal the PlayStatus values; it updates mPlayStatus and
 * tells the PlayInfo's PlayStatusListener. Replay adds a ReplayControlUtil for record lookup,
 * timers, dragging and speed. Many methods read mPlayingInfo without a null check, so they need an
 * earlier play() call.
 */
package com.lanvitia.imos.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.bean.PlayInfo;
import com.lanvitia.airimos.bean.PlayTaskInfo;
import com.lanvitia.airimos.bean.RecordInfo;
import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.listener.OnPauseReplayListener;
import com.lanvitia.airimos.listener.OnResumeReplayListener;
import com.lanvitia.airimos.listener.OnStartLiveListener;
import com.lanvitia.airimos.listener.OnStartReplayListener;
import com.lanvitia.airimos.manager.ServiceManager;
import com.lanvitia.airimos.manager.SessionManager;
import com.lanvitia.airimos.parameter.SpeedReplayParam;
import com.lanvitia.airimos.parameter.StartLiveParam;
import com.lanvitia.airimos.parameter.StartReplayParam;
import com.lanvitia.airimos.util.LogUtil;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.imos.listeners.YuntaiGestureDetector;
import com.lanvitia.imos.listeners.YuntaiGestureListener;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.Alert;
import com.lanvitia.imos.utils.CameraUtils;
import com.lanvitia.imos.utils.DateTimeUtil;
import com.lanvitia.imos.utils.ImosVideoRecordUtil;
import com.lanvitia.imos.utils.ReplayControlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PlayView extends GLSurfaceView implements
		android.view.View.OnFocusChangeListener,
		android.view.View.OnClickListener, android.view.View.OnTouchListener {

	private static final String TAG = PlayView.class.getSimpleName();
	/*
	 * 回调事件 PLAY_ZOOM_*：窗口缩放 PLAY_EVENT_*：窗口事件
	 */
	public static final int PLAY_ZOOM_IN = 1;
	/**
	 * setFullScreen sends PLAY_ZOOM_OUT to PlayCallback.onZoom when entering full screen and
	 * PLAY_ZOOM_IN when leaving it.
	 */
	public static final int PLAY_ZOOM_OUT = 2;

	/**
	 * Event codes passed to PlayCallback.onPlayEvent by triggerPlayEvent from clicks, focus
	 * changes and the play gesture detector.
	 */
	public static final int PLAY_EVENT_CLICK = 1;
	public static final int PLAY_EVENT_DBLCLICK = 2;
	public static final int PLAY_EVENT_FOCUS = 3;
	public static final int PLAY_EVENT_BLUR = 4;
	public static final int PLAY_EVENT_LEFT_FLING = 5;
	public static final int PLAY_EVENT_RIGHT_FLING = 6;
	public static final int PLAY_EVENT_SIZE_CHANGE = 7;
	public static final int PLAY_EVENT_SINGLETAP_CONFIRMED = 8;

	/**
	 * Created in init() and set to null by destroy(); the methods below check it for null before
	 * use.
	 */
	private PlayerWrapper player = null;
	/**
	 * Passed back unchanged in every PlayCallback and PlayStatusListener call, so the owner can
	 * tell windows apart.
	 */
	private int mIndex;// 窗口ID
	private boolean isFullScreen;// 全屏标记

	/**
	 * These values also serve as the message codes of mPlayStatusHandler. For example,
	 * sendEmptyMessage(PlayStatus.PREPARE) runs case 3.
	 */
	public static class PlayStatus {
		public static final int IDLE = 0;
		public static final int PLAY = 1;
		public static final int PAUSE = 2;
		public static final int PREPARE = 3;
		public static final int ERROR = 4;
	}

	/**
	 * Changed mostly by the handler once its message runs, so it can lag behind the call that
	 * posted the message.
	 */
	private int mPlayStatus = PlayStatus.IDLE;

	/**
	 * Taken from the current PlayInfo and called on the handler's thread, once per status message.
	 */
	public interface PlayStatusListener {
		void onStop(final PlayView wnd, final int index);

		void onPlay(final PlayView wnd, final int index);

		void onPause(final PlayView wnd, final int index);

		void onResume(final PlayView wnd, final int index);

		void onLoading(final PlayView wnd, final int index);

		void onError(final PlayView wnd, final int index);
	}

	/**
	 * Set by pause() while PREPARE. When the PLAY message arrives, pause() runs again, so a pause
	 * asked for during loading takes effect once playback starts.
	 */
	private boolean mRequirePause = false;// 请求Pause状态

	/**
	 * The user's mute choice. onFocusChange changes player muting only when this is false.
	 */
	private boolean isMute = true;// 静音

	private boolean mIsRecording = false;
	/**
	 * Notifications from the player. Cmd 1 draws a frame. Cmd 2 posts a PLAY message.
	 */
	private PlayerWrapper.OnNotifyListener mNotifyListener = new PlayerWrapper.OnNotifyListener() {
		@Override
		public void onNotify(int cmd) {
			switch (cmd) {
			case 1: // 渲染
				// The render mode is RENDERMODE_WHEN_DIRTY, so without this call no new frame
				// would be drawn.
				requestRender();
				break;
			case 2:
				// Skipped while already PLAY, so repeated cmd 2 notifications do not fire onPlay
				// or restart the replay timer again.
				if (!PlayView.this.isPlaying())
					mPlayStatusHandler.obtainMessage(1).sendToTarget();
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mPlayStatusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 停止
				setPlayStatus(PlayStatus.IDLE);
				if (getPlayStatusListener() != null) {
					getPlayStatusListener().onStop(PlayView.this, mIndex);
				}
				break;
			case 1:// 播放
				// The old status is read before it is overwritten, so a PAUSE to PLAY change is
				// reported as onResume rather than onPlay.
				int status = getPlayStatus();
				setPlayStatus(PlayStatus.PLAY);
				// Replay only: the timer starts again with the current task, after being stopped
				// by pause or stop.
				if (mReplayCtrlUtil != null) {
					mReplayCtrlUtil.setPlayTask(mPlayTask);
					mReplayCtrlUtil.startTimer();
				}
				if (status == PlayStatus.PAUSE) {
					if (getPlayStatusListener() != null) {
						getPlayStatusListener().onResume(PlayView.this, mIndex);
					}
				} else {
					if (getPlayStatusListener() != null) {
						getPlayStatusListener().onPlay(PlayView.this, mIndex);
					}
				}

				// Removes the placeholder background set in init() and stop(), so the GL frames
				// show.
				PlayView.this.setBackgroundResource(0);
				// Applies a pause requested while loading.
				if (mRequirePause) {
					PlayView.this.pause();
				}
				break;
			case 2:
				setPlayStatus(PlayStatus.PAUSE);
				if (mReplayCtrlUtil != null) {
					mReplayCtrlUtil.stopTimer();
				}
				if (getPlayStatusListener() != null) {
					getPlayStatusListener().onPause(PlayView.this, mIndex);
				}
				break;
			case 3:
				// Clears the placeholder so the surface is visible while loading, and takes focus
				// so focus events and audio handling follow this window.
				PlayView.this.setBackgroundResource(0);
				setPlayStatus(PlayStatus.PREPARE);
				if (getPlayStatusListener() != null) {
					getPlayStatusListener().onLoading(PlayView.this, mIndex);
				}
				PlayView.this.requestFocus();
				break;
			case 4:
				setPlayStatus(PlayStatus.ERROR);
				// msg.obj must be an ErrorInfo here. Every ERROR message in this class carries
				// one.
				setLastError((ErrorInfo) msg.obj);
				if (getPlayStatusListener() != null) {
					getPlayStatusListener().onError(PlayView.this, mIndex);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Server task handle from startLive or startReplay. stop, pause and resume pass it back to the
	 * ServiceManager.
	 */
	private PlayTaskInfo mPlayTask;
	/**
	 * The PlayInfo of the current or last play() call. It stays set after stop().
	 */
	private PlayInfo mPlayingInfo;
	/**
	 * Read by onMeasure: when true, the parent's measure spec is used as given, with no 4:3 shape.
	 */
	private boolean mStretch;// 拉伸

	private ErrorInfo mLastError;
	/**
	 * Built again by each replay play(), with the previous mPlayTask. It is null until the first
	 * replay.
	 */
	private ReplayControlUtil mReplayCtrlUtil;

	/**
	 * Called by queryDayRecordByTime when play() finds no record at the playing time. A null list
	 * becomes error 60051.
	 */
	private ImosVideoRecordUtil.QueryDayRecordsListener mRecordsQueryListener = new ImosVideoRecordUtil.QueryDayRecordsListener() {
		@Override
		public void onQueryRecordsListener(String day,
				List<RecordInfo> reocrds) {
			if (reocrds != null) {
				getReplayControlUtil().updateReplayRecords(day, reocrds);
				long playTs = DateTimeUtil.str2ts(mPlayingInfo.getVodInfo()
						.getPlayingTime());
				// A record covering the time is played as it is. Otherwise, at speed index 5 or
				// above, playback moves to the begin time of the first record that starts at or
				// after the current time; below 5, to the end time of the first record that ends
				// at or before it. With no match the time is left as it is, and play is retried.
				for (RecordInfo rec : reocrds) {
					if (getReplayControlUtil().getRecordByTime(mPlayingInfo.getVodInfo().getPlayingTime()) != null)
						break;
					// Example: speed index 5, playing time 10:00, records 08:00–09:00 and
					// 10:30–11:00. The first begins before 10:00 and is skipped; the second sets
					// the time to 10:30. At index 4 the first record, ending at 09:00 or earlier,
					// gives 09:00.
					if (getReplayControlUtil().getSpeedIndex() >= 5) {
						if (DateTimeUtil.str2ts(rec.getBeginTime()) < playTs)// 取当前时间之后的录像起点
							continue;
						mPlayingInfo.getVodInfo().setPlayingTime(
								rec.getBeginTime());
					} else {
						if (DateTimeUtil.str2ts(rec.getEndTime()) > playTs)// 取当前时间之前的录像终点
							continue;
						mPlayingInfo.getVodInfo()
								.setPlayingTime(rec.getEndTime());
					}
					break;
				}
				// play() stops the current state and builds a new ReplayControlUtil before
				// starting again at the chosen time.
				play(mPlayingInfo);
			} else {
				mPlayStatusHandler.obtainMessage(PlayStatus.ERROR,
						new ErrorInfo(60051L)).sendToTarget();
			}
		}
	};

	/**
	 * Callbacks from ReplayControlUtil. Ruler and speed changes go to the VodInfo's
	 * ReplayListener; time jumps restart play().
	 */
	private ReplayControlUtil.ReplayControlListener mReplayControlListener = new ReplayControlUtil.ReplayControlListener() {
		@Override
		public void onUpdateRulerTime(String rulerTime) {
			mPlayingInfo.getVodInfo().getReplayListener()
					.onUpdateRuler(rulerTime);
		}

		@Override
		public void onStartPlay(String newTime) {
			LogUtil.d(TAG, "onStartPlay::::::::" + newTime);
			// At speed index 5 or above, a new time equal to the end of the playing record means
			// the forward run has left that record. Below 5, a new time equal to its begin time
			// means the backward run has left it. Both report error 60051 instead of replaying.
			// Example: record 10:00–11:00 at index 5 with newTime 11:00 gives an error.
			RecordInfo rec = mPlayingInfo.getVodInfo().getPlayingRecord();
			if (rec != null) {
				if (mPlayingInfo.getVodInfo().getPlayingSpeed() >= 5) {
					if (newTime.equals(rec.getEndTime())) {
						mPlayStatusHandler.obtainMessage(PlayStatus.ERROR,
								new ErrorInfo(60051L)).sendToTarget();
						return;
					}
				} else {
					if (newTime.equals(rec.getBeginTime())) {
						mPlayStatusHandler.obtainMessage(PlayStatus.ERROR,
								new ErrorInfo(60051L)).sendToTarget();
						return;
					}
				}
			}
			mPlayingInfo.getVodInfo().setPlayingTime(newTime);
			play(mPlayingInfo);
		}

		@Override
		public void onStopPlay() {
			stop();
		}

		@Override
		public void onDragPlayComplete(ErrorInfo errorInfo, String time) {
			// A successful drag only moves the time and restarts the VodInfo replay state. play()
			// is not called, so the current task keeps running.
			if (errorInfo.isSuccessful()) {
				mPlayingInfo.getVodInfo().setPlayingTime(time);
				mPlayingInfo.getVodInfo().getReplayListener()
						.onStartReplay(time);
				mPlayingInfo.getVodInfo().startReplay(time);
				LogUtil.d(TAG, "onDragPlayComplete::::::::" + time);
			} else {
				mPlayStatusHandler.obtainMessage(PlayStatus.ERROR, errorInfo)
						.sendToTarget();
			}
		}

		@Override
		public void onAdjustSpeed(int action) {
			LogUtil.d(TAG, "onAdjustSpeed::::::::" + action);
			mPlayingInfo.getVodInfo().getReplayListener().onAdjustSpeed(action);
		}
	};

	/**
	 * The server has resumed the replay. The local player resumes, and PLAY is set before the
	 * message is posted, so the handler reports onPlay.
	 */
	private OnResumeReplayListener mOnResumeReplayListener = new OnResumeReplayListener() {

		@Override
		public void onResumeReplayResult(ErrorInfo errorInfo) {
			if (player != null) {
				player.resume();
			}
			setPlayStatus(PlayStatus.PLAY);
			mPlayStatusHandler.sendEmptyMessage(1);
		}
	};

	/**
	 * The server has paused the replay. The local player pauses, and the PAUSE message stops the
	 * replay timer.
	 */
	private OnPauseReplayListener mOnPauseReplayListener = new OnPauseReplayListener() {
		@Override
		public void onPauseReplayResult(ErrorInfo errorInfo) {
			if (player != null) {
				player.pause();
			}

			mPlayStatusHandler.sendEmptyMessage(2);
		}
	};

	/**
	 * Compared with PlayInfo.getPlayType(); any value other than LIVE takes the replay branches.
	 */
	public static final class PLAY_TYPE {
		public static final int LIVE = 1;
		public static final int REPLAY = 2;
	}

	public PlayView(Context context) {
		super(context);
		init();
	}

	/**
	 * Sets the window index before init(), so every callback carries it.
	 */
	public PlayView(Context context, int index) {
		super(context);
		this.setIndex(index);
		init();
	}

	/**
	 * XML constructor. The window index comes from the PlayView styleable attribute.
	 */
	public PlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttr(context, attrs);
		init();
	}

	private void initAttr(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PlayView);
		// Attribute 0 of R.styleable.PlayView, or 0 when it is not set.
		int index = a.getInteger(0, 0);
		this.setIndex(index);
		a.recycle();
	}

	/**
	 * Clears the per-play flags before a new stream. It resets the isMute field only; the player's
	 * own mute state is left unchanged.
	 */
	public void initStatus() {
		mPtzing = false;
		isMute = true;
		mRequirePause = false;
		mIsRecording = false;
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public int getIndex() {
		return mIndex;
	}

	public String getTitle() {
		// Returns an empty string, not null, before any play() or when the PlayInfo has no camera.
		return (mPlayingInfo != null && mPlayingInfo.getCameraInfo() != null) ? mPlayingInfo
				.getCameraInfo().getName() : "";
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Not stretched: the view keeps 4:3. In landscape the height sets it (600 gives 800 by
		// 600); in portrait the width does (800 gives 800 by 600). Integer division rounds down.
		if (isStretch()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setMeasuredDimension(getMeasuredLength(heightMeasureSpec, true)
						* 4 / 3, getMeasuredLength(heightMeasureSpec, true));
			} else {
				setMeasuredDimension(getMeasuredLength(widthMeasureSpec, true),
						getMeasuredLength(widthMeasureSpec, true) * 3 / 4);
			}
		}
	}

	private void init() {
		// The player is made before the renderer, because AirRenderer keeps this instance for
		// every GL callback.
		player = new PlayerWrapper();
		player.setNotifyListener(mNotifyListener);
		setMute(true);
		// GLSurfaceView needs the client version set before setRenderer, or the GLES 2 renderer
		// calls would fail.
		setEGLContextClientVersion(2);// 2 for opengles2
		setRenderer(new AirRenderer(player));
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		isFullScreen = false;

		// Placeholder image shown while nothing plays. The PLAY and PREPARE messages remove it;
		// stop() puts it back.
		setBackgroundResource(R.drawable.page0303_21);
		setOnFocusChangeListener(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnClickListener(this);
		setLongClickable(true);
		setOnTouchListener(this);

		// PTZ gesture handling. onTouch uses it instead of mPlayDetector while ctrlPtz(true) is in
		// effect.
		mPtzCtrlListener = new YuntaiGestureListener(PlayView.this.getContext(), this);
		mPtzCtrlDetector = new YuntaiGestureDetector(getContext(), mPtzCtrlListener);

		// Turns taps, long presses and horizontal flings into PLAY_EVENT codes for PlayCallback.
		mPlayDetector = new GestureDetector(getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					// Minimum horizontal travel in pixels before a fling counts as left or right.
					private static final int step = 20;

					@Override
					public boolean onDoubleTap(MotionEvent event) {
						triggerPlayEvent(PLAY_EVENT_DBLCLICK);
						return false;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent event) {
						triggerPlayEvent(PLAY_EVENT_SINGLETAP_CONFIRMED);
						return false;
					}

					@Override
					public void onLongPress(MotionEvent e) {
						super.onLongPress(e);
						// A long press raises the same event as a confirmed single tap.
						triggerPlayEvent(PLAY_EVENT_SINGLETAP_CONFIRMED);
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// Example: e1 at x 100 and e2 at x 150 give deltaXRight 50, more than 20,
						// so RIGHT_FLING. Travel of 20 or less either way raises nothing. Vertical
						// movement is ignored.
						double deltaXRight = e2.getX() - e1.getX();
						double deltaXLeft = e1.getX() - e2.getX();
						if (deltaXRight > step) {
							triggerPlayEvent(PLAY_EVENT_RIGHT_FLING);
						} else if (deltaXLeft > step) {
							triggerPlayEvent(PLAY_EVENT_LEFT_FLING);
						}
						return false;
					}
				});
	}

	public void destroy() {
		// stop() runs while the player still exists, so the stream and server task end before the
		// native player is destroyed.
		if (player != null) {
			stop();
			player.destroy();
			player = null;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			triggerPlayEvent(PLAY_EVENT_FOCUS);
		} else {
			triggerPlayEvent(PLAY_EVENT_BLUR);
		}

		// Only when the user has unmuted: losing focus mutes the player and gaining it unmutes, so
		// only the focused window plays sound.
		if (player != null && !isMute)
			player.mute(!hasFocus);
	}

	@Override
	public void onClick(View v) {
		triggerPlayEvent(PLAY_EVENT_CLICK);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While PTZ control is on, touches go only to the PTZ detector, so taps and flings raise
		// no play events.
		return isPtzing() ? mPtzCtrlDetector.onTouchEvent(event) : mPlayDetector.onTouchEvent(event);
	}

	public void play(PlayInfo plyinfo) {
		if (plyinfo == null) {
			return;
		}
		// stop() must run before mPlayingInfo is replaced. It uses the old info's play type,
		// service manager and listener to end the old task.
		this.stop();
		// Assigned before the login check, so the getters work even when the device is not logged
		// in. In that case only a toast is shown.
		mPlayingInfo = plyinfo;
		if (getServerInfo() == null || !getServerInfo().isLogin()) {
			Alert.Toast(getContext(), R.string.ERROR_DEVICE_NOT_LOGIN);
			return;
		}

		this.initStatus();
		this.requestFocus();
		if (getPlayType() == PLAY_TYPE.LIVE) {
			// Posted, not set directly. The start callbacks compare the status with PREPARE to
			// learn whether this request is still wanted.
			mPlayStatusHandler.sendEmptyMessage(PlayStatus.PREPARE);
			StartLiveParam param = new StartLiveParam();
			param.setCameraCode(mPlayingInfo.getCameraInfo().getCode());
			// Priority 2 asks for the second stream; any other value gives the main stream.
			if (getStreamPriority() == 2) {
				param.setUseSecondStream(true);
			} else {
				param.setUseSecondStream(false);
			}

			OnStartLiveListener listener = new OnStartLiveListener() {

				@Override
				public void onStartLiveResult(ErrorInfo errorInfo,
						PlayTaskInfo mHandle) {
					if (errorInfo.isSuccessful()) {
						// The view was stopped or restarted while waiting. The late task is
						// stopped on the server and never reaches the player.
						if (getPlayStatus() != PlayStatus.PREPARE) {
							getServiceManager().stopLive(mHandle, null);
						} else {
							mPlayTask = mHandle;
							AirimosSession sInfo = SessionManager
									.get(mPlayingInfo.getCameraInfo()
											.getParent());
							// Live uses the session's live port; replay below uses its VOD port.
							player.play(
									sInfo.getMediaServer(),
									sInfo.getLivePort(),
									mHandle.getPlaySession(),
									0,
									ServiceManager.get(
											mPlayingInfo.getCameraInfo()
													.getParent())
											.getDeviceCategory());
						}
					} else {
						mPlayStatusHandler.obtainMessage(PlayStatus.ERROR,
								errorInfo).sendToTarget();
					}

				}
			};

			getServiceManager().startLive(getContext(), param, listener);
		} else {
			mReplayCtrlUtil = new ReplayControlUtil(mPlayingInfo, mPlayTask);
			mReplayCtrlUtil.setControlListener(mReplayControlListener);
			int speedValue = mPlayingInfo.getVodInfo().getPlayingSpeed();
			String playTime = mPlayingInfo.getVodInfo().getPlayingTime();
			RecordInfo record = mPlayingInfo.getVodInfo().getRecordByTime(playTime);
			// No known record at this time: the day's records are queried first.
			// mRecordsQueryListener picks a time and calls play() again. No PREPARE is posted
			// until then.
			if (null == record) {
				// 查询录像片段
				mReplayCtrlUtil.queryDayRecordByTime(playTime, mRecordsQueryListener);
			} else {
				mPlayStatusHandler.sendEmptyMessage(PlayStatus.PREPARE);
				// The VodInfo holds a speed index; the server gets the value that
				// ReplayControlUtil maps it to.
				StartReplayParam params = new StartReplayParam(
						mPlayingInfo.getCameraInfo().getCode(), playTime,
						ReplayControlUtil.getSpeedValueByIndex(speedValue),
						record);

				OnStartReplayListener replayListener = new OnStartReplayListener() {

					@Override
					public void onStartReplayResult(ErrorInfo errorInfo,
							PlayTaskInfo playTaskInfo) {
						// Status is checked before success, so any late answer is sent to
						// stopReplay, whatever its result.
						if (getPlayStatus() != PlayStatus.PREPARE) {
							getServiceManager().stopReplay(playTaskInfo, null);
						} else if (errorInfo.isSuccessful()) {
							mPlayTask = playTaskInfo;
							AirimosSession sInfo = SessionManager
									.get(mPlayingInfo.getCameraInfo()
											.getParent());
							// Replay unmutes the player directly, without changing the isMute
							// field.
							player.mute(false);
							player.play(
									sInfo.getMediaServer(),
									sInfo.getVodPort(),
									playTaskInfo.getPlaySession(),
									0,
									ServiceManager.get(
											mPlayingInfo.getCameraInfo()
													.getParent())
											.getDeviceCategory());

							mPlayingInfo.getVodInfo().getReplayListener()
									.onStartReplay(playTime);
							mPlayingInfo.getVodInfo().startReplay(playTime);

						} else {
							mPlayStatusHandler.obtainMessage(
									PlayStatus.ERROR, errorInfo).sendToTarget();
						}

					}
				};
				getServiceManager().startReplay(getContext(), params, replayListener);

			}

		}

	}

	/**
	 * Only IDLE returns at once: an error can arrive while the stream still runs, so stopping
	 * after an error still stops the stream, the server task and the replay timer.
	 */
	public void stop() {
		if (mPlayStatus == PlayStatus.IDLE)
			return;
		// The start request has not been answered, so there is no task to stop yet. Posting IDLE
		// makes the pending callback see a non-PREPARE status and stop the task itself.
		if (isPreparing()) {
			mPlayStatusHandler.sendEmptyMessage(0);// 如果正在异步准备中，处理Handler消息
			return;
		}
		if (player != null) {
			player.mute(true);
			// Recording ends before the stream. mIsRecording stays true until initStatus() or
			// stopRecord() resets it.
			if (mIsRecording) {
				player.stopRecord();
			}
			player.stop();
		}
		setBackgroundResource(R.drawable.page0303_21);

		if (mPlayTask != null) {
			if (getPlayType() == PLAY_TYPE.LIVE) {
				getServiceManager().stopLive(mPlayTask, null);
			} else {
				getServiceManager().stopReplay(mPlayTask, null);
			}
		}

		if (mReplayCtrlUtil != null)
			mReplayCtrlUtil.stopTimer();

		// Status becomes IDLE only when this message runs, which also calls onStop.
		mPlayStatusHandler.sendEmptyMessage(0);
	}

	/**
	 * Returns false unless PAUSE, and true otherwise. Live resumes at once. Replay asks the server
	 * to resume, and the player resumes in mOnResumeReplayListener.
	 */
	public boolean resume() {
		boolean bRet = true;
		if (!isPaused()) {
			return false;
		}

		if (getPlayType() == PLAY_TYPE.LIVE) {
			if (player != null) {
				player.resume();
			}
			setPlayStatus(PlayStatus.PLAY);
			mPlayStatusHandler.sendEmptyMessage(1);
		} else {
			getServiceManager().resumeReplay(mPlayTask, mOnResumeReplayListener);
			int speedValue = ReplayControlUtil
					.getSpeedValueByIndex(mPlayingInfo.getVodInfo()
							.getPlayingSpeed());
			String playTime = mPlayingInfo.getVodInfo().getPlayingTime();
			SpeedReplayParam params = new SpeedReplayParam(mPlayTask,
					speedValue, playTime);
			// Sends the current speed and playing time again with the resume. No result listener
			// is given.
			getServiceManager().speedReplay(params, null);
		}
		return bRet;
	}

	public boolean pause() {
		boolean bRet = false;
		// Cleared first, so a later call cancels an earlier pending pause unless the view is still
		// PREPARE.
		mRequirePause = false;
		if (!isPlaying()) {
			if (isPreparing())
				mRequirePause = true;
			return bRet;
		}
		if (getPlayType() == PLAY_TYPE.LIVE) {
			if (player != null) {
				player.pause();
			}
			mPlayStatusHandler.sendEmptyMessage(2);
		} else {
			// Replay pauses on the server first; the player and the status follow in
			// mOnPauseReplayListener.
			getServiceManager().pauseReplay(mPlayTask, mOnPauseReplayListener);
		}

		bRet = true;
		return bRet;
	}

	private PlayCallback mPlayCallback;

	public void setPlayCallback(PlayCallback cb) {
		mPlayCallback = cb;
	}

	public ReplayControlUtil getReplayControlUtil() {
		return mReplayCtrlUtil;
	}

	public PlayTaskInfo getPlayTaskInfo() {
		return mPlayTask;
	}

	/**
	 * Needs setPlayCallback first, because mPlayCallback is used without a null check. The
	 * callback gets the path as soon as player.snatch returns, or null with no player or no
	 * mounted external storage.
	 */
	public synchronized void snatch() {
		if (player == null) {
			mPlayCallback.onSnatchComplete(null);
			return;
		}
		String path = getSnatchPath();
		if (path.isEmpty()) {
			mPlayCallback.onSnatchComplete(null);
		} else {
			player.snatch(path);
			mPlayCallback.onSnatchComplete(path);
		}
	}

	/**
	 * Returns an empty string without mounted external storage. Otherwise it creates the day
	 * folder and builds <storage>/lanvitia/media/snatch/yyyyMMdd/<camera name>_yyyyMMddHHmmss.bmp.
	 */
	private String getSnatchPath() {
		boolean hasSdcard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!hasSdcard)
			return "";

		SimpleDateFormat day_sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		SimpleDateFormat time_sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		Date curDate = new Date(System.currentTimeMillis());
		String day = day_sdf.format(curDate);
		String time = time_sdf.format(curDate);

		String dir = String.format("%s/%s/%s/", Environment
				.getExternalStorageDirectory().toString(), "lanvitia/media/snatch",
				day);
		File path = new File(dir);
		if (!path.exists()) {
			path.mkdirs();
		}
		String tmp = String.format("%s/%s_%s.bmp", dir, mPlayingInfo
				.getCameraInfo().getName(), time);

		return tmp;
	}

	/**
	 * Same layout as getSnatchPath but under lanvitia/media/video with a .264 file; an empty
	 * string means no mounted storage.
	 */
	private String getRecordPath() {
		boolean hasSdcard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!hasSdcard)
			return "";

		SimpleDateFormat day_sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		SimpleDateFormat time_sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		Date curDate = new Date(System.currentTimeMillis());
		String day = day_sdf.format(curDate);
		String time = time_sdf.format(curDate);

		String dir = String
				.format("%s/%s/%s/", Environment.getExternalStorageDirectory()
						.toString(), "lanvitia/media/video", day);
		File path = new File(dir);
		if (!path.exists()) {
			path.mkdirs();
		}
		String tmp = String.format("%s/%s_%s.264", dir, mPlayingInfo
				.getCameraInfo().getName(), time);
		return tmp;
	}

	/**
	 * Does nothing if already recording, if storage is missing or if there is no player. The flag
	 * is set only after startRecord is called.
	 */
	public synchronized void startRecord() {
		if (!mIsRecording) {
			String path = getRecordPath();
			if (!path.isEmpty() && player != null) {
				player.startRecord(path);
				mIsRecording = true;
			}
		}
	}

	public synchronized void stopRecord() {
		// The flag is cleared even without a player, so a later startRecord can begin again.
		if (mIsRecording) {
			mIsRecording = false;
			if (player != null)
				player.stopRecord();
		}
	}

	public boolean isRecording() {
		return mIsRecording;
	}

	public boolean isFullScreen() {
		return isFullScreen;
	}

	/**
	 * Toggles on each call: the first call enters full screen, the next leaves it. Each call tells
	 * PlayCallback about the new state.
	 */
	public void setFullScreen() {
		if (!isFullScreen) {
			isFullScreen = true;
			if (mPlayCallback != null) {
				mPlayCallback.onZoom(this, this.mIndex, PLAY_ZOOM_OUT);
			}
		} else {
			isFullScreen = false;
			if (mPlayCallback != null) {
				mPlayCallback.onZoom(this, this.mIndex, PLAY_ZOOM_IN);
			}
		}
	}

	public boolean isPtzEnable() {
		// True only for a PTZ camera in live mode that is currently PLAY. False before any play().
		return (mPlayingInfo != null) ? 
				(CameraUtils.isPtzCamera(mPlayingInfo.getCameraInfo())
					 && getPlayType() == PLAY_TYPE.LIVE 
					 && isPlaying()) : false;
	}

	public boolean isMute() {
		return isMute;
	}

	/**
	 * Stores the choice and applies it to the player at once when there is one.
	 */
	public void setMute(boolean isMute) {
		this.isMute = isMute;
		if (player != null)
			player.mute(isMute);
	}

	public boolean isPlaying() {
		return mPlayStatus == PlayStatus.PLAY;
	}

	public boolean isLoadOrPlay() {
		return isPlaying() || isPreparing();
	}

	public boolean isPreparing() {
		return mPlayStatus == PlayStatus.PREPARE;
	}

	public boolean isIdle() {
		// ERROR also counts as idle, so a failed window is treated as free.
		return mPlayStatus == PlayStatus.IDLE || mPlayStatus == PlayStatus.ERROR;
	}

	public boolean isPaused() {
		return mPlayStatus == PlayStatus.PAUSE;
	}

	private void triggerPlayEvent(int evt) {
		if (mPlayCallback != null) {
			mPlayCallback.onPlayEvent(this, mIndex, evt);
		}
	}

	private YuntaiGestureDetector mPtzCtrlDetector;
	private YuntaiGestureListener mPtzCtrlListener;
	private GestureDetector mPlayDetector;
	private boolean mPtzing;

	public void ctrlPtz(boolean bStart) {
		// Starting PTZ reads the camera from mPlayingInfo, so play() must have been called first.
		if (mPtzCtrlListener != null && bStart) {
			mPtzCtrlListener.setCameraInfo(mPlayingInfo.getCameraInfo());
		}
		mPtzing = bStart;
	}

	public boolean isPtzing() {
		return mPtzing;
	}

	private void setLastError(ErrorInfo errorInfo) {
		mLastError = errorInfo;
	}

	public ErrorInfo getLastError() {
		return mLastError;
	}

	private void setPlayStatus(final int status) {
		mPlayStatus = status;
	}

	public int getPlayStatus() {
		return mPlayStatus;
	}

	public AirimosCamera getCameraInfo() {
		return (mPlayingInfo == null) ? null : mPlayingInfo.getCameraInfo();
	}

	public AirimosSession getServerInfo() {
		// Null before any play(). Otherwise it is the session of the camera's parent, which play()
		// checks for login.
		return (mPlayingInfo != null) ? SessionManager.get(mPlayingInfo
				.getCameraInfo().getParent()) : null;
	}

	public ReplayListener getReplayListener() {
		return mPlayingInfo.getVodInfo().getReplayListener();
	}

	public PlayStatusListener getPlayStatusListener() {
		return mPlayingInfo.getPlayStatusListener();
	}

	private ServiceManager getServiceManager() {
		// One ServiceManager per camera parent. Needs mPlayingInfo.
		return ServiceManager.get(mPlayingInfo.getCameraInfo().getParent());
	}

	/**
	 * Get current play type, live or replay
	 */
	private int getPlayType() {
		return mPlayingInfo.getPlayType();
	}

	public int getStreamPriority() {
		// Defaults to 2, the second stream, when nothing has been played yet.
		return (mPlayingInfo != null) 
				? mPlayingInfo.getStreamPriority() 
				: 2;
	}

	/**
	 * 获取View测量尺寸
	 * 
	 * @param measureSpec
	 *            OnMeasure方法的参数
	 * @param bWidth
	 *            true:表示获取View可测量的宽度 false:表示获取View可测量的高度
	 * @return 返回View可测量的宽度或者高度
	 */
	private int getMeasuredLength(int measureSpec, boolean bWidth) {
		// EXACTLY returns the spec size. AT_MOST returns min(size plus padding, size), which is
		// the size: 800 with 20 padding gives 800. UNSPECIFIED returns size plus padding: 0 with
		// 20 padding gives 20.
		int specSize = MeasureSpec.getSize(measureSpec);
		int padding = 0;
		if (bWidth) {
			padding = this.getPaddingLeft() + this.getPaddingRight();
		} else {
			padding = this.getPaddingTop() + this.getPaddingBottom();
		}
		int length = 0;
		// MeasureSpec.EXACTLY:match_parent，精确模式，使用大小就是测量大小
		// MeasureSpec.AT_MOST: wrap_content ，最大模式，指定了一个最大值
		// MeasureSpec.UNSPECIFIED是未指定尺寸大小模式
		if (MeasureSpec.getMode(measureSpec) == MeasureSpec.EXACTLY) {
			length = specSize;
		} else {
			if (bWidth) {
				length = specSize + padding;
			} else {
				length = specSize + padding;
			}
			if (MeasureSpec.getMode(measureSpec) == MeasureSpec.AT_MOST) {
				if (bWidth) {
					length = Math.min(length, specSize);
				} else {
					length = Math.min(length, specSize);
				}
			}
		}
		return length;
	}

	/**
	 * 设置码流类型
	 * 
	 * @param streamPriority
	 */
	public void setStreamPriority(int streamPriority) {
		// Acts only while PLAY and only when the value changes, by restarting play() with a new
		// PlayInfo. Otherwise the value is not kept.
		if (isPlaying()
				&& mPlayingInfo.getStreamPriority() != streamPriority) {
			PlayInfo info = buildPlayInfo(streamPriority);
			if (info != null)
				play(info);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The PTZ gesture listener gets the new view size on every size change.
		if (mPtzCtrlListener != null) {
			mPtzCtrlListener.setSize(w, h);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public boolean isStretch() {
		return mStretch;
	}

	/**
	 * 设置View是否允许拉伸
	 * @param stretch true拉伸 false不拉伸
	 */
	public void setStretch(boolean stretch) {
		this.mStretch = stretch;
	}

	private PlayInfo buildPlayInfo(int streamPriority) {
		PlayInfo info = null;
		// The same priority returns the current PlayInfo itself. A different one builds a new
		// PlayInfo with the current camera, type, status listener and the live or VOD info, which
		// keeps the replay time and records.
		if(streamPriority == mPlayingInfo.getStreamPriority()){
			info = mPlayingInfo;
		}else{
			info = new PlayInfo(mPlayingInfo.getCameraInfo(),mPlayingInfo.getPlayType());  
			info.setStreamPriority(streamPriority);
            info.setPlayStatusListener(mPlayingInfo.getPlayStatusListener());

            if(mPlayingInfo.getPlayType() == PLAY_TYPE.LIVE){
                info.setLiveInfo(mPlayingInfo.getLiveInfo());
            }else{
                info.setVodInfo(mPlayingInfo.getVodInfo());
            }
		}
		return info;
	}

	@SuppressWarnings("unused")
	private synchronized void imageSnatch() {
	}

	@SuppressWarnings("unused")
	class SaveFileThread extends Thread {
		private Buffer src;
		private int w;
		private int h;
		private int[] bt;

		public SaveFileThread(Buffer src, int[] buf, int w, int h) {
			super();
			this.src = src;
			this.w = w;
			this.h = h;
			this.bt = buf;
		}

		@Override
		public void run() {
			super.run();
			Bitmap mBitmap = null;
			boolean recyclable = true;
			if (recyclable && mBitmap != null && mBitmap.isMutable()
					&& mBitmap.getWidth() == w && mBitmap.getHeight() == h) {
				// 重新载入再次利用
				recyclable = false;
			} else {
				mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			}

			mBitmap.copyPixelsFromBuffer(src);
			mBitmap = Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			byte[] bitmapdata = os.toByteArray();
			ByteArrayInputStream isBm = new ByteArrayInputStream(bitmapdata);
			final String snatchPath = getSnatchPath();
			FileOutputStream fos = null;
			try {
				File file = new File(snatchPath);
				fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int len;
				while ((len = isBm.read(buf)) > 0) {
					fos.write(buf, 0, len);
				}
				isBm.close();
				fos.close();
				if (mBitmap != null && recyclable) {
					mBitmap.recycle();
					mBitmap = null;
				}
				try {
					mPlayCallback.onSnatchComplete(snatchPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				mPlayCallback.onSnatchComplete(null);
				e.printStackTrace();
			} catch (IOException e) {
				mPlayCallback.onSnatchComplete(null);
				if (mBitmap != null && recyclable) {
					mBitmap.recycle();
					mBitmap = null;
				}
				e.printStackTrace();
			} catch (Exception e) {
				mPlayCallback.onSnatchComplete(null);
				if (mBitmap != null && recyclable) {
					mBitmap.recycle();
					mBitmap = null;
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * Owner-side callbacks for zoom changes, snapshot results (null file name on failure) and play
	 * events, each with this view and its index.
	 */
	public interface PlayCallback {

		public void onZoom(final PlayView wnd, final int index,
				final int zoomType);

		public void onSnatchComplete(String fileName);

		public void onPlayEvent(final PlayView wnd, final int index,
				final int event);
	}

	/**
	 * Supplied by the VodInfo. It receives ruler updates from the replay timer, the start time of
	 * each replay start or drag, and speed actions.
	 */
	public interface ReplayListener {
		/**
		 * 更新刻度尺
		 * 
		 * @param currentTime
		 *            当前播放时间
		 */
		void onUpdateRuler(String currentTime);

		/**
		 * 开始回放
		 * 
		 * @param StartTime
		 *            开始播放时间
		 */
		void onStartReplay(String StartTime);

		/**
		 * 调整速度
		 */
		void onAdjustSpeed(int action);

		void onReplayStatusListener(int action, boolean isReplay);
	}

	/**
	 * GLSurfaceView calls these on its GL thread. Each one passes straight to the PlayerWrapper
	 * given at init(). Being static, it keeps no reference to the view.
	 */
	private static class AirRenderer implements Renderer {

		PlayerWrapper player;

		public AirRenderer(PlayerWrapper player) {
			this.player = player;
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			player.rendererRender();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			player.setRendererViewport(width, height);
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			player.initializeRenderer();
		}
	}
}
