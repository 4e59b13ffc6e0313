/*
 * Defines integer codes for playback states. Speed codes run from 0 (16x backward) to 13 (16x
 * forward), rising by one per step with the slowest rates in the middle. Moving one step toward
 * faster forward play therefore means adding 1. The control codes start at 0x64 (100), so they
 * never overlap a speed code.
 */
package com.lanvitia.airimos.bean;

/**
 * Control codes run from 0x64 to 0x68 (100 to 104) as pause, resume, step forward, step back and
 * jump; step forward is 0x66 and step back is 0x67, although they are declared in the opposite
 * order.
 */
public final class ReplayStatus {

  /** 后退播放16倍速率状态 */
  public static final int PLAY_STATUS_16_BACKWARD = 0;
  /** 后退播放8倍速率状态 */
  public static final int PLAY_STATUS_8_BACKWARD = 1;
  /** 后退播放4倍速率状态 */
  public static final int PLAY_STATUS_4_BACKWARD = 2;
  /** 后退播放2倍速率状态 */
  public static final int PLAY_STATUS_2_BACKWARD = 3;
  /** 后退播放正常速率状态 */
  public static final int PLAY_STATUS_1_BACKWARD = 4;
  /** 后退播放1/2速率状态 */
  public static final int PLAY_STATUS_HALF_BACKWARD = 5;
  /** 后退播放1/4速率状态 */
  public static final int PLAY_STATUS_QUARTER_BACKWARD = 6;
  /** 前进播放1/4速率状态 */
  public static final int PLAY_STATUS_QUARTER_FORWARD = 7;
  /** 前进播放1/2速率 */
  public static final int PLAY_STATUS_HALF_FORWARD = 8;
  /** 前进播放正常速率状态 */
  public static final int PLAY_STATUS_1_FORWARD = 9;
  /** 前进播放2倍速率状态 */
  public static final int PLAY_STATUS_2_FORWARD = 10;
  /** 前进播放4倍速率状态 */
  public static final int PLAY_STATUS_4_FORWARD = 11;
  /** 前进播放8倍速率状态 */
  public static final int PLAY_STATUS_8_FORWARD = 12;
  /** 前进播放16倍速率状态 */
  public static final int PLAY_STATUS_16_FORWARD = 13;

  /** 播放暂停状态 */
  public static final int PLAY_STATUS_PAUSE = 0x64;
  /** 播放恢复状态 */
  public static final int PLAY_STATUS_RESUME = 0x65;
  /** 播放步进后退状态 */
  public static final int PLAY_STATUS_STEP_BACK = 0x67;
  /** 播放步进前进状态 */
  public static final int PLAY_STATUS_STEP_FORWORD = 0x66;
  /** 播放位置定位状态 */
  public static final int PLAY_STATUS_JUMP = 0x68;
}
