package com.pelrotia.common.api;

/**
 * A user as the recipients list receives it (serialized with Gson).
 */
public class NewUser {
    public String id;
    public String name;
    public String logo;

    public NewUser(String id, String name, String logo) {
        this.id = id;
        this.name = name;
        this.logo = logo;
    }
}
