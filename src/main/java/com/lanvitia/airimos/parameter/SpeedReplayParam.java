package com.lanvitia.airimos.parameter;

import com.lanvitia.airimos.bean.PlayTaskInfo;

/**
 * Holds a replay speed change for a play task at a given time point. Speed defaults to 0, and the
 * task and time default to null.
 */
public class SpeedReplayParam {
    private PlayTaskInfo mPlayTask;
    private int mPlaySpeed;
    private String mPlayTime;

    /**
     * 构造函数
     */
    public SpeedReplayParam() {
    }

    /**
     * 构造函数
     *
     * @param playTask  playTask
     * @param playSpeed 倍速
     * @param playTime  播放时间
     */
    public SpeedReplayParam(PlayTaskInfo playTask, int playSpeed, String playTime) {
        // Values are stored unvalidated, and the PlayTaskInfo is kept by reference.
        mPlayTask = playTask;
        mPlaySpeed = playSpeed;
        mPlayTime = playTime;
    }

    /**
     * 获得倍数
     *
     * @return 倍数
     */
    public int getPlaySpeed() {
        return mPlaySpeed;
    }

    /**
     * 设置倍数
     *
     * @param playSpeed 倍数
     */
    public void setPlaySpeed(int playSpeed) {
        mPlaySpeed = playSpeed;
    }

    /**
     * 获得回放播放任务信息
     *
     * @return 回放播放任务信息
     */
    public PlayTaskInfo getPlayTask() {
        return mPlayTask;
    }

    /**
     * 设置回放播放任务信息
     *
     * @param playTask 播放任务信息
     */
    public void setPlayTask(PlayTaskInfo playTask) {
        mPlayTask = playTask;
    }

    /**
     * 获得时间点
     *
     * @return 时间点
     */
    public String getPlayTime() {
        return mPlayTime;
    }

    /**
     * 设置时间点
     *
     * @param playTime 时间点
     */
    public void setPlayTime(String playTime) {
        mPlayTime = playTime;
    }

}
