package com.lanvitia.imos.widget.controller;

/**
 * 直播控制
 */

public class LiveController extends PlayController {
}
