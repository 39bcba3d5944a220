/*
 * Runs the app under Robolectric as a chain of screens: each pass builds one activity from the
 * current intent, waits for it to start another, prints its visible texts, then moves on. The
 * chain ends when a screen starts nothing within the polling window, or when it starts an activity
 * of another package, which is printed but not followed.
 */
package com.danikula.redbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Android's part only. Takes the launcher intent from the package manager, starts it,
 * lets the main looper and background work run, follows each activity the app starts and prints
 * each screen's activity and the texts it shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        while (intent != null) {
            Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume and makes it visible, so
            // its layout is attached before polling begins.
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            // Cleared so that the polling loop below runs and the while loop ends if nothing new
            // is started.
            intent = null;
            // Allows up to 100 rounds of idling plus a 20 ms sleep, about two seconds, so that
            // background threads can post their results to the main looper.
            for (int i = 0; i < 100 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                // getNextStartedActivity consumes the recorded intent, so each started activity is
                // seen once.
                intent = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("== " + activity.getClass().getSimpleName() + " ==");
            print(activity.getWindow().getDecorView());
            // A foreign component, such as a browser or store intent, is only logged, because
            // Class.forName could not load its class here.
            if (intent != null && !packageName.equals(intent.getComponent().getPackageName())) {
                System.out.println("-> " + intent);
                intent = null;
            }
        }
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is hidden, so a whole hidden subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels print. Empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Spinner entries are read from the adapter. getDropDownView with a null convertView
        // builds a fresh view for each index, and the cast expects that view to be a TextView.
        if (view instanceof Spinner) {
            SpinnerAdapter adapter = ((Spinner) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                System.out.println("  [" + i + "] " + ((TextView) adapter.getDropDownView(i, null, (ViewGroup) view)).getText());
            }
        }
        // Depth-first and parent before children, so the output follows the layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
