package com.lanvitia.airimos.vmp.bean;

/**
 * Replay time and status: sent to playVod (a ReplayStatus code: speed 0-13, pause 100, resume 101,
 * jump 104) and returned by getPlayStatus (the current position and status).
 */
public class ReplayStatusBean
{
    public String mPlayTime;
    /**
     * When sent, one of the ReplayStatus codes listed above. When returned, the player's reported
     * status.
     */
    public int mStatus;

    public ReplayStatusBean(String playTime, int status)
    {
        mPlayTime = playTime;
        mStatus = status;
    }

    public String getPlayTimeString()
    {
        return mPlayTime;
    }
}
