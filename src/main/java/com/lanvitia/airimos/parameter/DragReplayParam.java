package com.lanvitia.airimos.parameter;

import com.lanvitia.airimos.bean.PlayTaskInfo;

/**
 * Holds the replay task to drag and the target time point. Both stay null until they are set.
 */
public class DragReplayParam {
    private PlayTaskInfo mPlayTask;
    private String mPlayTime;

    /**
     * 构造函数
     */
    public DragReplayParam() {
    }

    /**
     * 构造函数
     *
     * @param playTask playTask
     * @param playTime playTime
     */
    public DragReplayParam(PlayTaskInfo playTask, String playTime) {
        // The PlayTaskInfo is stored by reference, so later changes to it are visible here.
        mPlayTask = playTask;
        mPlayTime = playTime;
    }

    /**
     * 获得拖动时间点
     *
     * @return 拖动时间点
     */
    public String getPlayTime() {
        return mPlayTime;
    }

    /**
     * 设置拖动时间点
     *
     * @param playTime 拖动时间点
     */
    public void setPlayTime(String playTime) {
        mPlayTime = playTime;
    }


    /**
     * 获得回放播放任务信息
     *
     * @return 获得回放播放任务信息
     */
    public PlayTaskInfo getPlayTask() {
        return mPlayTask;
    }

    /**
     * 设置回放播放任务信息
     *
     * @param playTask playTask
     */
    public void setPlayTask(PlayTaskInfo playTask) {
        mPlayTask = playTask;
    }

}
