package com.lanvitia.airimos.bean;

/**
 * Paging condition of a query: first item, page size, and whether sub-organisations are included.
 */
public class QueryCondition
{
    private int mOffset;
    private int mLimit;
    private boolean mIsQuerySub;

    /**
     * Values are stored as given with no range check, so a negative offset or limit passes through
     * unchanged.
     */
    public QueryCondition(int offset, int limit, boolean isQuerySub)
    {
        mOffset = offset;
        mLimit = limit;
        mIsQuerySub = isQuerySub;
    }

    public int getOffset()
    {
        return mOffset;
    }

    public int getLimit()
    {
        return mLimit;
    }

    public boolean getIsQuerySub()
    {
        return mIsQuerySub;
    }
}
