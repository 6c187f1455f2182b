package com.pelrotia.vancloud.ui.module.schedule;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrotia.vancloud.R;
import com.pelrotia.vancloud.VancloudApplication;
import com.pelrotia.vancloud.ui.BaseActivity;
import com.pelrotia.vancloud.ui.module.schedule.fragment.SubScheduleFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the user's schedule list (SubScheduleFragment) under a title that names the picked day, with a
 * search by keyword between two dates (yyyy-MM-dd; no_time keeps the picked day, empty means today).
 */
public class ScheduleFragmentActivity extends BaseActivity {
    /**
     * 0: the user's own schedules.
     */
    public int subordinateTypeCurrentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_fragment);
        setTime(new SimpleDateFormat(getString(R.string.date_format_for_schedule_list_tittle_time)).format(new Date()));
        // A restored screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.schedule_container, new SubScheduleFragment()).commit();
        }
        findViewById(R.id.schedule_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ScheduleListLoadFragment) getSupportFragmentManager().findFragmentById(R.id.schedule_container))
                        .searchRequest(text(R.id.schedule_keyword_et), text(R.id.schedule_start_et), text(R.id.schedule_end_et));
            }
        });
    }

    private String text(int id) {
        return ((TextView) findViewById(id)).getText().toString().trim();
    }

    public void setTime(String time) {
        ((TextView) findViewById(R.id.schedule_title_tv)).setText(time);
    }

    public VancloudApplication getAppliction() {
        return (VancloudApplication) getApplication();
    }

    /**
     * Told the day ("yyyy-MM-dd") that the user jumped to.
     */
    public interface OnTimeSearchListener {
        void timeJump(String date);
    }

    /**
     * A schedule list that the screen can load, search and refresh.
     */
    public interface ScheduleListLoadFragment {
        void load(String url, String applicant);

        void searchRequest(String keyword, String startT, String endT);

        void toRefresh();
    }
}
