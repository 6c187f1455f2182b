package com.pelrotia.videomodule.util;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers for the module's screens: joined lists and formatted labels.
 */
public class TextUtil {

    /**
     * Joins the strings with commas: ["7", "9"] gives "7,9"; null or empty gives "".
     */
    public static String listToString(List<String> list) {
        return list == null ? "" : TextUtils.join(",", list);
    }

    /**
     * Joins the named public field of each item with commas, e.g. the zoom_id of every room.
     */
    public static String joinField(List<?> items, String fieldName) {
        List<String> values = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                try {
                    values.add(String.valueOf(item.getClass().getField(fieldName).get(item)));
                } catch (Exception e) {
                    throw new IllegalArgumentException("no public field " + fieldName, e);
                }
            }
        }
        return listToString(values);
    }

    /**
     * Formats the value into the label format (e.g. "ID: %s") and shows it on the view.
     */
    public static void setLabelText(String format, TextView view, Object value) {
        view.setText(String.format(format, value));
    }
}
