/*
 * Looks up a device's session through SessionManager using the device's unique key string, and
 * compares devices by their connection settings.
 */
package com.lanvitia.imos.utils;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.manager.SessionManager;

public class DeviceUtil {
    public static String getDeviceUnique(AirimosDevice deviceInfo) {
        // A null device yields a null key instead of reaching SessionManager.
        if (deviceInfo == null) {
            return null;
        } else {
            return SessionManager.getDeviceUnique(deviceInfo);
        }
    }

    public static boolean isDeviceLogin(AirimosDevice deviceInfo) {
        // Returns true only when a session exists for the device's key and that session reports
        // itself logged in.
        AirimosSession airimosSession = SessionManager.get(getDeviceUnique(deviceInfo));
        if (airimosSession != null && airimosSession.isLogin()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Two devices match when server, port, user and password are all equal, and other fields are
     * ignored. device1 and each of its four values must be non-null, because equals is called on
     * them.
     */
    public static boolean isSimilarDevice(AirimosDevice device1, AirimosDevice device2) {
        if (device1.getServer().equals(device2.getServer()) && device1.getPort().equals(device2.getPort())
                && device1.getUser().equals(device2.getUser()) && device1.getPassword().equals(device2.getPassword())) {
            return true;
        }
        return false;
    }
}
