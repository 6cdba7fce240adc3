/*
 * Shows a fullscreen three-page intro in a ViewPager with a row of dots, a skip button and a next
 * button. Each page change updates activeSlider and rebuilds the dots. On the last page it
 * relabels next and fades skip out, and moving back fades skip in again. Every way out, whether
 * back, skip, or next on the last page, goes through finish, which calls MainActivity.StartAnimate
 * before closing. needShowGreetings lets a caller show the intro once by clearing a stored flag on
 * first read.
 */
package taltelin.mburpee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class Greetings extends AppCompatActivity {
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.msLL)
    LinearLayout msLL;
    @BindView(R.id.msMiss)
    TextView msMiss;
    @BindView(R.id.msNext)
    TextView msNext;
    /**
     * Page layouts in order; the adapter indexes this array by position, so numSliders must not
     * exceed its length of 3.
     */
    private static final Integer[] howSliders = {R.layout.greetings_1, R.layout.greetings_2, R.layout.greetings_3};
    int numSliders = 3;
    /**
     * Index of the selected page, read by fillDots to pick the checked dot.
     */
    int activeSlider = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_greetings);
        ButterKnife.bind(this);
        pager.setAdapter(new CustomPagerAdapter(this));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                activeSlider = position;
                fillDots();
                // Example: with three pages, selecting index 2 shows the final label and fades
                // skip out; going back to 1 restores the other label and fades skip in.
                if (position == numSliders - 1) {
                    msNext.setText(R.string.msNext);
                    animationHide(msMiss);
                } else {
                    msNext.setText(R.string.msNextB);
                    animationShow(msMiss);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Draws the first set of dots for page 0, since onPageSelected has not run yet.
        fillDots();
    }

    void animationShow(final View v) {
        // The guard skips the fade-in when the view is already visible and not fading, so page
        // changes do not restart it; a running fade-out is replaced.
        if (v.getVisibility() != View.VISIBLE || v.getAnimation() != null) {
            v.setVisibility(View.VISIBLE);
            // Alpha follows the interpolated time from 0 to 1 over 500 ms and is set to exactly 1
            // on the last frame.
            Animation anim = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime == 1) {
                        v.setAlpha(1f);
                    } else {
                        v.setAlpha(interpolatedTime);
                        v.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            anim.setDuration(500);
            v.startAnimation(anim);
        }
    }

    /**
     * Has no guard, so each selection of the last page restarts the fade. The final frame sets
     * alpha 0 and INVISIBLE, so the view keeps its place in the row but stops taking touches.
     */
    void animationHide(final View v) {
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setAlpha(0f);
                    v.setVisibility(View.INVISIBLE);
                } else {
                    v.setAlpha(1 - interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        anim.setDuration(500);
        v.startAnimation(anim);
    }

    void fillDots() {
        // Removes every dot and inflates a new one per page, using the checked layout for the
        // active page; three pages with index 1 active give unchecked, checked, unchecked.
        msLL.removeAllViews();
        LayoutInflater vi = LayoutInflater.from(this);
        View oView;
        for (int i = 0; i < numSliders; i++) {
            oView = vi.inflate(i == activeSlider ? R.layout.mschecked : R.layout.msnchecked, null);
            msLL.addView(oView);
        }
    }

    /**
     * overridePendingTransition is called right after startActivity so the slide applies to this
     * launch.
     */
    public static void Start(Activity activity) {
        activity.startActivity(new Intent(activity, Greetings.class));
        activity.overridePendingTransition(R.anim.from_right_new, R.anim.left_out_new);
    }

    @Override
    public void finish() {
        // Runs before super.finish on every exit path, including back and both buttons.
        MainActivity.StartAnimate(this);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick({R.id.msMiss, R.id.msNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.msMiss:
                finish();
                break;
            case R.id.msNext:
                // Example: on index 2 of 3, nextPage is 3, which is not below 3, so the intro
                // closes instead of paging.
                int nextPage = pager.getCurrentItem() + 1;
                if (nextPage < numSliders) {
                    pager.setCurrentItem(nextPage);
                } else
                    finish();
                break;
        }
    }

    public static boolean needShowGreetings(Activity activity) {
        // The flag defaults to true when missing, and a true read stores false, so only the first
        // call returns true until the preferences are cleared; commit writes before returning.
        boolean needShow = activity.getSharedPreferences("mypref", MODE_PRIVATE).getBoolean("needShowGreetings", true);
        if (needShow) {
            activity.getSharedPreferences("mypref", MODE_PRIVATE).edit().putBoolean("needShowGreetings", false).commit();
        }
        return needShow;
    }

    public class CustomPagerAdapter extends PagerAdapter {

        private Context mContext;

        public CustomPagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated with attachToRoot false and added by hand, so the same view can be returned
            // as the page key.
            ViewGroup layout = (ViewGroup) inflater.inflate(howSliders[position], collection, false);

            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes the view that instantiateItem returned as this page's key.
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return numSliders;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity holds because each page key is the page view itself.
            return view == object;
        }

    }
}
