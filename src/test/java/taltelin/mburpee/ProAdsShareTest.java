/*
 * Covers the pro purchase and restore through Money and Money2, the level lock, the banner and big
 * ads, the counters Ads keeps in the "mypref" preferences, and the share dialog's three targets.
 * Big ads are counted from lines logged under the Appodeal tag, and each showBigBanner result is
 * read from Ads.showing right after the call. After every test the purchase is cleared and
 * Appodeal's static loaded field is zeroed, so nothing carries into the next test.
 */
package taltelin.mburpee;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.appodeal.ads.Appodeal;
import com.vk.sdk.VKServiceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import taltelin.mburpee.Classes.Ads;
import taltelin.mburpee.Classes.Level;
import taltelin.mburpee.Classes.Money;
import taltelin.mburpee.Classes.WorkoutManager;
import taltelin.mburpee.Helpers.money.PaidStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing, the pro purchase, ads, and the rules of Ads' counters. */
@RunWith(RobolectricTestRunner.class)
public class ProAdsShareTest {
    /** The first level that needs pro sits at this row of the levels list. */
    private static final int PRO_ROW = 10;

    @After
    public void reset() throws Exception {
        PaidStore.reset();
        Field loaded = Appodeal.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setInt(null, 0);
    }

    /**
     * Builds the row from the adapter with no recycled view, so its tag and icon are current.
     */
    private static View levelRow(MainActivity main, int pos) {
        ListView list = main.findViewById(R.id.fpList);
        return list.getAdapter().getView(pos, null, list);
    }

    private static void tapLevel(MainActivity main, int pos) {
        ListView list = main.findViewById(R.id.fpList);
        list.performItemClick(levelRow(main, pos), pos, list.getAdapter().getItemId(pos));
        AppHost.idle();
    }

    private static List<String> adLog() {
        List<String> log = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Appodeal")) log.add(item.msg);
        return log;
    }

    /**
     * Counts "show 3" lines; the log is cumulative for the test, so the asserts compare running
     * totals.
     */
    private static int bigAds() {
        int n = 0;
        for (String line : adLog()) if (line.equals("show 3")) n++;
        return n;
    }

    private static int pref(String key) {
        return AppHost.context().getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt(key, 0);
    }

    private static int banner(Activity main) {
        return main.findViewById(R.id.mainBanner).getVisibility();
    }

    /**
     * Reports Ads.showing as left by this call: the same Ads reads true for id 12 and then false
     * for id 1.
     */
    private static boolean bigBanner(Ads ads, int id) {
        ads.showBigBanner(id);
        return ads.showing;
    }

    /** The action bar's up arrow; the host's back on a lone activity does not finish it. */
    private static void close(SelectWorkout days) {
        shadowOf(days).clickMenuItem(android.R.id.home);
        AppHost.idle();
        assertTrue(days.isFinishing());
    }

    /**
     * Opens the share dialog from the drawer and taps one of its buttons.
     */
    private static void share(MainActivity main, int button) {
        AppHost.nav(main, R.id.navShare);
        AppHost.click(AppHost.dialog(), button);
    }

