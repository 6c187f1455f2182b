/*
 * Plain grid or list item with a type, two image resource ints, a title and a bubble count.
 */
package com.pelrotia.videomodule.model;

public class Item {

    public int type;
    public int backGroudImageRes;
    public int backGroundDrawable;
    public String title;
    public int bubbleCount;
}
