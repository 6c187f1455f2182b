/*
 * Counters for the main screen header, each with a public field and a getter and setter pair that
 * reach the same value.
 */
package com.pelrotia.videomodule.model;

public class MainHeaderNum {

    /**
     * 参加会议数
     */
    public int meetingJoinCount;
    /**
     * 仅参加
     */
    public int meetingPartCount;
    /**
     * 主持会议
     */
    public int meetingProCount;
    /**
     * 主持人
     */
    public int meetingWriteCount;
    /**
     * 会议室
     */
    public int meetingRoomCount;

    /**
     * Adds all five counters, e.g. 2 + 1 + 3 + 0 + 4 gives 10; the sum is plain int arithmetic
     * with no overflow check.
     */
    public int getAmountCount(){
        return meetingJoinCount + meetingPartCount + meetingProCount + meetingWriteCount + meetingRoomCount;
    }

    public int getMeetingJoinCount() {
        return meetingJoinCount;
    }

    public void setMeetingJoinCount(int meetingJoinCount) {
        this.meetingJoinCount = meetingJoinCount;
    }

    public int getMeetingPartCount() {
        return meetingPartCount;
    }

    public void setMeetingPartCount(int meetingPartCount) {
        this.meetingPartCount = meetingPartCount;
    }

    public int getMeetingProCount() {
        return meetingProCount;
    }

    public void setMeetingProCount(int meetingProCount) {
        this.meetingProCount = meetingProCount;
    }

    public int getMeetingWriteCount() {
        return meetingWriteCount;
    }

    public void setMeetingWriteCount(int meetingWriteCount) {
        this.meetingWriteCount = meetingWriteCount;
    }

    public int getMeetingRoomCount() {
        return meetingRoomCount;
    }

    public void setMeetingRoomCount(int meetingRoomCount) {
        this.meetingRoomCount = meetingRoomCount;
    }
}
