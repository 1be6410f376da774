// Stand-in for XXPermissions: asks the Android permission state and answers what the user granted.
package com.hjq.permissions;

import android.Manifest;

public class Permission {
    public static class Group {
        public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
