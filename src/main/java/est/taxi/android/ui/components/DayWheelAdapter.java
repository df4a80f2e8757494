/*
 * Supplies three day choices to a wheel picker: a fixed near-time label, then the day of a base
 * time and the day after it. updateDayLabels must run first to set the base time and build the
 * date labels. getDayStart then turns a wheel index into a day-aligned millisecond value using the
 * session's time zone offset.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import est.taxi.android.json.PsgrSessionParam;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import star.taxi.android.R;

public class DayWheelAdapter extends AbstractWheelTextAdapter {

    /**
     * Index 0 stays null because getItemText serves the near-time label there; indexes 1 and 2
     * hold dates.
     */
    private String[] dayLabels;
    String[] months;
    String[] weekdays;
    private boolean enabled = false;    
    private String nearTimeLabel;
    private long baseTime;
    private PsgrSessionParam sessionParam;

    public DayWheelAdapter(Context context, PsgrSessionParam sessionParam) {
        super(context, R.layout.ad_day, NO_RESOURCE);
        this.sessionParam = sessionParam;
        nearTimeLabel = context.getString(R.string.preorder_near_time);
        dayLabels = new String[3];
        months = context.getResources().getStringArray(R.array.months);
        weekdays = context.getResources().getStringArray(R.array.weakdays);
        setItemTextResource(R.id.ad_day_name);
    }
    
    /**
     * Builds each label as day, month name and weekday: day 5, month 3 and weekday 4 give "05 " +
     * months[2] + ", " + weekdays[3]. Until this runs, indexes 1 and 2 have no text.
     */
    public void updateDayLabels(long baseDayTime) {
        DateTimeFormatter fmt = DateTimeFormat.forPattern("dd MMMM, EEEE");
        fmt.withZone(DateTimeZone.forOffsetMillis((int)sessionParam.getTimeZoneOffset()));
        baseTime = baseDayTime;
        for (int i = 0; i < dayLabels.length; i++) {
            if (i == 0) {
                dayLabels[i] = null;
            } else {
                // Index i lies i - 1 days after baseTime and is read in a fixed-offset zone built
                // from the session offset.
                DateTime time = new DateTime(baseTime + (i - 1) * DateUtils.DAY_IN_MILLIS, DateTimeZone.forOffsetMillis((int)sessionParam.getTimeZoneOffset()));
                int day = time.dayOfMonth().get();
                int w = time.dayOfWeek().get();
                int m = time.monthOfYear().get();
                String dayStr = "";
                // Days below 10 get a leading zero, so 5 becomes "05".
                if (day >= 10) {
                    dayStr = day + "";
                } else {
                    dayStr = "0" + day;
                }
                // Joda months run from 1 to 12 and ISO weekdays from 1 (Monday) to 7 (Sunday),
                // hence the minus one for the zero-based arrays.
                dayLabels[i] = dayStr + " " + months[m - 1] + ", " + weekdays[w - 1];
            }
        }
        // Tells the wheel to redraw with the new labels.
        notifyDataChangedEvent();
    }
    
    // Start of the day for the given wheel position, shifted by the session's time zone offset.
    public long getDayStart(int i) {
        long t = baseTime + (i - 1) * DateUtils.DAY_IN_MILLIS + sessionParam.getTimeZoneOffset();
        // Truncates to a whole day: t = 90,000,000 gives remainder 3,600,000 and a result of
        // 86,400,000.
        long remainder = t % DateUtils.DAY_IN_MILLIS;
        return t - remainder;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // The inherited item view fills ad_day_name; the extra value view is hidden on every item.
        View view = super.getItem(index, cachedView, parent);
        TextView textView = (TextView) view.findViewById(R.id.ad_day_val);
        textView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public int getItemsCount() {
        return dayLabels.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (index == 0) {
            return nearTimeLabel;
        }
        return dayLabels[index];
    }
}
