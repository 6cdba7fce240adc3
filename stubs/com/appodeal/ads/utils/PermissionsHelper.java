// Stand-in for the ad SDK's permission helper, not rebuilt: only the callback interface.
package com.appodeal.ads.utils;

public class PermissionsHelper {
    public interface AppodealPermissionCallbacks {
        void writeExternalStorageResponse(int result);

        void accessCoarseLocationResponse(int result);
    }
}
