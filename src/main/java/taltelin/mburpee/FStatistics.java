/*
 * Shows workout statistics in two parts. The first part is summary figures: onCreateView reads
 * totals and averages from the statistics table into text fields. The second part is a bar chart.
 * Its grouping (days of one month, every stored day, weeks or months) and its measure (count,
 * length, calories or count per minute) come from sFilter. Each chart draw goes through showGraph,
 * which clears the chart and dispatches on sFilter.dfChartPeriod; the filter dialog and the
 * previous/next arrows call it again. Each query opens its own PDBHelper and closes the cursor,
 * database and helper before building chart data.
 */
package taltelin.mburpee;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Calendar;

import taltelin.mburpee.Classes.SFilter;
import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.Utils;

/**
 * Keeps the required public no-argument constructor. The view fields below are injected by
 * ButterKnife in onCreateView and are usable only between bind and unbind.
 */
public class FStatistics extends Fragment {

    /**
     * fsi1 to fsi6 are tinted in setImages and fsChartPrev/fsChartNext are handled by
     * onViewClicked. fsChartND is shown instead of fsChart when a query returns no rows, and
     * fsChartDataL is made visible only by the per-day month view.
     */
    @BindView(R.id.fsTotal)
    TextView fsTotal;
    @BindView(R.id.fsTotalTime)
    TextView fsTotalTime;
    @BindView(R.id.fsChart)
    BarChart fsChart;
    @BindView(R.id.fsAvgWorkout)
    TextView fsAvgWorkout;
    @BindView(R.id.fsMon)
    TextView fsMon;
    @BindView(R.id.fsCal)
    TextView fsCal;
    @BindView(R.id.fsDay)
    TextView fsDay;
    @BindView(R.id.fsi1)
    ImageView fsi1;
    @BindView(R.id.fsi2)
    ImageView fsi2;
    @BindView(R.id.fsi3)
    ImageView fsi3;
    @BindView(R.id.fsi4)
    ImageView fsi4;
    @BindView(R.id.fsi5)
    ImageView fsi5;
    @BindView(R.id.fsi6)
    ImageView fsi6;
    @BindView(R.id.fsChartPrev)
    ImageView fsChartPrev;
    @BindView(R.id.fsChartPeriod)
    TextView fsChartPeriod;
    @BindView(R.id.fsChartNext)
    ImageView fsChartNext;
    @BindView(R.id.fsChartND)
    LinearLayout fsChartND;
    @BindView(R.id.fsChartDataL)
    LinearLayout fsChartDataL;

    /**
     * Month drawn by the per-day chart. It is kept on day 1, so Calendar.add(MONTH, ±1) in
     * onViewClicked never has to clamp a day such as the 31st into a shorter month.
     */
    Calendar period;
    /**
     * Read by every drawing method: dfChartPeriod picks the grouping in showGraph, dfChartType
     * picks the plotted column and the label formats, and getDescription gives the dataset label.
     */
    SFilter sFilter;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView.
     */
    Unbinder unbinder;

