/*
 * Repeating clock for the preorder screen. Every 3 seconds it takes the earliest allowed time from
 * the fragment and shows it in serverTimeView as day, month name and time. It also stores the hour
 * and minute 20 minutes (1,200,000 ms) later in the fragment, for updateWheels. While the day
 * wheel rests on item 1 it reapplies the wheel limits. It reposts itself on the fragment's
 * handler, which the fragment starts when shown and stops when hidden.
 */
package est.taxi.android.ui.screens;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

class PreorderClockTask implements Runnable {
    final PreorderFragment fragment;

    PreorderClockTask(PreorderFragment preorderFragment) {
        fragment = preorderFragment;
    }

    @Override
    public void run() {
        long currentTimeMs = fragment.getEarliestTime();
        // True when the session's time-zone flag is off. Only then are the calendar and both
        // formatters switched to the session offset; otherwise they use the device default zone.
        boolean usesSystemTimeZone = !fragment.session.isTimeZoneUsed();

        org.joda.time.format.DateTimeFormatter dfmt;
        org.joda.time.format.DateTimeFormatter tfmt;
        TimeZone systemTimeZone = TimeZone.getTimeZone("UTC");
        systemTimeZone.setRawOffset((int) fragment.session.getTimeZoneOffset());
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(currentTimeMs + 1200000);
        if (usesSystemTimeZone)
            calendar.setTimeZone(systemTimeZone);
        // Read 20 minutes ahead, so updateWheels disables times up to that point.
        fragment.hour = calendar.get(Calendar.HOUR_OF_DAY);
        fragment.minute = calendar.get(Calendar.MINUTE);
        fragment.timeAdapter.updateDayLabels(currentTimeMs + 1200000);
        dfmt = org.joda.time.format.DateTimeFormat.forPattern("dd ");
        tfmt = org.joda.time.format.DateTimeFormat.forPattern(", HH:mm");
        if (usesSystemTimeZone) {
            DateTimeZone dateTimeZone = DateTimeZone.forOffsetMillis((int) fragment.session.getTimeZoneOffset());
            dfmt = dfmt.withZone(dateTimeZone);
            tfmt = tfmt.withZone(dateTimeZone);
        }
        DateTime dateTime = new DateTime(currentTimeMs, DateTimeZone.forOffsetMillis((int) fragment.session.getTimeZoneOffset()));
        // The month name is picked from the months array by the month in the session offset.
        // Example: 5 March at 14:07 prints "05 " + months[2] + ", 14:07".
        String serverTime = dfmt.print(currentTimeMs) + fragment.months[dateTime.monthOfYear().get() - 1] + tfmt.print(currentTimeMs);
        fragment.serverTimeView.setText(serverTime);
        // Limits are recomputed only when the wheel is at rest on item 1; items 0 and 2 are left
        // alone.
        if (!fragment.dayWheel.isScrolling()) {
            switch (fragment.dayWheel.getCurrentItem()) {
                case 0:
                    break;

                case 1:
                    fragment.updateWheels();
                    break;
            }
        }
        // Reposting itself keeps the clock running until onFragmentHidden removes it.
        fragment.handler.postDelayed(this, 3000L);
    }
}
