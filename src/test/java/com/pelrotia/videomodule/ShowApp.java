package com.pelrotia.videomodule;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command (README): runs the home screen the way the wider app opens it, against the
 * server replacement at -Dserver.url, and prints what the screen shows. Surefire leaves it out of
 * the test run; `mvn test -Dtest=ShowApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowApp {

    @Test
    public void show() throws Exception {
        String server = System.getProperty("server.url", "http://127.0.0.1:8765/");
        TestSupport.login(RuntimeEnvironment.getApplication(), server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("is_join", true).putExtra("is_call", true).putExtra("is_appointment", true)
                .putExtra("is_record", true).putExtra("is_room", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        TestSupport.settle(3000);
        System.out.println("==== " + controller.get().getClass().getSimpleName() + " ====");
        print(controller.get().getWindow().getDecorView(), "");
    }

    /** Prints the visible texts, and for lists and grids each row's texts. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                System.out.println(indent + "[" + i + "]");
                print(adapter.getView(i, null, (ViewGroup) view), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
