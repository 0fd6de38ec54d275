/*
 * Maps Android permission names to numeric request codes and to user-facing rationale messages.
 * Both are held in static LinkedMaps, keyed by the permission name plus a suffix.
 */
package com.cytalin.commonunification.utils;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public final class PermissionUtil {

    /**
     * 权限返回码
     */
    public final static class PermissionCode {
        private final static Map<String, String> map = new LinkedMap();

        static {
            // Keys carry a "_code" suffix, and getPermissionCode appends it, so callers pass the
            // bare permission name.
            map.put("android.permission.READ_EXTERNAL_STORAGE_code", "9001");
            map.put("android.permission.WRITE_EXTERNAL_STORAGE_code", "9002");
            map.put("android.permission.CAMERA_code", "9003");
            map.put("android.permission.ACCESS_COARSE_LOCATION_code", "9004");
            map.put("android.permission.READ_CONTACTS_code", "9005");
            map.put("android.permission.ACCESS_FINE_LOCATION_code", "9006");
        }

        public static int getPermissionCode(String permission) {
            // For example, android.permission.CAMERA gives 9003. An unlisted permission makes
            // map.get return null, and Integer.parseInt then throws NumberFormatException.
            return Integer.parseInt(map.get(permission + "_code"));
        }
    }

    /**
     * 权限描述
     */
    public final static class PermissionDesc {
        private final static Map<String, String> map = new LinkedMap();

        static {
            map.put("android.permission.READ_EXTERNAL_STORAGE_desc", "此功能需要访问文件的权限,请开启此权限");
            map.put("android.permission.WRITE_EXTERNAL_STORAGE_desc", "此功能需要写入文件的权限,请开启此权限");
            map.put("android.permission.CAMERA_desc", "此功能需要相机权限,请开启此权限");
            map.put("android.permission.ACCESS_COARSE_LOCATION_desc", "此功能需要定位权限,请开启此权限");
            map.put("android.permission.READ_CONTACTS_desc", "此功能需要读取联系人的权限,请开启此权限");
            map.put("android.permission.ACCESS_FINE_LOCATION_desc", "此功能需要定位权限,请开启此权限");
        }

        public static String getPermissionDesc(String permission) {
            // Returns null for unlisted permissions. ACCESS_COARSE_LOCATION and
            // ACCESS_FINE_LOCATION share the same message.
            return map.get(permission + "_desc");
        }
    }
}
