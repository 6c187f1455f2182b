package com.pelrotia.common.api;

/**
 * The account of a login answer's data object.
 */
public class UserAccount extends AbsApiData {
    public String uid;
    public String token;
    public String service_host;
    public String tenant_id;
    public int set_type;

    public String getUid() {
        return uid;
    }
}
