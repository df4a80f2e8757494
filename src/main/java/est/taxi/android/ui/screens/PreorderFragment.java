/*
 * Preorder time picker with a day wheel, an hour wheel (0 to 23) and a minutes wheel in 5-minute
 * steps. PreorderWheelListener sends day-wheel changes to onModeChanged, which enables or locks
 * the time wheels, and hour changes to updateWheels, which disables times that are too early.
 * PreorderClockTask refreshes the server time label and the hour and minute fields while the
 * fragment is shown. On OK, applySelectedTime turns the wheels into an absolute time and stores it
 * on the take-order object only if it is more than 20 minutes past getEarliestTime.
 */
package est.taxi.android.ui.screens;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.ui.components.DayWheelAdapter;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.ItemRange;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import star.taxi.android.R;

public class PreorderFragment extends BaseFragment {
    String[] months;
    WheelView hoursWheel;
    Button okButton;
    TextView serverTimeView;
    PsgrSessionParam session;
    DayWheelAdapter timeAdapter;
    WheelView dayWheel;
    Handler handler;
    /**
     * Hour and minute of the earliest time plus 20 minutes, written by PreorderClockTask and read
     * by updateWheels.
     */
    int minute;
    int hour;
    private android.view.View.OnClickListener okListener;
    private Runnable clockTask;
    private NumericWheelAdapter hoursAdapter;
    private WheelView minutesWheel;
    private ArrayWheelAdapter<String> minutesAdapter;
    private OnWheelChangedListener wheelListener;
    /**
     * 0 locks the time wheels, 1 limits them by the clock, 2 leaves every item allowed.
     * updateWheels acts only in mode 1.
     */
    private int mode;

    public PreorderFragment() {
        handler = new Handler();
        hour = 0;
        minute = 0;
        mode = 0;
        okListener = new PreorderOkClickListener(this);
        wheelListener = new PreorderWheelListener(this);
        clockTask = new PreorderClockTask(this);
    }

