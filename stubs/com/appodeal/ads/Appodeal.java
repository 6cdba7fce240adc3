// Stand-in for the ad SDK, not rebuilt: it shows no ad. A cached type counts as loaded until it is
// shown, and each initialize, cache, show and hide only logs one line (tag "Appodeal") with the ad
// types asked for.
package com.appodeal.ads;

import android.app.Activity;
import android.util.Log;

import com.appodeal.ads.utils.PermissionsHelper;

public class Appodeal {
    private static final String TAG = "Appodeal";
    private static int loaded = 0;

    public static void initialize(Activity activity, String appKey, int adTypes) {
        Log.i(TAG, "initialize " + adTypes);
    }

    public static void cache(Activity activity, int adTypes) {
        Log.i(TAG, "cache " + adTypes);
        loaded |= adTypes;
    }

    public static boolean show(Activity activity, int adTypes) {
        Log.i(TAG, "show " + adTypes);
        loaded &= ~adTypes;
        return false;
    }

    public static void hide(Activity activity, int adTypes) {
        Log.i(TAG, "hide " + adTypes);
    }

    public static boolean isLoaded(int adTypes) {
        return (loaded & adTypes) == adTypes;
    }

    public static void setAutoCache(int adTypes, boolean autoCache) {
    }

    public static void setBannerViewId(int bannerViewId) {
    }

    // Asks for nothing and reports nothing back.
    public static void requestAndroidMPermissions(Activity activity, PermissionsHelper.AppodealPermissionCallbacks callbacks) {
    }

    public static void disableWriteExternalStoragePermissionCheck() {
    }

    public static void disableLocationPermissionCheck() {
    }
}
