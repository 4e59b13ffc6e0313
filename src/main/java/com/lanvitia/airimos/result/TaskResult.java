package com.lanvitia.airimos.result;

/**
 * Outcome of one task: an error code (0 = success), its description and the task's result object.
 */
public class TaskResult
{
    /**
     * Non-zero means failure. The description and result object stay null unless set.
     */
    private long mError = 0;
    private String mErrorDesc;
    private Object mResultObj;

    public TaskResult()
    {
    }

    public long getError()
    {
        return mError;
    }

    public void setError(long error)
    {
        mError = error;
    }

    public String getErrorDesc()
    {
        return mErrorDesc;
    }

    public void setErrorDesc(String errorDesc)
    {
        mErrorDesc = errorDesc;
    }

    /**
     * Typed as Object: callers cast it to whatever their task stored.
     */
    public Object getResultObj()
    {
        return mResultObj;
    }

    public void setResultObj(Object resultObj)
    {
        mResultObj = resultObj;
    }
}
