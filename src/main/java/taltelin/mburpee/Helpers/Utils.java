/*
 * Static helpers shared across the app: count-up animations for numbers, fade-in and fade-out for
 * views, conversion between space-separated integer strings and lists, and date handling. The date
 * helpers parse dotted ("dd.MM.yyyy") or dashed ("yyyy-MM-dd") strings, each with an optional
 * time, into Calendars, then format them back into storage or locale formats. Parse failures and
 * empty input fall back to the current date rather than throwing. Dialog sizing and toasts are
 * used by Share.
 */
package taltelin.mburpee.Helpers;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {
    /**
     * Counts the text up from 0 to num over one second; a zero or negative num leaves the
     * TextView's text unchanged.
     */
    public static void animateNumber(final Context context, final TextView textView, final int num) {
        if (num > 0) {
            ValueAnimator animator = ValueAnimator.ofInt(0, num);
            animator.setDuration(1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {

                    textView.setText(animation.getAnimatedValue().toString());
                }
            });

            animator.start();
        }
    }


    /**
     * The view is made visible before the animation starts so the alpha ramp from 0 to 1 over 300
     * ms is seen; the last frame pins alpha at exactly 1.
     */
    public static void animationShow(final View v) {
        v.setVisibility(View.VISIBLE);

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setAlpha(1);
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

        anim.setDuration(300);
        v.startAnimation(anim);
    }

    /**
     * Alpha falls from 1 to 0 over 300 ms, and the view turns GONE only on the final frame, so it
     * keeps its layout space while fading.
     */
    public static void animationHide(final View v) {
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setAlpha(0);
                    v.setVisibility(View.GONE);
                } else {
                    v.setAlpha(1f - interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        anim.setDuration(300);
        v.startAnimation(anim);
    }

    /**
     * Float variant that shows one decimal on every frame, so a target of 12.34 ends as "12.3",
     * with the decimal separator taken from the default locale.
     */
    public static void animateNumber(final Context context, final TextView textView, final float num) {
        if (!(num <= 0)) {
            ValueAnimator animator = ValueAnimator.ofFloat(0, num);
            animator.setDuration(1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {

                    textView.setText(String.format("%.1f", animation.getAnimatedValue()));
                }
            });

            animator.start();
        }
    }

    /**
     * Splits on single spaces and silently skips any token that does not parse, so "3 x 5" gives
     * [3, 5], a double space adds nothing, and null or "" gives an empty list.
     */
    public static ArrayList<Integer> getListFromString(String toList) {
        ArrayList<Integer> tmp = new ArrayList<>();
        if (toList != null && !toList.equals("")) {
            if (!toList.contains(" ")) {
                try {
                    tmp.add(Integer.parseInt(toList));
                } catch (Exception e) {
                }
            } else {
                for (String tmpS : toList.split(" ")) {
                    try {
                        tmp.add(Integer.parseInt(tmpS));
                    } catch (Exception e) {
                    }
                }
            }
        }
        return tmp;
    }

    /**
     * Elements are joined with String concatenation of each element; because the delimiter is
     * added only once line is non-empty, a leading empty element is dropped, so ["", "a"] with ","
     * gives "a".
     */
    public static <T> String getStringFromList(ArrayList<T> list, String delim) {
        if (list != null && list.size() != 0) {
            String line = "";
            for (T o : list) {
                if (!line.equals("")) line += delim;
                line += o;
            }
            return line;
        }
        return "";
    }

    /**
     * Sums the space-separated integers and ignores bad tokens, so "10 15 x 5" gives 30; a single
     * unparsable value, null or "" gives 0.
     */
    public static int getLineCount(String line) {

        if (line != null && !line.equals("")) {
            int summ = 0;
            if (!line.contains(" ")) {
                try {
                    summ = Integer.parseInt(line);
                } catch (Exception e) {
                }
            } else {
                for (String tmpS : line.split(" ")) {
                    try {
                        summ += Integer.parseInt(tmpS);
                    } catch (Exception e) {
                    }
                }
            }
            return summ;
        }
        return 0;
    }

    public static int getLineCount(ArrayList<Integer> line) {
        if (line != null && line.size() != 0) {
            int cnt = 0;
            for (Integer i : line) {
                cnt += i;
            }
            return cnt;
        }
        return 0;
    }


    /**
     * The separators pick the pattern, and the checks that need a space come first, so "05.03.2021
     * 14:30" keeps its time while "05.03.2021" becomes midnight; a string with neither '.' nor '-'
     * keeps the current time, and a parse error or a null date falls back to now.
     */
    public static Calendar getCalendar(String date) {
        Calendar c = Calendar.getInstance();
        try {
            if (date.equals("")) {
                c.setTime(new Date());
            } else {
                if (date.contains(" ") && date.contains(".")) {
                    c.setTime(new SimpleDateFormat("dd.MM.yyyy HH:mm").parse(date));
                } else if (date.contains(".")) {
                    c.setTime(new SimpleDateFormat("dd.MM.yyyy").parse(date));
                } else if (date.contains(" ") && date.contains("-")) {
                    c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date));
                } else if (date.contains("-")) {
                    c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
                }
            }
        } catch (Exception e) {
            c.setTime(new Date());
        }
        // Seconds and milliseconds are dropped so results compare at minute precision.
        c.clear(Calendar.SECOND);
        c.clear(Calendar.MILLISECOND);
        return c;
    }

    /**
     * Uses the same pattern choice and fallbacks as getCalendar, then strips the time of day so
     * the result is midnight of that date.
     */
    public static Calendar getCalendarDate(String date) {
        Calendar c = Calendar.getInstance();
        try {
            if (date.equals("")) {
                c.setTime(new Date());
            } else {
                if (date.contains(" ") && date.contains(".")) {
                    c.setTime(new SimpleDateFormat("dd.MM.yyyy HH:mm").parse(date));
                } else if (date.contains(".")) {
                    c.setTime(new SimpleDateFormat("dd.MM.yyyy").parse(date));
                } else if (date.contains(" ") && date.contains("-")) {
                    c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date));
                } else if (date.contains("-")) {
                    c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
                }
            }
        } catch (Exception e) {
            c.setTime(new Date());
        }
        c.clear(Calendar.MINUTE);
        c.clear(Calendar.HOUR_OF_DAY);
        c.clear(Calendar.HOUR);
        // without this an afternoon time resolves to 12:00 instead of midnight
        c.clear(Calendar.AM_PM);
        c.clear(Calendar.SECOND);
        c.clear(Calendar.MILLISECOND);
        return c;
    }

    /**
     * Normalizes any accepted input to "yyyy-MM-dd HH:mm", for example "05.03.2021" becomes
     * "2021-03-05 00:00"; null or "" yields the current time in that same form.
     */
    public static String getDBDate(String date) {
        if (date != null && !date.equals("")) {

            return getDateLine(getCalendar(date), "--");
        } else {
            return (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(new Date());
        }

    }

    /**
     * delim selects a whole layout, not just a separator: "-" date, "." locale short date, "--"
     * dashed date and time, ".." dotted date and time, "t" time only, and anything else "". MONTH
     * is zero-based, hence the +1, so 5 March 2021 14:07 with "--" gives "2021-03-05 14:07".
     */
    public static String getDateLine(Calendar c, String delim) {
        if (delim.equals("-")) {
            return String.format("%d-%02d-%02d", c.get(Calendar.YEAR), (c.get(Calendar.MONTH) + 1), c.get(Calendar.DATE));
        } else if (delim.equals(".")) {
            return getDotDate(c.getTime());
        } else if (delim.equals("--")) {
            return String.format("%d-%02d-%02d %02d:%02d", c.get(Calendar.YEAR), (c.get(Calendar.MONTH) + 1), c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        } else if (delim.equals("..")) {
            return String.format("%02d.%02d.%d %02d:%02d", c.get(Calendar.DATE), (c.get(Calendar.MONTH) + 1), c.get(Calendar.YEAR), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        } else if (delim.equals("t")) {
            return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        } else {
            return "";
        }
    }

    /**
     * Any time part after the first space is cut off before parsing; a non-empty string with
     * neither '-' nor '.' leaves d null, and that case, a null date and a parse error all end in
     * the catch, which formats today.
     */
    public static String getWritableDate(String date) {
        Date d;
        if (date == null || date.equals("")) {
            d = new Date();
        } else {
            d = null;
        }
        if (date != null && date.contains(" ")) date = date.split(" ")[0];
        try {
            if (date.contains("-")) {
                d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            } else if (date.contains(".")) {
                d = new SimpleDateFormat("dd.MM.yyyy").parse(date);
            }
            return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(d);
        } catch (Exception e) {

            return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(new Date());
        }
    }

    /**
     * The result is the locale's short date; if formatting throws, today's date is formatted
     * instead.
     */
    public static String getDotDate(Date date) {
        try {
            return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(date);
        } catch (Exception e) {

            return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(new Date());
        }
    }

    /**
     * Only the dashed "yyyy-MM-dd" form is read, and parse reads from the start of the string, so
     * a trailing time is accepted; a dotted date or any other form gives today.
     */
    public static String getDotDate(String date) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(d);
        } catch (Exception e) {

            return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(new Date());
        }
    }

    /**
     * percentWidth is a percentage of the display width in pixels (0–100), truncated to an int.
     */
    public static int getDialogWidth(Activity activity, float percentWidth) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return (int) (size.x * (percentWidth / 100));
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    // Helper function to get begin date of week
    public static String getStartWeekDate() {
        // The result is the first day of the current week in the device locale, formatted as
        // "yyyy-MM-dd"; only first is formatted.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        Calendar first = (Calendar) cal.clone();
        // This moves back to the locale's first weekday, 0 to 6 days. E.g. with Sunday (1) first,
        // a Wednesday (4) adds -3; with Monday (2) first, a Sunday (1) adds -6.
        first.add(Calendar.DAY_OF_WEEK, -((first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7));

        Calendar last = (Calendar) first.clone();
        last.add(Calendar.DAY_OF_YEAR, 6);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        return df.format(first.getTime());
    }

    /**
     * Both bounds are inclusive, so isBetween(5, 5, 10) is true.
     */
    public static boolean isBetween(int x, int lower, int upper) {
        return lower <= x && x <= upper;
    }
    /**
     * The count is scaled linearly, so 25 gives 12.0.
     */
    public static float getCaloryFromCount(int count){
        return count * 0.48f;
    }
}
