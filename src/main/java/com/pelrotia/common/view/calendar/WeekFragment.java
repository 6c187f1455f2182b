package com.pelrotia.common.view.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrotia.common.api.ScheduleisExist;
import com.pelrotia.common.utils.CalendarUtils;
import com.pelrotia.common.utils.DateTimeUtil;
import com.pelrotia.videomodule.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * One page of a week strip: the seven days, Monday to Sunday, of the week that its pager position
 * shows (page 500 is this week, see CalendarUtils). Tapping a day selects it and reports it to the
 * listener; days that have schedules get a dot. In the current week, today starts selected.
 */
public class WeekFragment extends Fragment {

    private static final String POSITION = "position";
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int TODAY_COLOR = 0xFF2D8CF0;
    private static final int SELECTED_BACKGROUND = 0xFF2D8CF0;
    private static final int SELECTED_TEXT_COLOR = 0xFFFFFFFF;
    private static final int MARK_COLOR = 0xFFFF7A00;

    private OnDateSelectListener listener;
    /** The selected day as "yyyy-MM-dd", or null. */
    private String selectedDay;
    /** The days ("yyyy-MM-dd") that have schedules. */
    private final Set<String> markedDays = new HashSet<>();
    private TextView[] cells;

    public static WeekFragment newInstance(int position) {
        WeekFragment fragment = new WeekFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        fragment.setArguments(args);
        String today = DateTimeUtil.getCurrentDate();
        for (int n = 1; n <= 7; n++) {
            if (today.equals(fragment.dayKey(n))) {
                fragment.selectedDay = today;
            }
        }
        return fragment;
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    /** Day n (1 = Monday ... 7 = Sunday) of this page's week. */
    private Date day(int n) {
        return CalendarUtils.getDayOfWeek(CalendarUtils.getDayOfPage(getArguments().getInt(POSITION)), n);
    }

    private String dayKey(int n) {
        return DateTimeUtil.formatDate(day(n).getTime());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout row = (LinearLayout) inflater.inflate(R.layout.fragment_week, container, false);
        int padding = (int) (2 * getResources().getDisplayMetrics().density);
        cells = new TextView[7];
        for (int i = 0; i < 7; i++) {
            final int n = i + 1;
            TextView cell = new TextView(getActivity());
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(12);
            cell.setPadding(0, padding, 0, padding);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedDay = dayKey(n);
                    showDays();
                    if (listener != null) {
                        listener.onSelected(day(n));
                    }
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            cells[i] = cell;
        }
        showDays();
        return row;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cells = null;
    }

    /**
     * The text for the screen's header: the selected day of this week, or else the day that the
     * page stands for (today moved by whole weeks), in the date_format_time pattern.
     */
    public String getDateText() {
        Date date = selectedDay != null ? new Date(DateTimeUtil.dateToMillis(selectedDay))
                : CalendarUtils.getDayOfPage(getArguments().getInt(POSITION));
        return new SimpleDateFormat(getString(R.string.date_format_time), Locale.getDefault()).format(date);
    }

    /** Marks the days that the rows say have schedules; a null list clears the marks. */
    public void markDays(List<ScheduleisExist> days) {
        markedDays.clear();
        if (days != null) {
            for (ScheduleisExist day : days) {
                if (day.isexist) {
                    markedDays.add(DateTimeUtil.formatDate(day.date));
                }
            }
        }
        showDays();
    }

    /** Draws the cells: weekday, day of month and, for a day with schedules, a dot. */
    private void showDays() {
        if (cells == null) {
            return;
        }
        String today = DateTimeUtil.getCurrentDate();
        SimpleDateFormat weekday = new SimpleDateFormat("EEE", Locale.getDefault());
        SimpleDateFormat dayOfMonth = new SimpleDateFormat("d", Locale.getDefault());
        for (int i = 0; i < 7; i++) {
            Date date = day(i + 1);
            String key = DateTimeUtil.formatDate(date.getTime());
            String text = weekday.format(date) + "\n" + dayOfMonth.format(date) + "\n";
            boolean marked = markedDays.contains(key);
            SpannableString label = new SpannableString(text + (marked ? "\u25CF" : " "));
            boolean selected = key.equals(selectedDay);
            if (marked && !selected) {
                label.setSpan(new ForegroundColorSpan(MARK_COLOR), text.length(), label.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            TextView cell = cells[i];
            cell.setText(label);
            cell.setSelected(selected);
            cell.setBackgroundColor(selected ? SELECTED_BACKGROUND : 0);
            cell.setTextColor(selected ? SELECTED_TEXT_COLOR : key.equals(today) ? TODAY_COLOR : TEXT_COLOR);
        }
    }
}
