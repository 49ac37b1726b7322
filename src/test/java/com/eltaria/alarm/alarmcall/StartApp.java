/*
 * Resolves the launcher activity from the package manager, builds it through a full Robolectric
 * lifecycle, and prints its window's view tree depth-first. Each text view is printed with its
 * hint, each list with its count and rows, and other groups are walked by recursion.
 */
package com.eltaria.alarm.alarmcall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, from its launch intent, and prints what its screen shows.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Loads whichever class the launcher entry names; asSubclass throws ClassCastException if
        // that class is not an Activity.
        Class<? extends Activity> start =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, launch).setup().get();
        System.out.println("Started " + start.getSimpleName());
        // Starts at the decor view, the root of the window's tree.
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // TextView is tested first, which also catches Button, EditText and CheckBox, since they
        // subclass it.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getHint() == null ? "" : " [" + text.getHint() + "]"));
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            System.out.println("ListView: " + list.getCount() + " alarms");
            for (int i = 0; i < list.getCount(); i++)
                System.out.println("  " + list.getItemAtPosition(i));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                print(group.getChildAt(i));
        }
    }
}
