/*
 * Meeting rows grouped by a long date, each group holding its list of meeting entries.
 */
package com.pelrotia.videomodule.model;

import java.util.List;

public class MeetingRowsBean {

    public List<MeetingListRowsBeans> rows;

    /**
     * Non-static inner classes, so creating one in code needs an outer MeetingRowsBean instance;
     * list has package access only.
     */
    public class MeetingListRowsBeans{
        public long date;
        List<MeetingListBean> list;
    }
    public class MeetingListBean{

        public int showType;
        public String room_name;
        public long start_date;
        public long appointment_user_id;
        public String meeting_subject;
        public String zoom_id;
        public String state;
        public String date;
        public String appointment_id;
        public String cc_users;
    }

}
