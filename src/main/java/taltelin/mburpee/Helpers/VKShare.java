/*
 * Initializes the VK SDK once when this multidex Application is created.
 */
package taltelin.mburpee.Helpers;

import android.support.multidex.MultiDexApplication;

import com.vk.sdk.VKSdk;

public class VKShare extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        VKSdk.initialize(this);
    }
}
