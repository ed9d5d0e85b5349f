package com.dalmevio.chow.im.runtimepermissions;

import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the answers the user gave to the app's permission requests.
 */
public class PermissionsManager {
    private static PermissionsManager instance;
    private final Map<String, Integer> answers = new HashMap<>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            answers.put(permissions[i], results[i]);
        }
    }

    /**
     * Whether the last answer for the permission granted it.
     */
    public synchronized boolean hasPermission(String permission) {
        Integer answer = answers.get(permission);
        return answer != null && answer == PackageManager.PERMISSION_GRANTED;
    }
}
