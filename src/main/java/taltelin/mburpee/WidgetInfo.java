/*
 * Shows a single text screen built from three string resources, with an up button in the action
 * bar. Start opens it with a slide-in animation. Every way out (finish, a back press, or the up
 * button, which goes through finish) plays the reverse slide.
 */
package taltelin.mburpee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class WidgetInfo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView)findViewById(R.id.wiT)).setText(String.format("%s %s. %s.", getString(R.string.wiT52), getString(R.string.app_name), getString(R.string.wiT53)));
    }
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.from_left_new,R.anim.right_out_new);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.from_left_new,R.anim.right_out_new);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The animation override has to follow startActivity so that it applies to this transition.
     */
    public static void Start(Activity activity){
        activity.startActivity(new Intent(activity, WidgetInfo.class));
        activity.overridePendingTransition(R.anim.from_right_new,R.anim.left_out_new);
    }

}
