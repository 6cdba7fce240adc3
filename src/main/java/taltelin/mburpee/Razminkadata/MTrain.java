/*
 * Holds the state of one warm-up session: the ordered exercise ids in lAct, the per-exercise
 * duration periodDo and the total time, plus counters and timestamps that other code updates while
 * it runs. The constructor fills lAct from a saved string or at random, then sets totalTime.
 */
package taltelin.mburpee.Razminkadata;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import taltelin.mburpee.Classes.Money;
import taltelin.mburpee.Helpers.Utils;

public class MTrain {
    public MTrain(Context context, String s) {
        cont = context;
        periodDo = getPeriodDo(cont);
        Random r = new Random();
        lAct = new ArrayList<>();
        // s must be non-null; a non-empty string restores a saved list, while an empty one picks
        // six distinct random ids from 1 to 20.
        if(!s.equals("")){
            lAct = Utils.getListFromString(s);
            totalTime = lAct.size() * periodDo;
        }else {
            Boolean has_pro = Money.isProEnabled(context);
            if (has_pro) {
                while (lAct.size() < 6) {
                    int num = r.nextInt(20) + 1;
                    if (num >= 1 && num <= 20) {
                        if (!lAct.contains(num)) lAct.add(num);
                    }
                }
            } else {
                // Without pro only even ids qualify; there are ten of them, so six distinct ones
                // exist and the loop can finish.
                while (lAct.size() < 6) {
                    int num = r.nextInt(20) + 1;
                    if (num >= 1 && num <= 20) {
                        if (num % 2 == 0) if (!lAct.contains(num)) lAct.add(num);
                    }
                }
            }
            // Six exercises at the default 30 give a totalTime of 180.
            totalTime = lAct.size() * periodDo;
        }
    }
    public static int getPeriodDo(Context context) {
        int ret = 30;
        try {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            // Reads the prefRazmTime string; values above 500, or ones that fail to parse, fall
            // back to 30.
            ret = Integer.parseInt(settings.getString("prefRazmTime", "30"));
            if(ret>500)ret=30;
        } catch (Exception ignored) {}
        return ret;
    }

    public int restoredTime = 0;
    public Boolean trainFinished = false;
    public ArrayList<Integer> lAct = null;
    public int restTime=0;
    public Date trDate;
    public int periodDo = 30;
    public int getRearyTime = 0;
    public int currentCycle = 0, totalTime = 0;
    public int currentAct = 0;
    public long startTime = 0;
    public double totalCalory = 0;
    public double totalCalorySumm = 0;
    public int trainTimeInFact = 0;
    public int seconds = 0;
    Context cont;

}
