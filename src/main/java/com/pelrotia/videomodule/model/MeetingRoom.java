/*
 * Meeting room model that can travel between components as a Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order and types (string, long, long,
 * string, string, long, long, string, byte); a new field has to be added at the same position in
 * both, or every later field is read wrong.
 */
package com.pelrotia.videomodule.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelrotia.common.api.AbsApiData;

public class MeetingRoom extends AbsApiData implements Parcelable {
    public String state;
    public long duration;
    public long expire_date;
    public String room_type;
    public String zoom_id;
    public long recently_start;
    public long recently_end;
    public String room_name;
    /**
     * Also travels in the parcel, so a selection flag survives being passed to another screen.
     */
    public boolean isChecked;

    /**
     * Android finds this CREATOR field by its exact name when it rebuilds MeetingRoom objects from
     * a parcel.
     */
    public static final Creator<MeetingRoom> CREATOR = new Creator<MeetingRoom>() {
        @Override
        public MeetingRoom createFromParcel(Parcel in) {
            return new MeetingRoom(in);
        }

        @Override
        public MeetingRoom[] newArray(int size) {
            return new MeetingRoom[size];
        }
    };

    protected MeetingRoom(Parcel in) {
        state = in.readString();
        duration = in.readLong();
        expire_date = in.readLong();
        room_type = in.readString();
        zoom_id = in.readString();
        recently_start = in.readLong();
        recently_end = in.readLong();
        room_name = in.readString();
        isChecked = in.readByte() != 0;
    }

    public MeetingRoom() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(state);
        dest.writeLong(duration);
        dest.writeLong(expire_date);
        dest.writeString(room_type);
        dest.writeString(zoom_id);
        dest.writeLong(recently_start);
        dest.writeLong(recently_end);
        dest.writeString(room_name);
        // Parcel has no boolean writer used here, so true is written as 1 and false as 0, and the
        // reader treats any nonzero byte as true.
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

}
