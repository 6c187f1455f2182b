/*
 * A Node travels between screens through a Parcel: writeToParcel writes id, name, photo and the
 * user flag in that order, and the Parcel constructor, which CREATOR calls, reads them back in
 * that same order.
 */
package com.pelrotia.common.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of the organization tree (a user or a group), as the user picker hands it back.
 */
public class Node implements Parcelable {
    private String id;
    private String name;
    private String photo;
    private boolean isUser;

    public Node() {
    }

    protected Node(Parcel in) {
        id = in.readString();
        name = in.readString();
        photo = in.readString();
        // The flag travels as one byte, 1 for a user and 0 otherwise; any nonzero byte reads back
        // as true.
        isUser = in.readByte() != 0;
    }

    public static final Creator<Node> CREATOR = new Creator<Node>() {
        @Override
        public Node createFromParcel(Parcel in) {
            return new Node(in);
        }

        @Override
        public Node[] newArray(int size) {
            return new Node[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes must stay in the same order as the reads in the Parcel constructor; a new
        // field has to be added at the same place in both.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeByte((byte) (isUser ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isUser() {
        return isUser;
    }

    public void setIsUser(boolean isUser) {
        this.isUser = isUser;
    }
}
