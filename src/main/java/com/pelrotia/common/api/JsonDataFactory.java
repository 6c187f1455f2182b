package com.pelrotia.common.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds models from JSON: each public field of the model takes the value stored under its own
 * name (String, int, long, boolean, double or a list of strings); keys the JSON lacks leave the
 * field as it is. The model keeps the JSON object it was read from.
 */
public class JsonDataFactory {

    public static <T extends AbsApiData> T getData(Class<T> cls, JSONObject json) {
        T data;
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            data = constructor.newInstance();
            for (Field field : cls.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && json.has(field.getName()) && !json.isNull(field.getName())) {
                    setField(data, field, json);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot fill " + cls.getName(), e);
        }
        data.json = json;
        return data;
    }

    /**
     * One model per object of the array; elements that are not objects are skipped.
     */
    public static <T extends AbsApiData> List<T> getDataArray(Class<T> cls, JSONArray array) {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                list.add(getData(cls, json));
            }
        }
        return list;
    }

    private static void setField(Object data, Field field, JSONObject json) throws IllegalAccessException {
        String name = field.getName();
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(data, json.optString(name));
        } else if (type == int.class) {
            field.setInt(data, json.optInt(name));
        } else if (type == long.class) {
            field.setLong(data, json.optLong(name));
        } else if (type == boolean.class) {
            field.setBoolean(data, json.optBoolean(name));
        } else if (type == List.class && json.optJSONArray(name) != null) {
            JSONArray array = json.optJSONArray(name);
            List<String> values = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                values.add(array.optString(i));
            }
            field.set(data, values);
        }
    }
}