    public FStatistics() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the filter item stays hidden.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fstatistics, container, false);
        // Bind first, because every later step in this method writes to the injected views.
        unbinder = ButterKnife.bind(this, view);
        // period and sFilter must exist before showGraph, which reads both.
        period = Utils.getCalendar("");
        period.set(Calendar.DAY_OF_MONTH, 1);
        sFilter = new SFilter(getActivity());
        calculateStats();
        // Axis styling is applied once here, before showGraph sets data and formatters; the show
        // methods never reset it, so it persists across redraws.
        configureGraph();
        showGraph();
        setImages();
        showHelpDialog();
        ((MainActivity)getActivity()).mainChangeFragment(3);
        return view;
    }
    /**
     * Tints the six stat icons with the primary color and the two arrows with the accent color.
     * SRC_ATOP keeps each drawable's alpha shape and replaces its colors.
     */
    void setImages(){
        fsi1.getDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        fsi2.getDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        fsi3.getDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        fsi4.getDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        fsi5.getDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        fsi6.getDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        fsChartPrev.getDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        fsChartNext.getDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView; none of them may be touched after this.
        unbinder.unbind();
    }

    /**
     * Fills the summary text fields from two aggregate queries over the whole table, ignoring
     * sFilter and period. Each figure is first set as plain text and then animated only when
     * positive, so a zero total stays a static 0.
     */
    void calculateStats() {
        //calculate
        PDBHelper helper = new PDBHelper(getContext());
        SQLiteDatabase sqlDB = helper.getReadableDatabase();
        // With no GROUP BY this aggregate query returns exactly one row, even on an empty table.
        // length is treated as seconds below, and avg(count) is the mean per stored row, shown in
        // fsDay.
        Cursor c = sqlDB.rawQuery("select avg(length) as lengthA, avg(count) as countA, sum(count) as countT, sum(length) as lengthT, sum(calories) as caloriesT from statistics", null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                //total
                fsTotal.setText(String.format("%d", c.getInt(c.getColumnIndex("countT"))));
                if (c.getInt(c.getColumnIndex("countT")) > 0)
                    Utils.animateNumber(getActivity(), fsTotal, c.getInt(c.getColumnIndex("countT")));
                //totalTime
                int length = c.getInt(c.getColumnIndex("lengthT"));
                // Seconds are split into hours, minutes and seconds: 3725 gives 01:02:05.
                fsTotalTime.setText(String.format("%02d:%02d:%02d", length / 60 / 60, (length / 60) % 60, length % 60));
                //Cal
                fsCal.setText(String.format("%d", (int) c.getFloat(c.getColumnIndex("caloriesT"))));
                if (c.getFloat(c.getColumnIndex("caloriesT")) > 0)
                    Utils.animateNumber(getActivity(), fsCal, (int) c.getFloat(c.getColumnIndex("caloriesT")));
                //avgPerDay
                fsDay.setText(String.format("%d", (int) c.getFloat(c.getColumnIndex("countA"))));
                if (c.getFloat(c.getColumnIndex("countA")) > 0)
                    Utils.animateNumber(getActivity(), fsDay, (int) c.getFloat(c.getColumnIndex("countA")));
                //avg Workout
                int tmpI = (int) c.getFloat(c.getColumnIndex("lengthA"));
                // Mean length in seconds is shown as minutes:seconds with minutes not wrapped at
                // 60: 125 gives 02:05 and 3725 gives 62:05.
                fsAvgWorkout.setText(String.format("%02d:%02d", tmpI / 60, tmpI % 60));
            }
        }
        if(c!=null)c.close();
        //avgPerMonth
        c = sqlDB.rawQuery("select avg(cn) as ccn from (select sum(count) as cn from statistics group by strftime('%Y-%m', mdate))", null);
        // The query above sums count per calendar month, then averages those sums: months
        // totalling 100 and 50 give 75. Months without rows are not part of the average.
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                // The float average is truncated, so 74.6 shows as 74.
                fsMon.setText(String.format("%d", (int) c.getFloat(c.getColumnIndex("ccn"))));
                if (c.getFloat(c.getColumnIndex("ccn")) > 0)
                    Utils.animateNumber(getActivity(), fsMon, (int) c.getFloat(c.getColumnIndex("ccn")));
            }
        }
        if(c!=null)c.close();
        // Closed only after both cursors, because each cursor reads from this database.
        sqlDB.close();
        helper.close();
    }

    /**
     * Clears old data, then draws the view for sFilter.dfChartPeriod: 0 per day of period's month,
     * 1 per stored day, 2 per year-week, 3 per year-month. Any other value falls back to the
     * per-day month view.
     */
    void showGraph(){
        fsChart.clear();
        switch (sFilter.dfChartPeriod){
            case 0:
                showMonthsGraph();
                break;
            case 1:
                showAllGraph();
                break;
            case 2:
                showWeekAvgGraph();
                break;
            case 3:
                showMonthsAvgGraph();
                break;
            default:
                showMonthsGraph();
                break;
        }
    }

    /**
     * Draws one bar per year-week that has rows, in key order. The bar index num counts 0, 1, 2…,
     * so weeks without data are skipped rather than drawn as gaps, and the dates list holds each
     * bar's label at the same index.
     */
    void showWeekAvgGraph(){
        boolean hasData;
        int num;
        // Hides fsChartDataL, which only the per-day month view shows.
        fsChartDataL.setVisibility(View.GONE);

        ArrayList<Integer> tempData = new ArrayList<>();
        ArrayList<String>dates = new ArrayList<>();

        for(int i = 0; i<period.getActualMaximum(Calendar.DAY_OF_MONTH);i++){
            tempData.add(0);
        }
        PDBHelper helper = new PDBHelper(getContext());
        SQLiteDatabase sqlDB = helper.getReadableDatabase();

        num = 0;
        ArrayList<BarEntry> entriest = new ArrayList<>();
        hasData = false;

        // strftime '%W' gives the Monday-based week of the year, 00 to 53. Both parts of the key
        // are zero-padded, so ordering by the text is chronological.
        Cursor c = sqlDB.rawQuery("select sum(count) as countT, sum(length) as lengthT, sum(calories) as caloriesT, strftime('%Y-%W', mdate) as mdt from statistics group by mdt order by mdt asc", null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // dfChartType chooses the bar height: 0 is summed count, 1 is summed length in
                // seconds, 2 is summed calories, and 3 is count per minute. For type 3, 30 counts
                // over 90 seconds give 30 / 1.5 = 20, and zero length yields 0 instead of a
                // division. Any other type adds no entry, while num and dates still advance.
                switch (sFilter.dfChartType){
                    case 0:
                        entriest.add(new BarEntry(num, c.getInt(c.getColumnIndex("countT"))));
                        break;
                    case 1:
                        entriest.add(new BarEntry(num, c.getInt(c.getColumnIndex("lengthT"))));
                        break;
                    case 2:
                        entriest.add(new BarEntry(num, c.getFloat(c.getColumnIndex("caloriesT"))));
                        break;
                    case 3:
                        float minutes = c.getInt(c.getColumnIndex("lengthT")) / 60f;
                        if (minutes == 0f) entriest.add(new BarEntry(num, 0));
                        else entriest.add(new BarEntry(num, c.getInt(c.getColumnIndex("countT")) / minutes));
                        break;
                }
                num++;
                try{
                    // Rewrites the year-week key as week-year. If splitting or parsing fails, the
                    // raw key is added instead, so dates stays aligned with the bar indexes.
                    String tmp[] = c.getString(c.getColumnIndex("mdt")).split("-");
                    dates.add(String.format("%02d-%d", Integer.parseInt(tmp[1]), Integer.parseInt(tmp[0])));
                }catch (Exception e){
                    dates.add(c.getString(c.getColumnIndex("mdt")));
                }
                c.moveToNext();
            }
            fsChart.setVisibility(View.VISIBLE);
            fsChartND.setVisibility(View.GONE);
            hasData = true;
        } else {
            fsChart.setVisibility(View.GONE);
            fsChartND.setVisibility(View.VISIBLE);
        }
        if(c!=null)c.close();
        sqlDB.close();
        helper.close();
        if(hasData) {
            BarDataSet datasett = new BarDataSet(entriest, sFilter.getDescription());
            datasett.setValueTextSize(14);
            datasett.setValueTextColor(ContextCompat.getColor(getContext(), R.color.textTitle));
            datasett.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            // Bars with a value below 1 truncate to 0 and get no label, e.g. 0.5 calories. Type 1
            // seconds show as minutes:seconds (125 gives 02:05), and types 2 and 3 keep one
            // decimal.
            datasett.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    String s;
                    int val = (int) value;
                    if (val == 0) s = "";
                    else switch (sFilter.dfChartType){
                        case 0:
                            s = String.format("%d", val);
                            break;
                        case 1:
                            s = String.format("%02d:%02d", val/60, val%60);
                            break;
                        case 2:
                            s = String.format("%.1f", value);
                            break;
                        case 3:
                            s = String.format("%.1f", value);
                            break;
                        default:
                            s = String.format("%d", val);
                            break;
                    }
                    return s;
                }
            });
            // These bars are narrower than in the per-day month view, which uses 0.9.
            float barWidth = 0.6f;
            BarData data = new BarData(datasett);
            data.setBarWidth(barWidth);

            // The zero tick and fractional ticks are left blank, so 2.5 shows nothing and 3.0
            // shows 3. For length only whole minutes are labelled: 120 gives 02:00, while 90 stays
            // blank.
            fsChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String s;
                    if (value == 0) s = "";
                    else switch (sFilter.dfChartType){
                        case 0:
                            s = value - (int) value != 0 ? "" : String.format("%d", (int) value);
                            break;
                        case 1:
                            int val = (int) value;
                            s = val%60 != 0 ? "" : String.format("%02d:%02d", val/60, val%60);
                            break;
                        case 2:
                            s = value - (int) value != 0 ? "" : String.format("%d", (int) value);
                            break;
                        case 3:
                            s = value - (int) value != 0 ? "" : String.format("%d", (int) value);
                            break;
                        default:
                            s = value - (int) value != 0 ? "" : String.format("%d", (int) value);
                            break;
                    }
                    return s;
                }

            });

            // Looks up the week label by bar index; an index outside dates gives an empty label.
            fsChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    int val = (int) value;
                    return val >= 0 && val < dates.size() ? dates.get(val) : "";
                }
            });
            fsChart.setData(data);

            // Redraws the chart with the data just set.
            fsChart.invalidate();
        }
    }
    /**
     * Follows the same flow as showWeekAvgGraph but groups by calendar month: one bar per month
     * that has rows, with empty months skipped.
     */
    void showMonthsAvgGraph(){
        boolean hasData;
        int num;
        fsChartDataL.setVisibility(View.GONE);

        ArrayList<Integer> tempData = new ArrayList<>();
        ArrayList<String>dates = new ArrayList<>();

        for(int i = 0; i<period.getActualMaximum(Calendar.DAY_OF_MONTH);i++){
            tempData.add(0);
        }
        PDBHelper helper = new PDBHelper(getContext());
        SQLiteDatabase sqlDB = helper.getReadableDatabase();

        num = 0;
        ArrayList<BarEntry> entriest = new ArrayList<>();
        hasData = false;

        // '%Y-%m' keys are zero-padded, so text order is chronological.
        Cursor c = sqlDB.rawQuery("select sum(count) as countT, sum(length) as lengthT, sum(calories) as caloriesT, strftime('%Y-%m', mdate) as mdt from statistics group by mdt order by mdt asc", null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                switch (sFilter.dfChartType){
                    case 0:
                        entriest.add(new BarEntry(num, c.getInt(c.getColumnIndex("countT"))));
                        break;
                    case 1:
                        entriest.add(new BarEntry(num, c.getInt(c.getColumnIndex("lengthT"))));
                        break;
                    case 2:
                        entriest.add(new BarEntry(num, c.getFloat(c.getColumnIndex("caloriesT"))));
                        break;
                    case 3:
                        float minutes = c.getInt(c.getColumnIndex("lengthT")) / 60f;
                        if (minutes == 0f) entriest.add(new BarEntry(num, 0));
                        else entriest.add(new BarEntry(num, c.getInt(c.getColumnIndex("countT")) / minutes));
                        break;
                }
                num++;
                try{
                    // Rewrites the year-month key as month-year, falling back to the raw key if
                    // parsing fails.
                    String tmp[] = c.getString(c.getColumnIndex("mdt")).split("-");
                    dates.add(String.format("%02d-%d", Integer.parseInt(tmp[1]), Integer.parseInt(tmp[0])));
                }catch (Exception e){
                    dates.add(c.getString(c.getColumnIndex("mdt")));
                }
                c.moveToNext();
            }
            fsChart.setVisibility(View.VISIBLE);
            fsChartND.setVisibility(View.GONE);
            hasData = true;
        } else {
            fsChart.setVisibility(View.GONE);
            fsChartND.setVisibility(View.VISIBLE);
        }
        if(c!=null)c.close();
        sqlDB.close();
        helper.close();
        if(hasData) {
            BarDataSet datasett = new BarDataSet(entriest, sFilter.getDescription());
            datasett.setValueTextSize(14);
            datasett.setValueTextColor(ContextCompat.getColor(getContext(), R.color.textTitle));
            datasett.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            datasett.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    String s;
                    int val = (int) value;
                    if (val == 0) s = "";
                    else switch (sFilter.dfChartType){
                        case 0:
                            s = String.format("%d", val);
                            break;
                        case 1:
                            s = String.format("%02d:%02d", val/60, val%60);
                            break;
                        case 2:
                            s = String.format("%.1f", value);
                            break;
                        case 3:
                            s = String.format("%.1f", value);
                            break;
                        default:
                            s = String.format("%d", val);
                            break;
                    }
                    return s;
                }
            });
            float barWidth = 0.6f;
            BarData data = new BarData(datasett);
            data.setBarWidth(barWidth);

            fsChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String s;
                    if (value == 0) s = "";
                    else switch (sFilter.dfChartType){
                        case 0:
                            s = value - (int) value != 0 ? "" : String.format("%d", (int) value);
                            break;
                        case 1:
                            int val = (int) value;
                            s = val%60 != 0 ? "" : String.format("%02d:%02d", val/60, val%60);
                            break;
                        case 2:
                            s = value - (int) value != 0 ? "" : String.format("%d", (int) value);
                            break;
                        case 3:
                            s = value - (int) value != 0 ? "" : String.format("%d", (int) value);
                            break;
                        default:
                            s = value - (int) value != 0 ? "" : String.format("%d", (int) value);
                            break;
                    }
                    return s;
                }

            });

            // Looks up the month label by bar index; out-of-range indexes give an empty label.
            fsChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    int val = (int) value;
                    return val >= 0 && val < dates.size() ? dates.get(val) : "";
                }
            });
            fsChart.setData(data);

            fsChart.invalidate();
        }
    }

    /**
     * One-time chart styling called from onCreateView. The show methods replace only data and
     * formatters, so these settings hold for every view.
     */
    void configureGraph(){
        fsChart.getXAxis().setDrawGridLines(false);
        // A step of 1 keeps X ticks on whole bar indexes, so each label maps to exactly one bar
        // through the index-based formatters.
        fsChart.getXAxis().setGranularity(1f);
        fsChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        fsChart.getXAxis().setTextColor(ContextCompat.getColor(getContext(), R.color.textTitle));
        fsChart.getXAxis().setAxisLineColor(ContextCompat.getColor(getContext(), R.color.objects));

        // The Y axis starts at 0, so bars grow from the baseline, including the 0.15 placeholders
        // of the month view.
        fsChart.getAxisLeft().setAxisMinimum(0f);
        fsChart.getAxisRight().setAxisMinimum(0f);
        // The Y step is at least 1; the left-axis formatters also blank any fractional tick.
        fsChart.getAxisLeft().setGranularity(1f);
        fsChart.getAxisRight().setGranularity(1f);
        fsChart.getAxisRight().setEnabled(false);
        fsChart.getAxisLeft().setTextColor(ContextCompat.getColor(getContext(), R.color.textTitle));
        fsChart.getAxisLeft().enableGridDashedLine(10,10,0);
        fsChart.getAxisLeft().setGridColor(ContextCompat.getColor(getContext(), R.color.objects));
        fsChart.getAxisLeft().setAxisLineColor(ContextCompat.getColor(getContext(), R.color.objects));

        fsChart.animateXY(500,500);
        fsChart.setDescription(null);
        // The legend shows the dataset label taken from sFilter.getDescription().
        fsChart.getLegend().setEnabled(true);
    }
    /**
     * Draws the chart for the month in period with one bar per calendar day, days without rows
     * included. It also shows the month name and year in fsChartPeriod.
     */
    void showMonthsGraph(){
        boolean hasData;
        int i;
        fsChartDataL.setVisibility(View.VISIBLE);
        // The month name is looked up by Calendar.MONTH, which runs 0 to 11, in the mounths string
        // array.
        fsChartPeriod.setText(String.format("%s, %d",getContext().getResources().getStringArray(R.array.mounths)[period.get(Calendar.MONTH)],period.get(Calendar.YEAR)));
        // The bounds are text dates from day 01 to the last day followed by 23:59, compared with
        // BETWEEN against mdate as text. For a 30-day month the upper bound is day 30 with 23:59.
        String dateFrom =  String.format("%d-%02d-01",period.get(Calendar.YEAR),period.get(Calendar.MONTH)+1);
        String dateTo =  String.format("%d-%02d-%02d 23:59",period.get(Calendar.YEAR),period.get(Calendar.MONTH)+1,period.getActualMaximum(Calendar.DAY_OF_MONTH));
        ArrayList<Float> tempData = new ArrayList<>();
        // Creates one slot per day of the month, each starting at 0, so a 28-day February gets 28
        // slots.
        for(i = 0; i<period.getActualMaximum(Calendar.DAY_OF_MONTH);i++){
            tempData.add(0f);
        }
        PDBHelper helper = new PDBHelper(getContext());
        SQLiteDatabase sqlDB = helper.getReadableDatabase();
        hasData = false;
        Cursor c = sqlDB.rawQuery("select sum(count) as countT, sum(length) as lengthT, sum(calories) as caloriesT, strftime('%Y-%m-%d', mdate) as mdt from statistics where mdate between \""+dateFrom+"\" and \""+dateTo+"\" group by strftime('%Y-%m-%d', mdate) order by mdate asc", null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // Parses the day key into a Calendar only to read its day of month.
                Calendar tempCal = Utils.getCalendar(c.getString(c.getColumnIndex("mdt")));
                // days of month start at 1, bar indexes at 0
                switch (sFilter.dfChartType){
                    case 0:
                        // Day 1 goes to slot 0 and day 31 to slot 30. The size check drops any day
                        // whose slot would be past the month's length.
                        if(tempCal.get(Calendar.DAY_OF_MONTH) - 1<tempData.size()) tempData.set(tempCal.get(Calendar.DAY_OF_MONTH) - 1, (float) c.getInt(c.getColumnIndex("countT")));
                        break;
                    case 1:
                        if(tempCal.get(Calendar.DAY_OF_MONTH) - 1<tempData.size()) tempData.set(tempCal.get(Calendar.DAY_OF_MONTH) - 1, (float) c.getInt(c.getColumnIndex("lengthT")));
                        break;
                    case 2:
                        if(tempCal.get(Calendar.DAY_OF_MONTH) - 1<tempData.size()) tempData.set(tempCal.get(Calendar.DAY_OF_MONTH) - 1, c.getFloat(c.getColumnIndex("caloriesT")));
                        break;
                    case 3:
                        if(tempCal.get(Calendar.DAY_OF_MONTH) - 1<tempData.size()) {
                            // Uses the same count-per-minute rule as the other views, storing 0
                            // when the day's length is 0.
                            float minutes = c.getInt(c.getColumnIndex("lengthT")) / 60f;
                            if (minutes == 0f) tempData.set(tempCal.get(Calendar.DAY_OF_MONTH) - 1, 0f);
                            else tempData.set(tempCal.get(Calendar.DAY_OF_MONTH) - 1, c.getInt(c.getColumnIndex("countT")) / minutes);
                        }
                        break;
                }
                c.moveToNext();
            }
            fsChart.setVisibility(View.VISIBLE);
            fsChartND.setVisibility(View.GONE);
            hasData = true;
        } else {
            fsChart.setVisibility(View.GONE);
            fsChartND.setVisibility(View.VISIBLE);
        }
        if(c!=null)c.close();
        sqlDB.close();
        helper.close();
        if(hasData) {
            ArrayList<BarEntry> entriest = new ArrayList<>();
            for (i = 0; i < tempData.size(); i++) {
                float value = tempData.get(i);
                // Empty days get a 0.15 placeholder so a thin bar still marks each day; the 0.2
                // cutoff in the value formatter keeps these bars unlabelled.
                if (value == 0f) value = 0.15f;
                entriest.add(new BarEntry(i, value));
            }

            BarDataSet datasett = new BarDataSet(entriest, sFilter.getDescription());
            datasett.setValueTextSize(14);
            datasett.setValueTextColor(ContextCompat.getColor(getContext(), R.color.textTitle));
            datasett.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            datasett.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    String s;
                    // Values up to 0.2 get no label, which covers the placeholders and any real
                    // value that small. Larger values use the per-type formats, e.g. 3725 seconds
                    // gives 62:05.
                    if (value <= 0.2) s = "";
                    else {
                        int val = (int) value;
                        switch (sFilter.dfChartType) {
                            case 0:
                                s = String.format("%d", val);
                                break;
                            case 1:
                                s = String.format("%02d:%02d", val / 60, val % 60);
                                break;
                            case 2:
                                s = String.format("%.1f", value);
                                break;
                            case 3:
                                s = String.format("%.1f", value);
                                break;
                            default:
                                s = String.format("%d", val);
                                break;
                        }
                    }
                    return s;
                }
            });
            // The bars are wider because every day of the month has a slot.
            float barWidth = 0.9f;
            BarData data = new BarData(datasett);
            data.setBarWidth(barWidth);

            // Uses the same left-axis labelling as the other views: zero and fractional ticks are
            // blank, and length is labelled only on whole minutes.
            fsChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String s;
                    if (value == 0) s = "";
                    else switch (sFilter.dfChartType){
                        case 0:
                            s = value - (int) value != 0 ? "" : String.format("%d", (int) value);
                            break;
                        case 1:
                            int val = (int) value;
                            s = val%60 != 0 ? "" : String.format("%02d:%02d", val/60, val%60);
                            break;
                        case 2:
                            s = value - (int) value != 0 ? "" : String.format("%d", (int) value);
                            break;
                        case 3:
                            s = value - (int) value != 0 ? "" : String.format("%d", (int) value);
                            break;
                        default:
                            s = value - (int) value != 0 ? "" : String.format("%d", (int) value);
                            break;
                    }
                    return s;
                }

            });

            fsChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Bar index 0 is day 1, so labels run 01, 02 and on up to the month length.
                    return String.format("%02d", (int) value + 1);
                }
            });
            fsChart.setData(data);

            fsChart.invalidate();
        }
    }
    /**
     * Draws one bar per stored day across the whole table, in date order. Days without rows are
     * skipped, so neighbouring bars may be days apart; labels come from the parallel dates list
     * through Utils.getDotDate.
     */
    void showAllGraph(){
        boolean hasData;
        int num;
        fsChartDataL.setVisibility(View.GONE);

        ArrayList<Integer> tempData = new ArrayList<>();
        ArrayList<String>dates = new ArrayList<>();

        for(int i = 0; i<period.getActualMaximum(Calendar.DAY_OF_MONTH);i++){
            tempData.add(0);
        }
        PDBHelper helper = new PDBHelper(getContext());
        SQLiteDatabase sqlDB = helper.getReadableDatabase();

        num = 0;
        ArrayList<BarEntry> entriest = new ArrayList<>();
        hasData = false;

        // Groups by the zero-padded year-month-day key, which sorts chronologically as text.
        Cursor c = sqlDB.rawQuery("select sum(count) as countT, sum(length) as lengthT, sum(calories) as caloriesT, strftime('%Y-%m-%d', mdate) as mdt from statistics group by mdt order by mdt asc", null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                switch (sFilter.dfChartType){
                    case 0:
                        entriest.add(new BarEntry(num, c.getInt(c.getColumnIndex("countT"))));
                        break;
                    case 1:
                        entriest.add(new BarEntry(num, c.getInt(c.getColumnIndex("lengthT"))));
                        break;
                    case 2:
                        entriest.add(new BarEntry(num, c.getFloat(c.getColumnIndex("caloriesT"))));
                        break;
                    case 3:
                        float minutes = c.getInt(c.getColumnIndex("lengthT")) / 60f;
                        if (minutes == 0f) entriest.add(new BarEntry(num, 0));
                        else entriest.add(new BarEntry(num, c.getInt(c.getColumnIndex("countT")) / minutes));
                        break;
                }
                num++;
                // Stores the raw day key at the same index as its bar for the X-axis formatter.
                dates.add(c.getString(c.getColumnIndex("mdt")));
                c.moveToNext();
            }
            fsChart.setVisibility(View.VISIBLE);
            fsChartND.setVisibility(View.GONE);
            hasData = true;
        } else {
            fsChart.setVisibility(View.GONE);
            fsChartND.setVisibility(View.VISIBLE);
        }
        if(c!=null)c.close();
        sqlDB.close();
        helper.close();
        if(hasData) {
            BarDataSet datasett = new BarDataSet(entriest, sFilter.getDescription());
            datasett.setValueTextSize(14);
            datasett.setValueTextColor(ContextCompat.getColor(getContext(), R.color.textTitle));
            datasett.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            datasett.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    String s;
                    int val = (int) value;
                    if (val == 0) s = "";
                    else switch (sFilter.dfChartType){
                        case 0:
                            s = String.format("%d", val);
                            break;
                        case 1:
                            s = String.format("%02d:%02d", val/60, val%60);
                            break;
                        case 2:
                            s = String.format("%.1f", value);
                            break;
                        case 3:
                            s = String.format("%.1f", value);
                            break;
                        default:
                            s = String.format("%d", val);
                            break;
                    }
                    return s;
                }
            });
            float barWidth = 0.6f;
            BarData data = new BarData(datasett);
            data.setBarWidth(barWidth);

            fsChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String s;
                    if (value == 0) s = "";
                    else switch (sFilter.dfChartType){
                        case 0:
                            s = value - (int) value != 0 ? "" : String.format("%d", (int) value);
                            break;
                        case 1:
                            int val = (int) value;
                            s = val%60 != 0 ? "" : String.format("%02d:%02d", val/60, val%60);
                            break;
                        case 2:
                            s = value - (int) value != 0 ? "" : String.format("%d", (int) value);
                            break;
                        case 3:
                            s = value - (int) value != 0 ? "" : String.format("%d", (int) value);
                            break;
                        default:
                            s = value - (int) value != 0 ? "" : String.format("%d", (int) value);
                            break;
                    }
                    return s;
                }

            });

            fsChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    int val = (int) value;
                    // An index outside dates gives an empty label.
                    return val >= 0 && val < dates.size() ? Utils.getDotDate(dates.get(val)) : "";
                }
            });
            fsChart.setData(data);

            fsChart.invalidate();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Makes the filter item visible while this fragment supplies menu options.
        menu.findItem(R.id.menuTopFilter).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {// Handle presses on the action bar items
            case R.id.menuTopFilter:
                // The dialog calls update after the filter changes. Only the chart is redrawn,
                // since calculateStats does not read sFilter.
                sFilter.showDialog(new SFilter.FilterUpdate() {
                    @Override public void update() {
                        showGraph();
                    } });
                return true;
            default:
                // Unhandled items return false, so other handlers can process them.
                return false;
        }
    }

    /**
     * Moves period by one month and redraws. Calendar.add carries into the year, so next from
     * December gives January of the following year. Only the per-day month view reads period; the
     * other views hide fsChartDataL.
     */
    @OnClick({R.id.fsChartNext, R.id.fsChartPrev})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fsChartNext:
                period.add(Calendar.MONTH, 1);
                showGraph();
                break;
            case R.id.fsChartPrev:
                period.add(Calendar.MONTH, -1);
                showGraph();
                break;
        }
    }
    void showHelpDialog(){
        // Shows the help dialog only while the 'statsHelpDialog' flag in 'mypref' is true, which
        // is its default. The flag is written false right after show(), so later visits skip the
        // dialog however it was closed.
        if (getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE).getBoolean("statsHelpDialog", true)) {
            final MAlertDialog mAlertDialog = new MAlertDialog(getActivity());
            mAlertDialog.setTitle(getString(R.string.statsHelpDialogT));
            mAlertDialog.setMessage(getString(R.string.statsHelpDialogS));
            mAlertDialog.setB1(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the dialog; the flag has already been cleared by then.
                    mAlertDialog.hide();
                }
            });
            mAlertDialog.show();
            // commit writes the flag synchronously, before this method returns.
            getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("statsHelpDialog", false).commit();
        }
    }

}
