/*
 * Row data holder whose single field is a date kept as a string.
 */
package com.pelrotia.videomodule.model;

import com.pelrotia.common.api.AbsApiData;

public class MainDataRows extends AbsApiData {
    public String date;
}
