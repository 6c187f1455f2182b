/*
 * Shows each meeting room with its appointments for one chosen day. A ViewPager of week pages lets
 * the user move through weeks. Changing page or picking a date turns the day into a millisecond
 * string, requests that day through loadAppointments, and updates the host activity's header. The
 * answer arrives in dataLoaded, which builds two parallel lists, room names and appointment
 * strings, and hands both to the adapter. currentDate remembers the last day requested, so the
 * retry button reloads that same day.
 */
package com.pelrotia.videomodule.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrotia.common.api.JsonDataFactory;
import com.pelrotia.common.api.RootData;
import com.pelrotia.common.network.NetworkPath;
import com.pelrotia.common.network.android.HttpListener;
import com.pelrotia.common.utils.ActivityUtils;
import com.pelrotia.common.utils.DateTimeUtil;
import com.pelrotia.common.view.VancloudLoadingLayout;
import com.pelrotia.common.view.calendar.OnDateSelectListener;
import com.pelrotia.common.view.calendar.WeekFragment;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.adapter.MeetingRoomFormAdapter;
import com.pelrotia.videomodule.api.Api;
import com.pelrotia.videomodule.base.BaseFragment;
import com.pelrotia.videomodule.model.ChooseRoom;
import com.pelrotia.videomodule.model.MeetingRoomForm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MeetingRoomFormFragment extends BaseFragment  implements HttpListener, OnDateSelectListener {
    ViewPager viewPager;
    ScreenSlidePagerAdapter pagerAdapter;
    private ListView listView;
    /**
     * The last requested day as a millisecond string; retry sends it again.
     */
    String currentDate;
    private VancloudLoadingLayout loadingLayout;
    private final int appointmentRequestCode = 1;

    private MeetingRoomFormAdapter adapter;
    /**
     * The cast requires the host to be MeetingRoomFormActivity; any other host throws
     * ClassCastException here.
     */
    MeetingRoomFormActivity activity;

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(Object response) {
        showMessage((String) response);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_meeting_room_form;
    }

    @Override
    protected void initViews(View contentView) {
        activity = (MeetingRoomFormActivity) getActivity();
        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        listView = (ListView) contentView.findViewById(R.id.listview);
        loadingLayout = (VancloudLoadingLayout) contentView.findViewById(R.id.loading);
        adapter = new MeetingRoomFormAdapter(getActivity());
        listView.setAdapter(adapter);

        // The week pages are nested inside this fragment, so they use the child fragment manager.
        pagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        // Page 500 is the middle of the 1000 pages. The listener is added afterwards, so this jump
        // loads nothing, and setToday makes the first request.
        viewPager.setCurrentItem(500);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // instantiateItem returns the page fragment already held for that position. This
                // reads the date of the week now on screen rather than building a new page.
                WeekFragment weekFragment = (WeekFragment) pagerAdapter.instantiateItem(viewPager, position);
                activity.setDate(weekFragment.getDateText());
                loadAppointments(String.valueOf(DateTimeUtil.dateToMillis(weekFragment.getDateText())));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setToday();
        loadingLayout.setDoLoadAgain(new VancloudLoadingLayout.DoLoadAgain() {
            @Override
            public void loadAgain() {
                // Retries the day stored in currentDate rather than today.
                loadAppointments(currentDate);
            }
        });
    }
    public void  setToday(){
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String today = sdf.format(date);
        long todayLong = DateTimeUtil.dateToMillis(today);
        loadAppointments(String.valueOf(todayLong));
    }

    public void loadAppointments(String dayMillis) {
        this.currentDate = dayMillis;
        Api.getRoomappointmentlist(getActivity(),appointmentRequestCode,dayMillis, this);
        loadingLayout.showLoadingView(listView, "", true);
    }

    @Override
    public void dataLoaded(int taskId, NetworkPath path, RootData root) {
        loadingLayout.dismissLoadingView(listView);
        // There is only one task here, so any rejected answer shows the error view.
        if (!ActivityUtils.prehandleNetworkData(getActivity(), this, taskId, path, root, true)) {
            loadingLayout.showErrorView(listView);
            return;
        }
        switch (taskId) {
            case appointmentRequestCode:
                // formData and roomForms grow together, one entry per room, so index i in both
                // refers to the same room.
                List<List<String>>  formData = new  ArrayList<List<String>>();
                List<MeetingRoomForm> roomForms  = new  ArrayList<MeetingRoomForm>();
                List<ChooseRoom> rooms = new ArrayList<ChooseRoom>();
                try {
                    // If parsing fails, rooms stays empty and the empty view is shown.
                    rooms = JsonDataFactory.getDataArray(ChooseRoom.class,root.getJson().getJSONObject("data").getJSONArray("rows"));
                } catch (Exception e) {
                   e.printStackTrace();
                }
                if (rooms!=null&&rooms.size()>0){
                    for (int i = 0; i < rooms.size(); i++) {
                        MeetingRoomForm form = new MeetingRoomForm();
                        form.meeting_name = rooms.get(i).room_name;
                        try {
                            // Each room's "appointments" field is read as a JSON array of strings.
                            // If it fails to parse, the room is still listed with an empty
                            // appointment row, so every room keeps the row at its own position.
                            String appointmentsJson = rooms.get(i).getJson().get("appointments").toString();
                            List<String> parsed = new Gson().fromJson(appointmentsJson, new TypeToken<List<String>>() {
                            }.getType());

                            // A JSON null gives a null list, so this loop throws and the catch
                            // adds the empty row instead.
                            List<String> appointments = new ArrayList<>();
                            for (String item:parsed) {
                                appointments.add(item);
                            }
                            formData.add(appointments);

                        }catch (Exception e){
                            e.printStackTrace();
                            formData.add(new ArrayList<String>());
                        }
                        // Added whether or not the appointments parsed, which keeps the two lists
                        // the same length.
                        roomForms.add(form);
                    }
                }else {
                    // No rooms, or a failed parse of the rows, shows the empty message and hides
                    // the list.
                    loadingLayout.showEmptyView(listView,getString(R.string.no_meeting_appointment),true,true);
                    listView.setVisibility(View.GONE);
                }
                // The adapter is touched only when there is at least one room. clearData before
                // addAllData replaces the rows rather than appending to them.
                if (formData!=null&&formData.size()>0)
                 adapter.setFormData(formData);
                if (roomForms!=null&&roomForms.size()>0){
                    adapter.clearData();
                    adapter.addAllData(roomForms);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    public void showMessage(String message) {

    }

    @Override
    public void onSelected(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String day = sdf.format(date);
        // The date goes through yyyy-MM-dd before dateToMillis, the same route setToday takes, so
        // both send the day in the same form.
        Long dayMillis = DateTimeUtil.dateToMillis(day);
        loadAppointments(String.valueOf(dayMillis));
        // The header uses the same pattern as the activity's first header text.
        SimpleDateFormat headerFormat = new SimpleDateFormat(activity.getString(R.string.date_format_time), Locale.getDefault());
        activity.setDate(headerFormat.format(date));

    }

    /**
     * Only the Date overload acts; this one is left empty.
     */
    @Override
    public void onSelected(String yyyyMMdd) {

    }

    /**
     * Every page gets this fragment as its date listener, so a pick on any week reaches
     * onSelected(Date).
     */
    class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        private OnDateSelectListener dateSelectListener;

        public ScreenSlidePagerAdapter(FragmentManager fm, OnDateSelectListener dateSelectListener) {
            super(fm);
            this.dateSelectListener = dateSelectListener;
        }

        @Override
        public Fragment getItem(int position) {
            WeekFragment fragment = WeekFragment.newInstance(position);
            fragment.setOnDateSelectListener(dateSelectListener);

            return fragment;
        }


        @Override
        public int getCount() {
            // A fixed count of 1000 bounds how far the user can swipe. Starting at page 500, that
            // leaves 500 pages back and 499 forward.
            return 1000;
        }
    }


}
