/*
 * Data holder for a selectable room, holding its name and zoom_id.
 */
package com.pelrotia.videomodule.model;

import com.pelrotia.common.api.AbsApiData;

public class ChooseRoom extends AbsApiData {
    public String room_name;
    public String zoom_id;

    public ChooseRoom(){
    }
}
