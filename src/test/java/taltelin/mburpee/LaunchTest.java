/*
 * Checks the launch order under Robolectric: the splash activity is built and the activity it
 * starts is polled for. A first run must open Greetings, whose pager and back press lead on to
 * MainActivity. A second launch in the same test must go straight to MainActivity.
 */
package taltelin.mburpee;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, the intro on the very first run only, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Polls at most 50 times with 50 ms sleeps, about 2.5 s of real time, and stops at the first
     * started intent; a splash that starts nothing fails the assert.
     */
    private Intent afterSplash() throws InterruptedException {
        SplashFragment splash = Robolectric.setupActivity(SplashFragment.class);
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }

    @Test
    public void firstRunShowsIntroThenMainAndLaterRunsGoStraightToMain() throws Exception {
        Intent next = afterSplash();
        assertEquals(Greetings.class.getName(), next.getComponent().getClassName());
        Greetings greetings = Robolectric.buildActivity(Greetings.class, next).setup().get();
        AppHost.click(greetings, R.id.msNext);
        assertEquals(1, greetings.pager.getCurrentItem());
        greetings.onBackPressed();
        assertTrue(greetings.isFinishing());
        AppHost.follow(greetings, MainActivity.class);

        next = afterSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
