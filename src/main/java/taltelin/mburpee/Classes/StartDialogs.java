/*
 * Chooses at most one dialog at app start. A resume prompt for an interrupted workout comes first;
 * otherwise, and only with a connection, it shows either the Pro offer or the rating prompt.
 */
package taltelin.mburpee.Classes;

import android.app.Activity;
import android.content.Context;

import taltelin.mburpee.Helpers.PreRate;
import taltelin.mburpee.R;

public class StartDialogs {
    public static void init (final Activity activity){
        if (State.hasAnyState(activity)){
            State.showDialog(activity);
        }else{
            if (PreRate.isConnected(activity)){
                if (needToShowBuyPro(activity)){
                    Money.showPro(activity);
                }else{
                    PreRate.init(activity, "support@mail.example", activity.getString(R.string.prerate_emaail), false).showIfNeed();
                }
            }

        }
    }
    /**
     * Counts launches only for non-Pro users and only when this check is reached. The stored count
     * starts at 1, so the offer shows when it reads 10, 20 and so on.
     */
    private static boolean needToShowBuyPro(Activity activity) {
        boolean showPro = false;
        if (!Money.isProEnabled(activity)){
            int numStart = activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("numstart", 1);
            activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("numstart", numStart+1).commit();
            showPro = numStart % 10 == 0;
        }
        return showPro;
    }
}
