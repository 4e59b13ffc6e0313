package com.lanvitia.imos.widget.controller;

/**
 * 回放控制
 */

public class VodController extends PlayController {
}
