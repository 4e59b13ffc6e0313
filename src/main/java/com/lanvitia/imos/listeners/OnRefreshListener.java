/*
 * Single-method callback; implementers are notified through OnRefreshComplete with no arguments.
 */
package com.lanvitia.imos.listeners;

/**
 * 监听是否下拉刷新完成
 * 
 */
public interface OnRefreshListener
{
    public void OnRefreshComplete();
}
