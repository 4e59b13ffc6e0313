/*
 * Maps an error code to a description and returns an empty string for every code.
 */
package com.lanvitia.imos.utils;

public class ErrorUtil {
    public static String getErrorDesc(int errorCode) {
        return "";
    }
}
