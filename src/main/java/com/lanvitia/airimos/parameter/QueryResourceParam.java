package com.lanvitia.airimos.parameter;

import com.lanvitia.airimos.bean.QueryCondition;

/**
 * Holds a resource query under one organization, filtered by a match string. The code and match
 * string default to empty strings, and the condition defaults to null.
 */
public class QueryResourceParam {
    private String mOrgCode = "";//区域标识
    private String mMatchString = "";//匹配字符串
    private QueryCondition mQueryCond;//查询条件

    /**
     * 构造函数
     */
    public QueryResourceParam() {
    }

    /**
     * 构造函数
     *
     * @param orgcode 组织code
     * @param match   匹配字符串
     * @param cond    查询条件
     */
    public QueryResourceParam(String orgcode, String match, QueryCondition cond) {
        // Null arguments are stored as given, overriding the empty-string defaults.
        mOrgCode = orgcode;
        mMatchString = match;
        mQueryCond = cond;
    }

    /**
     * 获得组织code
     *
     * @return 组织code
     */
    public String getOrgCode() {
        return mOrgCode;
    }

    /**
     * 设置组织code
     *
     * @param orgcode 组织code
     */
    public void setOrgCode(String orgcode) {
        mOrgCode = orgcode;
    }

    /**
     * 获取匹配字符串
     *
     * @return 匹配字符串
     */
    public String getMatchString() {
        return mMatchString;
    }

    /**
     * 设置匹配字符串
     *
     * @param match 匹配字符串
     */
    public void setMatchString(String match) {
        mMatchString = match;
    }

    /**
     * 获取查询条件
     *
     * @return 查询条件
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