    @Test
    public void unpaidBuyingFailsRestoreFindsNothingAndPayingOpensProLevels() {
        AppHost.laterRun();
        MainActivity main = AppHost.startMain();
        // With no purchase, buying fails with an error alert whose message starts "Error: Error
        // purchasing"; its neutral button closes Money2 and pro stays off.
        Money.showPro(main);
        Money2 money = AppHost.follow(main, Money2.class);
        AppHost.click(money, R.id.BUY);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertTrue(shadowOf(error).getMessage().toString().startsWith("Error: Error purchasing"));
        error.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppHost.idle();
        assertTrue(money.isFinishing());
        assertFalse(Money.isProEnabled(main));

        // Restoring with nothing owned toasts pro_toast_no, closes Money2 and leaves pro off.
        Money.RestorePurchases(main);
        Money2 restore = AppHost.follow(main, Money2.class);
        assertEquals(main.getString(R.string.pro_toast_no), ShadowToast.getTextOfLatestToast());
        assertTrue(restore.isFinishing());
        assertFalse(Money.isProEnabled(main));

        AppHost.nav(main, R.id.navLevels);
        // The row's tag is the level id; this level needs pro, so a tap only toasts and starts
        // nothing.
        int proLevel = (Integer) levelRow(main, PRO_ROW).findViewById(R.id.lpParent).getTag();
        assertTrue(Level.isLevelForPro(proLevel));
        tapLevel(main, PRO_ROW);
        assertEquals(main.getString(R.string.LevelForPro), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // After buying, the lock icon is gone and the same tap opens SelectWorkout for that level,
        // with at least one day.
        AppHost.buyPro(main);
        AppHost.nav(main, R.id.navLevels);
        int icon = shadowOf(((ImageView) levelRow(main, PRO_ROW).findViewById(R.id.lpIcon)).getDrawable()).getCreatedFromResId();
        assertNotEquals(R.drawable.lockicon, icon);
        tapLevel(main, PRO_ROW);
        SelectWorkout days = AppHost.follow(main, SelectWorkout.class);
        assertEquals(proLevel, days.level_id);
        assertTrue(((ListView) days.findViewById(R.id.aswList)).getAdapter().getCount() > 0);
    }

    @Test
    public void restoreWithAnOwnedPurchaseStoresPro() {
        AppHost.laterRun();
        MainActivity main = AppHost.startMain();
        // With an owned purchase, restore toasts pro_toast_ok, closes Money2 and stores pro.
        PaidStore.pay();
        Money.RestorePurchases(main);
        Money2 restore = AppHost.follow(main, Money2.class);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.pro_toast_ok)));
        assertTrue(restore.isFinishing());
        assertTrue(Money.isProEnabled(main));
    }

    @Test
    public void noAdOnTheFirstStartOrWithProBannerAndABigAdOnEveryFourthLevelCloseOtherwise() {
        // This test never calls laterRun, and its first start shows no banner and logs no Appodeal
        // line at all.
        MainActivity first = AppHost.startMain();
        assertEquals(View.GONE, banner(first));
        assertTrue(adLog().toString(), adLog().isEmpty());

        // The second start shows the banner and logs "show 64".
        MainActivity main = AppHost.startMain();
        assertEquals(View.VISIBLE, banner(main));
        assertTrue(adLog().contains("show 64"));
        AppHost.nav(main, R.id.navLevels);
        // Of four closes of the days screen, only the fourth shows a big ad, so one is logged in
        // total.
        for (int close = 1; close <= 4; close++) {
            tapLevel(main, 0);
            SelectWorkout days = AppHost.follow(main, SelectWorkout.class);
            close(days);
            assertEquals("close " + close, close == 4, days.ads.showing);
            assertEquals("close " + close, close == 4 ? 1 : 0, bigAds());
        }

        // With pro, a fresh start hides the banner and logs "hide 64"; four more closes show
        // nothing, and the total stays at 1.
        AppHost.buyPro(main);
        MainActivity pro = AppHost.startMain();
        assertEquals(View.GONE, banner(pro));
        assertTrue(adLog().contains("hide 64"));
        AppHost.nav(pro, R.id.navLevels);
        for (int close = 1; close <= 4; close++) {
            tapLevel(pro, 0);
            SelectWorkout days = AppHost.follow(pro, SelectWorkout.class);
            close(days);
            assertFalse(days.ads.showing);
        }
        assertEquals(1, bigAds());
    }

    @Test
    public void adCountersCountTheirIdsAndStopWithPro() {
        AppHost.laterRun();
        MainActivity main = AppHost.startMain();
        Ads ads = new Ads(main);
        // The start has already counted one switch.
        assertEquals(1, pref("needShowFragmentBigBanner"));
        // Ids 0, 2, 7, 9, 10, 11 and 12 leave the counter at 1.
        for (int id : new int[]{0, 2, 7, 9, 10, 11, 12}) ads.mainChangeFragment(id);
        assertEquals(1, pref("needShowFragmentBigBanner"));
        // Ids 3 to 6 count and take it to 5 with no big ad; 8 then makes 6 and shows one. A second
        // 8 leaves it at 6, and 1 then counts to 7.
        for (int id : new int[]{3, 4, 5, 6}) ads.mainChangeFragment(id);
        assertEquals(0, bigAds());
        ads.mainChangeFragment(8);
        assertEquals(6, pref("needShowFragmentBigBanner"));
        assertEquals(1, bigAds());
        ads.mainChangeFragment(8);
        assertEquals(6, pref("needShowFragmentBigBanner"));
        ads.mainChangeFragment(1);
        assertEquals(7, pref("needShowFragmentBigBanner"));

        // Ids 11 and 12 show at once, and 1 and 13 do not. Of the calls with 9 or 10, only the
        // fourth shows, and needShowBigBanner ends at 4.
        assertTrue(bigBanner(ads, 11));
        assertTrue(bigBanner(ads, 12));
        assertFalse(bigBanner(ads, 1));
        assertFalse(bigBanner(ads, 13));
        assertFalse(bigBanner(ads, 9));
        assertFalse(bigBanner(ads, 10));
        assertFalse(bigBanner(ads, 9));
        assertTrue(bigBanner(ads, 10));
        assertEquals(4, pref("needShowBigBanner"));

        // After pro is bought, six section switches add no big ad, and no id makes a new Ads show
        // or moves needShowBigBanner from 4.
        MainActivity buyer = AppHost.startMain();
        AppHost.buyPro(buyer);
        int shown = bigAds();
        for (int i = 0; i < 3; i++) {
            AppHost.nav(buyer, R.id.navLevels);
            AppHost.nav(buyer, R.id.navHistory);
        }
        assertEquals("a section switch showed a big ad to a pro user", shown, bigAds());
        Ads pro = new Ads(buyer);
        for (int id : new int[]{9, 10, 11, 12, 9, 10}) assertFalse(bigBanner(pro, id));
        assertEquals(4, pref("needShowBigBanner"));
    }

    @Test
    public void shareSendsTheProgressTextAsksVkForLoginFirstAndOpensFacebooksSharePage() {
        AppHost.laterRun();
        MainActivity main = AppHost.startMain();
        // A workout finished with 12 pushes supplies the count used in the share text.
        WorkoutManager record = new WorkoutManager(main, true);
        for (int i = 0; i < 12; i++) record.addPush();
        record.finishWorkout();

        // Other wraps an ACTION_SEND in a chooser; its text starts with vkShareT1, the count 12
        // and vkShareT2, and it ends with app_gp_link.
        share(main, R.id.dsOther);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(main.getString(R.string.vkShareT1) + " 12 " + main.getString(R.string.vkShareT2)));
        assertTrue(text, text.endsWith(main.getString(R.string.app_gp_link)));

        // VK first starts its login activity for a result; the share dialog fragment appears only
        // after that result comes back RESULT_OK.
        share(main, R.id.dsVk);
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(VKServiceActivity.class.getName(), login.intent.getComponent().getClassName());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("VK_SHARE_DIALOG"));
        main.onActivityResult(login.requestCode, Activity.RESULT_OK, new Intent());
        AppHost.idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("VK_SHARE_DIALOG"));

        // Facebook opens the sharer page, with the app_gp_link string as its u parameter.
        share(main, R.id.dsFb);
        Intent fb = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fb.getAction());
        Uri page = fb.getData();
        assertEquals("www.facebook.com", page.getHost());
        assertEquals("/sharer/sharer.php", page.getPath());
        assertEquals(main.getString(R.string.app_gp_link), page.getQueryParameter("u"));
    }
}
