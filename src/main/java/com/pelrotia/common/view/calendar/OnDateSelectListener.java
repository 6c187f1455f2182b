package com.pelrotia.common.view.calendar;

import java.util.Date;

/**
 * Told which day the user picked in a week strip.
 */
public interface OnDateSelectListener {

    void onSelected(Date date);

    /** The picked day as "yyyy-MM-dd". */
    void onSelected(String date);
}
