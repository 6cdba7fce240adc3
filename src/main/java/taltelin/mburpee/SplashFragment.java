/*
 * Shows a splash text that fades in while a background thread waits, then moves on to the
 * greetings screen or the main screen. The fade lasts three quarters of SPLASH_TIME_OUT, so with
 * 600 ms the text is fully opaque after 450 ms, before the switch.
 */
package taltelin.mburpee;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class SplashFragment extends AppCompatActivity {
  /**
   * Delay before navigation in milliseconds; the fade length is derived from it.
   */
  private static int SPLASH_TIME_OUT = 600;
  @BindView(R.id.splashText)
  TextView splashText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash_fragment);
    ButterKnife.bind(this);
    animationShow(splashText);
    Thread timerThread = new Thread()
    {
      public void run(){
        try{
          sleep(SPLASH_TIME_OUT);
        }catch(InterruptedException e){
          e.printStackTrace();
        }finally {
          // The navigation sits in finally, so it runs even when the sleep is interrupted.
          if (Greetings.needShowGreetings(SplashFragment.this)) Greetings.Start(SplashFragment.this);
          else  MainActivity.Start(SplashFragment.this);
        }
      }
    };
    timerThread.start();
  }
  /**
   * A custom animation sets the view's alpha straight from the interpolated time, from 0 up to 1.
   */
  void animationShow(final View v){
    Animation a = new Animation() {
      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The last frame sets full opacity explicitly, so the text ends at alpha 1.
        if (interpolatedTime == 1.0f) {
          v.setAlpha(1.0f);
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
    // 3 * 600 / 4 = 450 ms of fade.
    a.setDuration(3 * SPLASH_TIME_OUT / 4);
    v.startAnimation(a);
  }
}
