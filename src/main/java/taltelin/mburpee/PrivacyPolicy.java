/*
 * Shows the privacy policy, stored as an HTML string resource, in a single TextView. Opening
 * slides the screen in from the right, and closing through back, up or finish plays the mirrored
 * animation.
 */
package taltelin.mburpee;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class PrivacyPolicy extends AppCompatActivity {

    @BindView(R.id.ppText)
    TextView ppText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ButterKnife.bind(this);
        String html = getString(R.string.policy);
        // API 24 and later take the mode flag; older releases only have the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ppText.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            ppText.setText(Html.fromHtml(html));
        }
    }

    /**
     * Applies the entry animation on the launching activity, which only takes effect when called
     * right after startActivity.
     */
    public static void Start(Activity activity){
        final Intent intent = new Intent(activity, PrivacyPolicy.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.from_right_new, R.anim.left_out_new);
    }
    /**
     * Mirrors the entry transition whenever the screen closes through finish, including the up
     * button below.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.from_left_new, R.anim.right_out_new);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.from_left_new, R.anim.right_out_new);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true keeps the options menu, but no items are added to it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // The action bar up arrow enabled in onCreate closes this screen rather than
            // navigating elsewhere.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
