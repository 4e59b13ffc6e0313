/*
 * Holds the three easing direction values IN, OUT and INOUT as a nested enum.
 */
package com.lanvitia.imos.utils;

/**
 * 缓动动画类型
 */
public class EasingType {
    public enum Type {
        IN, OUT, INOUT,
    }
}
