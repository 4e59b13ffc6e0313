package com.lanvitia.airimos.parameter;

import com.lanvitia.airimos.bean.QueryCondition;

/**
 * Holds the criteria for a recording query on one camera over a time range. The camera code and
 * both times default to empty strings, and the query condition defaults to null.
 */
public class QueryReplayParam {
    private String mCameraCode = "";//摄像机标识
    private String mBeginTime = "";//开始查询时间
    private String mEndTime = "";//结束查询时间
    private QueryCondition mQueryCond;//查询条件

    /**
     * 构造函数
     */
    public QueryReplayParam() {
    }

    /**
     * 构造函数
     *
     * @param cameraCode cameraCode
     * @param beginTime  beginTime
     * @param endTime    endTime
     * @param cond       cond
     */
    public QueryReplayParam(String cameraCode, String beginTime, String endTime, QueryCondition cond) {
        // Times are kept as strings, with no parsing and no check that begin comes before end.
        // Null arguments replace the empty defaults.
        mCameraCode = cameraCode;
        mBeginTime = beginTime;
        mEndTime = endTime;
        mQueryCond = cond;
    }

    /**
     * 获得摄像机标识
     *
     * @return 摄像机标识
     */
    public String getCameraCode() {
        return mCameraCode;
    }

    /**
     * 设置摄像机标识
     *
     * @param cameraCode 摄像机标识
     */
    public void setCameraCode(String cameraCode) {
        mCameraCode = cameraCode;
    }

    /**
     * 获取开始查询时间
     *
     * @return 开始查询时间
     */
    public String getBeginTime() {
        return mBeginTime;
    }

    /**
     * 设置开始查询时间
     *
     * @param beginTime 开始查询时间
     */
    public void setBeginTime(String beginTime) {
        mBeginTime = beginTime;
    }

    /**
     * 获取结束查询时间
     *
     * @return 结束查询时间
     */
    public String getEndTime() {
        return mEndTime;
    }

    /**
     * 设置结束查询时间
     *
     * @param endTime 结束查询时间
     */
    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    /**
     * 获取查询条件
     *
     * @return 获取查询条件
     */
    public QueryCondition getQueryCondition() {
        return mQueryCond;
    }

    /**
     * 设置查询条件
     *
     * @param cond 查询条件
     */
    public void setQueryCondition(QueryCondition cond) {
        mQueryCond = cond;
    }

}
