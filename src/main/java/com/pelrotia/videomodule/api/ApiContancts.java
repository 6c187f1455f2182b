/*
 * Relative endpoint path templates, each taking the API version as its first integer argument
 * through the %1$d placeholder, so String.format(URL_APPOINTMENT_LIST, 1) yields
 * "v1/meeting/appointment/list". The paths carry no leading slash or host, so whatever base URL
 * they are joined to must supply the separator. Appointment paths sit under meeting/appointment
 * and room paths under meeting/room; PUSH and VERIFY are appointment paths despite their short
 * names.
 */
package com.pelrotia.videomodule.api;

public interface ApiContancts {
    String URL_APPOINTMENT_MESSAGE = "v%1$d/meeting/appointment/message";
    String URL_APPOINTMENT_DETAIL = "v%1$d/meeting/appointment/detail";
    String URL_APPOINTMENT_CANCLE = "v%1$d/meeting/appointment/cancle";
    String URL_APPOINTMENT_UPDATE = "v%1$d/meeting/appointment/update";
    String URL_APPOINTMENT_RECORD = "v%1$d/meeting/appointment/record";
    String URL_APPOINTMENT_LIST = "v%1$d/meeting/appointment/list";
    String URL_APPOINTMENT_CREATE = "v%1$d/meeting/appointment/create";
    String URL_ROOM_APPOINTMENTLIST = "v%1$d/meeting/room/appointmentlist";
    String URL_ROOM_ABLECHOICE = "v%1$d/meeting/room/ablechoice";
    String URL_ROOM_CREATETRY = "v%1$d/meeting/room/createtry";
    String PUSH = "v%1$d/meeting/appointment/push";
    String LIST = "v%1$d/meeting/room/list";
    String BUY = "v%1$d/meeting/room/buy";
    String PRICE = "v%1$d/meeting/room/price";
    String UPDATE = "v%1$d/meeting/room/update";
    String RENEW = "v%1$d/meeting/room/renew";
    String VERIFY = "v%1$d/meeting/appointment/verify";
}