    final boolean applySelectedTime() {
        // Day start plus whole hours plus 5-minute steps, minus the session offset. Example: hour
        // item 14 and minute item 6 add 50,400,000 + 1,800,000 = 52,200,000 ms.
        long time = 0L + timeAdapter.getDayStart(dayWheel.getCurrentItem())
                + hoursWheel.getCurrentItem() * 60 * 60 * 1000
                + minutesWheel.getCurrentItem() * 5 * 60 * 1000
                - session.getTimeZoneOffset();
        // 0x124f80 is 1,200,000 ms (20 minutes). The time must be strictly later than that past
        // the earliest time, or nothing is stored and false is returned.
        if (time > getEarliestTime() + 0x124f80) {
            App.instance.appSettings.getTakeOrder().setScheduledTime(time, (int) session.getTimeZoneOffset());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps a day-wheel position to a mode. Any position other than 0, 1 or 2 locks the time wheels
     * but leaves the mode as it was.
     */
    final void onModeChanged(int i) {
        switch (i) {
            case 0:
                mode = 0;
                hoursWheel.setEnabled(false);
                minutesWheel.setEnabled(false);
                break;

            case 1:
                mode = 1;
                hoursWheel.setEnabled(true);
                minutesWheel.setEnabled(true);
                hoursAdapter.clearDisabledRange();
                minutesAdapter.clearDisabledRange();
                // The limits are applied at once, rather than waiting for the next clock tick.
                updateWheels();
                break;

            case 2:
                mode = 2;
                hoursAdapter.clearDisabledRange();
                minutesAdapter.clearDisabledRange();
                hoursWheel.setEnabled(true);
                minutesWheel.setEnabled(true);
                break;

            default:
                hoursWheel.setEnabled(false);
                minutesWheel.setEnabled(false);
                break;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.inflateWithButtons(inflater, container, R.layout.fr_preorder);
        dayWheel = (WheelView) v.findViewById(R.id.fr_preoprder_day_wheel);
        dayWheel.addChangingListener(wheelListener);
        dayWheel.setVisibleItems(3);
        hoursWheel = (WheelView) v.findViewById(R.id.fr_preoprder_hours_wheel);
        hoursWheel.addChangingListener(wheelListener);
        // Cyclic, so scrolling past 23 wraps to 0; the minutes wheel wraps the same way.
        hoursWheel.setCyclic(true);
        minutesWheel = (WheelView) v.findViewById(R.id.fr_preoprder_minutes_wheel);
        minutesWheel.addChangingListener(wheelListener);
        minutesWheel.setCyclic(true);
        okButton = (Button) v.findViewById(R.id.fr_preoprder_ok_button);
        okButton.setOnClickListener(okListener);
        serverTimeView = (TextView) v.findViewById(R.id.fr_preorder_current_server_time);
        Context context = inflater.getContext();
        months = context.getResources().getStringArray(R.array.months);
        // The session must be set before setupWheels, because the day adapter and getEarliestTime
        // read it.
        session = App.instance.appSettings.getSessionParam();
        setupWheels();
        return v;
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Posts the clock to run at once; after that it repeats every 3 seconds on its own.
        handler.post(clockTask);
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        handler.removeCallbacks(clockTask);
    }

    @Override
    public void handleEvent(BroadcastEvent broadcastevent) {
    }

    private void setupWheels() {
        timeAdapter = new DayWheelAdapter(getAct(), session);
        dayWheel.setViewAdapter(timeAdapter);
        // Runs before hoursAdapter and minutesAdapter exist, which works because mode 0 touches
        // only the wheels.
        onModeChanged(0);
        // Initial labels use the earliest time plus 1,200,000 and 600,000 ms, 30 minutes in all.
        // Each clock tick relabels with the 20-minute value.
        timeAdapter.updateDayLabels(0x124f80 + getEarliestTime() + 600000L);
        hoursAdapter = new NumericWheelAdapter(getAct(), 0, 23);
        hoursAdapter.setItemResource(R.layout.ad_time);
        hoursAdapter.setItemTextResource(R.id.ad_time_time);
        hoursWheel.setViewAdapter(hoursAdapter);
        String slabels[] = new String[12];
        // Labels "00", "05" up to "55", so item i means i*5 minutes, which applySelectedTime and
        // updateWheels rely on.
        for (int i = 0; i < 12; i++)
            slabels[i] = String.format("%02d", new Object[]{
                    Integer.valueOf(i * 5)
            });
        minutesAdapter = new ArrayWheelAdapter<>(getAct(), slabels);
        minutesAdapter.setItemResource(R.layout.ad_time);
        minutesAdapter.setItemTextResource(R.id.ad_time_time);
        minutesWheel.setViewAdapter(minutesAdapter);
    }

    /**
     * Reapplies the hour and minute limits from the hour and minute set by the clock task. Apart
     * from calling clearDisabledRange() on both adapters, it only acts in mode 1.
     */
    final void updateWheels() {
        boolean wheelsChanged = false;
        hoursAdapter.clearDisabledRange();
        minutesAdapter.clearDisabledRange();
        if (mode != 1)
            return;
        int currentHour = hour;
        int currentMinute = minute;
        // past the last five-minute slot: move on to the next hour
        if (minute >= 55) {
            // After rolling over, the day labels are computed 1,500,000 ms (25 minutes) past the
            // earliest time, so a rollover past midnight moves the days too.
            long time = getEarliestTime() + 0x124f80 + 300000L;
            timeAdapter.updateDayLabels(time);
            wheelsChanged = true;
            if (currentHour == 23)
                currentHour = 0;
            else
                currentHour++;
            currentMinute = 0;
        }
        // Hours before currentHour are disabled, e.g. 14 disables items 0 to 13.
        ItemRange hourRange = new ItemRange(0, currentHour - 1);
        hoursAdapter.setDisabledRange(hourRange);
        // When the wheel sits on a disabled hour it jumps to currentHour. Minute limits are
        // skipped after a rollover so that "00" of the new hour stays selectable.
        if (hourRange.contains(hoursWheel.getCurrentItem())) {
            hoursWheel.setCurrentItemAnimated(currentHour);
            if (!wheelsChanged) {
                // Items up to minute / 5 are too early: 37 disables item 7, labelled "35", and a
                // wheel on them moves to the first valid item, 8 ("40").
                ItemRange minuteRange = new ItemRange(0, currentMinute / 5);
                minutesAdapter.setDisabledRange(minuteRange);
                if (minuteRange.contains(minutesWheel.getCurrentItem()))
                    minutesWheel.setCurrentItemAnimated(currentMinute / 5 + 1);
            }
        } else if (hoursWheel.getCurrentItem() == currentHour && !wheelsChanged) {
            // Same minute limits when the wheel already sits on currentHour; later hours keep all
            // minutes. Minutes of 55 and up roll over first, so currentMinute / 5 + 1 is at most
            // 11, the last item.
            ItemRange minuteRange = new ItemRange(0, currentMinute / 5);
            minutesAdapter.setDisabledRange(minuteRange);
            if (minuteRange.contains(minutesWheel.getCurrentItem()))
                minutesWheel.setCurrentItemAnimated(currentMinute / 5 + 1);
        }
    }

    /**
     * Server time from the session plus 60 s when its time-zone flag is off, unchanged otherwise.
     * The clock task and applySelectedTime both measure from this value.
     */
    public long getEarliestTime() {
        long time = session.getServerTime();
        boolean noTimeZone = !session.isTimeZoneUsed();
        byte extraSeconds;
        if (noTimeZone)
            extraSeconds = 60;
        else
            extraSeconds = 0;
        return time + extraSeconds * 1000;
    }
}
