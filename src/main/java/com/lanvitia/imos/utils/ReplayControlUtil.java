/*
 * Keeps a replay's local playing time moving between server checks and moves playback on to the
 * next recording when one ends. startTimer advances the playing time in the shared PlayInfo once a
 * second by a step set by the speed index, and at set points posts a position query to the
 * handler. The query result rewrites the playing time and, within 2 seconds of the recording's
 * edge, uses getNextPlayableTime and jumpReplay to stop and restart playback through the listener.
 * Record lists are cached per day in the VodInfo record map by queryDayRecordByTime and
 * updateReplayRecords. Speed indexes 0–4 play backwards and 5–9 forwards, so
 * REPLAY_SPEED_INDEX_NOR splits every direction test. setControlListener must come before
 * startTimer, speedReplay or jumpReplay, which call the listener without a null check.
 */
package com.lanvitia.imos.utils;

import android.os.Handler;
import android.util.Log;

import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.bean.PlayInfo;
import com.lanvitia.airimos.bean.PlayTaskInfo;
import com.lanvitia.airimos.bean.QueryCondition;
import com.lanvitia.airimos.bean.RecordInfo;
import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.listener.OnDragReplayListener;
import com.lanvitia.airimos.listener.OnQueryReplayListener;
import com.lanvitia.airimos.listener.OnQueryReplayPositionListener;
import com.lanvitia.airimos.listener.OnSpeedReplayListener;
import com.lanvitia.airimos.manager.ServiceManager;
import com.lanvitia.airimos.parameter.DragReplayParam;
import com.lanvitia.airimos.parameter.QueryReplayParam;
import com.lanvitia.airimos.parameter.SpeedReplayParam;
import com.lanvitia.airimos.util.LogUtil;
import com.lanvitia.imos.bean.ImosVideoRecordInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ReplayControlUtil {
    public static final String TAG = ReplayControlUtil.class.getCanonicalName();
    private static final int MILLIS_PER_SECOND = 1000;
    /**
     * Gap, in milliseconds of playing time, between position queries after the first;
     * ADJUST_INTERVAL_MIN is the gap from startTimer to the first query.
     */
    private static final int ADJUST_INTERVAL = 16000;
    private static final int ADJUST_INTERVAL_MIN = 3000;
    private static final int[] mSpeedArray = new int[] {-16, -8, -4, -2, -1, 1,2,4,8,16};
    public static final int REPLAY_SPEED_INDEX_NOR = 5;
    /**
     * getSpeedValueByIndex has no case for 5, so this takes its default and is 9.
     */
    public static final int REPLAY_SPEED_VALUE_NOR =  getSpeedValueByIndex(REPLAY_SPEED_INDEX_NOR);
    
    private Timer mScheduleTimer;
    private PlayTaskInfo mPlayTaskInfo;
    private PlayInfo mPlayingInfo;
    private ReplayControlListener mControlListener;
    /**
     * Playing-time timestamp in milliseconds at which the timer next posts a query: forward play
     * must reach or pass it, reverse play must reach or fall below it.
     */
    private long mSyncTime;
    private int mDelayMillis = MILLIS_PER_SECOND;
    private Handler mHandler = null;
    /**
     * Set when a query is sent and cleared by stopTimer or by the answer, so an answer to a query
     * sent before stopTimer leaves the playing time alone.
     */
    private boolean mIsSyncing = false;
    private int mSyncFailedTimes = 0;
    /**
     * Runs on the handler's thread, not the Timer thread, and does nothing once the task is null.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayTaskInfo != null) {
                mIsSyncing = true;
                getServiceManager().queryReplayPosition(mPlayTaskInfo, mOnQueryReplayPositionListener);
            }
        }
    };

    public ReplayControlUtil(PlayInfo playInfo, PlayTaskInfo playTaskInfo) {
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one.
        mHandler = new Handler();
        mPlayingInfo = playInfo;
        mPlayTaskInfo = playTaskInfo;
    }

    public void setPlayTask(PlayTaskInfo mPlayTaskInfo) {
        this.mPlayTaskInfo = mPlayTaskInfo;
    }

    /**
     * Returns the stored index 0–9, not the value sent to the server.
     */
    public int getSpeedIndex(){
        return mPlayingInfo.getVodInfo().getPlayingSpeed();
    }

    public int getDelayMillis() {
        return mDelayMillis;
    }

    public void setControlListener(ReplayControlListener listener) {
        this.mControlListener = listener;
    }

    /**
     * Handles each position answer: rewrites the local time with the server position, then checks
     * how close playback is to the current recording's edge.
     */
    private OnQueryReplayPositionListener mOnQueryReplayPositionListener = new OnQueryReplayPositionListener() {

        @Override
        public void onQueryReplayPositionResult(ErrorInfo error, String time) {
            if (mIsSyncing) {
                mIsSyncing = false;
                PlayInfo.VodInfo vod = mPlayingInfo.getVodInfo();
                if (error.isSuccessful()) {
                    LogUtil.w(TAG, "onQueryReplayPositionResult :" + time);
                    // A successful but empty position is dropped while the local time is still
                    // inside the recording (before its end forward, after its begin in reverse);
                    // past that edge the timer stops and the local time stands in, so the edge
                    // handling below runs with a remaining time of zero or less.
                    if (time == null || time.isEmpty()) {
                        RecordInfo rec;
                        if (vod.getPlayingSpeed() >= REPLAY_SPEED_INDEX_NOR) {
                            rec = mPlayingInfo.getVodInfo().getPlayingRecord();
                            if (DateTimeUtil.compareTime(mPlayingInfo.getVodInfo().getPlayingTime(),
                                    rec.getEndTime()) < 0) {
                                return;
                            }
                            stopTimer();
                            time = mPlayingInfo.getVodInfo()
                                    .getPlayingTime();
                        } else {
                            rec = mPlayingInfo.getVodInfo().getPlayingRecord();
                            if (DateTimeUtil.compareTime(mPlayingInfo.getVodInfo().getPlayingTime(),
                                    rec.getBeginTime()) > 0) {
                                return;
                            }
                            stopTimer();
                            time = mPlayingInfo.getVodInfo()
                                    .getPlayingTime();
                        }
                    }
                    // 本地校准一次
                    mPlayingInfo.getVodInfo().setPlayingTime(time);
                    long dm = getRemainTimeOfPlayingRecord(time); // 获取当前回放录像剩余时间
                    Log.d(TAG, "getRemainTimeOfPlayingRecord:" + dm);
                    if (mControlListener != null) {
                        mControlListener.onUpdateRulerTime(time);
                    }
                    // Example: forward play, record ending 10:00:00, server time 09:59:59 gives
                    // 1000 ms, so the next recording is sought from 10:00:00, which
                    // getNextPlayableTime treats as finished because it equals the end.
                    if (dm <= 2000 && mPlayingInfo.getVodInfo().getPlayingRecord() != null) {
                        RecordInfo rec = mPlayingInfo.getVodInfo().getPlayingRecord();
                        String endTime;
                        if (vod.getPlayingSpeed() >= REPLAY_SPEED_INDEX_NOR) {
                            endTime = rec.getEndTime();
                        } else {
                            endTime = rec.getBeginTime();
                        }
                        String next = getNextPlayableTime(endTime);
                        if (next != null) {
                            jumpReplay(next);
                        }
                    }
                }
            }
        }
    };

    /**
     * Searches only the list cached under the day of the given time, with both bounds inclusive,
     * and returns the first match in list order; null when the day is not cached or no record
     * covers the time.
     */
    public RecordInfo getRecordByTime(String time) {
        RecordInfo recordInfoCurTime = null;
        HashMap<String, List<RecordInfo>> recordsMap = mPlayingInfo.getVodInfo().getRecordMap();
        if (recordsMap != null && !recordsMap.isEmpty()) {
            String date = DateTimeUtil.getDayByTime(time);
            List<RecordInfo> records = recordsMap.get(date);
            long begin, end, plaingTimestamp;
            if (records != null && !records.isEmpty()) {
                RecordInfo info;
                plaingTimestamp = DateTimeUtil.str2ts(time);
                Iterator<RecordInfo> iterator = records.iterator();
                while (iterator.hasNext()) {
                    info = iterator.next();
                    begin = DateTimeUtil.str2ts(info.getBeginTime());
                    end = DateTimeUtil.str2ts(info.getEndTime());
                    if (plaingTimestamp >= begin && plaingTimestamp <= end) {
                        recordInfoCurTime = info;
                        break;
                    }
                }
            }
        }
        return recordInfoCurTime;
    }
    
    /**
     * 判断当前时间的录像是否播放完，如果播放完则获取下一个录像可播放的时间
     * @return 未播放完则返回传入的时间，播放完则返回下一个可播放的时间，如果没有则返回 null
     */
    public String getNextPlayableTime(String time) {
        String nextTime = null;
        HashMap<String, List<RecordInfo>> recordsMap = mPlayingInfo.getVodInfo().getRecordMap();
        // 判断录像是否回放完，
        // 如果大于当天任务录像集则跳转到当天任务离时间最近的下一个录像开始时间，再回放。
        if (recordsMap != null && !recordsMap.isEmpty()) {
            // A time inside a recording is returned unchanged unless it sits exactly on the edge
            // playback is heading towards (end forward, begin in reverse).
            RecordInfo AssignedRecord = getRecordByTime(time);
            // 当前时间在录像中且未到达录像边界，直接返回该时间
            if (AssignedRecord != null) {
                if (getSpeedIndex() >= REPLAY_SPEED_INDEX_NOR) {
                    if (!time.equals(AssignedRecord.getEndTime())) {
                        return time;
                    }
                } else {
                    if (!time.equals(AssignedRecord.getBeginTime())) {
                        return time;
                    }
                }
            }
           
            RecordInfo mTempRecordInfo = null;
            String day = DateTimeUtil.getDayByTime(time);
            List<RecordInfo> records = recordsMap.get(day);
            if (records != null) {
                Iterator<RecordInfo> iterator = records.iterator();
                RecordInfo info;
                //如果在当天的一个任务集的校准点开始回放
                //则下一播放的任务也是当天的一个任务集，所以先从当天的任务集里面寻找任务集
                if (getSpeedIndex() >= REPLAY_SPEED_INDEX_NOR) {
                    while (iterator.hasNext()) {
                        info = iterator.next();
                        if (DateTimeUtil.compareTime(time, info.getBeginTime()) <= 0) { // 找到离校准点最近的任务集
                            if (mTempRecordInfo == null
                                    || DateTimeUtil.compareTime(info.getBeginTime(),
                                            mTempRecordInfo.getBeginTime()) <= 0) {
                                mTempRecordInfo = info;
                            }
                        }
                    }
                    if (mTempRecordInfo != null) {
                        time = mTempRecordInfo.getBeginTime();
                        nextTime = time;

                        return nextTime;
                    }
                }else{
                    // Reverse: picks the same-day record with the latest end at or before the
                    // time, the mirror of the forward search.
                    while (iterator.hasNext()) {
                        info = iterator.next();
                        if (DateTimeUtil.compareTime(time, info.getEndTime()) >= 0) { // 找到离校准点最近的任务集
                            if (mTempRecordInfo == null
                                    || DateTimeUtil.compareTime(info.getEndTime(),
                                            mTempRecordInfo.getEndTime()) >= 0) {
                                mTempRecordInfo = info;
                            }
                        }
                    }
                    if (mTempRecordInfo != null) {
                        time = mTempRecordInfo.getEndTime();
                        nextTime = time;
                        
                        return nextTime;
                    }
                }
            }
            // 上面没找到，日期设置为下一天。上一天后再进行查找
            Set<String> dates = recordsMap.keySet();
            String nexyDay = null;
            for (String d : dates) {
                if (getSpeedIndex() >= REPLAY_SPEED_INDEX_NOR) {
                    if (DateTimeUtil.compareDate(day, d) < 0) {
                        if (nexyDay == null || (DateTimeUtil.compareDate(d, nexyDay) < 0)) {
                            List<RecordInfo> rs = recordsMap.get(d);
                            if (rs != null && !rs.isEmpty()) {
                                nexyDay = d;
                            }
                        }
                    }
                }else{
                    if (DateTimeUtil.compareDate(day, d) > 0) {
                        if (nexyDay == null || (DateTimeUtil.compareDate(d, nexyDay) > 0)) {
                            List<RecordInfo> rs = recordsMap.get(d);
                            if (rs != null && !rs.isEmpty()) {
                                nexyDay = d;
                            }
                        }
                    }
                }
                
            }
            // Null also comes back when the record map is null or empty.
            if (nexyDay == null) {
                return nextTime;
            }
            List<RecordInfo> recordsOfNextDay = recordsMap.get(nexyDay);
            // Forward starts at the first record's begin and reverse at the last record's end, so
            // each day's list is taken to be in time order.
            if (getSpeedIndex() >= REPLAY_SPEED_INDEX_NOR) {
                time = recordsOfNextDay.get(0).getBeginTime();
            } else {
                time = recordsOfNextDay.get(recordsOfNextDay.size() - 1).getEndTime();
            }
            nextTime = time;
        }
        return nextTime;
    }

    /**
     * 跳转到下一个可以回放的时间点
     * 当前如果有录像则不跳转
     */
    private void jumpReplay(final String time) {
        // With the day cached, playback is stopped and restarted at the found time; a null result
        // only stores the time.
        if (isRecordsOfDayExist(DateTimeUtil.getDayByTime(time))) {
            String playableTime = getNextPlayableTime(time); // 获取下一个可以回放的时间
            LogUtil.d(TAG, "jumpReplay:" + playableTime);
            stopTimer(); // 停掉计时器
            mControlListener.onStopPlay(); // 先停止播放
            if(playableTime == null){
                mPlayingInfo.getVodInfo().setPlayingTime(time);//未找到录像，但还要更新一下播放时间，否则再次同步会重复多次
            }else{
                if (mControlListener != null) {
                    mControlListener.onStartPlay(playableTime); // 再开始播放下一段可以回放的
                }
            }
        }else{
            // Day not cached: queries it, stores the list and calls itself again, which then takes
            // the cached branch once updateReplayRecords has stored the list; a null list ends the
            // jump here.
            queryDayRecordByTime(time, new ImosVideoRecordUtil.QueryDayRecordsListener() {
                @Override
                public void onQueryRecordsListener(String date, List<RecordInfo> records) {// 此处实现查询录像的回调.用来跳转到当天任务集合中回放
                    if (records != null) {
                        updateReplayRecords(date, records);//更新查询结果
                        jumpReplay(time);
                    }
                }
            });
        }
    }
    
    /**
     * A time inside the current recording (bounds inclusive) is sent as a drag on the same task
     * and the result reaches onDragPlayComplete whether or not it succeeded; any other time
     * restarts playback through jumpReplay. Inside the recording with no task set, nothing
     * happens.
     */
    public void dragTimePlay(final String time) {
        long curTimeMseconds = DateTimeUtil.str2ts(time);
        // 判断拖动时间是否在当前录像
        RecordInfo record = mPlayingInfo.getVodInfo().getPlayingRecord();
        if (record != null) {
            long lstime = DateTimeUtil.str2ts(record.getBeginTime());
            long letime = DateTimeUtil.str2ts(record.getEndTime());
            if ((curTimeMseconds >= lstime) && (curTimeMseconds <= letime)) {
                if (mPlayTaskInfo != null) {
                    DragReplayParam dragReplayParam = new DragReplayParam(
                                    mPlayTaskInfo, time);
                    getServiceManager().dragReplay(dragReplayParam, new OnDragReplayListener() {
                        @Override
                        public void onDragReplayResult(ErrorInfo error) {
                            mControlListener.onDragPlayComplete(error, time);
                        }
                    });
                }
                return;
            }
        }
        // 跳转拖动任务
        jumpReplay(time);
    }

    /**
     * 根据传入的时间，获取当前回放录像的剩余时间
     */
    private long getRemainTimeOfPlayingRecord(String time) {
        long t = DateTimeUtil.str2ts(time);
        return getRemainTimeOfPlayingRecord(t);
    }

    /**
     * 根据传入的时间，获取当前回放录像的剩余时间
     * 
     * @param playingTime 当前播放时间的毫秒值
     */
    private long getRemainTimeOfPlayingRecord(long playingTime) {
        // Zero when no recording is playing; negative once the time has passed the edge. Example
        // in reverse: begin 08:00:00, playing 08:00:05 gives 5000.
        long d = 0;
        int speed = mPlayingInfo.getVodInfo().getPlayingSpeed();
        RecordInfo record = mPlayingInfo.getVodInfo().getPlayingRecord();
        if (record == null) {
            return d;
        }
        if (speed >= REPLAY_SPEED_INDEX_NOR) {
            long end = DateTimeUtil.str2ts(record.getEndTime());
            d = end - playingTime;
        } else {// 倒放情况下 用当前播放时间减去开始时间
            long start = DateTimeUtil.str2ts(record.getBeginTime());
            d = playingTime - start;
        }
        return d;
    }

    /**
     * Restarts the ticker from the stored playing time. At 1× (step 1000) the first query is
     * posted on the third tick, at t+3000, then every 16 ticks; at 4× (step 4000) the first tick
     * is already at t+4000, so a query goes out at once and then every four ticks.
     */
    public void startTimer() {
        if (mScheduleTimer != null) {
            stopTimer();
        }
        mControlListener.onUpdateRulerTime(mPlayingInfo.getVodInfo().getPlayingTime());
        long pts = getRecordStepPerSecond(mPlayingInfo.getVodInfo().getPlayingSpeed());
        if (pts > 0) {
            mSyncTime = DateTimeUtil.str2ts(mPlayingInfo.getVodInfo().getPlayingTime() )
                    +ADJUST_INTERVAL_MIN;
        } else {
            mSyncTime = DateTimeUtil.str2ts(mPlayingInfo.getVodInfo().getPlayingTime() )
                    - ADJUST_INTERVAL_MIN;
        }
        mScheduleTimer = new Timer();
        // Runs on the Timer's own background thread, so onUpdateRulerTime is called off the main
        // thread here.
        mScheduleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 每秒按速度推进本地时间，到达校准点时向服务器查询回放位置进行校准
                long ts = DateTimeUtil.str2ts(mPlayingInfo.getVodInfo().getPlayingTime());
                long pts = getRecordStepPerSecond(mPlayingInfo.getVodInfo().getPlayingSpeed());
                ts = ts + pts;
                // 用本地时间也要做一次校准，要处理本地时间与服务器时间误差问题
                if (pts > 0) {
                    if (ts >= mSyncTime) {// 用本地时间校准逻辑
                        // 需要跳转的时间误差大，本地时间可能已经超过录像结束时间
                        mHandler.post(mRunnable);
                        mSyncTime = ts + ADJUST_INTERVAL;
                    }
                } else {
                    if (ts <= mSyncTime) {
                        // 需要跳转的时间误差大，本地时间可能已经超过录像开始时间
                        mHandler.post(mRunnable);
                        mSyncTime = ts - ADJUST_INTERVAL;
                    }
                }
                String t = DateTimeUtil.ts2str(ts);
                mPlayingInfo.getVodInfo().setPlayingTime(t);
                LogUtil.d(TAG, "Ruler Step:" + t);
                mControlListener.onUpdateRulerTime(t);
            }
        }, 0l, MILLIS_PER_SECOND);
    }

    /**
     * Also drops any posted but not yet run query and marks no query as pending, so a late answer
     * is ignored.
     */
    public void stopTimer() {
        if (mScheduleTimer != null) {
            mScheduleTimer.cancel();
            mScheduleTimer = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mIsSyncing = false;
    }

    /**
     * Sends the mapped value (index 6 sends 10) at the current playing time; on success that time
     * and the new index are stored and the timer restarts. onAdjustSpeed fires either way with the
     * stored index, which is the old one after a failure.
     */
    public void speedReplay(final int speedIndex) {
        final String time = mPlayingInfo.getVodInfo().getPlayingTime();
        LogUtil.d(TAG, "speedReplay:"+speedIndex + "，time:"+time);
        SpeedReplayParam speedReplayParam = new SpeedReplayParam(mPlayTaskInfo, getSpeedValueByIndex(speedIndex), time);
        getServiceManager().speedReplay(speedReplayParam, new OnSpeedReplayListener() {
            @Override
            public void onSpeedReplayResult(ErrorInfo resp) {
                if (resp.isSuccessful()) {
                    mPlayingInfo.getVodInfo().setPlayingTime(time);
                    mPlayingInfo.getVodInfo().setPlayingSpeed(speedIndex);
                    startTimer();
                }else{
                    LogUtil.e(TAG, "speedReplay failed:" + resp.getErrorDesc());
                }
                mControlListener.onAdjustSpeed(mPlayingInfo.getVodInfo().getPlayingSpeed());
            }
        });
    }

    /**
     * Nulls the handler and runnable, so later stopTimer calls skip clearing handler callbacks.
     */
    public void closeTimeTask() {
        stopTimer();
        mDelayMillis = MILLIS_PER_SECOND;
        mHandler = null;
        if (mRunnable != null)
            mRunnable = null;
    }

    /**
     * 更新指定日期的录像集合，并刷新时间轴
     */
    public void updateReplayRecords(String date, List<RecordInfo> records) {
        // Records are cached only when a map already exists. A null list (a failed query) is not
        // stored, so that day is queried again.
        HashMap<String, List<RecordInfo>> recordsMap = mPlayingInfo.getVodInfo().getRecordMap();
        if (recordsMap != null && records != null) {
            recordsMap.put(date, records);
            mControlListener.onUpdateRulerTime(mPlayingInfo.getVodInfo().getPlayingTime());
        }
    }

    /**
     * True even for a day cached with an empty list, so such a day is not queried again.
     */
    public boolean isRecordsOfDayExist(String date) {
        HashMap<String, List<RecordInfo>> recordsMap = mPlayingInfo.getVodInfo().getRecordMap();
        if (recordsMap == null) {
            return false;
        }
        return recordsMap.containsKey(date);
    }

    /**
     * Null both when no map exists and when the day is not cached.
     */
    public List<RecordInfo> getReplayRecordsOfDay(String day) {
        HashMap<String, List<RecordInfo>> recordsMap = mPlayingInfo.getVodInfo().getRecordMap();
        if (recordsMap == null) {
            return null;
        }
        return recordsMap.get(day);
    }

    /**
     * 根据时间查询录像集合
     */
    public synchronized void queryDayRecordByTime(String datetime, ImosVideoRecordUtil.QueryDayRecordsListener listener) {
        AirimosCamera camera = mPlayingInfo.getCameraInfo();
        if (camera == null || listener==null || datetime==null) {
            return;
        }
        final ImosVideoRecordUtil.QueryDayRecordsListener finalListener = listener;
        String date = DateTimeUtil.getDayByTime(datetime);
        if (date == null) {
            return ;
        }
        //已经查询过，不需要再次查询
        if(isRecordsOfDayExist(date)){
            return;
        }
        
        QueryReplayParam param = new QueryReplayParam(camera.getCode(), date+" 00:00:00",date+" 23:59:59", 
                new QueryCondition(0, 200, false));
        final String finalDate = date;
        OnQueryReplayListener onQueryReplayListener = new OnQueryReplayListener() {
            @Override
            public void onQueryReplayResult(ErrorInfo error, List<RecordInfo> recordList) {
                // The error is not checked; the list is passed as received, and
                // updateReplayRecords drops a null one.
                finalListener.onQueryRecordsListener(finalDate, recordList);
            }
        };
        getServiceManager().queryReplay(param, onQueryReplayListener);
    }

    /**
     * jumpReplay calls onStopPlay before onStartPlay; onUpdateRulerTime is also called from the
     * Timer thread.
     */
    public interface ReplayControlListener {
        public void onStartPlay(String time);

        public void onStopPlay();

        public void onDragPlayComplete(ErrorInfo resp, String time);

        public void onAdjustSpeed(int speed);

        public void onUpdateRulerTime(String time);
    }

    /**
     * Picks the ServiceManager of the camera's parent; needs camera info to be set.
     */
    private ServiceManager getServiceManager() {
        ServiceManager srv = ServiceManager.get(mPlayingInfo.getCameraInfo().getParent());
        return srv;
    }

    // 查询前一天和后一天的录像
    public void queryYestodayAndTomorrowRecords(String today) {
        //今天之前的可以回放，今天之后的不能回放
        long bdate = DateTimeUtil.getBDateByCurrentDate(today, ImosVideoRecordInfo.mVideoDateFormat);
        String strbdate = DateTimeUtil.ts2str(bdate);
        if(!isRecordsOfDayExist(strbdate.split(" ")[0])){
            queryDayRecordByTime(strbdate, new ImosVideoRecordUtil.QueryDayRecordsListener() {
                @Override
                public void onQueryRecordsListener(String date, List<RecordInfo> records) {
                    updateReplayRecords(date, records);
                }
            });
        }
        
        //后一天晚于今天则不查询
        long ladate = DateTimeUtil.getFDateByCurrentDate(today, ImosVideoRecordInfo.mVideoDateFormat);
        if(DateTimeUtil.isMornThanToday(ladate, ImosVideoRecordInfo.mVideoDateFormat)){
                return;
        }
        String stradate = DateTimeUtil.ts2str(ladate);
        if(!isRecordsOfDayExist(stradate.split(" ")[0])){
            queryDayRecordByTime(stradate, new ImosVideoRecordUtil.QueryDayRecordsListener() {
                @Override
                public void onQueryRecordsListener(String date, List<RecordInfo> records) {
                    updateReplayRecords(date, records);
                }
            });
        }
    }
    
    public void destroy() {
        closeTimeTask();
    }
    /**
     * Milliseconds of recording per one-second tick for a speed index: 0 gives −16000, 4 gives
     * −1000, 5 gives 1000, 9 gives 16000; any other index gives 0.
     */
    public int getRecordStepPerSecond(int speed) {
        int step = 0;
        switch (speed) {
        case 0:
            step = -MILLIS_PER_SECOND * 16;
            break;
        case 1:
            step = -MILLIS_PER_SECOND * 8;
            break;
        case 2:
            step = -MILLIS_PER_SECOND * 4;
            break;
        case 3:
            step = -MILLIS_PER_SECOND * 2;
            break;
        case 4:
            step = -MILLIS_PER_SECOND;
            break;
        case 5:
            step = MILLIS_PER_SECOND;
            break;
        case 6:
            step = MILLIS_PER_SECOND * 2;
            break;
        case 7:
            step = MILLIS_PER_SECOND * 4;
            break;
        case 8:
            step = MILLIS_PER_SECOND * 8;
            break;
        case 9:
            step = MILLIS_PER_SECOND * 16;
            break;
        }
        return step;
    }
    
    /**
     * Indexes 0–4 map to themselves and 6–9 to 10–13; 5 and any other index fall to the default 9.
     */
    public static int getSpeedValueByIndex(int index){
        int value = 9;
        switch (index) {
        case 0:
            value = 0;
            break;
        case 1:
            value = 1;
            break;
        case 2:
            value = 2;
            break;
        case 3:
            value = 3;
            break;
        case 4:
            value = 4;
            break;
        case 6:
            value = 10;
            break;
        case 7:
            value = 11;
            break;
        case 8:
            value = 12;
            break;
        case 9:
            value = 13;
            break;
        }
        return value;
    }
    
}
