/*
 * Meeting start or join details, with topic, times and people as strings and an int type.
 */
package com.pelrotia.videomodule.model;

public class StartMeetingBean {
    public String topic;
    public String id;
    public String startTime;
    public String joinPeople;
    public String zhuchiren;
    public String recTime;
    public String recStartTime;
    public String recEndTime;
    public int  type;// 0代表开始会议，1代表参加会议
}
