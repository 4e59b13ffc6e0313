package com.lanvitia.airimos.event;

/**
 * 网络异常事件
 *
 */
public class NetworkUnstableEvent {
}
