package com.lanvitia.imos.widget.controller;

/**
 * 播放控制抽象类
 */

public abstract class PlayController {

}
