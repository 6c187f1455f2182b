package com.pelrotia.common.listener;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app's open screens: each screen adds itself when created and removes itself when it
 * finishes.
 */
public class AppManager {
    private final List<Activity> activities = new ArrayList<>();

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open screen of the given class.
     */
    public void finishActivity(Class<? extends Activity> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (cls.isInstance(activity)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }
}
