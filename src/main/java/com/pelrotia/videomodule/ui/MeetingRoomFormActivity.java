/*
 * Hosts MeetingRoomFormFragment under a header with a date label and a back button. The header
 * starts at the current time in the R.string.date_format_time pattern, and the fragment replaces
 * it through setDate as the user moves between days.
 */
package com.pelrotia.videomodule.ui;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MeetingRoomFormActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_meeting_room_form;
    }
    private TextView dateView;
    @Override
    protected void initData() {
        super.initData();
        dateView = (TextView) findViewById(R.id.tv_date);
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format_time), Locale.getDefault());
        // SimpleDateFormat.format accepts the Long here and treats it as epoch milliseconds.
        dateView.setText(sdf.format(System.currentTimeMillis()));
        ImageButton backBtn = (ImageButton) findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });


        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        MeetingRoomFormFragment fragment = new MeetingRoomFormFragment();
        ft.replace(R.id.content_view, fragment);
        ft.commit();
    }

    /**
     * Called by the fragment; dateView is set only after initData has run.
     */
    public  void  setDate(String date){
        dateView.setText(date);
    }
}
