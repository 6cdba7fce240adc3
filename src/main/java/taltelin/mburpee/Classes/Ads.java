/*
 * Decides when to show Appodeal ads to non-pro users, and shows them. The constructor reads and
 * clears a stored first-start flag. Unless the user is pro or this is the first start, it then
 * asks for permissions and sets up ad type 3 with manual caching. showBigBanner and
 * mainChangeFragment decide on full-screen displays using counters kept in the "mypref" shared
 * preferences, while showBottomBanner shows or hides the given banner view. The activity given to
 * the constructor is used for every SDK call and every preference access.
 */
package taltelin.mburpee.Classes;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerView;
import com.appodeal.ads.utils.PermissionsHelper;

import taltelin.mburpee.R;

public class Ads {

    private static final String appKey = "YOUR_APPODEAL_APP_KEY";
    /**
     * Screens 9 and 10 share one counter and show the big ad on every 4th call between them.
     */
    private static final int bigBannerReguality = 4;
    /**
     * Fragment changes that count show the big ad on every 6th counted change.
     */
    private final static int fragmentBigBannerReguality = 6;
    private Activity activity;
    /**
     * The last decision made by showBigBanner; it stays true even when no ad was loaded to
     * display.
     */
    public boolean showing = false;
    public boolean showBottomBanner = false;
    /**
     * Id of the last fragment for which an ad was shown; switching to that same id again is
     * neither counted nor shown.
     */
    private int prevFragId = -1;
    /**
     * True only for the first Ads built since the flag was stored, as read by firstStart().
     */
    boolean firstStart = false;

    public void showBigBanner(int activity_id){
        // needShowBigBanner may advance a stored counter, so each call counts even when it returns
        // false.
        showing = needShowBigBanner(activity_id);
        if (showing) show();
    }
    /**
     * Shows an ad only when the SDK reports type 3 as loaded; otherwise nothing happens and no new
     * load is requested here.
     */
    private void show(){
        if (Appodeal.isLoaded(3))
            Appodeal.show(activity, 3);
    }
    private void permissions(){
        // Runtime permissions exist only from Android M on; older versions skip the request
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A result other than PERMISSION_GRANTED means the permission is missing. If either one
            // is missing, both are requested.
            if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                Appodeal.requestAndroidMPermissions(activity, new PermissionsHelper.AppodealPermissionCallbacks() {
                    @Override
                    public void writeExternalStorageResponse(int result) {
                        // A denial turns off the SDK's own check for that permission instead of
                        // asking again.
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Appodeal.disableWriteExternalStoragePermissionCheck();
                        }
                    }

                    @Override
                    public void accessCoarseLocationResponse(int result) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Appodeal.disableLocationPermissionCheck();
                        }
                    }
                });
            }
        }
    }
    public Ads(Activity activity){
        this.activity = activity;
        // Read first, because it decides whether the SDK is set up at all; reading it also clears
        // the stored flag.
        firstStart = firstStart();
        if (!Money.isProEnabled(activity) && !firstStart) {
            permissions();
            // With automatic caching off, the single cache call below is the only load requested
            // here.
            Appodeal.setAutoCache(3, false);
            Appodeal.initialize(activity, appKey, 3);
            Appodeal.cache(activity, 3);
        }
    }

    public void mainChangeFragment(int fragment_id){
        // No fragment ads on the first start or for pro users; the counter is not touched in those
        // cases.
        if (firstStart || Money.isProEnabled(activity)) return;
        if (fragment_id != prevFragId){
            boolean show = false;
            // Only ids 1, 3, 4, 5, 6 and 8 advance the shared counter; any other id leaves show
            // false.
            switch (fragment_id){
                case 1: show = needShowFragmentBigBanner();break;
                case 3: show = needShowFragmentBigBanner();break;
                case 4: show = needShowFragmentBigBanner();break;
                case 5: show = needShowFragmentBigBanner();break;
                case 6: show = needShowFragmentBigBanner();break;
                case 8: show = needShowFragmentBigBanner();break;
            }
            if (show){
                // prevFragId changes only when an ad is shown. For example, with the counter at 5,
                // switching to 3 makes it 6 and shows an ad; switching to 3 again is skipped,
                // while switching to 1 counts as 7.
                prevFragId = fragment_id;
                show();
            }
        }
    }
    public void showBottomBanner(BannerView mainBanner){
        // On first start the view is only hidden and the SDK is not called, in line with the
        // constructor, which skipped initialization.
        if (firstStart) {
            mainBanner.setVisibility(View.GONE);
            return;
        }
        showBottomBanner = needShowBottomBanner();
        if (!showBottomBanner) {
            mainBanner.setVisibility(View.GONE);
            Appodeal.hide(activity, 64);
        } else {
            mainBanner.setVisibility(View.VISIBLE);
            // Points the SDK at R.id.mainBanner before it is initialized for type 8 and shown as
            // type 64; the passed view must be that element for the visibility change to matter.
            Appodeal.setBannerViewId(R.id.mainBanner);
            Appodeal.initialize(activity, appKey, 8);
            Appodeal.show(activity, 64);
        }
    }
    private boolean needShowBottomBanner(){
        return !Money.isProEnabled(activity);
    }
    private boolean needShowBigBanner(int activity_id){
        boolean s = false;
        // Pro users get false for every id; ids other than 9 to 12 also give false.
        if (!Money.isProEnabled(activity))
        switch (activity_id){
            case 9:s = needShowBigBannerNumber(); break;
            case 10:s = needShowBigBannerNumber(); break;
            // Ids 11 and 12 show every time and do not touch the counter.
            case 11:s = true; break;
            case 12:s = true; break;
        }
        return s;
}
    private boolean needShowBigBannerNumber(){
        // Read, increment, write: the counter starts at 0, so calls 4, 8 and 12 return true.
        // commit() writes synchronously before the result is returned.
        int num = activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("needShowBigBanner", 0);
        num ++;
        activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("needShowBigBanner", num).commit();
        return (num % bigBannerReguality == 0);
    }
    private boolean needShowFragmentBigBanner(){
        // Same scheme with its own key: counted changes 6, 12 and 18 return true.
        int num = activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("needShowFragmentBigBanner", 0);
        num ++;
        activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("needShowFragmentBigBanner", num).commit();
        return (num % fragmentBigBannerReguality == 0);
    }
    private boolean firstStart(){
        // Defaults to true when the key is absent, then stores false, so every later construction
        // reads false.
        boolean num = activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getBoolean("adsFirstStart", true);
        if (num) {
            activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("adsFirstStart", false).commit();
        }
        return num;
    }
}
