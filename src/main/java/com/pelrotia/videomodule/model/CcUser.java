/*
 * Data holder for a CC user, with a logo, a name and an id as strings.
 */
package com.pelrotia.videomodule.model;

import com.pelrotia.common.api.AbsApiData;

public class CcUser extends AbsApiData {
    public String logo;
    public String cc_user_name;
    public String cc_user_id;
}
