/*
 * Single no-argument callback, onCloseReplayListener, returning nothing to its caller.
 */
package com.lanvitia.imos.listeners;

/**
 * 注释：供给回放控制条调用者去实现的接口
 */
public interface RePlayToolBarOnclickListener
{
    public void onCloseReplayListener();
}
